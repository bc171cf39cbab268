/*
 * Measures and empties the internal and external cache directories. The size is a recursive sum of
 * file lengths formatted with 1024-based units; clearing goes depth-first, so each directory is
 * emptied before it is deleted. A null or missing directory counts as zero and is skipped when
 * clearing.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存（内部缓存目录和外部缓存目录）的大小与清除
 */
public class CacheUtil {

    public static String getCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        size += getFolderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or an unreadable directory, which then counts as
        // zero.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    // 只删除目录里的内容，目录本身保留
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            // Each delete result is ignored, so a file that cannot be removed stays and the sweep
            // goes on.
            child.delete();
        }
    }

    // 例如 0 → 0B，1536 → 1.50KB，5242880 → 5.00MB
    private static String formatSize(long size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        if (size < 1024) {
            return size + "B";
        }
        double value = size;
        int unit = -1;
        // Divides until below 1024 or at TB; e.g. 3221225472 bytes divides three times to 3.0 at
        // index 2, giving 3.00GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
