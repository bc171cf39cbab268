/*
 * Three read-only strings with getters only; nothing in the class sets them, so any field the
 * parser does not fill reads null.
 */
package com.lanbevio.meatclient.entity;

/**
 * 微信 userinfo 的应答：openid、昵称和头像地址。
 */
public class WxUser {
    private String openid;
    private String nickname;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
