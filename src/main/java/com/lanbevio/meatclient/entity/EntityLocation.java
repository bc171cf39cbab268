/*
 * Mutable holder for one located place: province, city, district, road, street number, POI and AOI
 * names, a detail snippet, longitude and latitude, plus an int code. The int constructor sets only
 * code and leaves the strings null and the coordinates 0.0. The nine-argument constructor fills
 * the place fields and coordinates but not snippet. Everything else goes through plain accessors.
 */
package com.lanbevio.meatclient.entity;

public class EntityLocation {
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
     * Only the int constructor and the two setCode methods write a real value. The nine-argument
     * constructor leaves code at 0.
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
     * snippet is declared below and neither constructor sets it, so this returns null until
     * setSnippet runs.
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
     * Labels code as verifyCode and leaves out provinceName and snippet, so a logged value does
     * not show every field.
     */
    @Override
    public String toString() {
        return "EntityLocation{" +
                "city='" + city + '\'' +
                ", poiName='" + poiName + '\'' +
                ", district='" + district + '\'' +
                ", road='" + road + '\'' +
                ", streetNum='" + streetNum + '\'' +
                ", verifyCode=" + code +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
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
     * Uses Integer.parseInt, so "12" gives 12. Null, "", " 12" or "1.5" throw
     * NumberFormatException and leave code unchanged.
     */
    public void setCode(String verifyCode) {
        this.code = Integer.parseInt(verifyCode);
    }

    public EntityLocation(int code) {
        this.code = code;
    }

    /**
     * The arguments come in a different order from the fields: aoiName comes before streetNum and
     * provinceName, and longitude before latitude. Swapping two of the strings or the two doubles
     * still compiles, so check call sites by position.
     */
    public EntityLocation(String city, String poiName, String district, String road, String aoiName, String streetNum, String provinceName,double longitude,double latitude) {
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
