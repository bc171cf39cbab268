/*
 * Shows short toasts on the application context, either as a new toast on each call or by reusing
 * one shared instance.
 */
package unnamed;

import android.widget.Toast;

import com.lanbevio.meatclient.APP;

public class ToastUtil {

    public static void showToast(String str) {
        Toast.makeText(APP.appContext, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shared by showSingleToast: created once, after which only its text and duration change on
     * each call.
     */
    private static Toast toast;

    public static void showShortToast(String str){
        Toast.makeText(APP.appContext,str,Toast.LENGTH_SHORT).show();
    }

    // 复用同一个Toast，避免连续弹出时排队
    public static void showSingleToast(String str) {
        if(toast == null){
            toast = Toast.makeText(APP.appContext,str,Toast.LENGTH_SHORT);
        }else {
            toast.setText(str);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        toast.show();
    }

}
