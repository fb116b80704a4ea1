// Stand-in for the Baidu map SDK: a bubble over the map made of images; a click on image i calls onClickedPopup(i).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {

	private final MapView mapView;
	private final PopupClickListener listener;
	/** The shown bubble, a child view of the map; null while hidden. */
	private LinearLayout bubble;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		showPopup(new Bitmap[] { bitmap }, point, yOffset);
	}

	/**
	 * Shows the images side by side as one bubble, replacing any bubble this overlay showed. The
	 * stand-in maps no points to pixels, so the bubble sits in the middle of the map.
	 */
	public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
		hidePop();
		bubble = new LinearLayout(mapView.getContext());
		for (int i = 0; i < bitmaps.length; i++) {
			final int index = i;
			ImageView image = new ImageView(mapView.getContext());
			image.setImageBitmap(bitmaps[i]);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClickedPopup(index);
				}
			});
			bubble.addView(image);
		}
		mapView.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void hidePop() {
		if (bubble != null) {
			mapView.removeView(bubble);
			bubble = null;
		}
	}
}
