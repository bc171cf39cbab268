/*
 * Holds one selectable day row for a dialog: a month-and-day label, a second label string and a
 * selection flag that is set through its setter but has no getter in this class.
 */
package com.lanbevio.meatclient.entity;

/**
 * 送达时间弹窗里的一天：月日和“今天”/“明天”。
 */
public class EntityDialogDay {
    /**
     * The misspelled field name is matched by its getter and setter, so all three must be renamed
     * together.
     */
    String monthaAndDay;
    String time;
    boolean select;

    public String getMonthaAndDay() {
        return monthaAndDay;
    }

    public void setMonthaAndDay(String monthaAndDay) {
        this.monthaAndDay = monthaAndDay;
    }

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
