// Stand-in for the Baidu map SDK: a layer of markers; MapView.performTap on a marker's point calls onTap(index).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay extends Overlay {

	final List<OverlayItem> items = new ArrayList<OverlayItem>();
	private Drawable defaultMarker;

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(List<OverlayItem> items) {
		this.items.addAll(items);
	}

	public OverlayItem getItem(int index) {
		return items.get(index);
	}

	/** A tap on the marker at index; true when handled. */
	protected boolean onTap(int index) {
		return false;
	}

	/** A tap on the map that hit none of this layer's markers; true when handled. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
