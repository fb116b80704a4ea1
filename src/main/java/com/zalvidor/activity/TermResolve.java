/*
 * Shows a terms page in a WebView under a back button. The page address comes from the "htmlurl"
 * intent extra and is loaded only when it contains ".html".
 */
package com.zalvidor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.R;

/**
 * 条款页
 */
public class TermResolve extends BaseActivity{
	private ImageView iv_back;
	private WebView mweb;
	private String htmlurl="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.term_resolve);
		View view_top = findViewById(R.id.view_top);
		iv_back = (ImageView) view_top.findViewById(R.id.iv_back);
		TextView tv_title = (TextView)view_top.findViewById(R.id.tv_title);
		tv_title.setText(R.string.notes_term_resolve);
		
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		
		mweb = (WebView)findViewById(R.id.web);
		WebSettings settings = mweb.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Sets the initial zoom so content laid out for a 720-pixel width fills the screen width.
		mweb.setInitialScale(getsize());
		 
		
		Getintent();
		
	}

	private void Getintent(){
		
		htmlurl = getIntent().getStringExtra("htmlurl");
		if(htmlurl.contains(".html")){
			mweb.loadUrl(htmlurl);
		}
		
		
	}
	
	private int getsize(){
		 
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        // Gives the zoom as a percentage of a 720-pixel width: a 1080-wide screen gives 150, and a
        // 480-wide one gives 66 after truncation.
        float scale = (display.getWidth() / 720.0f)*100;

        return (int) scale;
        

	}
	
}
