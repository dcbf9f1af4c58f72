/*
 * Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi): the app's handle on Alipay.
 */
package com.alipay.share.sdk.openapi;

import android.content.Intent;

public interface IAPApi {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IAPAPIEventHandler handler);
}
