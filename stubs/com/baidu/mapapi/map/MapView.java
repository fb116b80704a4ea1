// Stand-in for the Baidu map SDK: a view holding the map's overlays; it draws no map, and performTap stands for a tap on a point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean builtInZoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	/** The layers, drawn and tapped bottom to top in list order. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	/** Nothing to pause, resume, free, save or restore: the stand-in loads no tiles. */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	/**
	 * A tap on the map at point, as the map hands it to its layers from the top one down, until one
	 * handles it: an ItemizedOverlay gets onTap(index) when one of its markers is at point and
	 * onTap(point, this) otherwise; a MyLocationOverlay gets dispatchTap() when its position is point.
	 * Does nothing unless MapController.enableClick(true) was called. Returns whether a layer handled it.
	 */
	public boolean performTap(GeoPoint point) {
		if (!controller.clickEnabled) {
			return false;
		}
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Overlay overlay = overlays.get(i);
			if (overlay instanceof ItemizedOverlay) {
				ItemizedOverlay itemized = (ItemizedOverlay) overlay;
				int index = -1;
				for (int j = 0; j < itemized.items.size() && index < 0; j++) {
					if (itemized.items.get(j).getPoint().equals(point)) {
						index = j;
					}
				}
				if (index >= 0 ? itemized.onTap(index) : itemized.onTap(point, this)) {
					return true;
				}
			} else if (overlay instanceof MyLocationOverlay) {
				LocationData data = ((MyLocationOverlay) overlay).data;
				if (data != null && point.equals(new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6)))
						&& ((MyLocationOverlay) overlay).dispatchTap()) {
					return true;
				}
			}
		}
		return false;
	}
}
