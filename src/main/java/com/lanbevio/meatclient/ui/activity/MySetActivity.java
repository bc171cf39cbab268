/*
 * Settings screen that shows the app version and logo and offers two actions, each confirmed in a
 * dialog: clearing the cache and logging out. Logging out removes the stored token, user info and
 * cart from preferences, resets the login and cart state held in APP's static fields, posts an
 * exit event, and replaces this screen with LoginActivity. Clearing the cache shows the current
 * cache size first, then reports that same size in a toast once the cache is cleared.
 */
package com.lanbevio.meatclient.ui.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.ui.activity.login.LoginActivity;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import unnamed.AppVersionUtil;
import unnamed.CacheUtil;
import unnamed.EventBusHelper;
import unnamed.ImageSizes;
import unnamed.LogUtils;
import unnamed.NormalDialog;
import unnamed.PrefsUtil;
import unnamed.ToastUtil;

/**
 * @ClassName: MySetActivity
 * @Description: 我的设置
 **/
public class MySetActivity extends BaseActivity {

    private TextView versionText;
    private RelativeLayout clearCacheLayout;
    private TextView exitText;
    private ImageView logoImage;
    /**
     * Dialogs are kept in fields so their own button listeners can dismiss them.
     */
    private NormalDialog exitDialog;
    private NormalDialog cacheDialog;

    @Override
    public void initView() {
        versionText = (TextView) findViewById(R.id.tv_version_code);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_clrean_cache);
        exitText = (TextView) findViewById(R.id.tv_exit);
        logoImage= (ImageView) findViewById(R.id.iv_logo);
    }

    @Override
    public void initData() {
        showTitle("设置");
        // Shows the version name with a "v" prefix, for example "版本号 v1.2.0".
        versionText.setText("版本号 v" + AppVersionUtil.getVersionName(this));
        ImageSizes.loadRoundedImage(this, R.mipmap.ic_launcher, logoImage, ImageSizes.mediumPadding);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initListener() {
        clearCacheLayout.setOnClickListener(this);
        exitText.setOnClickListener(this);
    }

    /**
     * Each call builds and shows a new dialog and overwrites exitDialog, so the field always
     * refers to the latest one.
     */
    private void showExitDialog() {
        LogUtils.debug(tag,"showlog");
        NormalDialog.NormalDialogBuilder builder = new NormalDialog.NormalDialogBuilder(MySetActivity.this);
        builder.setTitle("确定退出吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the token, the user info and the stored cart from preferences,
                        // and commit writes this synchronously before the in-memory state is
                        // reset.
                        SharedPreferences preferences = PrefsUtil.getPreferences(MySetActivity.this);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.remove("TOKEN");
                        editor.remove("USERINFO");
                        editor.remove(PrefsUtil.shoppingCarKey);
                        editor.commit();
                        // Empty token strings mark the user as logged out for checks such as the
                        // buy button's access-token test.
                        APP.accessToken = "";
                        APP.tokenType = "";
                        APP.loginScreenOpen = true;
                        APP.itemCount = 0;
                        // Sets the cart badge to the reset count of zero, so no stale number stays
                        // on the cart icon.
                        APP.cartBadge.setBadgeNumber(APP.itemCount).setExactMode(true);
                        //发通知
                        EventBusHelper.post(getResString(R.string.app_exit_app));
                        //清除购物车内容
                        APP.cartItems.clear();
                        // Opens login and finishes this screen; the dialog is dismissed
                        // afterwards.
                        statusHelper.startActivityAndFinish(LoginActivity.class, null);
                        if (exitDialog != null) {
                            exitDialog.dismiss();
                        }
                    }

                });
        // The negative button only closes the dialog and leaves all stored state as it was.
        builder.setNegativeButton("点错了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exitDialog != null) {
                            exitDialog.dismiss();
                        }
                    }
                });
        exitDialog = builder.create();
        exitDialog.show();
    }

    /**
     * The cache size is read when the dialog opens, not when the user confirms.
     */
    private void showClearCacheDialog() {
        NormalDialog.NormalDialogBuilder builder = new NormalDialog.NormalDialogBuilder(MySetActivity.this);
        builder.setTitle("清除缓存");
        // "10k" is shown as the size if reading the cache size throws.
        String cacheSize = "10k";
        try {
            cacheSize = CacheUtil.getCacheSize(MySetActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.setMessage(cacheSize);
        // A final copy is needed for the listener, and it holds the size measured before clearing,
        // which the toast reports.
        final String sizeText = cacheSize;
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cacheDialog != null) {
                    cacheDialog.dismiss();
                }
                CacheUtil.clearCache(MySetActivity.this);
                ToastUtil.showShortToast("清除了" + sizeText + "的缓存");
            }
        });
        cacheDialog = builder.create();
        // A tap outside closes the dialog without clearing anything.
        cacheDialog.setCanceledOnTouchOutside(true);
        cacheDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_set;
    }

    /**
     * Only the cache row and the exit text are handled; any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_clrean_cache:
                showClearCacheDialog();
                break;
            case R.id.tv_exit:
                showExitDialog();
                break;
        }
    }
}
