/*
 * Same fields, constructors and accessors as EntityLocation, but a separate type, so one cannot be
 * passed where the other is expected. The int constructor sets only code; the nine-argument
 * constructor fills the place fields and coordinates but leaves code at 0 and snippet null.
 */
package com.lanbevio.meatclient.entity;

public class EntityLocationSelectAddress {
    //城市
    String city;
    //定位点poi名称
    String poiName;
    //区 县
    String district;
    //道路
    String road;
    String streetNum;
    /**
     * The nine-argument constructor leaves this at 0; only the int constructor and the two setCode
     * overloads write it.
     */
    int code;
    //经度
    double longitude;
    //纬度
    double latitude;
    //poi名称
    String aoiName;
    //省份
    String provinceName;

    /**
     * Neither constructor sets snippet, so this returns null until setSnippet runs.
     */
    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    //详细地址
    String snippet;

    public void setCode(int code) {
        this.code = code;
    }
    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
    /**
     * Unlike EntityLocation's version, this prints every field, including provinceName and
     * snippet, and labels code as code.
     */
    @Override
    public String toString() {
        return "EntityLocationSelectAddress{" +
                "city='" + city + '\'' +
                ", poiName='" + poiName + '\'' +
                ", district='" + district + '\'' +
                ", road='" + road + '\'' +
                ", streetNum='" + streetNum + '\'' +
                ", code=" + code +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", provinceName='" + provinceName + '\'' +
                ", snippet='" + snippet + '\'' +
                ", aoiName='" + aoiName + '\'' +
                '}';
    }

    public String getStreetNum() {
        return streetNum;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getCode() {
        return code;
    }

    /**
     * Uses Integer.parseInt, so "7" gives 7. Null, "", " 7" or "7.0" throw NumberFormatException
     * and leave code unchanged.
     */
    public void setCode(String verifyCode) {
        this.code = Integer.parseInt(verifyCode);
    }

    /**
     * Leaves all strings null and both coordinates at 0.0.
     */
    public EntityLocationSelectAddress(int code) {
        this.code = code;
    }

    /**
     * The argument order differs from the fields: aoiName comes before streetNum and provinceName,
     * and longitude before latitude. Mixing up two strings or the two doubles still compiles.
     */
    public EntityLocationSelectAddress(String city, String poiName, String district, String road, String aoiName, String streetNum, String provinceName, double longitude, double latitude) {
        this.city = city;
        this.poiName = poiName;
        this.district = district;
        this.road = road;
        this.longitude=longitude;
          this.latitude=latitude;
        this.aoiName = aoiName;
        this.streetNum = streetNum;
        this.provinceName = provinceName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

}
