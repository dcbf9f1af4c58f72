/*
 * Reaches the IM kit's conversation manager through a chain of private fields and swaps its
 * handler for one bound to the main looper. The new handler's dispatchMessage catches and prints
 * any Throwable, so an exception raised while a conversation message is handled is logged instead
 * of propagating out of the looper. hackIm must run once the IM kit and its account exist. Any
 * failure before the swap is printed and leaves the handler unchanged.
 */
package com.taobao.myshop.hook;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.mobileim.cloud.YWCloudManager;
import com.alibaba.mobileim.cloud.YWCloudManagerImpl;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationManager;
import com.taobao.myshop.launch.util.OpenIm;

import java.lang.reflect.Field;

public class HackFix {
    public static void hackIm(){
        try {
            YWCloudManager cloudManager = OpenIm.getInstance().getIMKit().getAccount().getCloudManager();
            try {
                // mWxAccount is looked up on the YWCloudManagerImpl declaration, so the cloud
                // manager must be that implementation; any other class makes get throw, and the
                // outer catch prints that.
                Field yWAccount = YWCloudManagerImpl.class.getDeclaredField("mWxAccount");
                yWAccount.setAccessible(true);
                Object accountObject = yWAccount.get(cloudManager);
                //2 private Account mConversationManager
                Field conversationManagerField = Account.class.getDeclaredField("mConversationManager");
                conversationManagerField.setAccessible(true);
                Object conversationManagerObject = conversationManagerField.get(accountObject);
                //3 private ConversationManager handler
                Field mHandlerField = ConversationManager.class.getDeclaredField("handler");
                mHandlerField.setAccessible(true);
                // The replacement runs on the main thread and adds no handleMessage of its own; it
                // only wraps the default dispatch in a catch.
                Reflect.fieldSet(mHandlerField,conversationManagerObject,new Handler(Looper.getMainLooper()){
                    @Override
                    public void dispatchMessage(Message msg) {
                        try{
                            super.dispatchMessage(msg);
                        }catch(Throwable throwable){
                            throwable.printStackTrace();
                        }
                    }
                });
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }



    }
}
