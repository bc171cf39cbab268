/*
 * The constructor takes four values but keeps only the name, so two beans with the same name
 * render identically whatever ids were passed.
 */
package com.lanbevio.meatclient.entity;

/**
 * 时间选择器第一列的一项（如“今天”），选择器显示 getPickerViewText()，即 name。
 * id、描述和其他数据没有人读，不保存。
 */
public class ProvinceBean {
    private String name;

    public ProvinceBean(long id, String name, String description, String others) {
        this.name = name;
    }

    public String getPickerViewText() {
        return name;
    }
}
