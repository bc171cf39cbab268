package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiFile;

/**
 * Stand-in for AMap's location client (a device): the position comes from the system properties
 * meatclient.location.lon / meatclient.location.lat (default: in the seeded markets' city), the
 * address fields from the nearest place of the POI file; meatclient.location.error set to a code
 * (e.g. 12, no permission) makes it fail. Delivered on the main thread after startLocation, once
 * with onceLocationLatest, else every interval until stopLocation.
 */
public class AMapLocationClient {
    public static final String DEFAULT_LONGITUDE = "120.1270";
    public static final String DEFAULT_LATITUDE = "30.2868";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    /**
     * The option's locationMode is never read here, so every mode yields the same position.
     */
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started || listener == null) return;
            AMapLocation location = currentLocation();
            if (option.onceLocationLatest) started = false;
            else handler.postDelayed(this, option.interval);
            listener.onLocationChanged(location);
        }
    };

    /**
     * The context is ignored; the position comes from system properties, not from the device's
     * sensors as with AMap.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation currentLocation() {
        AMapLocation location = new AMapLocation("lbs");
        String error = System.getProperty("meatclient.location.error");
        if (error != null && !error.isEmpty() && !error.equals("0")) {
            location.errorCode = Integer.parseInt(error);
            // Every nonzero code gets the same fixed errorInfo, whereas AMap describes each
            // failure.
            location.errorInfo = "定位失败";
            return location;
        }
        double lon = Double.parseDouble(System.getProperty("meatclient.location.lon", DEFAULT_LONGITUDE));
        double lat = Double.parseDouble(System.getProperty("meatclient.location.lat", DEFAULT_LATITUDE));
        location.setLongitude(lon);
        location.setLatitude(lat);
        String[] place = PoiFile.nearest(new LatLonPoint(lat, lon));
        location.province = place[PoiFile.PROVINCE];
        location.city = place[PoiFile.CITY];
        location.district = place[PoiFile.DISTRICT];
        location.road = place[PoiFile.ROAD];
        location.streetNum = place[PoiFile.NUMBER];
        location.poiName = place[PoiFile.NAME];
        location.aoiName = place[PoiFile.NAME];
        location.address = location.province + location.city + location.district + location.road + location.streetNum;
        return location;
    }
}
