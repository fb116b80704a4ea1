// Stand-in for the Baidu map SDK: the address found by reverse geocoding.
package com.baidu.mapapi.search;

public class MKAddrInfo {

	public String strAddr;
	public MKGeocoderAddressComponent addressComponents;
}
