/*
 * Shows a web page inside BaseWebActivity, using the title and link passed in the launching
 * intent. The link becomes both originalUrl and thisurl before any loading starts. A title from
 * the intent is fixed on the header; without one, the page title reported to myReceivedTitle is
 * shown instead, unless loading has hit an error.
 */
package com.zalvidor.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.widget.LoadTipView;

public class WebCommonActivity extends BaseWebActivity {
	private RelativeLayout top;
	private ImageView back;
	private TextView titleview;
	private String thisTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_service_activity);
		thisTitle = getIntent().getStringExtra("title");
		originalUrl = getIntent().getStringExtra("link");
		thisurl = originalUrl;
		Log.d("UrlTest", "UrlTest WebCommonActivity originalUrl--" + thisurl);
		// findview assigns myWebView and loadView and runs their setup, so it comes before
		// startLoadHtml.
		findview();
		startLoadHtml();
	}

	private void findview() {
		top = (RelativeLayout) findViewById(R.id.toplayout);
		back = (ImageView) top.findViewById(R.id.iv_back);
		back.setOnClickListener(viewOnClickListener);
		titleview = (TextView) top.findViewById(R.id.tv_title);
		titleview.setSingleLine(true);
		if (!StringUtils.isNull(thisTitle)) {
			titleview.setText(thisTitle);
		}

		myWebView = (WebView) findViewById(R.id.mywebview);
		loadView = (LoadTipView) findViewById(R.id.loadView);
		initWebViewSetting();
		initLoadView();
	}

	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				// The header's back icon goes through webFinishActivity from the base class
				// instead of calling finish directly.
				webFinishActivity();
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void myReceivedTitle(String title) {
		// The page title is used only when the intent gave no title, the reported title is
		// non-empty and haveError is false. A title from the intent is never replaced.
		if (StringUtils.isNull(thisTitle) && !StringUtils.isNull(title)
				&& !haveError) {
			titleview.setText(title);

		}
	}
}
