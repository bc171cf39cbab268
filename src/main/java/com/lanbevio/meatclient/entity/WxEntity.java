/*
 * Immutable pair of an int status and a code string, set once in the constructor and read through
 * two getters.
 */
package com.lanbevio.meatclient.entity;

/**
 * 微信授权的结果事件：state 是 errCode（0 为成功），code 用来换 access_token。
 */
public class WxEntity {
    int state;
    String code;

    public WxEntity(int state, String code) {
        this.state = state;
        this.code = code;
    }

    public int getState() {
        return state;
    }

    public String getCode() {
        return code;
    }
}
