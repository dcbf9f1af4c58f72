/*
 * Stand-in for the page-to-request-gateway bridge registration (com.taobao.mtop.MtopWVPluginRegister).
 * Plain stand-in for now: the page plugin that would send requests to the replacement gateway
 * needs the request-client stand-in (mtopsdk), so nothing is registered yet.
 */
package com.taobao.mtop;

public class MtopWVPluginRegister {
    public static void register() {
    }
}
