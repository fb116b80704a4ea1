/*
 * Shows the coin rules screen: a title and back button in the top bar, an HTML-formatted string
 * resource in a TextView, and a bundled asset page in a WebView with JavaScript enabled, scaled to
 * the screen width through getsize.
 */
package com.zalvidor.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.R;

public class AppCoinActivity extends BaseActivity {
private ImageView back;
private WebView mweb;
private TextView text,title;
private RelativeLayout top;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.appcoin_activity);
		findview();
	}
	
	
   private void findview(){
	   top = (RelativeLayout)findViewById(R.id.top);
	   title = (TextView)top.findViewById(R.id.tv_title);
	   back = (ImageView)top.findViewById(R.id.iv_back);
	   text =  (TextView)findViewById(R.id.text);
	   text.setText(Html.fromHtml(getString(R.string.test_string)));
	   title.setText(getString(R.string.coin_rule_string));
	   back.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			finishActivity();
		}
		   
	   });
	   mweb = (WebView)findViewById(R.id.web);
		WebSettings settings = mweb.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);//任意比例缩放
		settings.setLoadWithOverviewMode(true);
		// The initial scale is a percentage that getsize derives by comparing the screen width
		// against a 720-pixel-wide layout.
		mweb.setInitialScale(getsize());
		mweb.loadUrl("file:///android_asset/explain/shangyubi.html");
		}
	/**
	 * 获取网页适配所需要的比例
	 * 
	 * @return
	 */
	private int getsize() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// For example, a 1080-pixel-wide screen gives 1080 / 720 = 1.5, which becomes 150. A
		// 480-pixel-wide screen gives 0.666…, which the int cast truncates to 66.
		float scale = (float) display.getWidth() / 720;
		float percent = scale * 100;
		int viewscala = (int) percent;
		Log.e("", "viewscala==" + viewscala);
		return viewscala;
	}
	
}
