/*
 * The profile screen shows the nickname, the formatted mobile and any bound WeChat name from
 * APP.userInfo. Tapping the nickname or phone rows opens ModificationNameActivity or
 * ChangePhoneActivity. Binding WeChat runs as a chain: the bind row shows a loading dialog and
 * sends a SendAuth request, and the result arrives as a WxEntity event. That event's code goes to
 * AuthViewModel, whose UserToken result either opens BindingUserActivity or shows a toast. wxCode
 * is shared between the event handler and the observer, so only one code is exchanged at a time.
 */
package com.lanbevio.meatclient.ui.activity.userinformation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.WxEntity;
import com.lanbevio.meatclient.entity.httpEntity.UserInfo;
import com.lanbevio.meatclient.entity.httpEntity.UserToken;
import com.lanbevio.meatclient.ui.activity.login.BindingUserActivity;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.LoadingDialog;
import unnamed.StringUtil;
import unnamed.ToastUtil;
import unnamed.AuthViewModel;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import org.greenrobot.eventbus.Subscribe;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

public class PersonInformationActivity extends BaseActivity {

    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView phoneText;
    private ImageView nicknameArrow;
    private ImageView phoneArrow;
    private ImageView wxArrow;
    private IWXAPI wxApi;
    private TextView wxNameText;
    private RelativeLayout wxBindLayout;
    private AuthViewModel userTokenViewModel;
    private LoadingDialog bindingDialog;
    /**
     * An empty value means no code exchange is pending. The WxEntity handler sets it, and the
     * token observer clears it back to "".
     */
    private String wxCode = "";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WxEntity wxEntity) {

        // State 0 is the only case that continues with a token request. Any other state shows the
        // login-error toast and closes the dialog.
        if (wxEntity.getState() == 0) {
            // only the first received code is exchanged for a token
            if (wxCode.isEmpty()) {
                wxCode = wxEntity.getCode();
                userTokenViewModel.requestWxAccessToken(wxEntity.getCode());
            }
        } else {
            ToastUtil.showShortToast(getResString(R.string.wx_loging_erro));
            bindingDialog.dismiss();

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfo userInfo) {
        // A nickname stored as the literal text "null" is treated like an empty one, and the
        // mobile number is shown in its place.
        if (StringUtil.isEmpty(userInfo.getResult().getNickname()) || userInfo.getResult().getNickname().equals("null")) {
            nicknameText.setText(userInfo.getResult().getMobile());
        } else {
            nicknameText.setText(userInfo.getResult().getNickname());
        }
    }

    @Override
    public void initView() {

        avatarImage = findViewById(R.id.iv1);
        nicknameText = findViewById(R.id.tv_login);
        phoneText = findViewById(R.id.tv_phone);
        nicknameArrow = findViewById(R.id.iv2);
        phoneArrow = findViewById(R.id.iv3);
        wxArrow = findViewById(R.id.iv4);
        wxNameText = findViewById(R.id.tv_wx_name);
        wxBindLayout = findViewById(R.id.rl_bind_wx);

    }

    @Override
    public void initData() {

        showTitle("个人资料");

        // With no user info, the labels keep their layout text and the bind row keeps its layout
        // clickability.
        if (APP.userInfo != null) {
            if (!StringUtil.isEmpty(APP.userInfo.getResult().getNickname())) {
                nicknameText.setText(APP.userInfo.getResult().getNickname());
            } else {
                nicknameText.setText("请设置用户名");
            }
            if (!StringUtil.isEmpty(APP.userInfo.getResult().getMobile())) {
                phoneText.setText(StringUtil.formatMobile(APP.userInfo.getResult().getMobile()));
            }
            if (!StringUtil.isEmpty(APP.userInfo.getResult().getWechat())) {
                wxNameText.setText(APP.userInfo.getResult().getWechat());
                // Marking the row unclickable records that WeChat is already bound. initListener
                // reads this flag.
                wxBindLayout.setClickable(false);
            } else {
                wxBindLayout.setClickable(true);
            }
        }


        // The API object is kept in a field so that the bind click can send through it and
        // onDestroy can detach it.
        wxApi = WXAPIFactory.createWXAPI(PersonInformationActivity.this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        observeWechatLogin();

    }

    private void observeWechatLogin() {

        // ViewModelProviders scopes the view model to this activity. The same instance receives
        // the code in onEvent and delivers the result here.
        userTokenViewModel = ViewModelProviders.of(this).get(AuthViewModel.class);
        userTokenViewModel.getWechatLogin().observe(this, new Observer<UserToken>() {
            @Override
            public void onChanged(UserToken userToken) {
                // Clearing the code comes first, so a later bind attempt can exchange a fresh code
                // whatever this result is.
                wxCode = "";
                if (bindingDialog != null) {
                    bindingDialog.dismiss();
                }

                // A missing token means the exchange failed, and the same login-error toast is
                // shown as for a failed WeChat login.
                if (!StringUtil.isEmpty(userToken)) {

                    // A message containing "new_wechat_id" opens BindingUserActivity in
                    // WeChat-binding mode. Any other message shows the already-bound toast.
                    if (userToken.getMessage().contains("new_wechat_id")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", BindingUserActivity.TYPE_BIND);
                        // This profile screen is closed when the binding flow opens.
                        statusHelper.startActivityAndFinish(BindingUserActivity.class, bundle);
                    } else {
                        ToastUtil.showShortToast("该微信已绑定手机号");
                    }

                } else {
                    ToastUtil.showShortToast(getResString(R.string.wx_loging_erro));
                }

            }
        });

    }

    @Override

    public void initListener() {

        nicknameText.setOnClickListener(this);
        nicknameArrow.setOnClickListener(this);
        phoneArrow.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        // A row that initData made unclickable (WeChat already bound) gets no listener, which
        // would make it clickable again.
        if (wxBindLayout.isClickable()) wxBindLayout.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv2:
            case R.id.tv_login:
                // The arrow and the label share one case, so either opens the nickname editor. The
                // phone pair below works the same way.
                statusHelper.startActivity(ModificationNameActivity.class, null);
                break;
            case R.id.iv3:
            case R.id.tv_phone:
                statusHelper.startActivity(ChangePhoneActivity.class, null);
                break;
            case R.id.rl_bind_wx:
                showBindingDialog();
                SendAuth.Req req = new SendAuth.Req();                        //发送授权请求
                req.scope = "snsapi_userinfo";                      //授权拉取用户信息
                // onEvent does not check this state value. It reads only the WxEntity state and
                // code.
                req.state = "wechat_sdk_demo_test";
                wxApi.sendReq(req);
                break;
        }

    }

    public void showBindingDialog() {
        // The dialog is created lazily on the first bind tap and reused after that, so repeated
        // taps show the same dialog.
        if (bindingDialog == null) {
            bindingDialog = createLoadingDialog("正在绑定");
            bindingDialog.show();
        } else {
            bindingDialog.show();
        }

    }

    public LoadingDialog createLoadingDialog(String message) {

        return new LoadingDialog.Builder(this)
                .setMode(1)
                .setMessage(message)
                .create();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_information;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed only if a bind attempt ever created it.
        if (bindingDialog != null) {
            bindingDialog.dismiss();
        }

        if (wxApi != null) {
            wxApi.detach();
        }
    }
}
