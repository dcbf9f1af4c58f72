/*
 * Wraps the OpenIM SDK around the currently logged-in user. initInApplication registers the SDK
 * only in the main process and records that in hasInit. getImCore lazily builds a single YWIMCore
 * for the nick that is current at that moment, and every later call reuses that core. login picks
 * a token and passes it to loginByToken. On a successful sign-in, registerListener hooks
 * unread-count changes and forwards them as tab badge updates. Login results and unread changes
 * are reported only as EventBus events (MsgEvent, TabBarEvent), so callers subscribe to the bus
 * rather than receiving return values.
 */
package com.taobao.myshop.launch.util;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.YWUIAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.mobileim.utility.IMAutoLoginInfoStoreUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.pnf.dex2jar;
import com.taobao.login4android.Login;
import com.taobao.login4android.login.InternalTokenCallback;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.util.Logger;
import com.taobao.myshop.util.event4eventBus.MsgEvent;
import com.taobao.myshop.util.event4eventBus.TabBarEvent;

import org.greenrobot.eventbus.EventBus;

public class OpenIMCore {
    private  YWIMCore imCore;
    private IYWConversationUnreadChangeListener unreadChangeListener;
    /**
     * Stays false when the process is not the main one, because aliInit is skipped there.
     */
    private static boolean hasInit=false;
    private static OpenIMCore instance = null;
    /**
     * The SysUtil.isMainProcess check keeps secondary processes from initializing the IM SDK.
     */
    public static void initInApplication(Application application){
        if (SysUtil.isMainProcess(application)){
            YWAPI.aliInit(application, "YOUR_APP_KEY","cnhhupan");
            hasInit=true;
        }
    }

    /**
     * Lazily creates the single instance, checking again inside the class lock so that two racing
     * threads do not each build one.
     */
    public static OpenIMCore getInstance(){
        if(instance==null){
            synchronized (OpenIMCore.class) {
                if (instance == null) {
                    instance = new OpenIMCore();
                }
            }
        }
        return instance;
    }

    public  YWIMCore getImCore(){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // The nick is captured when the core is first created; a user change afterwards still gets
        // this same core.
        if (imCore==null){
            imCore = YWAPI.createIMCore(getUserNick(),"YOUR_APP_KEY");
            Logger.d("imCore new instance");
        }
        return imCore;
    }

    /**
     * Token sources are tried in order: the one-time login token, then the stored auto-login
     * token, then an asynchronous token request. ACTION_LOGIN_ERROR signals failure.
     */
    public void login(){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        String token = Login.getOneTimeToken();
        // An empty one-time token falls back to the stored auto-login token.
        if (TextUtils.isEmpty(token)){
            token = IMAutoLoginInfoStoreUtil.getLoginToken();
        }
        Logger.d("local token is null");
        if(TextUtils.isEmpty(token)){
            // Only when both local sources are empty is a token requested asynchronously; the
            // login then continues in the callback.
            Login.applyToken(new InternalTokenCallback() {
                @Override
                public void onSucess(String token) {
                    loginByToken(token);
                    Logger.d("apply token success");
                }

                @Override
                public void onFail(String code, String message) {
                    dex2jar.b(dex2jar.a() ? 1 : 0);
                    Logger.d("apply token error");
                    EventBus.getDefault().post(new MsgEvent(MsgEvent.ACTION_LOGIN_ERROR));
                }
            });
        }else{
            loginByToken(token);
        }
    }

    /**
     * Logs in with the token as a havana_token password for the current nick. On success the
     * unread listener is registered before ACTION_LOGIN_SUCCESS is posted.
     */
    private void loginByToken(String token){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        IYWLoginService loginService = getImCore().getLoginService();
        // The IM account is the same nick used to build the core, and the token serves as the
        // password.
        YWLoginParam loginParam = YWLoginParam.createLoginParam(getUserNick(),token);
        loginParam.setPwdType(YWPwdType.havana_token);
        loginService.login(loginParam, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                Logger.d("login open im success");
                registerListener();
                EventBus.getDefault().post(new MsgEvent(MsgEvent.ACTION_LOGIN_SUCCESS));
            }

            @Override
            public void onError(int i, String s) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                EventBus.getDefault().post(new MsgEvent(MsgEvent.ACTION_LOGIN_ERROR));
                Logger.e("login open im error:" +s);
            }

            @Override
            public void onProgress(int i) {

            }
        });
    }


    /**
     * Signs out of IM and clears IM notifications on success; errors and progress are only logged.
     */
    public void logout(){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        IYWLoginService loginService = getImCore().getLoginService();
        loginService.logout(new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                Logger.d("openIm logout success");
                YWUIAPI.clearNotification();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                Logger.d("openIm logout error");
                Logger.d("openIm error code:"+errorCode);
                Logger.d("openIM error msg:"+errorMsg);
            }

            @Override
            public void onProgress(int i) {
                Logger.d("openIm logout progress");
            }
        });
    }

    /**
     * The listener object is created once and reused. Removing it before adding it again keeps
     * repeated calls, such as one per successful login, from registering it twice. Nothing is
     * registered if the core or conversation service is null.
     */
    public void registerListener(){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (getImCore()!=null) {
            IYWConversationService conversationService = getImCore().getConversationService();
            if (conversationService != null) {
                if (unreadChangeListener == null) {
                    unreadChangeListener = new IYWConversationUnreadChangeListener() {
                        @Override
                        public void onUnreadChange() {
                            dex2jar.b(dex2jar.a() ? 1 : 0);
                            // The total unread count is read fresh on each change, not
                            // accumulated.
                            int count = getImCore().getConversationService().getAllUnreadCount();
                            Bundle bundle = new Bundle();
                            // Targets the tab at index 1 and passes the total count as its badge.
                            bundle.putInt("BUNDLE_KEY_TABBAR_INDEX", 1);
                            bundle.putInt("BUNDLE_KEY_BADGE_COUNT", count);
                            EventBus.getDefault().post(new TabBarEvent(TabBarEvent.ACTION_UPDATE_BADGE, bundle));
                        }
                    };
                }
                conversationService.removeTotalUnreadChangeListener(unreadChangeListener);
                conversationService.addTotalUnreadChangeListener(unreadChangeListener);
            }
        }
    }

    public static boolean hasInit() {
        return hasInit;
    }

    /**
     * Uses the live login nick and falls back to LOCAL_CACHE_LOGIN_NICK in the config_global
     * preferences. The result is null when neither source has a value.
     */
    private String getUserNick(){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        String nick = Login.getNick();
        if (TextUtils.isEmpty(nick)){
            nick = MyShopApplication.sApplication.getSharedPreferences("config_global", Context.MODE_PRIVATE)
                    .getString("LOCAL_CACHE_LOGIN_NICK", null);
        }
        return nick;
    }

}
