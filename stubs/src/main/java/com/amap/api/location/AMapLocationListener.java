package com.amap.api.location;

/**
 * Stand-in for AMap location's callback, called on the main thread.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
