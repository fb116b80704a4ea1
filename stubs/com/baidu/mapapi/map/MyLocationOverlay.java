// Stand-in for the Baidu map SDK: the layer marking the user's position; MapView.performTap on that position calls dispatchTap().
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {

	LocationData data;
	private Drawable marker;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public void enableCompass() {
		compass = true;
	}

	/** A tap on the position marker; true when handled. */
	protected boolean dispatchTap() {
		return false;
	}
}
