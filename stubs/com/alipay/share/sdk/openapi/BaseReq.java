/*
 * Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi): a request sent to the Alipay app.
 */
package com.alipay.share.sdk.openapi;

public abstract class BaseReq {
    public String transaction;
}
