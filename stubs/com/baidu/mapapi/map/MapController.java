// Stand-in for the Baidu map SDK: zoom, centre and click switch of a MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private float zoom;
	private GeoPoint center;
	boolean clickEnabled;

	MapController() {
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	/** Whether taps reach the overlays (MapView.performTap). */
	public void enableClick(boolean enable) {
		clickEnabled = enable;
	}

	/** Moves the centre at once; the stand-in draws no map to animate. */
	public void animateTo(GeoPoint point) {
		center = point;
	}
}
