/*
 * Stand-in for the scanner SDK (com.taobao.ma): start-up. Decoding and encoding hand on to ZXing,
 * which needs no set-up, so there is nothing to do.
 */
package com.taobao.ma.core;

public class Ma {
    public static void init() {
    }
}
