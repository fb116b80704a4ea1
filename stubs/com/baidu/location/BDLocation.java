// Stand-in for the Baidu location SDK: one position fix.
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Heading in degrees; the stand-in does not move. */
	public float getDerect() {
		return 0.0f;
	}
}
