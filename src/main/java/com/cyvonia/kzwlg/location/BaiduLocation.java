/*
 * Wraps the Baidu LocationClient to get one position fix, store it in the application as the
 * current location, and notify an optional result callback. The constructor configures the client
 * for satellite positioning, address data and bd09ll coordinates, and prepares a GeoCoder for
 * reverse lookups. startLoction starts the client if needed and requests a fix. MyLocationListener
 * turns a valid fix into a LocationInfo through madePositionObject, or retries with one-second
 * pauses before reporting failure. When the fix has no address string, a reverse geocode is issued
 * and MySearchListener later fills in the address fields of the stored position. The client is
 * stopped after a success, after the final failure and after a successful reverse geocode.
 */
package com.cyvonia.kzwlg.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;

/**
 * 百度定位
 *
 */
public class BaiduLocation {

    /**
     * Public so LocationUtils can start the client and request a fix directly.
     */
    public LocationClient mLocationClient = null;
    public MyLocationListener myListener = new MyLocationListener();
    private ILocRetListener mLocRetListener;
    /**
     * Its results arrive asynchronously in MySearchListener, not in the caller of reverseGeoCode.
     */
    private GeoCoder mSearch;// 获取详细信息的搜索
    private Context mContext;
    private SJYZApp mApp;
    public BaiduLocation(Context context) {
        mContext = context;
        mApp = (SJYZApp) mContext.getApplicationContext();
        /* GeoCoder——百度反地址详细信息搜索 */
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new MySearchListener());
        // The application context is used so the client does not hold on to the caller's context.
        mLocationClient = new LocationClient(context.getApplicationContext()); // 定位客户端对象
        mLocationClient.registerLocationListener(myListener); // 注册定位监听器
        setLocationOption(); // 定位初始化设置
        SJYZLog.d("BDL", "BaiduLocation 构造函数");
    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption(); // 定位的配置类
        option.setOpenGps(true); // 打开卫星定位
        option.setIsNeedAddress(true); // 返回地址信息
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        mLocationClient.setLocOption(option);
    }

    /**
     * 异步获取当前位置信息
     */
    public void startLoction() {
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        mLocationClient.requestLocation(); // 请求定位
    }

    /**
     * 百度BDLocation监听器
     */
    public class MyLocationListener implements BDLocationListener {

        /**
         * Shared across all requests on this listener. It is reset after a success and after the
         * final failure, so each request starts with the full number of retries.
         */
        int count = 0;

        /**
         * Helper.isLocFailed decides whether the coordinates count as a failed fix; a null
         * location is treated the same way.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null
                    && !Helper
                    .isLocFailed(location.getLatitude(), location.getLongitude())) {
                madePositionObject(location); //生成位置对象
                SJYZLog.d("BaiduLocation", "获取位置成功（" + System.currentTimeMillis()
                        + "）");
                if (mLocRetListener != null) {
                    mLocRetListener.doSthAfterLoc(ILocRetListener.LOC_SUC);
                }
                count = 0;
                // madePositionObject already stops the client when mApp is set; the isStarted
                // check in stopListener makes this second call a no-op.
                stopListener();

            } else {
                // Retries while count is 0 through 4, giving five retries: the first failure moves
                // count to 1, the fifth to 5, and the sixth failure, with count at 5, reports
                // LOC_FAIL.
                if (count <= 4) {
                    SJYZLog.d("BaiduLocation", "获取位置失败，准备重新定位（"
                            + System.currentTimeMillis() + "）");
                    count++;
                    try {
                        // This pause blocks whichever thread delivers this callback for one second
                        // before the next request.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    startLoction();
                } else {
                    SJYZLog.d("BaiduLocation", "获取位置失败，结束定位（"
                            + System.currentTimeMillis() + "）");
                    count = 0;
                    // On final failure the client is stopped.
                    if (mLocRetListener != null) {
                        mLocRetListener.doSthAfterLoc(ILocRetListener.LOC_FAIL);
                    }
                    stopListener();
                }
            }

        }

    }

    /**
     * Builds the position from the fix, cleaning the city and full address with the LocationUtils
     * helpers, and stamps it with the local time.
     */
    private void madePositionObject(final BDLocation location) {

        LocationInfo position = new LocationInfo();
        position.setLng(location.getLongitude());
        position.setLat(location.getLatitude());

        position.setProvince(location.getProvince());
        position.setCity(LocationUtils.parseCityAddr(location.getCity()));
        position.setDistric(location.getDistrict());
        position.setFullAddr(LocationUtils.parseFullAddr(
                location.getAddrStr(), location.getCity()));

        position.setLocTime(System.currentTimeMillis());

        // 地址为空时，通过GeoCoder反向地理编码获取详细地址

        if (location.getAddrStr() == null || "".equals(location.getAddrStr())) {
            // The position is stored below before the geocode result can come back, so
            // MySearchListener finds it through mApp.getMyLocPosition().
            LatLng potin = new LatLng(location.getLatitude(),
                    location.getLongitude());
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(potin));
        }

        // If the application is null, the position is not stored and the client is only stopped by
        // the caller.
        if (mApp != null) {
            mApp.setMyLocPosition(position);
            stopListener();
        }

    }

    /**
     * 停止获取地址信息
     */
    public void stopListener() {
        // The null and isStarted checks let this be called several times per fix, as the listeners
        // do.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    public void setLocRetListener(ILocRetListener locRetListener) {
        mLocRetListener = locRetListener;
    }

    /**
     * The callback receives LOC_SUC (1) after a stored fix and LOC_FAIL (0) after the retries run
     * out.
     */
    public interface ILocRetListener {
        static final int LOC_SUC = 1;
        static final int LOC_FAIL = 0;

        public void doSthAfterLoc(int locResult);

    }

    /*
     * ==================================================================
     * 以下是百度GeoCoder（详细地址搜索）
     * ==================================================================
     */

    /**
     * 百度反地址详细信息搜索
     */
    public class MySearchListener implements OnGetGeoCoderResultListener {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        /**
         * On an error the result is only logged; the stored position keeps the values taken from
         * the fix and the client is not stopped here.
         */
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                SJYZLog.v("GeoCoder搜索发生错误", "错误号：" + (result == null ? "null" : result.error.toString()));

            } else {
                SJYZLog.v("respone搜索正确", result.getAddress());
                String locAddr = null;
                try {
                    // The comma-free copy is used only for the emptiness check below; the stored
                    // fields are built from the raw address through parseFullAddr.
                    locAddr = result.getAddress().replaceAll(",", "");
                } catch (Throwable e) {
                    locAddr = result.getAddress();
                }
                // Returning here also skips stopListener, leaving the client in whatever state the
                // fix callback left it.
                if (locAddr == null || locAddr.trim().length() == 0
                        || mApp.getMyLocPosition() == null)
                    return;
                // Overwrites the address fields of the already stored position in place, so anyone
                // holding that object sees the geocoded address.
                mApp.getMyLocPosition().setFullAddr(
                        LocationUtils.parseFullAddr(
                                result.getAddress(),
                                result.getAddressDetail().city));
                mApp.getMyLocPosition()
                        .setProvince(result.getAddressDetail().province);
                mApp.getMyLocPosition().setCity(
                        LocationUtils.parseCityAddr(result.getAddressDetail().city));
                mApp.getMyLocPosition().setDistric(
                        result.getAddressDetail().district);

                // 单次定位：获取详细地址后关闭定位
                stopListener();
            }
        }

    }

}
