/*
 * Start screen that restores the saved login token and chosen address from preferences into APP's
 * static fields, requests permissions and then asks Beta to check for an upgrade. It decides where
 * to go from EventBus strings: "没有更新包" or "取消更新" opens MainActivity and finishes, while the
 * download failure string only finishes. The EventBus registration comes before the upgrade check
 * so that these replies can be received.
 */
package com.lanbevio.meatclient.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.bugly.beta.Beta;
import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.eventbus.EntityOptionAddres;
import com.lanbevio.meatclient.entity.httpEntity.UserToken;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ObjectUtils;
import io.reactivex.functions.Consumer;
import unnamed.PermissionRequest;
import unnamed.PrefsUtil;

public class WelcomeActivity extends AppCompatActivity {

    public final String tag = getClass().getSimpleName();

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Both the no-update and the cancelled-update strings lead to the main screen; the
        // download failure string closes the app's entry screen without opening it.
        if (event.equals("没有更新包") || event.equals("取消更新")) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else if (event.equals("下载失败，请检查网络")) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        EventBusHelper.register(this);
        setContentView(R.layout.activity_welcome);
        // An empty default means no token was saved; otherwise the stored JSON is parsed and its
        // token type and access token are copied into APP's static fields for later requests.
        String tokenJson = PrefsUtil.getString(this, "TOKEN", "");
        if (!ObjectUtils.isEmpty(tokenJson)) {
            UserToken token = APP.gson.fromJson(tokenJson, UserToken.class);
            APP.tokenType = token.getResult().getToken_type();
            APP.accessToken = token.getResult().getAccess_token();
        }
        // The saved address is restored only when present; otherwise APP.selectedAddress is left
        // untouched.
        String markerAddressJson = PrefsUtil.getString(this, "MARKER_ADDRESS", "");
        if (!ObjectUtils.isEmpty(markerAddressJson))
            APP.selectedAddress = APP.gson.fromJson(markerAddressJson, EntityOptionAddres.class);
        requestPermissionsAndCheckUpgrade();
    }

    public void requestPermissionsAndCheckUpgrade() {
        PermissionRequest request = new PermissionRequest(this);
        request.setLogging(true);
        request.requestPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer() {

                    @Override
                    public void accept(Object result) {
                        // The upgrade check starts on each emitted permission result, whether it
                        // is granted or not.
                        Boolean granted = (Boolean) result;
                        checkUpgrade(granted);
                    }

                    public void checkUpgrade(Boolean granted) {
                        Beta.checkUpgrade();
                    }
                });
    }

}
