/*
 * Binds a phone number and SMS code through the auth view model's bindWechat, or finishes a login
 * with that bind. Typing in the phone and code fields enables the send-code and submit buttons.
 * Clicks call AuthViewModel, and results come back through the LiveData observers set up in
 * observeResults. The "type" extra decides what a successful bind does. TYPE_LOGIN stores the
 * returned token in preferences and the APP statics, then calls loadProfile; the profile observer
 * saves the user and closes the screen. Any other value toasts and posts the bind result and
 * closes.
 */
package com.lanbevio.meatclient.ui.activity.login;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.UserInfo;
import com.lanbevio.meatclient.entity.httpEntity.UserToken;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import unnamed.AuthViewModel;
import unnamed.ObjectUtils;
import unnamed.EventBusHelper;
import unnamed.PrefsUtil;
import unnamed.ToastUtil;
import unnamed.LoadingDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import unnamed.UserProfileViewModel;

/**
 * 绑定已有用户
 *
 */
public class BindingUserActivity extends BaseActivity {

    /**
     * Values of the "type" extra. Only TYPE_LOGIN is tested, so TYPE_BIND and any other value take
     * the bind branch of the login-result observer.
     */
    public static int TYPE_BIND = 1;
    public static int TYPE_LOGIN = 2;
    private LinearLayout contentLayout;
    private TextView loginText;
    private EditText phoneEdit;
    private ImageView cleanPhoneIcon;
    private View phoneLine;
    private EditText codeEdit;
    private TextView getCodeText;
    private View codeLine;
    private TextView loginButton;
    private AuthViewModel loginViewModel;
    private UserProfileViewModel userInfoViewModel;
    private LoadingDialog loginDialog;
    private CountDownTimer countDownTimer;
    /**
     * Set once in initData and read on each login result.
     */
    private int loginType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_binding_user;
    }

    @Override
    public void initView() {
        contentLayout = (LinearLayout) findViewById(R.id.content);
        loginText = (TextView) findViewById(R.id.tv_login_text);
        phoneEdit = (EditText) findViewById(R.id.et_mobile);
        cleanPhoneIcon = (ImageView) findViewById(R.id.iv_clean_phone);
        phoneLine = findViewById(R.id.v_phone_line);
        codeEdit = (EditText) findViewById(R.id.et_code);
        getCodeText = (TextView) findViewById(R.id.tv_get_code);
        codeLine = findViewById(R.id.v_code_line);
        loginButton = (TextView) findViewById(R.id.tv_login);
    }

    @Override
    public void initData() {
        initListeners();
        observeResults();
        // The starting intent must carry extras, since getExtras() is dereferenced without a
        // check. A missing "type" key reads as 0 from Bundle.getInt, so it is handled like
        // TYPE_BIND.
        loginType= getIntent().getExtras().getInt("type");
    }

    private void observeResults() {
        // Profile results land here; loadProfile is called only after a TYPE_LOGIN token has been
        // stored.
        userInfoViewModel = ViewModelProviders.of(this).get(UserProfileViewModel.class);
        userInfoViewModel.getUserInfo().observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(UserInfo userInfo) {
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }
                // Only a non-empty, successful profile is kept in APP.userInfo, posted on the
                // event bus with the shopping-car string, and saved as JSON under "USERINFO". The
                // success toast and finish below run whatever the result.
                if (!ObjectUtils.isEmpty(userInfo)) {
                    if (userInfo.isSuccess()) {
                        APP.userInfo = userInfo;
                        EventBusHelper.post(userInfo);
                        EventBusHelper.post(getResString(R.string.post_host_shopping_car));
                        String userInfoStr = APP.gson.toJson(userInfo);
                        PrefsUtil.putString(BindingUserActivity.this, "USERINFO", userInfoStr);
                    }
                }
                ToastUtil.showShortToast(getResString(R.string.login_succeed));
                finish();
            }
        });
        loginViewModel = ViewModelProviders.of(this).get(AuthViewModel.class);
        // Result of bindWechat. Success needs a non-null token whose message equals the literal
        // checked here. Any other message is toasted as it is, and a null result gets the fixed
        // input-error toast.
        loginViewModel.getLoginResult().observe(this, new Observer<UserToken>() {
            @Override
            public void onChanged(UserToken bean) {
                if (bean != null && bean.getMessage().equals("成功")) {
                    // In TYPE_LOGIN mode the dialog stays up. The profile observer dismisses it
                    // once loadProfile answers.
                    if (loginType ==TYPE_LOGIN){
                        // The absolute expiry is expires_in seconds, as millis, plus the wall-clock millis.
                        // For example, expires_in 7200 at currentTimeMillis 1,000,000 stores
                        // 8,200,000.
                        bean.getResult().setExpiresTime(bean.getResult().getExpires_in() * 1000L + System.currentTimeMillis());
                        // Serialised after the expiry is set, so the "TOKEN" JSON in preferences
                        // carries the absolute time.
                        String token = APP.gson.toJson(bean);
                        PrefsUtil.putString(BindingUserActivity.this, "TOKEN", token);
                        APP.accessToken = bean.getResult().getAccess_token();
                        APP.tokenType = bean.getResult().getToken_type();
                        userInfoViewModel.loadProfile();
                    }else {
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        ToastUtil.showShortToast(getResString(R.string.bind_succeed));
                        // The bind-success string is toasted and also posted on the event bus as a
                        // string event before the screen closes.
                        EventBusHelper.post(getResString(R.string.bind_succeed));
                        finish();
                    }
                } else {
                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }

                    if (bean == null) {
                        ToastUtil.showShortToast("请输入正确验证码或手机号");
                    } else {
                        ToastUtil.showShortToast(bean.getMessage());
                    }
                }
            }
        });
        // Only the two literal send-code replies act: the success one starts the 60 s countdown
        // and the failure one is toasted. Any other message is ignored.
        loginViewModel.getMessageData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                if (msg.equals("验证码发送成功")) {
                    startCountDown();
                } else if (msg.equals("验证码发送失败")) {
                    ToastUtil.showShortToast("验证码发送失败");
                }
            }
        });
    }

    private void startCountDown() {
        // Counts down 60 s and ticks every second. A tick shows whole seconds left, so 59,400 ms
        // displays "59s". The button stays disabled until onFinish. A countdown still running from
        // an earlier request is stopped first, so only this one drives the button.
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = new CountDownTimer(60 * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling on every tick, not once, means that if the phone watcher re-enables
                // the button at 11 characters, the next tick turns it off again within a second.
                getCodeText.setEnabled(false);
                getCodeText.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // After onFinish the button is enabled even if the phone field no longer has 11
                // characters, until the next phone edit runs the watcher.
                getCodeText.setEnabled(true);
                getCodeText.setText("重新发送");
            }

        };
        countDownTimer.start();
    }

    private void initListeners() {
        // Both buttons start disabled. Only the text watchers below and the countdown's onFinish
        // enable them.
        loginButton.setEnabled(false);
        getCodeText.setEnabled(false);
        // On focus the underline below each field takes the accent colour, and it goes back to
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
                // The clear icon appears once the field has text and hides again when it is empty.
                if (!TextUtils.isEmpty(s) && cleanPhoneIcon.getVisibility() == View.GONE)
                    cleanPhoneIcon.setVisibility(View.VISIBLE);
                else if (TextUtils.isEmpty(s))
                    cleanPhoneIcon.setVisibility(View.GONE);
                // Enabled at exactly 11 characters; 10 or 12 disables it. The login button follows
                // the phone too, with a code of 4 or more.
                if (s.toString().length() == 11) getCodeText.setEnabled(true);
                else getCodeText.setEnabled(false);
                loginButton.setEnabled(s.toString().length() == 11 && codeEdit.getText().toString().length() >= 4);
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The login button changes only while the phone field holds 11 characters, and a
                // code of 4 or more enables it. Otherwise it stays off, as the phone watcher left it.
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
        // Clicks on all three views go to onClick in this activity, which switches on the view id.
        cleanPhoneIcon.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, though only the send-code and submit cases use
        // them.
        String mobile = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        switch (v.getId()) {
            case R.id.iv_clean_phone:
                // Clearing the text fires the phone watcher, which hides the clear icon and
                // disables both buttons.
                phoneEdit.setText("");
                break;
            case R.id.tv_get_code:
                // The binding flow uses sendWechatVerifyCode, where the login screen uses sendVerifyCode.
                loginViewModel.sendWechatVerifyCode(mobile);
                ToastUtil.showShortToast("获取验证码");
                break;
            case R.id.tv_login:
                // The dialog is shown after the request is made. Every failure branch of the
                // login-result observer, the bind branch, or the profile observer dismisses it.
                loginViewModel.bindWechat(mobile, code);
                showLoginDialog();
                break;
        }
    }

    public void showLoginDialog() {
        // The dialog is built on first use and the same instance is shown again on later submits.
        if (loginDialog == null) {
            loginDialog = createLoadingDialog("正在登录");
            loginDialog.show();
        } else {
            loginDialog.show();
        }
    }

    public LoadingDialog createLoadingDialog(String msg) {
        return new LoadingDialog.Builder(this)
                .setType(1)// 设置操作类型
                .setMessage(msg)
                .create();
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from touching getCodeText after the
        // screen is destroyed.
        super.onDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
    }
}
