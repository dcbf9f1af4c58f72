package com.taobao.myshop.launch.util;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.YWUIAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.wxlib.util.SysUtil;
import com.pnf.dex2jar;
import com.taobao.login4android.Login;
import com.taobao.login4android.login.InternalTokenCallback;
import com.taobao.myshop.hook.HackFix;
import com.taobao.myshop.util.Logger;
import com.taobao.myshop.util.event4eventBus.MsgEvent;
import com.taobao.myshop.util.event4eventBus.TabBarEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * OpenIm初始化和登录
 * 专门用来管理OpenIm的初始化、登录和退出
 */
public class OpenIm {

    private static OpenIm instance;

    public static OpenIm getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (OpenIm.class) {
            if (instance != null) {
                return instance;
            }
            instance = new OpenIm();
            return instance;
        }
    }

    protected YWIMKit mIMKit ;
    private boolean loginComplete = true;
    /**
     * SDK初始化
     */
    public void init(Application context) {
        if (context != null) {
            SysUtil.setApplication(context);
            if (!SysUtil.isTCMSServiceProcess(context)) {
                YWAPI.aliInit(context, "YOUR_APP_KEY", "cnhhupan");
                registerListener();
            }
        }
    }

    /**
     *
     * 登录，登录进行中时不会重复登录
     */
    public void login() {
        if (!Login.checkSessionValid()) {
            return;
        }
        if (!loginComplete) {
            //防并发处理 单线程中直接return
            return;
        }
        if (TextUtils.isEmpty(Login.getOneTimeToken())) {
            //获取OneTimeToken
            Login.applyToken(new InternalTokenCallback() {
                @Override
                public void onSucess(String token) {
                    loginOpenIm();
                }

                @Override
                public void onFail(String code, String message) {
                    dex2jar.b(dex2jar.a() ? 1 : 0);
                    Logger.d("apply one time token error");
                    Logger.d("error code:" + code);
                    Logger.d("error msg:" + message);
                    EventBus.getDefault().post(new MsgEvent(4));
                }
            });
        } else {
            loginOpenIm();
        }
    }

    private void loginOpenIm() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (!Login.checkSessionValid()) {
            throw new RuntimeException("OpenIm login must use after user login");
        }
        Logger.d("execute open im login");
        loginComplete = false;
        final IYWLoginService loginService = getIMKit().getLoginService();
        YWLoginParam loginParam = YWLoginParam.createLoginParam(Login.getNick(),Login.getOneTimeToken());
        loginParam.setPwdType(YWPwdType.havana_token);
        loginService.login(loginParam, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                loginComplete = true;
                Logger.d("openIm login success");
                registerListener();
                EventBus.getDefault().post(new MsgEvent(3));
                HackFix.hackIm();
            }

            @Override
            public void onError(int errorCode, String msg) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                loginComplete = true;
                Logger.d("openIm login  error");
                Logger.d("openIm login error code:" + errorCode);
                Logger.d("openIm login msg:" + msg);
                EventBus.getDefault().post(new MsgEvent(4));
            }

            @Override
            public void onProgress(int i) {
                Logger.d("openIm login progress");
            }
        });

    }

    /**
     * open im logout
     */
    public void logout() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (getIMKit() != null) {
            final IYWLoginService loginService = getIMKit().getLoginService();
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
                    Logger.d("openIm error code:" + errorCode);
                    Logger.d("openIM error msg:"+ errorMsg);
                }

                @Override
                public void onProgress(int i) {
                    Logger.d("openIm logout progress");
                }
            });
        }
    }

    public YWIMKit getIMKit() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (mIMKit == null && Login.checkSessionValid()) {
            Logger.d("nick:" + Login.getNick());
            mIMKit = (YWIMKit) YWAPI.getIMKitInstance(Login.getNick(),"YOUR_APP_KEY");
        }
        return mIMKit;
    }

    public void registerListener() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (getIMKit() != null) {
            IYWConversationService conversationService = getIMKit().getConversationService();
            if (conversationService != null) {
                conversationService.removeTotalUnreadChangeListener(
                        unreadChangeListener);
                conversationService.addTotalUnreadChangeListener(
                        unreadChangeListener);
            }
        }
    }

    private IYWConversationUnreadChangeListener unreadChangeListener = new IYWConversationUnreadChangeListener() {
        @Override
        public void onUnreadChange() {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            int allUnreadCount = getIMKit().getConversationService().getAllUnreadCount();
            Bundle bundle = new Bundle();
            bundle.putInt("BUNDLE_KEY_TABBAR_INDEX", 1);
            bundle.putInt("BUNDLE_KEY_BADGE_COUNT", allUnreadCount);
            EventBus.getDefault().post(new TabBarEvent(1, bundle));
        }
    };

}
