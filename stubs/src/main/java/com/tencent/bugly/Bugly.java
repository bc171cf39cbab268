package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.beta.Beta;

/**
 * Stand-in for Bugly's SDK entry (its upgrade service can't be reached here): init records the
 * context and the app id, and runs the upgrade check at once when Beta.autoCheckUpgrade is on.
 */
public class Bugly {
    public static Context applicationContext;
    public static String appId;

    public static void init(Context context, String appId, boolean isDebug) {
        applicationContext = context.getApplicationContext();
        Bugly.appId = appId;
        if (Beta.autoCheckUpgrade) {
            Beta.checkUpgrade();
        }
    }
}
