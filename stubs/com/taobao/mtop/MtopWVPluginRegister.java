/*
 * Stand-in for the page-to-request-gateway bridge registration (com.taobao.mtop.MtopWVPluginRegister):
 * registers the page plugin "MtopWVPlugin" (MtopWVPlugin), which sends a page's request through
 * the request-client stand-in (mtopsdk).
 */
package com.taobao.mtop;

import android.taobao.windvane.jsbridge.WVPluginManager;

public class MtopWVPluginRegister {
    public static void register() {
        WVPluginManager.registerPlugin("MtopWVPlugin", MtopWVPlugin.class);
    }
}
