/*
 * Shows the about screen. onCreate inflates the layout, then findview sets the title bar's text
 * from a string resource and makes its back icon close the activity. The title bar sits inside the
 * aboutapptop container.
 */
package com.zalvidor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.R;

/**
 * 关于，标题和介绍文字都来自字符串资源
 */
public class AboutAppActivity extends BaseActivity {
	private RelativeLayout top;
	private ImageView back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutapp_activity);
		findview();
	}

	private void findview() {
		top = (RelativeLayout) findViewById(R.id.aboutapptop);
		// Back and title are looked up inside the top bar, so their ids only need to be unique
		// within it.
		back = (ImageView) top.findViewById(R.id.iv_back);
		title = (TextView) top.findViewById(R.id.tv_title);
		title.setText(getString(R.string.about_title_string));
		back.setOnClickListener(viewOnClickListener);
	}

	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finishActivity();
				break;

			default:
				break;
			}
		}
	};

}
