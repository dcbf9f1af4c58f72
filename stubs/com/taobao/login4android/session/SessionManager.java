// Stand-in for the sign-in SDK's session store; the session itself is kept by Login.
package com.taobao.login4android.session;

import android.content.Context;

import com.taobao.login4android.Login;

public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean checkSessionValid() {
        return Login.checkSessionValid();
    }
}
