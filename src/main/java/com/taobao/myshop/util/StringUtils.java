package com.taobao.myshop.util;

import android.util.Patterns;

/**
 * Text sizes in display units: an ASCII char counts 1, any other char (e.g. Chinese) counts 2.
 */
public class StringUtils {

    public static int calculateCharSize(CharSequence s) {
        int size = 0;
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                size += s.charAt(i) < 128 ? 1 : 2;
            }
        }
        return size;
    }

    /**
     * The longest head of s whose size is at most maxChineseLength * 2.
     */
    public static CharSequence subSequenceBySize(CharSequence s, int maxChineseLength) {
        int size = 0;
        int end = 0;
        while (end < s.length()) {
            size += s.charAt(end) < 128 ? 1 : 2;
            if (size > maxChineseLength * 2) {
                break;
            }
            end++;
        }
        return s.subSequence(0, end);
    }

    /**
     * An http or https web address.
     */
    public static boolean isUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"))
            && Patterns.WEB_URL.matcher(s).matches();
    }
}
