/*
 * Pairs an address name with its detail text; both start null and are read and set through plain
 * accessors.
 */
package com.lanbevio.meatclient.entity;

public class EntityItemOptionAddress {
    String AddressName;
    String AddressDetail;

    public void setAddressName(String addressName) {
        AddressName = addressName;
    }

    public String getAddressName() {
        return AddressName;
    }

    public void setAddressDetail(String addressDetail) {
        AddressDetail = addressDetail;
    }

    public String getAddressDetail() {
        return AddressDetail;
    }
}
