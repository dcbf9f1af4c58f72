/*
 * Stand-in for the WeChat Open SDK (old package com.tencent.mm.sdk): receives what IWXAPI.handleIntent
 * reads from an intent that WeChat sent to the app.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
