/*
 * Runs a Baidu location client that produces periodic fixes and turns each usable fix into a city
 * name, reporting both to a LocationCallBack. The constructor configures the client and binds an
 * MKSearch to the application's shared BMapManager. After start(), each fix arrives in
 * MyLocationListener, which passes valid coordinates to MKSearch.reverseGeocode. The answer comes
 * back through MySearchListener.onGetAddrResult. Repeated empty fixes or a failed lookup end in
 * providerDisabled(). Call start() before expecting fixes, and stop() or destroy() to end them.
 */
package com.zalvidor.utils.userlocation;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zalvidor.MomApplication;

/**
 * 类描述：
 * 获取百度城市：该方法中，得到百度地图基本信息后，需要在该类(MyLocationListener)中通过反编码获取城市信息
 **/
public class BaiduLoactionUtils {

    /**
     * Created in the constructor. destroy() sets it to null only when the client was running, and
     * start() and stop() skip a null client.
     */
    private LocationClient locationClient = null;
    public MyLocationListener mMyLocationListener;
    /**
     * Passed to setScanSpan as the interval between repeated fixes, so the listener keeps firing
     * while the client runs.
     */
    private static final int UPDATE_TIME = 5000;

    /**
     * Static, so the count is shared by every instance and only ever increases. Once past five
     * callbacks, every later empty fix from any instance reports providerDisabled().
     */
    private static int LOCATION_COUTNS = 0; // 判断baidu定位次数

    private LocationCallBack mCallback;
    private Context context;
    /**
     * Bound in the constructor to the application's BMapManager. Its reverseGeocode answers arrive
     * in MySearchListener.
     */
    private MKSearch mMKSearch;

    public BaiduLoactionUtils(Context context, LocationCallBack callback) {
        this.context = context;
        mCallback = callback;
        locationClient = new LocationClient(context);
        mMyLocationListener = new MyLocationListener();
        locationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");
        option.setProdName("FinishClassLocation");
        option.setScanSpan(UPDATE_TIME);
        locationClient.setLocOption(option);

        // init uses the application-wide BMapManager, which start() and destroy() also start and
        // stop.
        mMKSearch = new MKSearch();
        mMKSearch.init(MomApplication.getInstance().mBMapManager, new MySearchListener());
    }

    /**
     * Starts the client and asks for an immediate fix only when it is not already running. The map
     * manager is started on every call that finds a client.
     */
    public void start() {
        if (locationClient != null) {
            if (!locationClient.isStarted()) {
                locationClient.start();
                locationClient.requestLocation();
            }
            BMapManager mapManager = MomApplication.getInstance().mBMapManager;
            if (mapManager != null) {
                Log.d("", "baidu:mapManager != null");
                mapManager.start();
            }
        }
    }

    public void stop() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    /**
     * Stops the application-wide BMapManager as well as the client. The client reference is
     * dropped only if the client was started.
     */
    public void destroy() {
        BMapManager mapManager = MomApplication.getInstance().mBMapManager;
        if (mapManager != null) {
            mapManager.stop();
        }
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            locationClient = null;
        }
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceivePoi(BDLocation location) {

        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            LOCATION_COUTNS++;
            Log.d("Baidu", "baidu:检查位置次数：" + LOCATION_COUTNS);
            if (location == null) {
                // A missing fix is ignored while the shared count is five or less, and reported as
                // providerDisabled() from the sixth callback on.
                if (LOCATION_COUTNS > 5) {
                    mCallback.providerDisabled();
                }
            } else {
                // A fix counts as empty only when both coordinates are below 0.0001. If just one
                // is near zero, the fix is still used.
                if ((location.getLongitude() < 0.0001 && location.getLatitude() < 0.0001)) {
                    if (LOCATION_COUTNS > 5) {
                        mCallback.providerDisabled();
                    }
                } else {
                    // The raw fix is reported before the lookup is sent, so onCurrentLocation for
                    // a fix comes before any city result for it.
                    mCallback.onCurrentLocation(location);
                    // GeoPoint takes integer microdegrees, latitude first. For example, longitude
                    // 116.4 and latitude 39.9 become 116400000 and 39900000, and any further
                    // decimals are truncated.
                    int longitude = (int) (location.getLongitude() * 1e6);
                    int latitude = (int) (location.getLatitude() * 1e6);
                    mMKSearch.reverseGeocode(new GeoPoint(latitude, longitude));
                }
            }
        }
    }

    /**
     * Only onGetAddrResult acts; the other search callbacks are left empty.
     */
    class MySearchListener implements MKSearchListener {

        @Override
        public void onGetPoiResult(MKPoiResult poiResult, int type, int iError) {
        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult transitRouteResult, int iError) {
        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult suggestionResult, int iError) {
        }

        @Override
        public void onGetPoiDetailSearchResult(int type, int iError) {

        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult drivingRouteResult, int iError) {

        }

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult walkingRouteResult, int iError) {

        }

        @Override
        public void onGetBusDetailResult(MKBusLineResult busLineResult, int iError) {

        }

        @Override
        public void onGetAddrResult(MKAddrInfo result, int iError) {
            if (iError == 0 && result != null) {
                Log.d("", "baidu:addr:" + result.strAddr);
                String city = result.addressComponents.city;
                // 去掉城市名末尾的“市”
                int siIndex = city.lastIndexOf("市");
                // Cuts the name at the last 市. For example, 北京市 gives index 2 and becomes 北京,
                // while an index of 0 or -1 leaves the name unchanged.
                if (siIndex > 0) {
                    city = city.substring(0, siIndex);
                }

                mCallback.onGetAddrResult(city);

            } else {
                // Any nonzero error code or null result shows a toast and is reported as
                // providerDisabled(), the same signal used for missing fixes.
                Toast.makeText(context, "获取地理信息失败", Toast.LENGTH_LONG).show();
                mCallback.providerDisabled();
            }
        }

    }
}
