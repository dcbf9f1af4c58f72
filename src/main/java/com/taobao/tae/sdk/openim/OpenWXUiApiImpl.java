/*
 * Adapts the OpenIM SDK's UI API and account to two IOpenWxUiApi interfaces. The constructor takes
 * both objects from YWSDK and subscribes once to push messages; each single-contact message is
 * passed on to every IWMUIPushListener registered here. prepare sets the unread resource id and
 * turns the SDK's connection events and contact-profile requests into calls on the caller's
 * callbacks. Login, logout, the unread count, the login state and the conversation UI getters all
 * delegate straight to the account or the UI API.
 */
package com.taobao.tae.sdk.openim;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.IWMContactProfileCallback;
import com.alibaba.mobileim.IWMLoginStateListener;
import com.alibaba.mobileim.IWMUIPushListener;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWAccount;
import com.alibaba.mobileim.YWSDK;
import com.alibaba.mobileim.YWUIAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IWMContact;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.WMLoginState;
import com.alibaba.sdk.android.wx.WxService.IOpenWxUiApi;
import com.pnf.dex2jar;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 淘宝IMGingko UI接口实现
 */
public class OpenWXUiApiImpl implements IOpenWxUiApi,com.taobao.tae.sdk.api.IOpenWxUiApi {
    /**
     * Copy-on-write set, so adding a listener twice keeps one copy, and pushes arriving on another
     * thread can iterate while listeners change.
     */
    private Set<IWMUIPushListener> mPushListeners=new CopyOnWriteArraySet<IWMUIPushListener>();
    
    private YWUIAPI mOpenUIAPI;
    private YWAccount mOpenAccount;
    private String mAppKey;

    protected OpenWXUiApiImpl(String appKey) {
        mOpenUIAPI = YWSDK.getOpenUIAPI();
        mOpenAccount = mOpenUIAPI.getAccount();
        // Only one push listener is added per instance, so the set above is the only way callers
        // receive message notices.
        mOpenAccount.getConversationManager().addPushListener(new IYWPushListener() {
            @Override
            public void onPushMessage(YWTribe tribe, YWMessage message) {
            }

            @Override
            public void onPushMessage(IYWContact contact, YWMessage message) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                // Iterates a snapshot of the set, so listeners may register or unregister
                // from inside onMessageComing.
                for(IWMUIPushListener item:mPushListeners){
                    item.onMessageComing();
                    
                }
            }
        });
        // Assigned after the push listener is added; the contact adapters in prepare read this
        // field only when the SDK asks for an app key.
        mAppKey = appKey;
    }

    /**
     * 取消注册回调
     */
    public void unRegisterPushListener(IWMUIPushListener uPushListener) {
        mPushListeners.remove(uPushListener);
    }

    /**
     * 注册IM消息回调
     */
    public void registerPushListener(IWMUIPushListener uPushListener) {
        mPushListeners.add(uPushListener);
    }

    @Override
    public void prepare(int unReadResId, IWMLoginStateListener listener, final IWMContactProfileCallback iwmContactProfileCallback) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        mOpenUIAPI.setResId(unReadResId);
        // A null listener skips the connection bridge. Each non-null call wraps the listener in a
        // new adapter and adds it.
        if (null != listener) {
            mOpenAccount.addConnectionListener(new IYWConnectionListener() {
                @Override
                public void onReConnecting() {
                    listener.onReLogining();
                }

                @Override
                public void onReConnected() {
                    listener.onReLoginSuccess();
                }

                @Override
                public void onDisconnect(int code, String info) {
                     // The disconnect code and info are passed to onFail unchanged.
                     listener.onFail(code, info);
                }
            });
        }
        // With a null callback, no profile callback is set on the contact manager.
        if (null != iwmContactProfileCallback) {
            mOpenAccount.getContactManager().setContactProfileCallback(new IYWContactProfileCallback() {

                @Override
                public Intent onShowProfileActivity(String userId) {
                    return iwmContactProfileCallback.onNeedShowProfileActivity(userId);
                }

                @Override
                public IYWContact onFetchContactInfo(String userId) {
                    dex2jar.b(dex2jar.a() ? 1 : 0);
                    final IWMContact contact = iwmContactProfileCallback.onFetchContactInfo(userId);
                    if(contact!=null){
                        // Wraps the caller's IWMContact as an IYWContact. Each getter reads the
                        // wrapped contact at call time, so later changes to it show through.
                        return new IYWContact() {

                            @Override
                            public String getUserId() {
                                // The SDK's user id comes from the contact's target id.
                                return contact.getTargetId();
                            }

                            @Override
                            public String getShowName() {
                                return contact.getShowName();
                            }

                            @Override
                            public String getAvatarPath() {
                                return contact.getAvatarPath();
                            }

                            @Override
                            public String getAppKey() {
                                // The app key given to the constructor, not a value from the
                                // contact.
                                return mAppKey;
                            }
                        };
                    }
                    
                    // A null contact from the callback reaches the SDK as null.
                    return null;
                }
            });

        }
    }

    /**
     * 注销
     */
    public void logout(IWxCallback callback) {
        mOpenAccount.logout(callback);
    }

    /**
     * 通过帐号和密码登录，登录的结果通过IWxCallback回调通知。
     * 
     * @param id OpenIM登录用户
     * @param callback 登录回调
     */
    @Override
    public void login(String id, String passWord, IWxCallback callback) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // The third argument is fixed at 60 * 1000 = 60000, so callers of this method cannot
        // change it.
        mOpenAccount.login(id, passWord, 60 * 1000, callback);
    }

    public int getUnreadCount() {
        return mOpenAccount.getConversationManager().getAllUnreadCount();
    }

    public WMLoginState getLoginState() {
        // Converts by numeric value, which relies on each value from getLoginState having a
        // matching WMLoginState.
        return WMLoginState.valueOf(mOpenAccount.getLoginState().getValue());
    }

    public Fragment getConversationFragment() {
        return mOpenUIAPI.getConversationFragment();
    }

    public Intent getConversationActivityIntent() {
        return mOpenUIAPI.getConversationActivityIntent();
    }

    public Intent getChattingActivityIntent(String id) {
        return mOpenUIAPI.getChattingActivityIntent(id);
    }
}
