package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's located position: a Location with the address of the nearest place of the POI
 * file, or an error code (0 = located).
 */
public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    String province, city, district, road, streetNum, poiName, aoiName, address;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getRoad() {
        return road;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getAddress() {
        return address;
    }
}
