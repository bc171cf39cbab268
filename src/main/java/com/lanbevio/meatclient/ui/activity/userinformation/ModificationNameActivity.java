/*
 * Lets the user edit their nickname, starting from the one stored in APP.userInfo. Tapping
 * complete with a non-empty name passes it to NicknameViewModel.updateNickname and also to
 * submitName. The view model's LiveData reply drives a toast and closes the screen. submitName
 * PUTs the name to "/users/profiles/me". On success it updates APP.userInfo, saves it as JSON
 * under "USERINFO" and posts it on the event bus, where PersonInformationActivity's UserInfo
 * handler refreshes its nickname label.
 */
package com.lanbevio.meatclient.ui.activity.userinformation;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.BaseNet;
import com.lanbevio.meatclient.entity.httpEntity.ModificationName;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import unnamed.EventBusHelper;
import unnamed.ResultCallback;
import unnamed.HttpApi;
import unnamed.LogUtils;
import unnamed.NicknameViewModel;
import unnamed.PrefsUtil;
import unnamed.StringUtil;
import unnamed.ToastUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

public class ModificationNameActivity extends BaseActivity {

    private EditText nameInput;
    private ImageView cleanButton;
    private TextView completeButton;
    /**
     * Scoped to this activity by ViewModelProviders and observed for the lifetime of the screen.
     */
    private NicknameViewModel nameViewModel;

    @Override
    public void initView() {

        nameInput = findViewById(R.id.et_name);
        cleanButton = findViewById(R.id.iv_clean);
        completeButton = findViewById(R.id.tv_complete);

    }

    @Override
    public void initData() {

        showTitle("修改昵称");

        if (!StringUtil.isEmpty(APP.userInfo.getResult().getNickname())){
            // The prefill happens before the watcher is attached, so it does not run the watcher
            // and the clear icon keeps its layout visibility.
            nameInput.setText(APP.userInfo.getResult().getNickname());
        }

        initNameWatcher();

        nameViewModel = ViewModelProviders.of(this).get(NicknameViewModel.class);
        nameViewModel.getNickname().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String reply) {
                // An empty reply counts as failure and shows the generic error string. Any other
                // reply counts as success and closes the screen.
                if (StringUtil.isEmpty(reply)){
                    ToastUtil.showShortToast(getString(R.string.error));
                }else{
                    ToastUtil.showShortToast("修改成功");
                    finish();
                }
            }
        });
    }

    private void initNameWatcher() {

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear icon while there is text and hides it when the field is emptied,
                // including after the clear icon sets the text to "".
                if (!TextUtils.isEmpty(editable)) {
                    if (cleanButton.getVisibility() == View.GONE) {
                        cleanButton.setVisibility(View.VISIBLE);
                    }
                } else if (TextUtils.isEmpty(editable)) {
                    cleanButton.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void initListener() {

        cleanButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.iv_clean:
                nameInput.setText("");
                break;
            case R.id.tv_complete:
                // An empty name sends nothing and only shows a prompt toast.
                if (!StringUtil.isEmpty(nameInput.getText().toString())){
                    nameViewModel.updateNickname(nameInput.getText().toString());
                    submitName(nameInput.getText().toString());
                }else{
                    ToastUtil.showShortToast("请输入正确的昵称");
                }
                break;
        }

    }

    /**
     * Sends the profile with the new nickname and an empty WeChat value. The local state changes
     * only after the server reports success.
     */
    public void submitName(final String name){

        final ModificationName modificationName = new ModificationName();
        modificationName.setNickName(name);
        modificationName.setWechat("");
        HttpApi.putJson("/users/profiles/me", modificationName, BaseNet.class, new ResultCallback<BaseNet>() {
            @Override
            public void onError(Exception e) {

                // A failed request is only logged, and the screen stays open.
                LogUtils.log(tag,e.toString()+"===");

            }

            @Override
            public void onSuccess(BaseNet response) {
                LogUtils.log(tag,response+"===");
                // When the response is not successful, nothing is stored and no message is shown.
                if (response.isSuccess()){

                    // store the updated user info locally and notify listeners
                    APP.userInfo.getResult().setNickname(name);
                    // The user info is serialized after setNickname, so the saved JSON already
                    // holds the new name.
                    String userInfo = APP.gson.toJson(APP.userInfo);
                    PrefsUtil.putString(ModificationNameActivity.this,"USERINFO",userInfo);
                    EventBusHelper.post(APP.userInfo);
                    finish();
                }
            }

        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modification_name;
    }

}
