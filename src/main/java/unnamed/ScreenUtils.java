/*
 * Rescales the display density of the application and of each new activity so that the design
 * width in dp spans the screen's full width in pixels. init(Application) records the system
 * density and font ratio before anything changes. It then registers a callback that calls
 * init(Activity) whenever an activity is created.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * 屏幕适配：按设计图宽度（dp）改写 density，使设计图上的 1dp 在任何屏幕上都占同样比例的宽度
 */
public class ScreenUtils {
    private static float designWidth;
    /**
     * Captured before any rescaling, so the user's font scale can still be derived later.
     */
    private static float systemDensity;
    private static float systemScaledDensity;
    private static Application application;

    /**
     * 在 Application.onCreate 中调用一次，之后创建的每个页面都按 designWidthDp 适配
     */
    public static void init(Application app, int designWidthDp) {
        application = app;
        designWidth = designWidthDp;
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        systemDensity = metrics.density;
        systemScaledDensity = metrics.scaledDensity;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                init(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 适配一个页面（字体缩放比例保持系统设置）
     */
    public static void init(Activity activity) {
        DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        // With a 1080 px screen and a 360 dp design, density becomes 3.0 and densityDpi 480.
        // widthPixels is never changed here, so repeated calls give the same values. designWidth
        // must be positive, and init(Application) must have run first.
        float density = (float) appMetrics.widthPixels / designWidth;
        // The original ratio is the font scale. System values of 2.75 and 3.025 give 1.1, so
        // scaledDensity becomes 3.3.
        float scaledDensity = density * (systemScaledDensity / systemDensity);
        int densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
        // The application's and the activity's metrics both receive the same three values.
        for (DisplayMetrics metrics : new DisplayMetrics[]{appMetrics, activity.getResources().getDisplayMetrics()}) {
            metrics.density = density;
            metrics.scaledDensity = scaledDensity;
            metrics.densityDpi = densityDpi;
        }
    }
}
