/*
 * Built with the pointcut passed in, and adds only onUrlClick, which decides for each click
 * whether an activity of this app can take the url.
 */
package com.taobao.myshop.module.msg.wangxin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperation;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 *  聊天界面操作定制
 */
public class ChattingOperationCustom extends IMChattingPageOperation {

    public ChattingOperationCustom(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * 聊天消息中的链接优先在应用内打开（与Nav一样走ACTION_VIEW，限定本应用）
     * @return true: 已处理; false: 应用内无页面可打开，交给IM默认处理
     */
    @Override
    public boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation) {
        Context context = fragment.getActivity();
        if (context == null || url == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Restricting the intent to this package means other apps are never offered the link. When
        // no activity here resolves it, returning false lets the chat page's own handling run.
        intent.setPackage(context.getPackageName());
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        fragment.startActivity(intent);
        return true;
    }

}
