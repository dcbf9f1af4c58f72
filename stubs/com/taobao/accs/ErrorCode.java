/*
 * Stand-in for the ACCS push channel SDK (com.taobao.accs): its result codes. The channel answers
 * SUCCESS (200) when a call worked; convertError maps a raw code onto what callers see.
 */
package com.taobao.accs;

public final class ErrorCode {
    public static final int SUCCESS = 200;

    private ErrorCode() {
    }

    /** 200 becomes 0 (no error); any other code is passed on unchanged. */
    public static int convertError(int code) {
        return code == SUCCESS ? 0 : code;
    }
}
