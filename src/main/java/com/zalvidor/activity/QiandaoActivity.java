/*
 * Daily check-in screen. The button's initial state comes from the cached isQiandao flag on the
 * user info. Tapping it posts the uid with fixed fund_action "3" and fund_value "1". A successful
 * reply greys out and disables the button and sets the cached flag, so the screen opens as already
 * checked in next time. A failure shows the server's reason, or a fallback text when none is
 * given.
 */
package com.zalvidor.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.SimpleReturn;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.StringUtils;

/*
 * 签到
 */
public class QiandaoActivity extends BaseActivity
{
	private ImageView back;
	private RelativeLayout topLayout;
	private TextView title;
	private TextView content_title;
	private TextView content_msg;
	private Button qiandaoButton;
	private boolean IsShowPerfectInfo = true;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiandao);
		findview();
		// ShowQiandaoInfo relies on views looked up in findview, so it runs after it.
		ShowQiandaoInfo();
		// Already checked in: the button is made unclickable and grey. Otherwise it stays
		// clickable, in purple.
		if (MomApplication.getInstance().getUserInfo().isQiandao())
		{
			qiandaoButton.setClickable(false);
			qiandaoButton.setText("已签到");
			qiandaoButton.setTextColor(getResources().getColor(R.color.huise));
			qiandaoButton.setBackgroundResource(R.drawable.grue_line_bg);
		} else
		{
			qiandaoButton.setClickable(true);
			qiandaoButton.setText("签到");
			qiandaoButton.setTextColor(getResources().getColor(R.color.zise));
			qiandaoButton.setBackgroundResource(R.drawable.zise_line_bg);
		}

	}

	private void findview()
	{
		topLayout = (RelativeLayout) findViewById(R.id.top);
		back = (ImageView) topLayout.findViewById(R.id.iv_back);
		title = (TextView) topLayout.findViewById(R.id.tv_title);

		qiandaoButton = (Button) findViewById(R.id.to_perfect_info);
		content_title = (TextView) findViewById(R.id.content_title);
		content_msg = (TextView) findViewById(R.id.contentmsg);

		back.setOnClickListener(viewOnClickListener);
		qiandaoButton.setOnClickListener(viewOnClickListener);
	}

	private View.OnClickListener viewOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.iv_back:
				finishActivity();
				break;
			
			case R.id.to_perfect_info:
				toQiandao();
				break;
			}

		}
	};

	/**
	 * The title and the content heading come from string resources. The content string is passed
	 * through Html.fromHtml, so any markup in it is rendered.
	 */
	private void ShowQiandaoInfo()
	{
		title.setText(getString(R.string.fraction_login_string));
		content_title.setText(getString(R.string.fraction_login_string1));
		content_title.setVisibility(View.VISIBLE);
		content_msg.setText(Html.fromHtml(getString(R.string.qiandao_content_string)));
	}

	// 签到
	private void toQiandao()
	{
		String uid = MomApplication.getInstance().getUserInfo().getUid();
		String urlStr = HuaweiAPIClient.Geturl("qianDao");
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("fund_action", "3");
		params.put("fund_value", "1");
		// qiandao_num lets onComplete recognise this reply.
		HuaweiAPIClient.postRequest(urlStr, params, eventListener, HuaweiAPIClient.qiandao_num);
	}

	private HttpEventListener eventListener = new HttpEventListener()
	{

		@Override
		public void onError(Exception e, int reqindex)
		{
			// A network error leaves the button unchanged, so the user can tap again.
			Toast.makeText(QiandaoActivity.this, R.string.link_fall,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(String reponse, int reqindex)
		{
			if (HuaweiAPIClient.qiandao_num == reqindex)
			{
				// The reply is parsed into a SimpleReturn; isSuccess decides between the two
				// branches below.
				SimpleReturn simpleReturn = ParseJsonUtil
						.parseSimpleReturn(reponse);
				if (simpleReturn.isSuccess())
				{
					Toast.makeText(QiandaoActivity.this, "签到成功",
							Toast.LENGTH_SHORT).show();
					qiandaoButton.setClickable(false);
					qiandaoButton.setText("已签到");
					qiandaoButton.setTextColor(getResources().getColor(
							R.color.huise));
					qiandaoButton
							.setBackgroundResource(R.drawable.grue_line_bg);
					// Updating the cached flag keeps onCreate's initial button state in line after
					// a successful check-in.
					MomApplication.getInstance().getUserInfo()
							.setQiandao(true);
				} else
				{
					String reason = simpleReturn.getFallReason();
					// A missing or blank reason falls back to the fixed text 签到失败.
					if (StringUtils.isNull(reason))
					{
						reason = "签到失败";
					}
					Toast.makeText(QiandaoActivity.this, reason,
							Toast.LENGTH_SHORT).show();
				}

			}

		}

		@Override
		public void onCancel()
		{

		}
	};

}
