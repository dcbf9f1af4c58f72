/*
 * Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi): Alipay is another app that
 * this device may lack. sendReq turns a request into the intent Alipay would get (sent to package
 * com.eg.android.AlipayGphone; extras ap_app_id, ap_caller_package, ap_transaction, ap_title,
 * ap_description, ap_webpage_url, ap_thumb). Alipay answers by starting
 * <caller package>.apshare.ShareEntryActivity with the extras ap_errcode (int), ap_errstr and
 * ap_transaction, which handleIntent turns into a BaseResp for the handler.
 */
package com.alipay.share.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class APAPIFactory {
    public static IAPApi createZFBApi(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static final class Api implements IAPApi {
        private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        private boolean alipayInstalled() {
            try {
                context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return alipayInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendMessageToZFB.Req) || !alipayInstalled()) {
                return false;
            }
            SendMessageToZFB.Req send = (SendMessageToZFB.Req) req;
            Intent intent = new Intent("com.alipay.share.sdk.SEND").setPackage(ALIPAY_PACKAGE)
                    .putExtra("ap_app_id", appId)
                    .putExtra("ap_caller_package", context.getPackageName())
                    .putExtra("ap_transaction", send.transaction);
            if (send.message != null) {
                intent.putExtra("ap_title", send.message.title)
                        .putExtra("ap_description", send.message.description)
                        .putExtra("ap_thumb", send.message.thumbData);
                if (send.message.mediaObject != null) {
                    intent.putExtra("ap_webpage_url", send.message.mediaObject.webpageUrl);
                }
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IAPAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("ap_errcode")) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra("ap_errcode", 0);
            resp.errStr = intent.getStringExtra("ap_errstr");
            resp.transaction = intent.getStringExtra("ap_transaction");
            handler.onResp(resp);
            return true;
        }
    }
}
