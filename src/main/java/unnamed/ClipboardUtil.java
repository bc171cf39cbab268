/*
 * Copies text to the system clipboard as a plain-text clip and reports success as a boolean.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {
    /**
     * 复制到粘贴板
     */
    public static boolean copyToClipboard(Context context, String content) {
        // Any exception from the service lookup or setPrimaryClip is swallowed and reported as
        // false.
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", content);
            cm.setPrimaryClip(clip);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
