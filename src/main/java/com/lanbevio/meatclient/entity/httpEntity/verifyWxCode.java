/*
 * Write-only request body holding client_id, wechat_id and mobile; with no getters, code outside
 * the class reaches the values only reflectively, as a JSON serialiser does.
 */
package com.lanbevio.meatclient.entity.httpEntity;

/**
 * 发送微信绑定验证码的请求体（POST /users/auth/verify），比 verifyCode 多一个 wechat_id。
 */
public class verifyWxCode {
    private String client_id;
    private String wechat_id;
    private String mobile;

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setWechat_id(String wechat_id) {
        this.wechat_id = wechat_id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
