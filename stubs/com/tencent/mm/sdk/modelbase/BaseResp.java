/*
 * Stand-in for the WeChat Open SDK (old package com.tencent.mm.sdk): WeChat's answer to a request,
 * read back from the intent WeChat sends to the app's wxapi.WXEntryActivity.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
