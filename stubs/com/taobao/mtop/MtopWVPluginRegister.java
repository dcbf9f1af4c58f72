/*
 * Stand-in for the page-to-request-gateway bridge registration (com.taobao.mtop.MtopWVPluginRegister).
 * Plain stand-in: no page of the app's own code sends gateway requests through the bridge, so
 * nothing is registered.
 */
package com.taobao.mtop;

public class MtopWVPluginRegister {
    public static void register() {
    }
}
