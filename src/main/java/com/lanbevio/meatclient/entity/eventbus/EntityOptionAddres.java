/*
 * Mutable holder for an address string and a latitude/longitude pair, filled through setters
 * before it is stored or posted. The coordinates are plain doubles, so an unset position reads 0.0
 * rather than null.
 */
package com.lanbevio.meatclient.entity.eventbus;

/**
 * 选定的送货地址和经纬度（APP.selectedAddress），以 JSON 存在 "MARKER_ADDRESS" 下，
 * 也作为事件通知首页更新地址。
 */
public class EntityOptionAddres {
    String address;
    double lat;
    double lon;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
