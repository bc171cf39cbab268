/*
 * Holds one name string with a plain getter and setter.
 */
package com.lanbevio.meatclient.entity;

public class EntityCardViewPager {
    String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
