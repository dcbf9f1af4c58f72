/*
 * Text checks in which null counts as empty and as blank.
 */
package com.taobao.orange.util;

public class StringUtil {

    public static boolean isEmpty(String s) {
        // Whitespace counts, so " " is not empty but is blank.
        return s == null || s.length() == 0;
    }

    /** True for null, empty, or only whitespace. */
    public static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
