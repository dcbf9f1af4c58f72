/*
 * Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi): "send a message to a friend" request.
 */
package com.alipay.share.sdk.openapi;

public class SendMessageToZFB {
    public static class Req extends BaseReq {
        public APMediaMessage message;
    }
}
