package com.lanbevio.meatclient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lanbevio.meatclient.entity.eventbus.EntityOptionAddres;
import com.lanbevio.meatclient.ui.activity.MainActivity;
import com.lanbevio.meatclient.ui.activity.WelcomeActivity;
import com.lanbevio.meatclient.ui.activity.login.LoginActivity;
import com.tencent.bugly.beta.Beta;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import backend.ShopServer;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import unnamed.CameraManager;
import unnamed.HttpManager;
import unnamed.PrefsUtil;
import unnamed.ActivityStack;

/**
 * Base of the job tests: the app runs under Robolectric against the backend replacement, started
 * for each test on a free port of 127.0.0.1; a test drives the screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected ShopServer server;

    @Before
    public void startBackend() throws Exception {
        server = ShopServer.start(0);
        System.setProperty("meatclient.api.url", server.apiUrl());
        System.setProperty("meatclient.wechat.url", server.baseUrl());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The process-wide state that a new process would not have: APP's fields and the singletons. */
    @After
    public void stopBackend() throws Exception {
        server.stop();
        APP.loginScreenOpen = false;
        APP.userInfo = null;
        APP.cartItems.clear();
        APP.itemCount = 0;
        APP.selectedAddress = new EntityOptionAddres();
        APP.currentLatitude = APP.currentLongitude = 0;
        APP.currentCity = APP.currentPoiName = APP.currentRegion = APP.currentProvince = "";
        APP.currentStreet = APP.currentMarketId = APP.wechatAvatarUrl = APP.wechatNickname = APP.wechatId = "";
        APP.accessToken = APP.tokenType = "";
        APP.locationClient = null;
        staticField(EventBus.class, "defaultInstance").set(null, null);
        staticField(PrefsUtil.class, "preferences").set(null, null);
        ((Collection<?>) staticField(ActivityStack.class, "activities").get(null)).clear();
        staticField(CameraManager.class, "cameraManager").set(null, null);
        Glide.tearDown();
        Beta.setUpgradeInfo(null);
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** From now on the app's requests pass this interceptor first: a broken network or answer, or one held back. */
    protected static OkHttpClient intercept(Interceptor interceptor) throws Exception {
        OkHttpClient client = (OkHttpClient) staticField(HttpManager.class, "client").get(null);
        HttpManager.init(client = client.newBuilder().addInterceptor(interceptor).build());
        return client;
    }

    /** Runs the main looper until the app has no request running and their answers are in. */
    protected static void waitForRequests() {
        OkHttpClient client;
        try {
            client = (OkHttpClient) staticField(HttpManager.class, "client").get(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        waitFor("the app's requests", () -> client.dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds; the backend answers on other threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending requests and posts finish. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen the activity started, built and shown as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] intent = new Intent[1];
        waitFor("a start of " + type.getSimpleName(), () -> (intent[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        if (!type.getName().equals(intent[0].getComponent().getClassName())) {
            fail("started " + intent[0].getComponent().getClassName() + " instead of " + type.getName());
        }
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** The app from its launcher: WelcomeActivity, then the main screen once home shows its market's grid and cards. */
    protected MainActivity launch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MainActivity main = next(welcome, MainActivity.class);
        // the market, its categories and its recommended products arrive in any order
        waitFor("the home market", () -> !APP.currentMarketId.isEmpty() && text(main).contains("为您推荐")
                && main.findViewById(R.id.tv_add_cart) != null
                && ((ViewGroup) main.findViewById(R.id.rv_category)).getChildCount() > 0);
        return main;
    }

    /** Logs in on the login screen with a phone and the SMS code the backend made for it. */
    protected void logIn(LoginActivity login, String mobile) {
        EditText phone = login.findViewById(R.id.et_mobile);
        phone.setText(mobile);
        login.findViewById(R.id.tv_get_code).performClick();
        waitFor("the SMS code", () -> server.smsCode(mobile) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(server.smsCode(mobile));
        login.findViewById(R.id.tv_login).performClick();
        waitFor("the login", () -> login.isFinishing() && APP.userInfo != null);
    }

    /** Launches the app and logs in from the Me tab. */
    protected MainActivity launchLoggedIn(String mobile) {
        MainActivity main = launch();
        main.findViewById(R.id.rb_me).performClick();
        logIn(next(main, LoginActivity.class), mobile);
        settle();
        return main;
    }

    /** Every visible text of the activity's window, a line each. */
    protected static String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // a pager's other pages are laid out beside the one shown
                if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) collect(child, out);
            }
        }
    }

    /** Clicks the view showing exactly this text. */
    protected static void click(View root, String label) {
        View view = find(root, label);
        assertNotNull("no view shows " + label, view);
        view.performClick();
        settle();
    }

    protected static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A call of the backend with the logged-in user's token, as data setup or to read what the app saved. */
    protected String backend(String method, String path, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Authorization", APP.tokenType + " " + APP.accessToken);
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
