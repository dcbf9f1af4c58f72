/*
 * Stand-in for the shared browser bridge set (com.taobao.browser.jsbridge.CommonJsApiManager).
 * Those bridges belong to other apps of the maker and are not rebuilt: nothing is registered.
 */
package com.taobao.browser.jsbridge;

public class CommonJsApiManager {
    public static void initCommonJsbridge() {
    }
}
