/*
 * Stand-in for the WeChat Open SDK (old package com.tencent.mm.sdk): a request sent to the WeChat
 * app. The app is not on this device; the request only becomes the intent WeChat would get.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
