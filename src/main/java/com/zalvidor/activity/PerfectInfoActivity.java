/*
 * Shows a prompt screen asking the user to complete their profile. When the "ShowPerfectInfo"
 * extra is true or missing, the title, heading and HTML message are filled from string resources.
 * Otherwise the layout's own text is kept. The button opens the user's info screen and closes this
 * one.
 */
package com.zalvidor.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.ActivityJumpManager;
import com.zalvidor.R;

public class PerfectInfoActivity extends BaseActivity {
	private TextView title;
	private ImageView back;
	private TextView content_title;
	private TextView content_msg;
	private Button to_perfect_info;
	private RelativeLayout topLayout;
	private boolean IsShowPerfectInfo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfec_info2);
		findview();
		GetIntent();
	}

	private void findview() {
		topLayout = (RelativeLayout) findViewById(R.id.top);
		back = (ImageView) topLayout.findViewById(R.id.iv_back);
		title = (TextView) topLayout.findViewById(R.id.tv_title);

		to_perfect_info = (Button) findViewById(R.id.to_perfect_info);
		content_title = (TextView) findViewById(R.id.content_title);
		content_msg = (TextView) findViewById(R.id.contentmsg);

		back.setOnClickListener(viewOnClickListener);
		to_perfect_info.setOnClickListener(viewOnClickListener);

	}

	private void GetIntent() {
		// The default of true means an intent without this extra still shows the prompt.
		IsShowPerfectInfo = getIntent().getBooleanExtra("ShowPerfectInfo",
				true);
		if (IsShowPerfectInfo) {
			ShowPerfectInfo();
		}
	}

	private void ShowPerfectInfo() {
		title.setText(getString(R.string.perfectinfo_title_string));
		content_title.setText(getString(R.string.perfectinfo_title_string));
		content_title.setVisibility(View.VISIBLE);
		// Html.fromHtml turns the markup in the string resource into styled text rather than
		// showing the tags.
		content_msg.setText(Html
				.fromHtml(getString(R.string.perfectinfo_content_string)));
	}

	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finishActivity();

				break;
			case R.id.to_perfect_info:
				ActivityJumpManager.toMyInfo(PerfectInfoActivity.this);
				// finish() removes this prompt from the back stack, so leaving the info screen
				// does not return here.
				finish();
				break;

			}
		}
	};
}
