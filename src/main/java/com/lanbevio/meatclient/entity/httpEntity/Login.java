/*
 * Write-only body of three strings set through setters; nothing here checks the mobile number or
 * code, so empty or null values pass through unchanged.
 */
package com.lanbevio.meatclient.entity.httpEntity;

/**
 * 手机号加验证码登录的请求体（POST /users/auth/register）。
 */
public class Login {
    private String client_id;
    private String mobile;
    private String verifyCode;

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
