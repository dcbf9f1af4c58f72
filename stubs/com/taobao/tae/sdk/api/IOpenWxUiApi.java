/*
 * Stand-in for the IM UI bridge interface of the older open-platform SDK
 * (com.taobao.tae.sdk.api.IOpenWxUiApi).
 */
package com.taobao.tae.sdk.api;

import com.alibaba.mobileim.IWMContactProfileCallback;
import com.alibaba.mobileim.IWMLoginStateListener;
import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IOpenWxUiApi {
    void prepare(int unReadResId, IWMLoginStateListener listener, IWMContactProfileCallback callback);

    void login(String id, String password, IWxCallback callback);
}
