/*
 * Obtains one device location through the AMap SDK and delivers it as an event rather than a
 * return value. Each method creates a new client on the application context, attaches a listener,
 * selects high-accuracy single-fix mode, starts it and returns the client straight away. When a
 * non-null result arrives, the listener builds an entity: address fields and coordinates on
 * success, or just the error code on failure. It then stops and destroys its own client and posts
 * the entity on the event bus. The two methods differ in the entity type they post, so subscribers
 * tell the two requests apart by event type.
 */
package unnamed;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.entity.EntityLocation;
import com.lanbevio.meatclient.entity.EntityLocationSelectAddress;

public class AmapLocator {
    /**
     * The running client is returned so a caller can stop it before a result arrives. Once the
     * listener has fired, the returned object has already been destroyed.
     */
    public static AMapLocationClient requestLocation() {
        //初始化client
        AMapLocationClient mAmapLocationClient = new AMapLocationClient(APP.appContext);
        //设置定位回调监听
        mAmapLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // A null result is ignored: nothing is posted and the client is not stopped, so it
                // stays active until a later callback or until the caller stops it.
                if (location != null) {
                    Log.e("onLocationChanged", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                    EntityLocation bean;
                    // An error code of 0 is the SDK's success value. Any other code uses the
                    // constructor that carries only the code, so subscribers must check which kind
                    // they received.
                    if (location.getErrorCode() == 0) {
                        bean = new EntityLocation(
                                location.getCity(),
                                location.getPoiName(),
                                location.getDistrict(),
                                location.getRoad(),
                                location.getAoiName(),
                                location.getStreetNum(),
                                location.getProvince(),
                                location.getLatitude(),
                                location.getLongitude());
                    } else {
                        //定位失败
                        bean = new EntityLocation(location.getErrorCode());
                        LogUtils.log("AmapError","location Error, ErrCode:"
                                + location.getErrorCode() + ", errInfo:"
                                + location.getErrorInfo());
                    }
                    // The client is stopped and destroyed before the event is posted, so each call
                    // handles a single result and another request needs another call.
                    mAmapLocationClient.stopLocation();
                    mAmapLocationClient.onDestroy();
                    EventBusHelper.getInstance().post(bean);
                }
            }
        });
        //定位参数配置
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // Puts the client in single-fix mode, asking for the most recent fix instead of a stream
        // of updates.
        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mAmapLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mAmapLocationClient.startLocation();
        return mAmapLocationClient;
    }

    /**
     * Same flow as requestLocation, but it posts EntityLocationSelectAddress, so only subscribers
     * of that type see this result.
     */
    public static AMapLocationClient requestLocationSelectAddress() {
        //初始化client
        AMapLocationClient mAmapLocationClient = new AMapLocationClient(APP.appContext);
        //设置定位回调监听
        mAmapLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null) {
                    Log.e("onLocationChanged", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                    EntityLocationSelectAddress bean;
                    if (location.getErrorCode() == 0) {
                        // Joins the address fields and coordinates with no separator; for example,
                        // city, POI name and district run together in one string.
                        LogUtils.log("AddOrEditAddressActivity",location.getCity()+location.getPoiName()+location.getDistrict()+location.getRoad()+location.getAoiName()+location.getStreetNum()+location.getProvince()+location.getLatitude()+location.getLongitude());
                        bean = new EntityLocationSelectAddress(
                                location.getCity(),
                                location.getPoiName(),
                                location.getDistrict(),
                                location.getRoad(),
                                location.getAoiName(),
                                location.getStreetNum(),
                                location.getProvince(),
                                location.getLatitude(),
                                location.getLongitude());
                    } else {
                        //定位失败
                        bean = new EntityLocationSelectAddress(location.getErrorCode());
                        LogUtils.log("AmapError","location Error, ErrCode:"
                                + location.getErrorCode() + ", errInfo:"
                                + location.getErrorInfo());
                    }
                    // Same release-before-post order as in requestLocation.
                    mAmapLocationClient.stopLocation();
                    mAmapLocationClient.onDestroy();
                    EventBusHelper.getInstance().post(bean);
                }
            }
        });
        //定位参数配置
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mAmapLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mAmapLocationClient.startLocation();
        return mAmapLocationClient;
    }
}
