/*
 * Holds a point-of-interest name and its address as two strings, both null until set.
 */
package com.lanbevio.meatclient.entity;

public class EntityItemPoi {
    String Name;
    String Address;

    public void setName(String name) {
        Name = name;
    }

    public String getName() {
        return Name;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getAddress() {
        return Address;
    }
}
