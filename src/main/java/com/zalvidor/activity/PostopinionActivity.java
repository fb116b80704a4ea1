/*
 * Feedback screen with one text field. Submit sends the trimmed text as "message" to the feedback
 * endpoint, but only when it is non-blank and a network is connected. The reply then shows a
 * success toast or an error toast, and the screen stays open either way.
 */
package com.zalvidor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.zalvidor.R;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.utils.DialogUtil;
import com.zalvidor.utils.NetWorkUtils;

/**
 * 建议
 */
public class PostopinionActivity extends BaseActivity
{
	private RelativeLayout top;
	private ImageView back;
	private TextView title,post;
	private EditText posted;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postopinion_activity);
		findview();
		
	}

	

	private void findview()
	{
		top=(RelativeLayout)findViewById(R.id.opiniontop);
		back=(ImageView)top.findViewById(R.id.iv_back);
		title=(TextView)top.findViewById(R.id.tv_title);
		title.setText(getString(R.string.opinion_string));
		posted=(EditText)findViewById(R.id.opiniontext);
		post=(TextView)findViewById(R.id.post);
		back.setOnClickListener(viewOnClickListener);
		post.setOnClickListener(viewOnClickListener);
	}
	private View.OnClickListener viewOnClickListener=new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.iv_back:
				finishActivity();
				break;
			case R.id.post:
				Post();
				break;

			default:
				break;
			}
			
		}
	};
	
	/**
	 * 接口
	 */
	private void Post()
	{
		String postString=posted.getText().toString().trim();
		if (postString.equals(""))
		{
			DialogUtil.ShowToast(this, getString(R.string.empty_string));
		} else

		if (NetWorkUtils.isNetworkConnected(this))
		{
			RequestParams rps = new RequestParams();
			rps.put("message", postString);
			String url = HuaweiAPIClient.Geturl("feedback");
			// FeedBack_num lets onComplete recognise this reply.
			HuaweiAPIClient.postRequest(url, rps, httpEventListener, HuaweiAPIClient.FeedBack_num);
		} else
		{
			Toast.makeText(this, R.string.not_network, Toast.LENGTH_SHORT)
					.show();
		}
		
	}
	private HttpEventListener httpEventListener = new HttpEventListener()
	{
		@Override
		public void onError(Exception e, int reqindex)
		{
			DialogUtil.ShowToast(PostopinionActivity.this, getString(R.string.posterror_string));
		}

		@Override
		public void onComplete(String reponse, int reqindex)
		{
			if(reqindex==HuaweiAPIClient.FeedBack_num)
			{
				// The whole raw reply is compared, ignoring case, without parsing: "SUCCESS"
				// counts as success, while {"result":"success"} does not.
				if (reponse.equalsIgnoreCase("success"))
				{
					DialogUtil.ShowToast(PostopinionActivity.this, getString(R.string.postsuccess_string));
				} else
				{
					DialogUtil.ShowToast(PostopinionActivity.this, getString(R.string.posterror_string));
				}
			}
		}

		@Override
		public void onCancel()
		{
		}
		
	};
	
	
}
