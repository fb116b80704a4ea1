// Stand-in for the Baidu location SDK: the settings of a LocationClient (the stand-in reports one fix per request whatever they are).
package com.baidu.location;

public class LocationClientOption {

	private boolean openGps;
	private String coorType;
	private String prodName;
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
