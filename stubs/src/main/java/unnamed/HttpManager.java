package unnamed;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

/**
 * Stand-in for okhttputils' OkHttpUtils (not served): holds the OkHttpClient every request of
 * HttpRequestFactory goes through, and the main-thread handler the callbacks are delivered on.
 */
public class HttpManager {
    private static OkHttpClient client;
    private static Handler mainHandler;

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
