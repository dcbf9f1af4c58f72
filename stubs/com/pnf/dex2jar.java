/*
 * Stand-in for com.pnf.dex2jar, a marker that a decompiler left at the top of many methods
 * (dex2jar.b(dex2jar.a() ? 1 : 0)). It has no library behind it: the calls do nothing else.
 */
package com.pnf;

public final class dex2jar {
    private dex2jar() {
    }

    public static boolean a() {
        return false;
    }

    public static void b(int mark) {
    }

    public static boolean check() {
        return false;
    }

    public static void mark(int mark) {
    }
}
