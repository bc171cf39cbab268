/*
 * Starts process-wide services when the app launches and keeps app-wide state in public static
 * fields that any component can read or write for the life of the process. That state covers the
 * login token and user, the WeChat profile, the cart contents and count, the chosen address and
 * the last located place. attachBaseContext installs MultiDex before onCreate runs. onCreate then
 * stores the application context and sets up the Bugly upgrade hooks before starting Bugly. It
 * goes on to add the log adapter, scale the screen against a 375 design width and create the
 * shared Gson. Last, it builds the OkHttp client for HttpManager and registers with the WeChat
 * SDK.
 */
package com.lanbevio.meatclient;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amap.api.location.AMapLocationClient;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import androidx.multidex.MultiDex;

import com.google.gson.Gson;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanbevio.meatclient.entity.EntityshoppingCartItem;
import com.lanbevio.meatclient.entity.eventbus.EntityOptionAddres;
import com.lanbevio.meatclient.entity.httpEntity.UserInfo;
import com.lanbevio.meatclient.ui.activity.UpgradeActivity;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import unnamed.AssetLoader;
import unnamed.EventBusHelper;
import unnamed.HttpManager;
import q.rorbin.badgeview.Badge;
import unnamed.LoggingInterceptor;
import unnamed.CertificateConfig;
import unnamed.ScreenUtils;
import unnamed.SslUtil;
import unnamed.ToastUtil;

public class APP extends Application {
    /**
     * Null until onCreate assigns it, so static code that runs earlier cannot use it.
     */
    public static Context appContext;
    /**
     * Null until onCreate creates it; after that every caller shares this one instance.
     */
    public static Gson gson;
    /**
     * Not assigned in this class, so it stays null until other code sets it.
     */
    public static Badge cartBadge;
    /* 登录页是否已打开 */
    public static boolean loginScreenOpen = false;
    private static APP instance = null;
    /**
     * 最新的登录用户信息
     */
    public static UserInfo userInfo;
    public static String wechatId = "";
    /**
     * Created in initWeChat; the broadcast receiver registered there reuses it to register the app
     * again.
     */
    public static IWXAPI wxApi;
    /* 购物车数据 */
    public static LinkedHashMap<String, EntityshoppingCartItem> cartItems = new LinkedHashMap<>();
    /* 记录购物车数量 */
    public static int itemCount = 0;
    /* 默认的地址 */
    public static EntityOptionAddres selectedAddress = new EntityOptionAddres();
    /* 纬度 */
    public static double currentLatitude = 0;
    //经度
    public static double currentLongitude = 0;
    //城市
    public static String currentCity = "";
    //POI名称
    public static String currentPoiName = "";
    //区
    public static String currentRegion = "";
    //省
    public static String currentProvince = "";
    //街道门牌
    public static String currentStreet = "";
    //市场id
    public static String currentMarketId = "";

    public static String wechatAvatarUrl = "";
    /**
     * Not created in this class; null until assigned elsewhere.
     */
    public static AMapLocationClient locationClient;
    public static String wechatNickname = "";

    // 登录令牌
    public static String accessToken = "";
    public static String tokenType = "";
    /**
     * Has no initializer, so unlike the other location strings it starts null rather than empty.
     */
    public static String currentStreetAddress;
    public static String appKey = "YOUR_APP_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so anything run by the later setup steps can already reach the context
        // through this field.
        appContext = getApplicationContext();
        initBugly();

        Logger.addLogAdapter(new AndroidLogAdapter());
        //屏幕适配
        ScreenUtils.init(this, 375);
        gson = new Gson();
        //初始化网络
        initNetwork();
        //微信  登陆 注册
        initWeChat();
    }
    /**
     * The Beta fields are set before Bugly.init, which reads them. With autoCheckUpgrade off, no
     * upgrade check runs at start.
     */
    private void initBugly() {
        Beta.autoCheckUpgrade = false;
        Beta.upgradeListener = new UpgradeListener() {
            @Override
            public void onUpgrade(int ret, UpgradeInfo upgradeInfo, boolean isManual, boolean isSilence) {
                if (upgradeInfo != null) {
                    Intent dialogIntent = new Intent();
                    dialogIntent.setClass(getApplicationContext(), UpgradeActivity.class);
                    // This flag is required because the activity is started from the Application
                    // context, not from an Activity.
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(dialogIntent);
                } else {
                    // A null upgradeInfo means no newer package, and that is reported to
                    // subscribers as a plain string event.
                    EventBusHelper.post("没有更新包");
                }
            }
        };
        Beta.downloadListener = new DownloadListener() {
            // Download progress updates are ignored.
            @Override
            public void onReceive(DownloadTask task) {
            }

            @Override
            public void onCompleted(DownloadTask task) {
                // Success and failure are each posted as a string event and shown as a toast with
                // the same text.
                EventBusHelper.post("下载成功");
                ToastUtil.showToast("下载成功");
            }

            @Override
            public void onFailed(DownloadTask task, int code, String extMsg) {
                ToastUtil.showToast("下载失败，请检查网络");
                EventBusHelper.post("下载失败，请检查网络");
            }
        };
        // The last argument turns on the SDK's debug mode.
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    /**
     * Registers with the WeChat SDK now and again each time WeChat broadcasts its refresh action.
     * The receiver is registered on the Application and never unregistered, so it lasts as long as
     * the process.
     */
    private void initWeChat() {
        // 创建WXAPIFactory
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * The asset named by CertificateConfig.assetName is opened as the only certificate to trust. The
     * two nulls mean no client key is presented.
     */
    private void initNetwork() {
        //证书内容转为输入流
        InputStream certificateFile = new AssetLoader().open(CertificateConfig.assetName).asStream();
        InputStream[] certificates = new InputStream[]{certificateFile};

        //客户端不带秘钥验证的方式
        SslUtil.SSLParams sslParams = SslUtil.getSslSocketFactory(certificates, null, null);
        // Connect and read both time out after 10 seconds. The socket factory and trust manager
        // come from the same SslUtil result, so they agree with each other.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10_000, TimeUnit.MILLISECONDS)
                .readTimeout(10_000, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggingInterceptor())
                .sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager)
                .build();

        HttpManager.init(client);//初始化网络
    }

    /**
     * 加载多dex文件
     */
    @Override
    protected void attachBaseContext(Context base) {//在Application的attachBaseContext这个方法中调用MultiDex.install方法
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext and before onCreate, so classes in secondary dex
        // files can load during onCreate.
        MultiDex.install(this);
    }
}
