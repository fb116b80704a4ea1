/*
 * Measures the grid at the height of all its rows, so it never scrolls by itself and the page
 * around it does the scrolling.
 */
package com.zalvidor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在ScrollView中的GridView：按全部行的高度测量，自身不滚动
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size makes GridView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The shifted maximum is the largest size a MeasureSpec can carry beside its mode bits;
		// the width spec passes through unchanged.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
