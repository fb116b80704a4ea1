/*
 * Base for screens that show web content. A subclass assigns myWebView and loadView, then calls
 * initWebViewSetting and initLoadView to attach the clients below. Link clicks are intercepted,
 * stored in thisurl and reloaded through startLoadHtml, which shows the loading view. A load error
 * sets haveError so the final progress callback leaves the failure view visible. JavaScript alerts
 * and confirms appear as app dialogs, and BACK walks the WebView history until the page matches
 * originalUrl.
 */
package com.zalvidor.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalvidor.Listener.LoadViewCallback;
import com.zalvidor.R;
import com.zalvidor.utils.DialogUtil;
import com.zalvidor.widget.LoadTipView;

public class BaseWebActivity extends BaseActivity implements LoadViewCallback{
	/**
	 * 本层Actiivty加载的第一个连接
	 */
	protected String originalUrl="";
	/**
	 * 当前访问的连接
	 */
	protected String thisurl="";

	/**
	 * 是否发生错误
	 */
	protected boolean haveError = false;
	protected WebView myWebView;
	protected LoadTipView loadView;
	private Dialog myDialog;
	private WebViewClient myWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("UrlTest", "UrlTest BaseWebActivity shouldOverrideUrlLoading--" + url);
			boolean overridden = false;
			// about:blank is left to the WebView because myReceivedError loads it after a failure.
			// Storing it would overwrite thisurl, and a retry would then reload the blank page.
			if (url.equals("about:blank")) {
				overridden = false;
			}else {
				thisurl=url;
				// Returning true stops the WebView from loading the URL itself; the default
				// myShouldOverrideUrlLoading reloads it through startLoadHtml instead.
				overridden=myShouldOverrideUrlLoading(view, url);
			}
			return overridden;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.d("UrlTest", "UrlTest onReceivedError--errorCode：" + errorCode
					+ " description:" + description);
			myReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			Log.d("UrlTest", "UrlTest onReceivedSslError");
			// Any certificate error cancels the load, so such pages are not displayed.
			handler.cancel();
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	};
	private WebChromeClient myWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress reaches 100 even after an error. Hiding the loading view at that point
			// would also hide the failure message shown on the same view.
			if (newProgress >= 100) {
				// 判断 如果没有发生错误的 那么隐藏加载loading的界面
				// 如果发生了错误 还去隐藏loading会导致报错界面无法显示
				if (haveError == false) {
					if (loadView != null) {
						loadView.hide();
					}
				}
				loadEnd();
			} 
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			myReceivedTitle(title);
		}

		@Override
		public void onReachedMaxAppCacheSize(long spaceNeeded,
				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the requested space, e.g. 1 MB needed gives a 2 MB quota.
			quotaUpdater.updateQuota(2 * spaceNeeded);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// myDialog holds only one dialog, so a dialog that is still showing is dismissed
			// before it is replaced.
			if (myDialog!=null&&myDialog.isShowing()) {
				myDialog.dismiss();
			}
			View dialogView = LayoutInflater.from(BaseWebActivity.this).inflate(R.layout.dialog_tv, null);
			TextView tv=(TextView) dialogView.findViewById(R.id.tv_tishi);
			tv.setText(message);
			myDialog = DialogUtil.createWeekDialog(dialogView, BaseWebActivity.this,false, "提示",
					false, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							myDialog.dismiss();
							result.confirm();
						}
					});
			myDialog.show();
			// Returning true blocks the page until result.confirm() is called from the dialog
			// button.
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			if (myDialog!=null&&myDialog.isShowing()) {
				myDialog.dismiss();
			}
			View dialogView = LayoutInflater.from(BaseWebActivity.this).inflate(R.layout.dialog_tv, null);
			TextView tv=(TextView) dialogView.findViewById(R.id.tv_tishi);
			tv.setText(message);
			// The first listener, labelled "确定", confirms and the second, "取消", cancels. Both
			// close the dialog first.
			myDialog = DialogUtil.createWeekDialog(dialogView, BaseWebActivity.this, "提示",
					false, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							myDialog.dismiss();
							result.confirm();
						}
					}, "确定", new View.OnClickListener() {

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

	public void initWebViewSetting() {
		if (myWebView != null) {
			WebSettings webSettings = myWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

			String cacheDirPath = getDir("netCache", Context.MODE_PRIVATE)
					.getAbsolutePath();
			webSettings.setAppCacheEnabled(true);
			webSettings.setAppCachePath(cacheDirPath);
			// 1024 * 1024 * 5 = 5,242,880 bytes of application cache.
			webSettings.setAppCacheMaxSize(1024 * 1024 * 5);

			webSettings.setDatabaseEnabled(true);
			webSettings.setDomStorageEnabled(true);
			String dir = getDir("databases", Context.MODE_PRIVATE).getPath();
			webSettings.setDatabasePath(dir);

			// The password-saving setting is only changed on API 18 and below.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				webSettings.setSavePassword(false);
			}
			myWebView.setHorizontalScrollBarEnabled(false);
			myWebView.requestFocus();
			myWebView.setWebViewClient(myWebViewClient);
			myWebView.setWebChromeClient(myWebChromeClient);
		}
	}

	/**
	 * Wires the retry action to loadAgain and links the loading view to myWebView. It does nothing
	 * until a subclass has set loadView.
	 */
	public void initLoadView() {
		if (loadView != null) {
			loadView.setCanLoadAgain(true);
			loadView.setLoadViewCallback(this);
			loadView.setEmptyCanPullRefresh(false);
			loadView.setRelevanceView(myWebView);
		}

	}

	public void myReceivedTitle(String title) {
	}
	public boolean myShouldOverrideUrlLoading(WebView view, String url){
		startLoadHtml();
		return true;
	}

	public void myReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Set before about:blank loads, so the progress callback for that blank page keeps the
		// failure view.
		haveError = true;
		try {
			myWebView.stopLoading();
			myWebView.loadUrl("about:blank");
		} catch (Exception e) {
		}
		// The error code is appended in parentheses after the failure text.
		loadView.showLoadFail(getString(R.string.get_data_fail) + "("
				+ errorCode + ")");
	}

	@Override
	public void loadAgain() {
		startLoadHtml();
	}

	/**
	 * Reloads whatever thisurl holds. haveError is cleared first so that a successful retry hides
	 * the loading view again.
	 */
	public void startLoadHtml() {
		haveError = false;
		loadView.showLoading();
		myWebView.loadUrl(thisurl);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 键盘左边的back按钮被按下
		boolean handled=false;
		// Returning true for BACK skips BaseActivity's own back handling, which would finish the
		// screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			webFinishActivity();
			handled=true;
		}else {
			handled=super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	public void webFinishActivity(){
		// URLs containing the hard-coded host always close the screen instead of navigating back.
		if (thisurl.contains("http://p.qiao.baidu.com")) {
			finishActivity();
		}else {
			if (originalUrl.contains(thisurl)||thisurl.contains(originalUrl)) {
				finishActivity();
			} else {
				if (myWebView.canGoBack()) {
					myWebView.goBack(); // goBack()表示返回WebView的上一页面
				}else {
					finishActivity();
				}
			}
		}
	}
	
	/**
	 * Hook called each time page progress reaches 100, whether or not an error occurred.
	 */
	public void loadEnd() {
		
	}
}
