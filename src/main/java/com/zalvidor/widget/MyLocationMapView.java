/*
 * Map view that can hide a popup set on it by the host.
 */
package com.zalvidor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

/**
 * 百度地图View：点击地图空白处时隐藏泡泡pop
 */
public class MyLocationMapView extends MapView {

	/**
	 * While this is null, touches hide nothing.
	 */
	public PopupOverlay pop = null;

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 地图没有处理的抬起事件，隐藏泡泡
		if (!super.onTouchEvent(event)) {
			if (pop != null && event.getAction() == MotionEvent.ACTION_UP) {
				pop.hidePop();
			}
		}
		// Returns true in every case, so the view keeps getting the rest of each gesture even when
		// the map ignored it.
		return true;
	}
}
