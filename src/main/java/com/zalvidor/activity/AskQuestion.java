/*
 * Lets the user post a question to a group. The group id comes from the launching intent, and the
 * text button posts the trimmed question as a topic. The listener closes the screen once the
 * server returns a topic id. Empty input never reaches the network; it only raises a toast.
 */
package com.zalvidor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;

public class AskQuestion extends BaseActivity{
	
	private ImageView back;
	private TextView more;
	private EditText et_question;
	/**
	 * Read once from the "groupid" intent extra in onCreate and reused by every post from this
	 * screen.
	 */
	private String groupid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_question);
		
		groupid=getIntent().getStringExtra("groupid");
		initView();
	}
	
	private void initView(){
		back=(ImageView) findViewById(R.id.iv_back);
		more=(TextView) findViewById(R.id.moretv);
		
		et_question=(EditText) findViewById(R.id.et_question);
		
		back.setOnClickListener(viewoOnClickListener);
		more.setOnClickListener(viewoOnClickListener);
	}
	
	/**
	 * The back icon closes the screen with the slide-out animation, and the text button acts as
	 * the submit action.
	 */
	private View.OnClickListener viewoOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finishActivity();
				break;
			case R.id.moretv:
				String questionStr=et_question.getText().toString().trim();
				if (!StringUtils.isNull(questionStr)) {
					Posttopic(questionStr);
				}else {
					Toast.makeText(AskQuestion.this, "请输入您的问题", Toast.LENGTH_SHORT).show();
				}
				
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Builds the topicadd form from the group, the current user's uid, the title and type "1", and
	 * posts it with a progress indicator. The reply arrives in httpEventListener tagged with
	 * TopicAdd_num.
	 */
	private void Posttopic(String title){
	     RequestParams rps=new RequestParams();
		 rps.put("groupid", groupid);
		 rps.put("uid",MomApplication.getInstance().getUserInfo().getUid());
		 rps.put("topic_title", title);
		 rps.put("type", "1");
 		String url=HuaweiAPIClient.Geturl("topicadd");
 		HuaweiAPIClient.postRequestWithProgress(AskQuestion.this, url, rps, httpEventListener, HuaweiAPIClient.TopicAdd_num);
	}
	
	private HttpEventListener httpEventListener=new HttpEventListener() {
		
		@Override
		public void onError(Exception e, int reqindex) {
			Utils.showToast(AskQuestion.this, "连接失败");
		}
		
		@Override
		public void onComplete(String reponse, int reqindex) {
			// Only replies tagged TopicAdd_num are handled, so any other index reaching this
			// listener is ignored.
			if (HuaweiAPIClient.TopicAdd_num==reqindex) {
				String topicid = ParseJsonUtil.parseTopicaddnew(reponse).trim();
				// A blank id or the literal text "null" from the parser both count as failure and
				// leave the screen open.
				if (!topicid.equals("")&&!topicid.equals("null")) {
					Utils.showToast(AskQuestion.this, "提问成功");
					// Raises the static flag on QuestionListActivity before closing so that screen
					// can tell a topic was added.
					QuestionListActivity.isDataChange=true;
					finishActivity();
				} else {
					Utils.showToast(AskQuestion.this, "提问失败");
				}
			}
		}
		
		@Override
		public void onCancel() {
			
		}
	};
}
