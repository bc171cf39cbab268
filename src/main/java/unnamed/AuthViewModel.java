/*
 * Drives sign-in in two ways and reports each outcome through LiveData. For phone sign-in,
 * sendVerifyCode sends a code, then login posts the number and code, and the result lands in
 * loginResult. WeChat sign-in starts at requestWxAccessToken, whose reply feeds fetchWxUserInfo,
 * whose reply feeds wxLogin, which posts to wechatLogin. wxLogin also stores the WeChat id, avatar
 * URL and nickname in static fields on APP. sendWechatVerifyCode and bindWechat read those fields
 * later, so both need wxLogin to have run first. Each failure path in the callbacks posts null or
 * a failure message.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.WxToken;
import com.lanbevio.meatclient.entity.WxUser;
import com.lanbevio.meatclient.entity.httpEntity.Login;
import com.lanbevio.meatclient.entity.httpEntity.UserToken;
import com.lanbevio.meatclient.entity.httpEntity.WxLogin;
import com.lanbevio.meatclient.entity.httpEntity.codeBack;
import com.lanbevio.meatclient.entity.httpEntity.verifyCode;
import com.lanbevio.meatclient.entity.httpEntity.verifyWxCode;
import com.lanbevio.meatclient.entity.httpEntity.wxBind;

import okhttp3.Call;

public class AuthViewModel extends BaseViewModel {
    // 微信接口地址；系统属性 meatclient.wechat.url 可替换它（每次请求时读取）
    static String wxApiUrl() {
        return System.getProperty("meatclient.wechat.url", "https://api.weixin.qq.com");
    }

    /**
     * Holds the result of the WeChat chain: the server's UserToken when it reports success,
     * otherwise null.
     */
    MutableLiveData<UserToken> wechatLogin = new MutableLiveData<>();
    /**
     * Holds the result of both phone sign-in and bindWechat, null on any failure, so one observer
     * serves both flows.
     */
    MutableLiveData<UserToken> loginResult = new MutableLiveData<>();
    public MutableLiveData<UserToken> getWechatLogin() {
        return wechatLogin;
    }

    public MutableLiveData<UserToken> getLoginResult() {
        return loginResult;
    }

    /**
     * 手机号登入
     */
    public void login(String phoneNumber, String code) {
        // The body carries only the app key, the number and the code, with no WeChat fields.
        Login login = new Login();
        login.setClient_id(APP.appKey);
        login.setMobile(phoneNumber);
        login.setVerifyCode(code);
        // Same register endpoint as bindWechat and wxLogin; only the body type differs between the
        // three calls.
        HttpApi.postJson("/users/auth/register", login
                , UserToken.class
                , new ResultCallback<UserToken>() {
                    @Override
                    public void onError(Exception e) {
                        LogUtils.d(tag, e.toString() + "===");
                        loginResult.setValue(null);
                    }

                    @Override
                    public void onSuccess(UserToken result) {
                        LogUtils.d(tag, result.isSuccess() + "===");
                        // A reply that parses but reports isSuccess false is posted as null, the
                        // same as a transport error, so observers see only a token or null.
                        if (result.isSuccess()) loginResult.setValue(result);
                        else {
                            loginResult.setValue(null);
                        }
                    }
                });
    }

    /**
     * Completes a WeChat sign-in by attaching a phone number; its result goes to loginResult
     * rather than wechatLogin.
     */
    public void bindWechat(String mobile, String verifyCode) {
        // Relies on wxLogin having run first: it stores the WeChat id, avatar URL and nickname
        // that are read back here.
        wxBind wxBind = new wxBind();
        wxBind.setClient_id(APP.appKey);
        wxBind.setMobile(mobile);
        wxBind.setVerifyCode(verifyCode);
        wxBind.setWechat_id(APP.wechatId);
        wxBind.setImgUrl(APP.wechatAvatarUrl);
        wxBind.setNickname(APP.wechatNickname);
        HttpApi.postJson("/users/auth/register", wxBind, UserToken.class, new ResultCallback<UserToken>() {
            @Override
            public void onError(Exception e) {
                LogUtils.d(tag, e.toString() + "===");
                loginResult.setValue(null);
            }

            @Override
            public void onSuccess(UserToken result) {
                LogUtils.d(tag, result.isSuccess() + "===");
                if (result.isSuccess()) loginResult.setValue(result);
                else loginResult.setValue(null);
            }
        });

    }

    /**
     * 微信验证码发送
     */
    public void sendWechatVerifyCode(String mobile) {
        // The request carries APP.wechatId, so it depends on wxLogin having stored it; replies
        // reach messageData as fixed text rather than string resources.
        verifyWxCode verifyWxCode = new verifyWxCode();
        verifyWxCode.setClient_id(APP.appKey);
        verifyWxCode.setWechat_id(APP.wechatId);
        verifyWxCode.setMobile(mobile);
        HttpApi.postJson("/users/auth/verify", verifyWxCode
                , codeBack.class, new ResultCallback<codeBack>() {
                    @Override
                    public void onError(Exception e) {
                        LogUtils.d(tag, e.toString() + "===");
                        messageData.setValue("验证码发送失败");
                    }

                    @Override
                    public void onSuccess(codeBack result) {
                        LogUtils.d(tag, result + "===");
                        // Only status 1 counts as sent; any other status posts the failure text.
                        if (result.getStatus() == 1) messageData.setValue("验证码发送成功");
                        else messageData.setValue("验证码发送失败");

                    }
                });

    }

    /**
     * 手机验证码发送
     */
    public void sendVerifyCode(String phoneNumber) {
        // Phone-only variant of the verify request, with no WeChat id in the body.
        verifyCode verifyCode = new verifyCode();
        verifyCode.setClient_id(APP.appKey);
        verifyCode.setMobile(phoneNumber);
        HttpApi.postJson("/users/auth/verify", verifyCode
                , codeBack.class, new ResultCallback<codeBack>() {
                    @Override
                    public void onError(Exception e) {
                        LogUtils.d(tag, e.toString() + "===");
                        messageData.setValue(APP.appContext.getResources().getString(R.string.send_code_error));
                    }

                    @Override
                    public void onSuccess(codeBack result) {
                        LogUtils.d(tag, result + "===");
                        if (result.getStatus() == 1) messageData.setValue(APP.appContext.getResources().getString(R.string.send_code_success));
                        else messageData.setValue(APP.appContext.getResources().getString(R.string.send_code_error));
                    }
                });
    }

    /**
     * First step of the WeChat chain: trades the authorization code for an access token and open
     * id; a network error posts null to wechatLogin and the chain stops there.
     */
    public void requestWxAccessToken(String code) {
        // The code is concatenated into the query string as received; the base comes from wxApiUrl
        // on each call.
        String url = wxApiUrl() + "/sns/oauth2/access_token?"
                + "appid=WX_APP_ID_PLACEHOLDER"
                + "&secret=WX_APP_SECRET_PLACEHOLDER"
                + "&code=" + code
                + "&grant_type=authorization_code";
        HttpRequestFactory.get().url(url).build().execute(new StringResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                wechatLogin.setValue(null);
            }

            @Override
            public void onResponse(String response, int id) {
                // The body is parsed with the shared Gson instance into WxToken, and its fields go
                // straight to fetchWxUserInfo.
                WxToken wxToken = APP.gson.fromJson(response, WxToken.class);
                fetchWxUserInfo(wxToken);
            }
        });
    }

    public void fetchWxUserInfo(WxToken wxToken) {
        // The base URL is concatenated into the format pattern, then the token's access token and
        // open id fill the two %s slots.
        String url = String.format(wxApiUrl() + "/sns/userinfo?access_token=%s&openid=%s"
                , wxToken.getAccess_token(), wxToken.getOpenid());
        HttpRequestFactory.get().url(url).build().execute(new StringResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                wechatLogin.setValue(null);
            }

            @Override
            public void onResponse(String response, int id) {
                WxUser wxUser = APP.gson.fromJson(response, WxUser.class);
                // The open id becomes the wechat id passed to wxLogin, together with the avatar
                // URL and nickname.
                wxLogin(wxUser.getOpenid(), wxUser.getHeadimgurl(), wxUser.getNickname());
            }
        });
    }

    /**
     * 微信登陆
     */
    public void wxLogin(String wechatId, String headImUrl, String nickname) {
        WxLogin login = new WxLogin();
        // These statics are set before the request is sent, so they keep the new values even if
        // registration fails; bindWechat, sendWechatVerifyCode and NicknameViewModel read them
        // later.
        APP.wechatId = wechatId;
        APP.wechatAvatarUrl = headImUrl;
        APP.wechatNickname = nickname;
        login.setWechat_id(wechatId);
        login.setClient_id(APP.appKey);
        HttpApi.postJson("/users/auth/register", login
                , UserToken.class
                , new ResultCallback<UserToken>() {
                    @Override
                    public void onError(Exception e) {
                        LogUtils.d(tag, e.toString() + "===");
                        wechatLogin.setValue(null);
                    }

                    @Override
                    public void onSuccess(UserToken result) {
                        LogUtils.d(tag, result.isSuccess() + "===");
                        if (result.isSuccess()) wechatLogin.setValue(result);
                        else wechatLogin.setValue(null);

                    }
                });
    }

}
