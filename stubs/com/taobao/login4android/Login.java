// Stand-in for the sign-in SDK's entry point (a service that is not rebuilt here). login(false)
// signs in the account named by the system property "login.account" (default "shopowner") at the
// replacement gateway ("gateway.url", default http://127.0.0.1:8631, GET /login?account=NAME), with
// no password step, keeps its session and sends the login broadcasts; login(true) opens the sign-in
// screen (LoginActivity) instead. logout() clears the session and broadcasts.
package com.taobao.login4android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.login.InternalTokenCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class Login {
    public static final String ACCOUNT_PROPERTY = "login.account";
    public static final String DEFAULT_ACCOUNT = "shopowner";

    private static volatile String sid;
    private static volatile String ecode;
    private static volatile String userId;
    private static volatile String nick;
    private static volatile String oneTimeToken;

    public static void init(Context ctx, String ttid, String version, LoginEnvType env) {
        DataProviderFactory.setApplicationContext(ctx);
    }

    public static void login(boolean showLoginUI) {
        login(showLoginUI, null);
    }

    /**
     * With showLoginUI, opens the sign-in screen over the app; else signs in on a worker thread.
     * The outcome arrives as NOTIFY_LOGIN_SUCCESS or NOTIFY_LOGIN_FAILED (NOTIFY_LOGIN_CANCEL when
     * the screen is left).
     */
    public static void login(boolean showLoginUI, Bundle bundle) {
        if (showLoginUI) {
            Context ctx = DataProviderFactory.getApplicationContext();
            ctx.startActivity(new Intent(ctx, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginAction result = LoginAction.NOTIFY_LOGIN_FAILED;
                try {
                    String account = System.getProperty(ACCOUNT_PROPERTY, DEFAULT_ACCOUNT);
                    String gateway = System.getProperty("gateway.url", "http://127.0.0.1:8631");
                    HttpURLConnection conn = (HttpURLConnection) new URL(gateway + "/login?account="
                            + URLEncoder.encode(account, "UTF-8")).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(15000);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        try (InputStream in = conn.getInputStream()) {
                            byte[] buf = new byte[4096];
                            for (int n; (n = in.read(buf)) > 0; ) {
                                out.write(buf, 0, n);
                            }
                        }
                        JSONObject session = new JSONObject(out.toString("UTF-8"));
                        synchronized (Login.class) {
                            userId = session.getString("userId");
                            nick = session.getString("nick");
                            ecode = session.optString("ecode");
                            oneTimeToken = UUID.randomUUID().toString();
                            sid = session.getString("sid");
                        }
                        result = LoginAction.NOTIFY_LOGIN_SUCCESS;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                broadcast(DataProviderFactory.getApplicationContext(), result);
            }
        }, "login").start();
    }

    public static void logout() {
        logout(DataProviderFactory.getApplicationContext());
    }

    public static void logout(Context ctx) {
        synchronized (Login.class) {
            sid = null;
            ecode = null;
            userId = null;
            nick = null;
            oneTimeToken = null;
        }
        broadcast(ctx, LoginAction.NOTIFY_LOGOUT);
    }

    static void broadcast(Context ctx, LoginAction action) {
        if (ctx != null) {
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(action.name()));
        }
    }

    public static boolean checkSessionValid() {
        return sid != null;
    }

    public static String getSid() {
        return sid;
    }

    public static String getEcode() {
        return ecode;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getNick() {
        return nick;
    }

    /** The token handed out at sign-in; it can be taken once. */
    public static synchronized String getOneTimeToken() {
        String token = oneTimeToken;
        oneTimeToken = null;
        return token;
    }

    /** A fresh token for the signed-in account, or onFail when no one is signed in. */
    public static void applyToken(InternalTokenCallback callback) {
        if (checkSessionValid()) {
            callback.onSucess(UUID.randomUUID().toString());
        } else {
            callback.onFail("SESSION_INVALID", "not signed in");
        }
    }
}
