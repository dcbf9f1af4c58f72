// Stand-in for the sign-in SDK's status holder. The stand-in keeps the session in Login, so there is
// no status to set up here.
package com.taobao.login4android.constants;

import android.content.Context;

public class LoginStatus {

    public static void init(Context context) {
    }
}
