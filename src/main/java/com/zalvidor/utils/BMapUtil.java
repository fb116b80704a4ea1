/*
 * Turns a view that is not on screen into a bitmap by laying it out at its natural size and
 * reading its drawing cache.
 */
package com.zalvidor.utils;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 百度地图工具
 */
public class BMapUtil {

	/**
	 * 把view画成bitmap，供地图泡泡显示。view按内容大小测量和布局；大小为0时返回null
	 */
	public static Bitmap getBitmapFromView(View view) {
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		// The bitmap belongs to the view's drawing cache and is destroyed by the next call's
		// destroyDrawingCache, so copy it if it must outlive that call.
		return view.getDrawingCache(true);
	}
}
