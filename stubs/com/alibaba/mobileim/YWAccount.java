/*
 * Stand-in for the IM UI API's account (com.alibaba.mobileim.YWAccount): the current user's core
 * (YWAPI.getCurrentIMCore) seen through the older UI API.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactManager;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YWAccount {
    private final IYWContactManager contactManager = new IYWContactManager();
    private final List<IYWConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    YWAccount() {
    }

    private YWIMCore core() {
        YWIMCore core = YWAPI.getCurrentIMCore();
        return core != null ? core : YWAPI.createIMCore(null, null);
    }

    public IYWContactManager getContactManager() {
        return contactManager;
    }

    public IYWConversationService getConversationManager() {
        return core().getConversationService();
    }

    public YWLoginState getLoginState() {
        return core().getLoginState();
    }

    public void addConnectionListener(IYWConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void login(String userId, String password, int timeout, final IWxCallback callback) {
        core().getLoginService().login(YWLoginParam.createLoginParam(userId, password), new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                for (IYWConnectionListener listener : connectionListeners) {
                    listener.onReConnected();
                }
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String info) {
                for (IYWConnectionListener listener : connectionListeners) {
                    listener.onDisconnect(code, info);
                }
                callback.onError(code, info);
            }

            @Override
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }
        });
    }

    public void logout(IWxCallback callback) {
        core().getLoginService().logout(callback);
    }
}
