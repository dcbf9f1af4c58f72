/*
 * Stand-in for the scanner SDK (com.taobao.ma): its string helper.
 */
package com.taobao.ma.util;

public class StringUtils {
    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
