/*
 * Opens the system location settings screen from a fragment. If no app handles that action, it
 * opens the general settings screen instead. The result returns to that fragment with
 * REQUEST_CODE.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/**
 * 打开系统的定位服务设置页，返回时 fragment 的 onActivityResult 收到 REQUEST_CODE
 */
public class LocationSettings {
    public static int REQUEST_CODE = 100;

    public static void openSettings(Fragment fragment, Activity activity) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // 没有定位设置页的设备打开系统设置首页
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setAction(Settings.ACTION_SETTINGS);
        }
        // Started from the fragment, not the activity, so the fragment's onActivityResult receives
        // the result.
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
