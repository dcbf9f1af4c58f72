/*
 * Stand-in for the Weibo SDK 3.x share API (com.sina.weibo.sdk): Weibo is another app that this
 * device may lack. sendRequest turns a request into the intent Weibo would get (sent to package
 * com.sina.weibo; extras wb_app_key, wb_caller_package, wb_caller_activity, wb_transaction,
 * wb_text, wb_image). Weibo answers by starting the calling activity with the action
 * com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY and the extras wb_errcode (int, 0 ok,
 * 1 cancelled, 2 failed), wb_errmsg and wb_transaction; handleWeiboResponse turns that intent into
 * a BaseResponse.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Api(context, appKey);
    }

    private static final class Api implements IWeiboShareAPI {
        private static final String WEIBO_PACKAGE = "com.sina.weibo";
        private static final String RESPONSE_ACTION = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
        private final Context context;
        private final String appKey;

        Api(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        private boolean weiboInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean registerApp() {
            return weiboInstalled();
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            if (!weiboInstalled()) {
                return false;
            }
            Intent intent = new Intent("com.sina.weibo.sdk.SEND").setPackage(WEIBO_PACKAGE)
                    .putExtra("wb_app_key", appKey)
                    .putExtra("wb_caller_package", activity.getPackageName())
                    .putExtra("wb_caller_activity", activity.getClass().getName())
                    .putExtra("wb_transaction", request.transaction);
            if (request.multiMessage != null) {
                if (request.multiMessage.textObject != null) {
                    intent.putExtra("wb_text", request.multiMessage.textObject.text);
                }
                if (request.multiMessage.imageObject != null) {
                    intent.putExtra("wb_image", request.multiMessage.imageObject.imageData);
                }
            }
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            if (intent == null || !RESPONSE_ACTION.equals(intent.getAction())) {
                return false;
            }
            BaseResponse resp = new BaseResponse();
            resp.errCode = intent.getIntExtra("wb_errcode", 0);
            resp.errMsg = intent.getStringExtra("wb_errmsg");
            resp.transaction = intent.getStringExtra("wb_transaction");
            response.onResponse(resp);
            return true;
        }
    }
}
