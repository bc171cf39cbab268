/*
 * Tracks live screens in one static stack and starts new screens from whichever is on top. Screens
 * add themselves with setup and drop out with release; the Navigator methods then read the top
 * instead of holding any Activity themselves.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanbevio.meatclient.ui.activity.MainActivity;

import java.util.Stack;

/**
 * 当前页面栈和页面跳转：页面在 onCreate 里 setup 入栈、onDestroy 里 release 出栈，
 * 跳转都从栈顶（当前显示的）页面发起，所以 Fragment 里 new 出来的也能用。
 */
public class ActivityStack implements Navigator {

    private static final Stack<Activity> activities = new Stack<>();

    // 同一个页面只在栈里出现一次，再次 setup 时移到栈顶
    public static void setup(Activity activity) {
        activities.remove(activity);
        activities.push(activity);
    }

    public static void release(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭当前页面
     */
    public static void finishCurrent() {
        // peek throws EmptyStackException when no screen is registered; the same holds for both
        // start methods below.
        activities.peek().finish();
    }

    /**
     * 回到首页，首页之上的页面都关闭
     */
    public static void openMain(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP closes the screens above an existing MainActivity; SINGLE_TOP reuses that
        // instance instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void startActivity(Class<?> clz, Bundle bundle) {
        Activity activity = activities.peek();
        Intent intent = new Intent(activity, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    @Override
    public void startActivityAndFinish(Class<?> clz, Bundle bundle) {
        // Captures the current top first, so the finished screen is the one that launched, not
        // whatever setup pushes later.
        Activity activity = activities.peek();
        startActivity(clz, bundle);
        activity.finish();
    }

    @Override
    public void startActivityForResult(Activity activity, Class<?> clz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
