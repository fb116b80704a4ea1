// Stand-in for the Baidu map SDK: reverse geocoding answers with the city set by the system property location.city.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {

	private MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
	}

	/** Whatever the point, the address is the city location.city; it arrives on the main looper with iError 0. */
	public void reverseGeocode(GeoPoint point) {
		final MKAddrInfo result = new MKAddrInfo();
		result.addressComponents = new MKGeocoderAddressComponent();
		result.addressComponents.city = System.getProperty("location.city", "北京市");
		result.strAddr = result.addressComponents.city;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetAddrResult(result, 0);
			}
		});
	}
}
