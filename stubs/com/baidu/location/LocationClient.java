// Stand-in for the Baidu location SDK: reports the position set by the system properties location.lat and location.lng.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;
	private boolean pending;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** The stand-in reports one fix per start or request, whatever the options say. */
	public void setLocOption(LocationClientOption option) {
	}

	/** Starting reports one fix. */
	public void start() {
		started = true;
		report();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Reports one fix while started, unless one is already on its way; does nothing otherwise. */
	public void requestLocation() {
		if (started && !pending) {
			report();
		}
	}

	/** The fix goes to every registered listener on the main looper, unless the client has been stopped by then. */
	private void report() {
		pending = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				pending = false;
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation(
						Double.parseDouble(System.getProperty("location.lat", "39.915")),
						Double.parseDouble(System.getProperty("location.lng", "116.404")));
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
