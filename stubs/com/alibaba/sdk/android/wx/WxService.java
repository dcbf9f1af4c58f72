/*
 * Stand-in for the IM UI bridge of the open-platform SDK (com.alibaba.sdk.android.wx.WxService):
 * the interface an IM UI implementation offers.
 */
package com.alibaba.sdk.android.wx;

import com.alibaba.mobileim.IWMContactProfileCallback;
import com.alibaba.mobileim.IWMLoginStateListener;
import com.alibaba.mobileim.channel.event.IWxCallback;

public interface WxService {
    interface IOpenWxUiApi {
        void prepare(int unReadResId, IWMLoginStateListener listener, IWMContactProfileCallback callback);

        void login(String id, String password, IWxCallback callback);
    }
}
