/*
 * Reports whether a string is null or has no characters.
 */
package com.taobao.location.utils;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }
}
