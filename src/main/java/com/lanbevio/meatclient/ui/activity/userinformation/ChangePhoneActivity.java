/*
 * A screen for changing the account's phone number. It shows the current number from the shared
 * APP.userInfo and enables a code-request button and a submit button according to the lengths of
 * the two input fields. initData relies on the view fields that initView assigns, so initView must
 * run first. Requesting a code starts a 60-second countdown that holds the request button
 * disabled, and onDestroy cancels that countdown.
 */
package com.lanbevio.meatclient.ui.activity.userinformation;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import unnamed.StringUtil;
import unnamed.ToastUtil;

public class ChangePhoneActivity extends BaseActivity {
    private EditText phoneInput;
    private ImageView cleanPhoneButton;
    private TextView phoneText;
    private View phoneLine;
    private EditText codeInput;
    private TextView getCodeButton;
    private View codeLine;
    private TextView postButton;
    /**
     * Built once in initData and reused by every code request. onDestroy cancels it so its
     * callbacks stop touching the button after the screen is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void initView() {

        phoneInput = findViewById(R.id.et_mobile);
        cleanPhoneButton = findViewById(R.id.iv_clean_phone);
        phoneText = findViewById(R.id.tv_phone);
        phoneLine =findViewById(R.id.v_phone_line);
        codeInput = findViewById(R.id.et_code);
        getCodeButton = findViewById(R.id.tv_get_code);
        codeLine = findViewById(R.id.v_code_line);
        postButton = findViewById(R.id.tv_post);

    }

    @Override
    public void initData() {
        showTitle("更换手机号码");

        // When the stored mobile is empty, the label keeps whatever text the layout gives it.
        if (!StringUtil.isEmpty(APP.userInfo.getResult().getMobile())){

            phoneText.setText("当前手机号："+APP.userInfo.getResult().getMobile());

        }

        // initInputListeners disables both buttons before any text arrives. createCountDownTimer
        // creates the timer that onClick and onDestroy use.
        initInputListeners();
        createCountDownTimer();

    }

    /**
     * Counts down 60000 ms in 1000 ms steps, so onTick runs about once a second and onFinish runs
     * after the last step.
     */
    private void createCountDownTimer() {

        // 60 second countdown before a new code may be requested
        countDownTimer = new CountDownTimer(60*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling on every tick matters because the phone watcher re-enables this button
                // whenever the phone field reaches 11 characters. The next tick, within a second,
                // turns it off again until the countdown ends.
                getCodeButton.setEnabled(false);
                // Integer division drops the fraction, so 45500 ms remaining shows as "45s".
                getCodeButton.setText(millisUntilFinished/1000+"s");
            }

            @Override
            public void onFinish() {
                // Re-enables the button whatever the phone field holds at that moment.
                getCodeButton.setEnabled(true);
                getCodeButton.setText("重新发送");
            }
        };

    }

    private void initInputListeners() {

        // Both start off because both fields may be empty. The watchers below turn them on only
        // once the lengths qualify.
        postButton.setEnabled(false);
        getCodeButton.setEnabled(false);

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    phoneLine.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }else{
                    phoneLine.setBackgroundColor(getResources().getColor(R.color.et_view));
                }
            }
        });

        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    codeLine.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }else{
                    codeLine.setBackgroundColor(getResources().getColor(R.color.et_view));
                }
            }
        });


        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The clear icon is shown only while the field has text and hidden once it is
                // emptied.
                if (!TextUtils.isEmpty(editable)) {
                    if (cleanPhoneButton.getVisibility() == View.GONE) {
                        cleanPhoneButton.setVisibility(View.VISIBLE);
                    }
                } else if (TextUtils.isEmpty(editable)) {
                    cleanPhoneButton.setVisibility(View.GONE);
                }

                // Only the length is checked, not whether the characters are digits. Any other
                // length disables the code request and the submit again; at 11 the submit follows
                // the code's length.
                if (editable.toString().length() == 11){

                    getCodeButton.setEnabled(true);
                    // For example, if the code field already holds "1234" when the phone reaches
                    // 11 characters, submit is enabled at once.
                    postButton.setEnabled(codeInput.getText().toString().length() >= 4);

                }else{

                    getCodeButton.setEnabled(false);
                    postButton.setEnabled(false);

                }


            }
        });


        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The code length is only evaluated when the phone field holds 11 characters.
                // Otherwise postButton stays off, as the phone watcher left it.
                if (ChangePhoneActivity.this.phoneInput.getText().toString().length() == 11){

                    // A code of 4 or more characters enables submit, so "123" leaves it off and
                    // "1234" turns it on.
                    if (editable.toString().length() >=4){

                        ChangePhoneActivity.this.postButton.setEnabled(true);

                    }else{

                        ChangePhoneActivity.this.postButton.setEnabled(false);

                    }

                }

            }
        });

    }

    @Override
    public void initListener() {

        cleanPhoneButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. Only the clear icon and the code button are registered in
        // initListener.
        switch (view.getId()){
            case R.id.iv_clean_phone:
                phoneInput.setText("");
                break;
            case R.id.tv_get_code:
                // Starting the timer fires a tick that immediately disables the request button.
                countDownTimer.start();
                ToastUtil.showShortToast("获取验证码");
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class teardown and stops any countdown still in progress.
        countDownTimer.cancel();
    }
}
