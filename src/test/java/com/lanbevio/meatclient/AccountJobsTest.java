/*
 * Robolectric tests that drive the app's account screens by tapping views and typing text. Each
 * outcome is then checked in up to three places: toasts and on-screen text, saved preferences and
 * the shared state in APP, and the backend's own answer read through api and profileField. The
 * first group walks whole jobs from login to upgrade, and the second checks the rules those jobs
 * rest on. Helpers at the end deliver WeChat's reply and read intents, tokens and JSON. Each test
 * uses its own phone number, so no two tests share a profile or an SMS code.
 */
package com.lanbevio.meatclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanbevio.meatclient.ui.activity.CustomerServiceActivity;
import com.lanbevio.meatclient.ui.activity.FeedBackActivity;
import com.lanbevio.meatclient.ui.activity.MainActivity;
import com.lanbevio.meatclient.ui.activity.MySetActivity;
import com.lanbevio.meatclient.ui.activity.OrderManageActivity;
import com.lanbevio.meatclient.ui.activity.UpgradeActivity;
import com.lanbevio.meatclient.ui.activity.WelcomeActivity;
import com.lanbevio.meatclient.ui.activity.address.AddressListActivity;
import com.lanbevio.meatclient.ui.activity.login.BindingUserActivity;
import com.lanbevio.meatclient.ui.activity.login.LoginActivity;
import com.lanbevio.meatclient.ui.activity.userinformation.ChangePhoneActivity;
import com.lanbevio.meatclient.ui.activity.userinformation.ModificationNameActivity;
import com.lanbevio.meatclient.ui.activity.userinformation.PersonInformationActivity;
import com.lanbevio.meatclient.wxapi.WXEntryActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import unnamed.PrefsUtil;

/** The account jobs (login, WeChat, profile, settings, upgrade, customer service) and their rules. */
public class AccountJobsTest extends JobTest {

    // ---------------------------------------------------------------- the jobs

    /** Job 1: a guest's cart, then the phone login from 我的: token and profile kept, cart merged, screen closed. */
    @Test
    public void phoneLoginKeepsTokenAndProfileAndMergesTheGuestCart() throws Exception {
        // Adding an item while logged out fills the guest cart. Tapping 我的 without a login then
        // starts LoginActivity, which next picks up.
        MainActivity main = launch();
        main.findViewById(R.id.tv_add_cart).performClick();
        main.findViewById(R.id.rb_me).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        logIn(login, "13800000001");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        JsonObject token = storedToken(login);
        // The saved token sits under result in the TOKEN preference and must match the token kept
        // in memory.
        assertEquals(APP.accessToken, token.get("access_token").getAsString());
        // 604800 seconds is seven days.
        assertExpiresIn(token, 604800);
        assertTrue(PrefsUtil.getString(login, "USERINFO", "").contains("\"mobile\":\"13800000001\""));
        main.findViewById(R.id.rb_me).performClick();
        // For a user without a nickname, the Me header starts with the mobile and a newline.
        assertTrue(text(main).startsWith("13800000001\n"));
        // Both parts are awaited together: k011 must reach the server's cart, and the local guest
        // list must empty, which happens only after the add has been answered.
        waitFor("the guest cart on the server, and off the device once its add has answered",
                () -> api("GET", "/shopping/carts", null).toString().contains("\"k011\"") && APP.cartItems.isEmpty());
    }

    /** Job 2: WeChat login of a WeChat id the backend knows logs in at once. */
    @Test
    public void wechatLoginOfABoundWechatIdLogsIn() throws Exception {
        // The openid for the code wx-known comes from the server's WeChat endpoint. An account is
        // then registered with that wechat_id, so the login that follows finds a bound user.
        String openid = JsonParser.parseString(get(server.baseUrl() + "/sns/oauth2/access_token?code=wx-known")).getAsJsonObject().get("openid").getAsString();
        api("POST", "/users/auth/verify", "{mobile:'13800000002'}");
        api("POST", "/users/auth/register", "{mobile:'13800000002', verifyCode:'" + server.smsCode("13800000002") + "', wechat_id:'" + openid + "', nickname:'阿强'}");
        MainActivity main = launch();
        main.findViewById(R.id.rb_me).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        login.findViewById(R.id.tv_wx_login).performClick();
        // An answer with errCode 0 and the known code completes the login without the binding
        // screen.
        wechatAnswers(0, "wx-known");
        waitFor("the login", () -> login.isFinishing() && APP.userInfo != null);
        assertEquals("阿强", APP.userInfo.getResult().getNickname());
        assertExpiresIn(storedToken(login), 604800);
        // The backend's own profile confirms that the login belongs to the registered mobile.
        assertEquals("13800000002", api("GET", "/users/profiles/me", null).getAsJsonObject("result").get("mobile").getAsString());
    }

    /** Job 3: an unknown WeChat id opens the binding screen; a phone and its code bind it and log in. */
    @Test
    public void unknownWechatIdBindsAPhoneAndLogsIn() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.rb_me).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        // The WeChat icon starts the same flow as the text link used in Job 2.
        login.findViewById(R.id.iv_wx_login).performClick();
        wechatAnswers(0, "wx-new");
        BindingUserActivity bind = next(login, BindingUserActivity.class);
        // TYPE_LOGIN marks a binding that ends in a login, unlike TYPE_BIND from personal
        // information in Job 6.
        assertEquals(BindingUserActivity.TYPE_LOGIN, bind.getIntent().getIntExtra("type", 0));
        // The nickname from WeChat is kept in APP. Later checks find it as the profile's wechat
        // field and at the start of the Me header.
        String nickname = APP.wechatNickname;
        assertTrue(nickname, nickname.startsWith("微信用户"));
        ((EditText) bind.findViewById(R.id.et_mobile)).setText("13800000003");
        bind.findViewById(R.id.tv_get_code).performClick();
        // The code is taken from the server once it has been sent; nothing on screen shows it.
        waitFor("the SMS code", () -> server.smsCode("13800000003") != null);
        ((EditText) bind.findViewById(R.id.et_code)).setText(server.smsCode("13800000003"));
        bind.findViewById(R.id.tv_login).performClick();
        waitFor("the binding", () -> bind.isFinishing() && APP.userInfo != null);
        // The binding ends like a phone login: a success toast and a seven-day token.
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertExpiresIn(storedToken(bind), 604800);
        JsonObject profile = api("GET", "/users/profiles/me", null).getAsJsonObject("result");
        assertEquals("13800000003", profile.get("mobile").getAsString());
        assertEquals(nickname, profile.get("wechat").getAsString());
        main.findViewById(R.id.rb_me).performClick();
        // The Me header now starts with the WeChat nickname instead of the mobile.
        assertTrue(text(main).startsWith(nickname + "\n"));
    }

    /** Job 4: the Me tab shows the profile and its rows open their screens. */
    @Test
    public void meTabShowsTheProfileAndOpensItsScreens() {
        MainActivity main = launchLoggedIn("13800000004");
        main.findViewById(R.id.rb_me).performClick();
        assertTrue(text(main).startsWith("13800000004\n"));
        // Each pair is a row and the type extra OrderManageActivity must receive. The values do
        // not follow row order: ll_wait_receive gives 8 and ll_wait_evaluate gives 7.
        int[][] orderRows = {{R.id.tv_all_order_details, 0}, {R.id.ll_wait_pay_order, 1},
                {R.id.ll_wait_shipments_order, 2}, {R.id.ll_wait_receive, 8}, {R.id.ll_wait_evaluate, 7}};
        for (int[] row : orderRows) {
            main.findViewById(row[0]).performClick();
            // started consumes the intent, so each row is checked against the activity that row
            // alone started.
            assertEquals(row[1], started(main, OrderManageActivity.class).getIntExtra("type", -1));
        }
        main.findViewById(R.id.ll_address_list).performClick();
        started(main, AddressListActivity.class);
        main.findViewById(R.id.ll_my_set).performClick();
        // The address list and settings rows open their own screens.
        started(main, MySetActivity.class);
    }

    /** Job 5: a picture from the gallery is uploaded, becomes the profile's avatar and is shown. */
    @Test
    public void avatarIsUploadedSavedAndShown() throws Exception {
        MainActivity main = launchLoggedIn("13800000005");
        main.findViewById(R.id.rb_me).performClick();
        ImageView photo = main.findViewById(R.id.iv_photo);
        // Kept so the test can tell, by identity, when a loaded avatar has replaced the
        // placeholder.
        Drawable placeholder = photo.getDrawable();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the picker refuses a second tap within 0.8 s
        photo.performClick();
        // The picker is only started; its answer is built by hand below.
        started(main, PictureSelectorActivity.class);
        File picture = new File(main.getCacheDir(), "avatar.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // An 8 by 8 PNG in the cache is the chosen picture, and both its path and its
            // compressed path point to it.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setCompressPath(picture.getPath());
        media.setCompressed(true);
        Intent result = PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media)));
        // The result is delivered straight to main.fragments index 3 with the picker's request
        // code.
        main.fragments.get(3).onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, result);
        String[] avatar = new String[1];
        // The one-element array lets the lambda keep the last URL it read, for the assertion
        // message below.
        waitFor("the saved avatar", () -> !(avatar[0] = profileField("img_url")).isEmpty());
        assertTrue(avatar[0], avatar[0].contains("/files/shared/images/profiles/small/"));
        // The bytes served at the avatar URL equal the uploaded file, so the upload changed
        // nothing.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), bytes(avatar[0]));
        // The Me photo finally shows a picture other than the placeholder.
        waitFor("the picture shown", () -> photo.getDrawable() != placeholder);
    }

    /** Job 6: personal information shows the profile; binding WeChat goes through the binding screen, once. */
    @Test
    public void personalInformationBindsWechat() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.rb_me).performClick();
        // A controller is kept, not just the activity, so the login screen can be destroyed after
        // logging in.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup();
        logIn(login.get(), "13800000006");
        login.destroy(); // Android destroys the finished screen; it no longer hears WeChat's answer
        main.findViewById(R.id.rb_me).performClick();
        main.findViewById(R.id.rl_login).performClick();
        PersonInformationActivity info = next(main, PersonInformationActivity.class);
        // The mobile is shown masked as 138****0006, and WeChat is shown as 未绑定.
        assertTrue(text(info), text(info).contains("请设置用户名\n手机号\n138****0006\n微信\n未绑定"));
        info.findViewById(R.id.rl_bind_wx).performClick();
        wechatAnswers(0, "wx-bind");
        BindingUserActivity bind = next(info, BindingUserActivity.class);
        assertEquals(BindingUserActivity.TYPE_BIND, bind.getIntent().getIntExtra("type", 0));
        ((EditText) bind.findViewById(R.id.et_mobile)).setText("13800000006");
        bind.findViewById(R.id.tv_get_code).performClick();
        waitFor("the SMS code", () -> server.smsCode("13800000006") != null);
        ((EditText) bind.findViewById(R.id.et_code)).setText(server.smsCode("13800000006"));
        bind.findViewById(R.id.tv_login).performClick();
        waitFor("the binding", () -> bind.isFinishing());
        // A binding from personal information ends with 绑定成功 rather than the login toast.
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        String wechat = profileField("wechat");
        assertTrue(wechat, wechat.startsWith("微信用户"));
        // The profile in APP reloads after the binding and must end up with the new wechat value.
        waitFor("the reloaded profile", () -> wechat.equals(APP.userInfo.getResult().getWechat()));
        main.findViewById(R.id.rl_login).performClick();
        PersonInformationActivity again = next(main, PersonInformationActivity.class);
        assertTrue(text(again), text(again).contains("微信\n" + wechat));
        again.findViewById(R.id.rl_bind_wx).performClick(); // bound: the row starts no new binding
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Job 7: a new nickname is saved to the profile and shown; an empty one is refused. */
    @Test
    public void nicknameIsSavedAndShown() throws Exception {
        MainActivity main = launchLoggedIn("13800000007");
        main.findViewById(R.id.rb_me).performClick();
        main.findViewById(R.id.rl_login).performClick();
        PersonInformationActivity info = next(main, PersonInformationActivity.class);
        info.findViewById(R.id.tv_login).performClick();
        ModificationNameActivity name = next(info, ModificationNameActivity.class);
        // Tapping complete with an empty field only brings the refusal toast.
        name.findViewById(R.id.tv_complete).performClick();
        assertEquals("请输入正确的昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.et_name)).setText("老王");
        name.findViewById(R.id.tv_complete).performClick();
        // Once the screen closes, the backend must already hold the new name.
        waitFor("the saved name", () -> name.isFinishing());
        assertEquals("老王", profileField("nickname"));
        // The new name appears in the Me header, on the information screen and in the saved
        // USERINFO.
        assertTrue(text(main).startsWith("老王\n"));
        assertTrue(text(info).contains("昵称\n老王\n"));
        assertTrue(PrefsUtil.getString(main, "USERINFO", "").contains("\"nickname\":\"老王\""));
    }

    /** Job 8: changing the phone asks a code only for 11 digits and counts down, submits only with both fields; nothing is sent. */
    @Test
    public void changePhoneCountsDownAndSendsNothing() {
        MainActivity main = launchLoggedIn("13800000008");
        main.findViewById(R.id.rb_me).performClick();
        main.findViewById(R.id.rl_login).performClick();
        PersonInformationActivity info = next(main, PersonInformationActivity.class);
        info.findViewById(R.id.tv_phone).performClick();
        ChangePhoneActivity phone = next(info, ChangePhoneActivity.class);
        // The current mobile is shown unmasked on this screen.
        assertTrue(text(phone).contains("当前手机号：13800000008"));
        TextView getCode = phone.findViewById(R.id.tv_get_code);
        TextView post = phone.findViewById(R.id.tv_post);
        EditText mobile = phone.findViewById(R.id.et_mobile);
        ((EditText) phone.findViewById(R.id.et_code)).setText("1234"); // the code typed before the phone
        // Ten digits leave both buttons disabled. Eleven enable both, because the code field
        // already holds text.
        mobile.setText("1390000000");
        assertFalse(getCode.isEnabled());
        assertFalse(post.isEnabled());
        mobile.setText("13900000008");
        assertTrue(getCode.isEnabled());
        assertTrue(post.isEnabled());
        getCode.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The countdown starts at 60 s, so 2 s later it reads 58s and the button stays disabled.
        assertEquals("58s", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        mobile.setText("1390000000");
        // Shortening the number disables submit again, whatever the countdown shows.
        assertFalse(post.isEnabled());
        mobile.setText("13900000008");
        post.performClick();
        settle();
        // Neither an SMS code for the new number nor a change of mobile reaches the backend.
        assertNull(server.smsCode("13900000008"));
        assertEquals("13800000008", profileField("mobile"));
    }

    /** Job 9: settings show the version, clear the cache, and log out to the login screen. */
    @Test
    public void settingsClearTheCacheAndLogOut() throws Exception {
        MainActivity main = launchLoggedIn("13800000009");
        main.findViewById(R.id.tv_add_cart).performClick();
        // A logged-in add raises the cart count, which logout must reset to 0.
        waitFor("the cart count", () -> APP.itemCount == 1);
        main.findViewById(R.id.rb_me).performClick();
        main.findViewById(R.id.ll_my_set).performClick();
        MySetActivity set = next(main, MySetActivity.class);
        assertTrue(text(set).contains("版本号 v1.0.0"));
        // A 4096-byte file makes the cache size nonzero before it is cleared.
        Files.write(new File(set.getCacheDir(), "old.bin").toPath(), new byte[4096]);
        set.findViewById(R.id.rl_clrean_cache).performClick();
        Dialog cache = ShadowDialog.getLatestDialog();
        // Child 1 of the dialog's layout holds the size text. It must end in KB and reappear in
        // the toast.
        String size = dialogText(cache, 1);
        assertTrue(size, size.endsWith("KB"));
        click(cache.getWindow().getDecorView(), "确定");
        assertEquals("清除了" + size + "的缓存", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(set.getCacheDir(), "old.bin").exists()); // Glide may write new pictures meanwhile
        set.findViewById(R.id.tv_exit).performClick();
        // Declining with 点错了 closes the dialog and keeps the token.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "点错了");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(APP.accessToken.isEmpty());
        set.findViewById(R.id.tv_exit).performClick();
        // Confirming logs out. The cart count, the saved token and profile, and the in-memory
        // token are all cleared, the pager returns to page 0, settings close, and the login screen
        // opens.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals(0, APP.itemCount);
        assertEquals("", PrefsUtil.getString(main, "TOKEN", ""));
        assertEquals("", PrefsUtil.getString(main, "USERINFO", ""));
        assertEquals("", APP.accessToken);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(set.isFinishing());
        next(set, LoginActivity.class);
    }

    /** Job 10: an upgrade given to Bugly is shown at start; download closes it, cancel goes on to the main screen. */
    @Test
    public void upgradeDownloadsOrGoesOn() {
        UpgradeInfo upgrade = new UpgradeInfo();
        upgrade.title = "新版本";
        upgrade.versionName = "1.1.0";
        upgrade.newFeature = "修复了登录";
        // 262144 bytes is 256 KiB, which the prompt shows as 256.00K.
        upgrade.fileSize = 262144;
        upgrade.apkUrl = server.baseUrl() + "/download/meatclient-1.1.0.apk";
        // Handed to Bugly before the welcome screen starts, so the prompt appears at start.
        Beta.setUpgradeInfo(upgrade);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        UpgradeActivity dialog = next(welcome, UpgradeActivity.class);
        assertEquals("新版本\n版本:1.1.0\n包大小:256.00K\n修复了登录\n以后再说\n立即更新\n", text(dialog));
        dialog.findViewById(R.id.tv_download).performClick();
        // The prompt closes when the download ends, followed by a toast.
        waitFor("the download", dialog::isFinishing);
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        // The apk is saved in the cache under upgrade at its full size.
        assertEquals(262144, new File(welcome.getCacheDir(), "upgrade/meatclient-1.1.0.apk").length());
        // checkUpgrade brings the same prompt back so its cancel button can be tested.
        Beta.checkUpgrade();
        UpgradeActivity again = next(welcome, UpgradeActivity.class);
        again.findViewById(R.id.tv_cancel).performClick();
        next(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
    }

    /** Job 11: 客服和帮助 opens customer service, and its row opens feedback. */
    @Test
    public void customerServiceOpensFeedback() {
        MainActivity main = launchLoggedIn("13800000011");
        main.findViewById(R.id.rb_me).performClick();
        main.findViewById(R.id.ll_customer_service).performClick();
        CustomerServiceActivity service = next(main, CustomerServiceActivity.class);
        // Each screen is recognised by its title text.
        assertTrue(text(service).contains("客服和帮助"));
        service.findViewById(R.id.ll_feedback).performClick();
        FeedBackActivity feedback = next(service, FeedBackActivity.class);
        assertTrue(text(feedback).contains("意见反馈"));
    }

    // ---------------------------------------------------------------- the rules they rest on

    /** The code is asked only for 11 characters, login only with a code of 4 or more; the countdown; a wrong code. */
    @Test
    public void loginChecksThePhoneAndTheCode() {
        MainActivity main = launch();
        main.findViewById(R.id.rb_me).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        EditText phone = login.findViewById(R.id.et_mobile);
        EditText code = login.findViewById(R.id.et_code);
        TextView getCode = login.findViewById(R.id.tv_get_code);
        // Ten digits keep the code button off; eleven turn it on.
        phone.setText("1380000001");
        assertFalse(getCode.isEnabled());
        phone.setText("13800000012");
        assertTrue(getCode.isEnabled());
        code.setText("123");
        // A 3-character code keeps login disabled even with a valid phone.
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());
        getCode.performClick();
        waitFor("the countdown", () -> getCode.getText().toString().endsWith("s"));
        assertFalse(getCode.isEnabled());
        // Once the countdown is over, the button reads 重新发送 and works again.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("重新发送", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        // Any value other than the real code will do: if the real one is 000000, 111111 is used
        // instead.
        String wrong = server.smsCode("13800000012").equals("000000") ? "111111" : "000000";
        code.setText(wrong);
        phone.setText("1380000001"); // a digit deleted: no login with 10
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());
        phone.setText("13800000012");
        login.findViewById(R.id.tv_login).performClick();
        // The wrong code is refused with the toast, and the screen stays open.
        waitFor("the refusal", () -> "请输入正确验证码或手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused login stores no token, either in memory or in preferences.
        assertEquals("", APP.accessToken);
        assertEquals("", PrefsUtil.getString(login, "TOKEN", ""));
    }

    /** A refused WeChat authorisation asks nothing and says so; a wrong code on the binding screen is refused. */
    @Test
    public void wechatRefusalAndWrongBindingCode() {
        MainActivity main = launch();
        main.findViewById(R.id.rb_me).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        login.findViewById(R.id.tv_wx_login).performClick();
        // A nonzero errCode without a code ends in the failure toast.
        wechatAnswers(-2, null);
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tv_wx_login).performClick();
        // A fresh code leads to the binding screen, where a wrong SMS code is tried.
        wechatAnswers(0, "wx-wrong-code");
        BindingUserActivity bind = next(login, BindingUserActivity.class);
        ((EditText) bind.findViewById(R.id.et_mobile)).setText("13800000013");
        bind.findViewById(R.id.tv_get_code).performClick();
        waitFor("the SMS code", () -> server.smsCode("13800000013") != null);
        ((EditText) bind.findViewById(R.id.et_code)).setText(server.smsCode("13800000013").equals("000000") ? "111111" : "000000");
        ((EditText) bind.findViewById(R.id.et_mobile)).setText("1380000001"); // a digit deleted: no binding with 10
        assertFalse(bind.findViewById(R.id.tv_login).isEnabled());
        ((EditText) bind.findViewById(R.id.et_mobile)).setText("13800000013");
        bind.findViewById(R.id.tv_login).performClick();
        // The binding is refused the same way and leaves no token.
        waitFor("the refusal", () -> "请输入正确验证码或手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        assertEquals("", APP.accessToken);
    }

    /** A saved login is restored at the next start: 我的 opens on the cached profile, without the login screen. */
    @Test
    public void savedLoginIsRestoredAtTheNextStart() {
        launchLoggedIn("13800000014");
        String token = APP.accessToken;
        APP.accessToken = APP.tokenType = ""; // a new process
        APP.userInfo = null;
        MainActivity main = launch();
        // launch restores the token from preferences.
        assertEquals(token, APP.accessToken);
        Shadows.shadowOf(main).clearNextStartedActivities(); // the first run's splash, never destroyed here, started one too
        main.findViewById(R.id.rb_me).performClick();
        // No activity is started: the cached login is used instead of the login screen.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        assertTrue(text(main).startsWith("13800000014\n"));
        // The backend still knows the restored user as 13800000014.
        assertEquals("13800000014", profileField("mobile"));
    }

    /** Logged out, 我的 opens the login screen and stays on home; a tap after leaving it, before its destroy, stays on home too. */
    @Test
    public void meTabLoggedOutKeepsHomeCheckedAndOpensTheLoginAgain() {
        MainActivity main = launch();
        RadioGroup tabs = main.findViewById(R.id.tabs_rg);
        main.findViewById(R.id.rb_me).performClick();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, started(main, LoginActivity.class)).setup();
        // Back leaves the login screen without logging in, but the screen is not yet destroyed.
        login.get().onBackPressed();
        main.findViewById(R.id.rb_me).performClick();
        // Tapping 我的 now leaves the home tab checked and the pager on page 0.
        assertEquals(R.id.rb_home, tabs.getCheckedRadioButtonId());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        login.pause().stop().destroy();
        // Once the login screen is destroyed, 我的 starts it again.
        main.findViewById(R.id.rb_me).performClick();
        started(main, LoginActivity.class);
    }

    /** The upgrade prompt closed with back goes on to the main screen, as its cancel button does. */
    @Test
    public void upgradeClosedWithBackGoesOn() {
        UpgradeInfo upgrade = new UpgradeInfo();
        upgrade.title = "新版本";
        Beta.setUpgradeInfo(upgrade);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Back on the prompt must lead on to MainActivity, just as cancel does.
        next(welcome, UpgradeActivity.class).onBackPressed();
        next(welcome, MainActivity.class);
    }

    // ---------------------------------------------------------------- helpers

    /** WeChat's answer to SendAuth, delivered to the app's WXEntryActivity as WeChat does. */
    private static void wechatAnswers(int errCode, String code) {
        // The response is written into a Bundle as the SDK writes it. The token, version, package
        // and checksum extras that WeChat adds are set too, so the app's WXEntryActivity accepts
        // it.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        Intent intent = new Intent().putExtras(answer)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(null, Build.SDK_INT, "com.tencent.mm"));
        // WXEntryActivity must finish at once after handling the answer.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing());
    }

    /**
     * Returns the next started intent after checking its class, so callers can read its extras.
     */
    private static Intent started(Activity from, Class<? extends Activity> type) {
        // If nothing was started, the intent is null and the test fails on getComponent.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static JsonObject storedToken(Activity activity) {
        // The TOKEN preference holds the token answer as JSON, with its fields under result.
        return JsonParser.parseString(PrefsUtil.getString(activity, "TOKEN", "")).getAsJsonObject().getAsJsonObject("result");
    }

    /** The stored expiry is expires_in seconds after the login. */
    private static void assertExpiresIn(JsonObject token, long seconds) {
        // expiresTime is in milliseconds. For 604800 s it must lie within 60000 ms of now plus
        // 604800000 ms.
        long left = token.get("expiresTime").getAsLong() - System.currentTimeMillis();
        assertTrue("expires in " + left + " ms", Math.abs(left - seconds * 1000) < 60_000);
    }

    private String profileField(String name) {
        // Reads one field of the backend's current profile as a string.
        return api("GET", "/users/profiles/me", null).getAsJsonObject("result").get(name).getAsString();
    }

    /** The backend's answer as JSON; a body may be written in Gson's lenient form. */
    private JsonObject api(String method, String path, String json) {
        // Parsing and re-serialising turns a lenient body such as {mobile:'1'} into strict JSON. A
        // null body is passed on as null.
        return JsonParser.parseString(backend(method, path, json == null ? null : JsonParser.parseString(json).toString())).getAsJsonObject();
    }

    private static String get(String url) throws Exception {
        // Decodes the whole response as UTF-8.
        return new String(bytes(url), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static String dialogText(Dialog dialog, int index) {
        // The content frame's first child is the dialog's own layout. index picks one of its
        // children, which must be a TextView.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) root.getChildAt(index)).getText().toString();
    }
}
