/*
 * Mutable pair of a display name and an image string for one grid cell, filled through setters and
 * returned unchanged by the getters.
 */
package com.lanbevio.meatclient.entity;

/**
 * 首页分类格子：名称和图片地址。
 */
public class EntityHomeCategory {
    String name;
    String imgs;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }
}
