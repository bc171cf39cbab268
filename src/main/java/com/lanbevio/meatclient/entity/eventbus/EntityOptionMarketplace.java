/*
 * Carries one mutable name string; an unset name reads null.
 */
package com.lanbevio.meatclient.entity.eventbus;

/**
 * 选定菜市场的事件，首页用它更新市场名称。
 */
public class EntityOptionMarketplace {
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
