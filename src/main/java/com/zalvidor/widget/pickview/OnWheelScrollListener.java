package com.zalvidor.widget.pickview;

/**
 * 滚轮开始、停止滚动的监听
 */
public interface OnWheelScrollListener {
	/**
	 * Called when the user starts dragging the wheel.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Called when the wheel has come to rest on an item.
	 */
	void onScrollingFinished(WheelView wheel);
}
