/*
 * Request body for WeChat sign-in, holding the WeChat openid and the client id. Both fields stay
 * null unless their setters are called, and there are no getters.
 */
package com.lanbevio.meatclient.entity.httpEntity;

/**
 * 微信登录的请求体（POST /users/auth/register）：微信 openid 和 client_id。
 */
public class WxLogin {
    private String wechat_id;
    private String client_id;

    public void setWechat_id(String wechat_id) {
        this.wechat_id = wechat_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }
}
