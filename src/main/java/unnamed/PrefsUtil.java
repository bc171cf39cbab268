/*
 * Reads and writes string values in one private SharedPreferences file and caches the handle in a
 * static field.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    public static String shoppingCarKey = "shoppingcar";//保存购物车的key
    public static String prefsFileName = "SHARE_DATA";//保存购物城数据的文件名
    public static String saveShoppingCartKey = "saveShoppingCart";
    public static String seekHistoryKey = "seek_history";
    /**
     * Opened on first use from whichever Context is passed. Later calls reuse it and ignore their
     * own context argument.
     */
    private static SharedPreferences preferences;

    public static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    //保存数据到本地中
    public static void putString(Context context, String key, String value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
        // commit writes synchronously and blocks the calling thread until the write finishes.
        preferences.edit().putString(key, value).commit();
    }
    public static String getString(Context context, String key, String defaultValue) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
        return preferences.getString(key, defaultValue);
    }
}
