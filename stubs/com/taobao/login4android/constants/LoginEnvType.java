// Stand-in for the sign-in SDK's environment choice (the stand-in signs in at the replacement gateway in all).
package com.taobao.login4android.constants;

public enum LoginEnvType {
    ONLINE,
    PRE,
    DEV
}
