/*
 * Write-only request body: client_id and mobile are set through setters, and no getter reads them
 * back.
 */
package com.lanbevio.meatclient.entity.httpEntity;

/**
 * 发送登录验证码的请求体（POST /users/auth/verify）。
 */
public class verifyCode {
    private String client_id;
    private String mobile;

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
