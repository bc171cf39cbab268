/*
 * Immutable pair of a time string and a station description, both fixed in the constructor; with
 * no setters, a record never changes after creation.
 */
package com.lanbevio.meatclient.entity;

/**
 * 一条物流记录：时间和描述。
 */
public class EntityTrace {
    String acceptTime;
    String acceptStation;

    public EntityTrace(String acceptTime, String acceptStation) {
        this.acceptTime = acceptTime;
        this.acceptStation = acceptStation;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public String getAcceptStation() {
        return acceptStation;
    }
}
