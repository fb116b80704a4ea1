/*
 * Receives results from BaiduLoactionUtils: the raw fix, the city name, or failure to locate.
 */
package com.zalvidor.utils.userlocation;

import com.baidu.location.BDLocation;

public interface LocationCallBack {

    void onGetAddrResult(String city);

    void onCurrentLocation(BDLocation location);
    
    /**
     * 未检测到位置提供者
     */
    void providerDisabled();
}
