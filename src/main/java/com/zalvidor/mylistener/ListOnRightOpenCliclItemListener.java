/*
 * Callback that receives the clicked view and its list position.
 */
package com.zalvidor.mylistener;

import android.view.View;

/**
 * 左拉列表侧滑删除中，当右边布局显示是的监听
 */
public interface ListOnRightOpenCliclItemListener {
	void onRightItemClick(View v, int position);
}
