/*
 * Signs the user in either with a phone number and SMS code or through WeChat authorisation, then
 * loads the profile and closes. On the phone path, onClick calls AuthViewModel.login and the
 * login-result observer handles the answer. On the WeChat path, onClick sends a SendAuth request
 * and the code comes back as a WxEntity event. onEvent exchanges it through requestWxAccessToken,
 * and the WeChat-login observer handles the answer. Both success paths store the token as JSON
 * under "TOKEN", copy it into the APP statics and call loadProfile; the profile observer saves the
 * user and finishes. A WeChat answer whose message contains new_wechat_id opens
 * BindingUserActivity in TYPE_LOGIN mode instead.
 */
package com.lanbevio.meatclient.ui.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.WxEntity;
import com.lanbevio.meatclient.entity.httpEntity.UserInfo;
import com.lanbevio.meatclient.entity.httpEntity.UserToken;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import org.greenrobot.eventbus.ThreadMode;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import unnamed.AuthViewModel;
import unnamed.UserProfileViewModel;
import unnamed.EventBusHelper;
import unnamed.PrefsUtil;
import unnamed.ToastUtil;
import unnamed.ObjectUtils;
import unnamed.LoadingDialog;
import org.greenrobot.eventbus.Subscribe;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

/**
 * 登陆
 *
 */
public class LoginActivity extends BaseActivity {

    private RelativeLayout closeLayout;
    private LinearLayout contentLayout;
    private TextView loginText;
    private EditText phoneEdit;
    private ImageView cleanPhoneIcon;
    private EditText codeEdit;
    private TextView loginButton;
    private TextView registText;
    private TextView getCodeText;
    private View phoneLine;
    private View codeLine;
    private AuthViewModel loginViewModel;
    private UserProfileViewModel userInfoViewModel;
    private CountDownTimer countDownTimer;

    private ImageView wxLoginIcon;
    private TextView wxLoginText;
    private LoadingDialog loginDialog;
    /**
     * Holds the WeChat code whose token exchange is in flight. While it is non-empty, later
     * successful WxEntity events are ignored. The WeChat-login observer clears it on any answer.
     */
    private String pendingWxCode = "";
    private IWXAPI wxApi;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Delivered on the main thread. State 0 counts as success. Any other state shows the WeChat
     * error toast and closes the dialog, which initData already created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WxEntity wxEntity) {
        if (wxEntity.getState() == 0) {
            // Keeps a repeated success event from starting a second token request while the first
            // is still pending.
            if (pendingWxCode.isEmpty()) {
                pendingWxCode = wxEntity.getCode();
                loginViewModel.requestWxAccessToken(wxEntity.getCode());
            }
        } else {
            ToastUtil.showShortToast(getResString(R.string.wx_loging_erro));
            loginDialog.dismiss();
        }
    }

    @Override
    public void initView() {
        closeLayout = (RelativeLayout) findViewById(R.id.rl_close);
        contentLayout = (LinearLayout) findViewById(R.id.content);
        loginText = (TextView) findViewById(R.id.tv_login_text);
        phoneEdit = (EditText) findViewById(R.id.et_mobile);
        cleanPhoneIcon = (ImageView) findViewById(R.id.iv_clean_phone);
        phoneLine = findViewById(R.id.v_phone_line);
        codeEdit = (EditText) findViewById(R.id.et_code);
        codeLine = findViewById(R.id.v_code_line);
        loginButton = (TextView) findViewById(R.id.tv_login);
        registText = (TextView) findViewById(R.id.regist);
        getCodeText = (TextView) findViewById(R.id.tv_get_code);
        wxLoginIcon = (ImageView) findViewById(R.id.iv_wx_login);
        wxLoginText = (TextView) findViewById(R.id.tv_wx_login);
    }

    @Override
    public void initData() {

        // The API object is created and registered once here. onClick uses it for sendReq, and
        // onDestroy detaches it.
        wxApi = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Created up front so onEvent and the observers can dismiss it, and showLoginDialog reuses
        // this instance.
        loginDialog = createLoadingDialog("正在登录");
        initListeners();
        observeResults();
    }

    private void observeResults() {

        // Both login paths share this observer, and loadProfile is called only after a token has
        // been stored.
        userInfoViewModel = ViewModelProviders.of(this).get(UserProfileViewModel.class);
        userInfoViewModel.getUserInfo().observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(UserInfo userInfo) {
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }
                // Only a non-empty, successful profile is kept in APP.userInfo, posted on the
                // event bus with the shopping-car string, and saved under "USERINFO". The dialog
                // dismissal, toast and finish run whatever the result.
                if (!ObjectUtils.isEmpty(userInfo)) {
                    if (userInfo.isSuccess()) {
                        APP.userInfo = userInfo;
                        EventBusHelper.post(userInfo);
                        EventBusHelper.post(getResString(R.string.post_host_shopping_car));
                        String userInfoStr = APP.gson.toJson(userInfo);
                        PrefsUtil.putString(LoginActivity.this, "USERINFO", userInfoStr);
                    }
                }
                ToastUtil.showShortToast(getResString(R.string.login_succeed));
                finish();
            }
        });
        loginViewModel = ViewModelProviders.of(this).get(AuthViewModel.class);
        // Answer to requestWxAccessToken. pendingWxCode is cleared first, whatever the outcome, so
        // a later WeChat attempt can start a new exchange.
        loginViewModel.getWechatLogin().observe(this, new Observer<UserToken>() {
            @Override
            public void onChanged(UserToken bean) {
                pendingWxCode = "";
                if (!ObjectUtils.isEmpty(bean)) {
                    // A message containing new_wechat_id opens BindingUserActivity with TYPE_LOGIN
                    // instead of storing a token; a successful bind there stores the token and
                    // loads the profile. This screen is not finished on this branch.
                    if (bean.getMessage().contains("new_wechat_id")) {
                        if (loginDialog != null) loginDialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", BindingUserActivity.TYPE_LOGIN);
                        statusHelper.startActivity(BindingUserActivity.class, bundle);
                    } else {
                        // Same expiry rule as the phone login: expires_in, as millis, is added to the current
                        // millis before the token is serialised.
                        bean.getResult().setExpiresTime(bean.getResult().getExpires_in() * 1000L + System.currentTimeMillis());
                        String token = APP.gson.toJson(bean);
                        PrefsUtil.putString(LoginActivity.this, "TOKEN", token);
                        APP.accessToken = bean.getResult().getAccess_token();
                        APP.tokenType = bean.getResult().getToken_type();
                        userInfoViewModel.loadProfile();
                    }
                } else {
                    // An empty answer closes the dialog and shows the WeChat error toast. No token
                    // is stored.
                    if (loginDialog != null) loginDialog.dismiss();
                    ToastUtil.showShortToast(getResString(R.string.wx_loging_erro));
                }
            }
        });
        loginViewModel.getMessageData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                // Replies are matched against the send_code_success and send_code_error resource
                // strings. The first starts the countdown, the second is toasted, and any other
                // message is ignored.
                if (msg.equals(APP.appContext.getResources().getString(R.string.send_code_success))) {
                    startCountDown();
                } else if (msg.equals(APP.appContext.getResources().getString(R.string.send_code_error))) {
                    ToastUtil.showShortToast(APP.appContext.getResources().getString(R.string.send_code_error));
                }
            }
        });
        loginViewModel.getLoginResult().observe(this, new Observer<UserToken>() {
            @Override
            public void onChanged(UserToken bean) {
                // Success here is bean.isSuccess(), not a compare on the message. On failure the
                // dialog closes; a null result gets the fixed toast, otherwise the server message
                // is shown.
                if (bean == null || !bean.isSuccess()) {
                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }
                    if (bean == null) {
                        ToastUtil.showShortToast("请输入正确验证码或手机号");
                    } else {
                        ToastUtil.showShortToast(bean.getMessage());
                    }
                } else {
                    // Same expiry and storage steps as the WeChat branch. The dialog stays up
                    // until the profile observer dismisses it.
                    bean.getResult().setExpiresTime(bean.getResult().getExpires_in() * 1000L + System.currentTimeMillis());
                    String token = APP.gson.toJson(bean);
                    PrefsUtil.putString(LoginActivity.this, "TOKEN", token);
                    APP.accessToken = bean.getResult().getAccess_token();
                    APP.tokenType = bean.getResult().getToken_type();
                    userInfoViewModel.loadProfile();
                }
            }
        });
    }

    public LoadingDialog createLoadingDialog(String msg) {
        return new LoadingDialog.Builder(this)
                .setType(1)// 设置操作类型
                .setMessage(msg)
                .create();
    }

    private void startCountDown() {
        // A countdown still running from an earlier request is stopped, so only this one drives the button.
        if (countDownTimer != null) countDownTimer.cancel();
        // Runs 60 s with 1 s ticks. Each tick shows the whole seconds left, for example 42,700 ms
        // as "42s", and keeps the button disabled. onFinish re-enables it with the resend text.
        countDownTimer = new CountDownTimer(60 * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeText.setEnabled(false);
                getCodeText.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                getCodeText.setEnabled(true);
                getCodeText.setText("重新发送");
            }

        };
        countDownTimer.start();
    }

    private void initListeners() {
        // Both buttons start disabled. The text watchers enable the code button at exactly 11
        // phone characters, and the login button when the code also has 4 or more.
        loginButton.setEnabled(false);
        getCodeText.setEnabled(false);
        // On focus the underline below each field takes the accent colour, and it returns to
        // et_view on blur.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneLine.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                } else {
                    phoneLine.setBackgroundColor(getResources().getColor(R.color.et_view));
                }
            }
        });
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    codeLine.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                } else {
                    codeLine.setBackgroundColor(getResources().getColor(R.color.et_view));
                }
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s) && cleanPhoneIcon.getVisibility() == View.GONE)
                    cleanPhoneIcon.setVisibility(View.VISIBLE);
                else if (TextUtils.isEmpty(s))
                    cleanPhoneIcon.setVisibility(View.GONE);
                // Enabled at exactly 11 characters; any other length disables it. The login button
                // follows the phone too, with a code of 4 or more.
                if (s.toString().length() == 11) getCodeText.setEnabled(true);
                else getCodeText.setEnabled(false);
                loginButton.setEnabled(s.toString().length() == 11 && codeEdit.getText().toString().length() >= 4);
            }
        });
        // Only acts while the phone field holds 11 characters. Otherwise the disabled state left
        // by the phone watcher stands.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (phoneEdit.getText().toString().length() == 11) {
                    if (s.toString().length() >= 4) {
                        loginButton.setEnabled(true);
                    } else {
                        loginButton.setEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    public void initListener() {
        // All six views send clicks to onClick, which switches on the view id. The WeChat icon and
        // its text share one case.
        closeLayout.setOnClickListener(this);
        cleanPhoneIcon.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        wxLoginIcon.setOnClickListener(this);
        wxLoginText.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        String mobile = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        switch (v.getId()) {
            case R.id.rl_close:
                finish();
                break;
            case R.id.iv_clean_phone:
                // Clearing the text fires the phone watcher, which hides the icon and disables
                // both buttons.
                phoneEdit.setText("");
                break;
            case R.id.tv_get_code:
                // The login flow requests its code through sendVerifyCode.
                loginViewModel.sendVerifyCode(mobile);
                ToastUtil.showShortToast("获取验证码");
                break;
            case R.id.tv_login:
                // The dialog is shown after the call. The login-result observer dismisses it on
                // failure and the profile observer on success.
                loginViewModel.login(mobile, code);
                showLoginDialog();
                break;
            case R.id.iv_wx_login:
            case R.id.tv_wx_login:
                // The dialog is shown before the request is sent. onEvent on a failed state, the
                // WeChat-login observer, or the profile observer dismisses it.
                showLoginDialog();
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";//授权字段
                req.state = "wechat_sdk_demo_test";
                wxApi.sendReq(req);
                break;
        }
    }

    public void showLoginDialog() {
        // The dialog normally exists already from initData, so this branch only shows it again.
        if (loginDialog == null) {
            loginDialog = createLoadingDialog("正在登录");
            loginDialog.show();
        } else {
            loginDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // All teardown runs before super.onDestroy.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        if (countDownTimer != null) {
            // onFinish is called directly before the cancel, which leaves the code button enabled
            // with the resend text.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
        APP.loginScreenOpen = false;
        if (wxApi != null) {
            // Releases the WeChat API created in initData. The null check covers a screen
            // destroyed before initData ran.
            wxApi.detach();
        }
        super.onDestroy();
    }
}
