/*
 * Helpers that make the status bar transparent, switch its icon colour, set its colour, read its
 * height, and choose whether the page's root view leaves room for it. Several methods simply
 * forward to another one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：状态栏透明，内容是否让出状态栏的位置由页面决定
 */
public class StatusBarUtils {

    /**
     * 根布局是否为状态栏留出位置。true：内容从状态栏下方开始；
     * false：内容延伸到状态栏下面，页面自己用 getStatusBarHeight 加上内边距
     */
    public static void setLightMode(Activity activity, boolean fitSystemWindows) {
        // The first child of the content frame is the layout set by setContentView. Before that
        // call it is null, and nothing changes.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(fitSystemWindows);
            // Asks for the insets to be dispatched again, so the new setting applies to a view
            // that is already attached.
            root.requestApplyInsets();
        }
    }

    public static void setLightStatusBar(Activity activity, boolean fitSystemWindows) {
        setLightMode(activity, fitSystemWindows);
    }

    /**
     * 状态栏透明，布局延伸到状态栏下面
     */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag would draw its own dimmed bar. The system-bar flag is what lets
        // setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Existing flags are kept. LAYOUT_FULLSCREEN puts content under the bar, and LAYOUT_STABLE
        // keeps the insets steady when bars change.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTranslucent(Activity activity) {
        setTransparent(activity);
    }

    /**
     * 设置状态栏文字、图标的深浅（dark 为 true 时深色，用在浅色背景上）
     *
     * @return false 表示系统不支持（6.0 以下），调用者应改用半透明底色
     */
    public static boolean isLightMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // The flags are read, one bit is changed, and the result is written back, so the other
        // visibility flags survive.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }

    public static boolean isLightModeSupported(Activity activity, boolean dark) {
        return isLightMode(activity, dark);
    }

    public static void setColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setColor(activity, color);
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, so the height falls back to 0.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
