/*
 * Two string helpers: an emptiness test and the masking of phone numbers.
 */
package unnamed;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null 或空字符串
     */
    public static boolean isEmpty(Object text) {
        // Uses toString, so any object works. A blank string such as a single space does not count
        // as empty.
        return text == null || text.toString().length() == 0;
    }

    /**
     * 手机号显示时隐藏中间四位：13812345678 → 138****5678
     */
    public static String formatMobile(String mobile) {
        if (mobile == null || mobile.length() != 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
