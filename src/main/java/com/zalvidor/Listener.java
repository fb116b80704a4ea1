/*
 * Holder for two callback interfaces, one for reloading a failed page and one for sharing and
 * links.
 */
package com.zalvidor;

/**
 * 界面回调接口
 */
public class Listener {

	/** 加载失败提示页的“重新加载”回调 */
	public interface LoadViewCallback {
		void loadAgain();
	}

	/** 今日列表条目上的分享和链接回调 */
	public interface TodayItemCallback {
		void onShare(int position);

		void onLink(String url);
	}
}
