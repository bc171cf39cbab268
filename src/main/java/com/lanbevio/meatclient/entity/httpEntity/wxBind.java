/*
 * Write-only request body for binding a WeChat account to a mobile number: the caller sets client
 * id, mobile, verification code, wechat_id, avatar and nickname through the setters. No getter
 * exists, so the six values leave the object only by reflection, such as JSON serialisation, and
 * any setter left uncalled leaves its field null.
 */
package com.lanbevio.meatclient.entity.httpEntity;

/**
 * 新微信用户绑定手机号的请求体（POST /users/auth/register）。
 */
public class wxBind {
    private String client_id;
    private String mobile;
    private String verifyCode;
    private String wechat_id;
    //微信头像
    private String imgUrl;
    //微信昵称
    private String nickname;

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setWechat_id(String wechat_id) {
        this.wechat_id = wechat_id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
