/*
 * Write-only body of two strings, both null until set.
 */
package com.lanbevio.meatclient.entity.httpEntity;

/**
 * 修改资料的请求体（PUT /users/profiles/me）：昵称和微信昵称。
 */
public class Modifition {
    private String nickname;
    private String wechat;

    /**
     * The setter is spelled setNickName but writes the lowercase field nickname.
     */
    public void setNickName(String nickName) {
        this.nickname = nickName;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
