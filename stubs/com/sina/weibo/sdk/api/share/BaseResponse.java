/*
 * Stand-in for the Weibo SDK 3.x share API (com.sina.weibo.sdk): Weibo's answer, read back from the intent
 * Weibo sends to the activity that shared.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
