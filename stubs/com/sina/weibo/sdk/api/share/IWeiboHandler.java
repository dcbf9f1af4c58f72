/*
 * Stand-in for the Weibo SDK 3.x share API (com.sina.weibo.sdk): callbacks for what Weibo sends back.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
