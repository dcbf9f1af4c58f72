/*
 * Stand-in for the UT user-tracking SDK (com.ut.mini.UTAnalytics): holds the app's set-up and the
 * default tracker. The statistics server is not rebuilt.
 */
package com.ut.mini;

import android.app.Application;
import android.content.Context;

import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker mTracker = new UTTracker();
    private Context mContext;
    private String mChannel;
    private String mUserNick;
    private String mUserId;
    private UTSecuritySDKRequestAuthentication mAuthentication;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return mTracker;
    }

    /** The app reports its own crashes: UT installs no crash handler. */
    public void turnOffCrashHandler() {
    }

    public synchronized void setContext(Context context) {
        mContext = context;
    }

    public synchronized void setAppApplicationInstance(Application application) {
        mContext = application;
    }

    public synchronized void setChannel(String channel) {
        mChannel = channel;
    }

    public synchronized void setRequestAuthentication(UTSecuritySDKRequestAuthentication authentication) {
        mAuthentication = authentication;
    }

    public synchronized void updateUserAccount(String nick, String userId) {
        mUserNick = nick;
        mUserId = userId;
    }
}
