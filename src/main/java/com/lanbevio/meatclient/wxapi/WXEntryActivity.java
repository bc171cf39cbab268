/*
 * Screen the WeChat SDK opens: onCreate hands the intent to the shared APP.wxApi, which calls back
 * onReq or onResp. Requests just close the screen; responses close it too, but only authorisation
 * responses are posted first, so other reply types are dropped.
 */
package com.lanbevio.meatclient.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.entity.WxEntity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import unnamed.EventBusHelper;

/**
 * 微信回调页：微信授权登录返回时打开，把结果（errCode 和用来换 access_token 的 code）作为 WxEntity
 * 发到事件总线，由登录页或个人信息页接着处理，然后关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APP.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            EventBusHelper.post(new WxEntity(resp.errCode, ((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
