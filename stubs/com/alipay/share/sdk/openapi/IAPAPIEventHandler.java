/*
 * Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi): receives what IAPApi.handleIntent reads from
 * an intent that Alipay sent to the app.
 */
package com.alipay.share.sdk.openapi;

public interface IAPAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
