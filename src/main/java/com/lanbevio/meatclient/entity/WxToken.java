/*
 * Two read-only strings; no constructor or setter here assigns them, so they stay null unless
 * filled reflectively, as a JSON mapper does.
 */
package com.lanbevio.meatclient.entity;

/**
 * 微信 oauth2/access_token 的应答。
 */
public class WxToken {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
