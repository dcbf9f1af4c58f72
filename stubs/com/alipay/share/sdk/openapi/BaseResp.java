/*
 * Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi): Alipay's answer, read back from the intent Alipay
 * sends to the app's apshare.ShareEntryActivity.
 */
package com.alipay.share.sdk.openapi;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
