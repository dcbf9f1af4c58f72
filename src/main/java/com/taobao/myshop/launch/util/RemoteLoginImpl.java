/*
 * Implements mtop's IRemoteLogin by calling static methods of com.taobao.login4android.Login
 * through reflection. The methods are looked up once, when getDefaultLoginImpl builds the
 * singleton. Every call goes through invokeMethod, which returns null when a method is missing or
 * its call throws. As a result, isSessionValid reports false and getLoginContext fills null fields
 * in those cases. login passes an optional description of a session-invalid response from the
 * calling thread, then waits for the login broadcast to report the outcome to the caller's
 * listener.
 */
package com.taobao.myshop.launch.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.pnf.dex2jar;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.thread.LoginThreadHelper;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.onLoginListener;

import java.lang.reflect.Method;

import mtopsdk.common.util.HeaderHandlerUtil;
import mtopsdk.mtop.domain.MtopResponse;

public final class RemoteLoginImpl implements IRemoteLogin {

    /**
     * Per-thread slot for the response that triggered a login. login reads it once and clears it,
     * so a value is attached to at most one login call on that thread.
     */
    private static ThreadLocal<MtopResponse> threadLocal = new ThreadLocal<>();

    public static volatile RemoteLoginImpl instance = null;

    /**
     * Serialized by fastjson, so its public fields become the JSON keys. S_STATUS holds the
     * response header "S", found through HeaderHandlerUtil.
     */
    private static class SessionInvalidEvent {
        public final String eventName = "SESSION_INVALID";

        public final String long_nick;

        public final String apiName;
        public final String v;
        public final String msgCode;
        public final String S_STATUS;

        public SessionInvalidEvent(MtopResponse mtopResponse, String long_nick) {
            this.long_nick = long_nick;
            this.apiName = mtopResponse.getApi();
            this.v = mtopResponse.getV();
            this.msgCode = mtopResponse.getRetCode();
            this.S_STATUS = HeaderHandlerUtil.getSingleHeaderFieldByKey(
                    mtopResponse.getHeaderFields(), "S");
        }

        public String toJSONString() {
            return JSON.toJSONString(this);
        }
    }

    private Class<?> loginCls = null;
    private LoginContext loginContext = new LoginContext();
    private Context mContext;
    private Method loginMethod;
    private Method checkSessionValidMethod;
    private Method getSidMethod;
    private Method getEcodeMethod;
    private Method getUserIdMethod;
    private Method getNickMethod;

    /**
     * A failed lookup stops the remaining assignments. For example, if getSid is missing, getSid,
     * getEcode, getUserId and getNick all stay null, and those calls later return null through
     * invokeMethod.
     */
    private RemoteLoginImpl(Context context) {
        try {
            this.mContext = context;
            loginCls = Class.forName("com.taobao.login4android.Login");
            loginMethod = loginCls.getDeclaredMethod("login", boolean.class,
                    Bundle.class);
            checkSessionValidMethod = loginCls
                    .getDeclaredMethod("checkSessionValid");
            getSidMethod = loginCls.getDeclaredMethod("getSid");
            getEcodeMethod = loginCls.getDeclaredMethod("getEcode");
            getUserIdMethod = loginCls.getDeclaredMethod("getUserId");
            getNickMethod = loginCls.getDeclaredMethod("getNick");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates the singleton under the class lock. The context passed on the first
     * successful creation is kept for later receiver registration.
     */
    public static RemoteLoginImpl getDefaultLoginImpl(Context context) {
        if (instance == null) {
            synchronized (RemoteLoginImpl.class) {
                if (instance == null) {
                    try {
                        instance = new RemoteLoginImpl(context);
                    } catch (Exception e) {
                        instance = null;
                    }
                }
            }
        }

        return instance;
    }

    @SuppressWarnings("unchecked")
    private <T> T invokeMethod(Method method, Object... args){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (method == null) { return null; }
        try{
            return (T)method.invoke(loginCls, args);
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void login(final onLoginListener listener, boolean bShowLoginUI) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        Bundle bundle = null;
        // When the calling thread has a stored response, the nick and response details are sent to
        // the login screen as the JSON string extra "apiReferer".
        if (threadLocal.get() != null) {
            bundle = new Bundle();
            bundle.putString(
                    "apiReferer",
                    new SessionInvalidEvent(threadLocal.get(), invokeMethod(getNickMethod)).toJSONString());
            // Cleared right away so that a later login on the same thread does not resend an old
            // response.
            threadLocal.remove();
        }
        // The bundle is null when the thread had no stored response.
        invokeMethod(loginMethod, bShowLoginUI, bundle);
        // Every login call registers a new receiver, which forwards success, cancel and failure to
        // that call's listener and then unregisters itself.
        LoginBroadcastHelper.registerLoginReceiver(mContext,
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        dex2jar.b(dex2jar.a() ? 1 : 0);
                        if (intent != null) {
                            final String action = intent.getAction();
                            Log.v("DemoBroadcastReceiver", "Process="
                                    + LoginThreadHelper
                                    .getCurProcessName(context)
                                    + ", onReceive| action : " + action);
                            LoginAction act = LoginAction.valueOf(action);
                            if (act != null) {
                                switch (act) {
                                    case NOTIFY_LOGIN_SUCCESS:
                                        // Each outcome unregisters the receiver before calling the
                                        // listener, so each login call receives at most one
                                        // result.
                                        LoginBroadcastHelper.unregisterLoginReceiver(mContext, this);
                                        listener.onLoginSuccess();
                                        break;
                                    case NOTIFY_LOGIN_CANCEL:
                                        LoginBroadcastHelper.unregisterLoginReceiver(mContext, this);
                                        listener.onLoginCancel();
                                        break;
                                    case NOTIFY_LOGIN_FAILED:
                                        LoginBroadcastHelper.unregisterLoginReceiver(mContext, this);
                                        listener.onLoginFail();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public boolean isSessionValid() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // A null result, from a missing method or a failed call, counts as an invalid session.
        final Boolean ret = invokeMethod(checkSessionValidMethod);
        return ret != null?ret.booleanValue() : false;
    }

    @Override
    public boolean isLogining() {
        return false;
    }

    /**
     * Refreshes and returns the same shared LoginContext object on every call, so earlier callers
     * holding it also see the new values.
     */
    @Override
    public LoginContext getLoginContext() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        loginContext.sid = invokeMethod(getSidMethod);
        loginContext.ecode = invokeMethod(getEcodeMethod);
        loginContext.userId = invokeMethod(getUserIdMethod);
        loginContext.nickname = invokeMethod(getNickMethod);
        return loginContext;
    }
}
