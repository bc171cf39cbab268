/*
 * Holds one time-slot label and a selection flag; the flag can be set but this class offers no way
 * to read it back.
 */
package com.lanbevio.meatclient.entity;

/**
 * 送达时间弹窗里的一个时段，如 "10:00-11:00"。
 */
public class EntityDialogTime {
    String time;
    boolean select;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
