/*
 * Runs an in-app browser that opens the URL from the intent's "link" extra and keeps every
 * followed link inside the same WebView. The WebViewClient and WebChromeClient drive a progress
 * bar through ShowLoad, LoadIng and LoadEnd. They also replace the page's JavaScript alert and
 * confirm boxes with app dialogs that report the user's choice back to the script. Toolbar buttons
 * and the hardware back key step through the WebView history before the activity closes.
 */
package com.zalvidor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.utils.DialogUtil;

public class MyWebActivity extends Activity {
	private RelativeLayout top;
	private ImageView back;
	private TextView titleview;
	private ProgressBar load_progress;
	private WebView myWebView;
	private ImageView goback;
	private ImageView goforward;
	private String thisurl;
	private ImageView refresh;
	private Dialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myweb);
		findview();
		// Must come after findview, because loading needs myWebView already bound and configured
		// with its clients.
		GetIntent();
	}

	private void GetIntent() {
		thisurl = getIntent().getStringExtra("link");
		myWebView.loadUrl(thisurl);
	}

	private void findview() {
		top = (RelativeLayout) findViewById(R.id.toplayout);
		back = (ImageView) top.findViewById(R.id.iv_back);
		titleview = (TextView) top.findViewById(R.id.tv_title);
		titleview.setSingleLine(true);

		load_progress = (ProgressBar) findViewById(R.id.load_progress);
		load_progress.setMax(100);
		load_progress.setProgress(0);

		goback = (ImageView) findViewById(R.id.goback);
		refresh = (ImageView) findViewById(R.id.refresh);
		goforward = (ImageView) findViewById(R.id.goforward);
		myWebView = (WebView) findViewById(R.id.mywebview);

		// Settings and clients are applied before any URL is loaded, so the first page already
		// runs with scripts enabled and reports progress.
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setPluginsEnabled(true);
		myWebView.setWebViewClient(myWebViewClient);
		myWebView.setWebChromeClient(myWebChromeClient);

		goback.setOnClickListener(viewOnClickListener);
		refresh.setOnClickListener(viewOnClickListener);
		back.setOnClickListener(viewOnClickListener);
		goforward.setOnClickListener(viewOnClickListener);
	}

	// WebView 类我们主要使用以下几个方法实现里面需要处理的事件:
	// shouldOverrideUrlLoading(WebView view, String url) ：主要处理解析，渲染网页时

	// onReceivedError(WebView view, int errorCode, String description, String
	// failingUrl)：主要处理网页加载失败
	// onPageStarted(WebView view, String url, Bitmap favicon)
	// ：主要处理网页开始加载

	private WebViewClient myWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 记录当前url
			thisurl = url;
			// Loading the URL here and returning true keeps navigation inside this WebView instead
			// of handing the link elsewhere. ShowLoad resets the bar to 0 for the new page.
			view.loadUrl(url);
			ShowLoad();
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// 隐藏进度条
			LoadEnd();

		}

		// Runs on any load failure so the bar does not stay stuck at a partial value.
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书无效时不继续加载
			handler.cancel();
		}
	};
	private WebChromeClient myWebChromeClient = new WebChromeClient() {
		// Receives progress values as a page loads; LoadIng turns them into bar updates and hides
		// the bar once loading reaches 100.
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 根据进度显示或隐藏
			LoadIng(newProgress);

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		// 监听js的onjsalert的回调，方法一般是prompt：输入框 confirm：带有是否的 alert：仅一个按钮的框
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Only one dialog is tracked, in myDialog, so any dialog still showing is dismissed
			// before the field is overwritten.
			if ((myDialog != null && myDialog.isShowing())) {
				myDialog.dismiss();
			}
			View dialogView = LayoutInflater.from(MyWebActivity.this).inflate(
					R.layout.dialog_tv, null);
			TextView tv = (TextView) dialogView.findViewById(R.id.tv_tishi);
			tv.setText(message);
			myDialog = DialogUtil.createWeekDialog(dialogView, MyWebActivity.this,
					false, "提示", false, new OnClickListener() {

				@Override
				public void onClick(View v) {
					myDialog.dismiss();
					// confirm() releases the script that is paused on alert(); without it the page
					// would wait indefinitely.
					result.confirm();
				}
			});
			myDialog.show();

			// Returning true tells the WebView the app has taken over this alert, so the WebView
			// does not show its own box.
			return true;
		}

		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			if ((myDialog != null && myDialog.isShowing())) {
				myDialog.dismiss();
			}
			View dialogView = LayoutInflater.from(MyWebActivity.this).inflate(
					R.layout.dialog_tv, null);
			TextView tv = (TextView) dialogView.findViewById(R.id.tv_tishi);
			tv.setText(message);
			// The first button confirms and the second cancels, so the page's confirm() gets true
			// or false. Either way the dialog is dismissed first.
			myDialog = DialogUtil.createWeekDialog(dialogView, 
					MyWebActivity.this, "提示", false, new OnClickListener() {

						@Override
						public void onClick(View v) {
							myDialog.dismiss();
							result.confirm();
						}
					}, "确定", new OnClickListener() {

						@Override
						public void onClick(View v) {
							myDialog.dismiss();
							result.cancel();
						}
					}, "取消");
			myDialog.show();

			return true;
		}

	};

	private OnClickListener viewOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.goback:
				// Back is only taken when history exists, so the first page is not left.
				if (myWebView.canGoBack()) {
					myWebView.goBack();
				}

				break;
			case R.id.goforward:
				myWebView.goForward();
				break;
			case R.id.refresh:
				ShowLoad();
				myWebView.reload();
				break;
			}

		}
	};

	private void ShowLoad() {
		load_progress.setProgress(0);
		load_progress.setVisibility(View.VISIBLE);
	}

	/**
	 * Values 0 to 99 update and show the bar, for example 45 fills 45 of the max of 100. Values of
	 * 100 or more hide it, and negative values change nothing.
	 */
	private void LoadIng(int progress) {
		if ((progress >= 0) && (progress < 100)) {

			load_progress.setProgress(progress);
			load_progress.setVisibility(View.VISIBLE);

		} else if (progress >= 100) {
			LoadEnd();
		}
	}

	private void LoadEnd() {
		load_progress.setVisibility(View.GONE);
	}

	// 添加对键盘事件的监听 也就是监听返回的情况
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history and is consumed while any remains; only on the first
		// page does the default handling close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
			myWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// 退出页面清除缓存
		myWebView.clearCache(true);
		// The true argument clears cached files on disk as well as in memory.
		super.onDestroy();
	}

}
