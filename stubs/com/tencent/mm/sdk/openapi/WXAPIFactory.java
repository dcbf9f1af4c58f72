/*
 * Stand-in for the WeChat Open SDK (old package com.tencent.mm.sdk). WeChat is another app that
 * this device may lack. sendReq turns a request into the intent WeChat would get (sent to package
 * com.tencent.mm; extras wx_app_id, wx_caller_package, wx_transaction, wx_scene, wx_title,
 * wx_description, wx_webpage_url, wx_thumb). WeChat answers by starting
 * <caller package>.wxapi.WXEntryActivity with the extras wx_errcode (int), wx_errstr and
 * wx_transaction, which handleIntent turns into a BaseResp for the handler.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * The checkSignature argument is ignored here, whereas the WeChat SDK uses it to decide
     * whether WeChat's package signature is verified.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        private boolean weChatInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean registerApp(String appId) {
            // This stub only keeps the id and reports whether WeChat is installed, whereas the
            // WeChat SDK's registerApp also registers the app with WeChat.
            this.appId = appId;
            return weChatInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Only SendMessageToWX.Req is sent, and any other request gives false here, including
            // a login request (SendAuth.Req), which the WeChat SDK accepts.
            if (!(req instanceof SendMessageToWX.Req) || !weChatInstalled()) {
                return false;
            }
            SendMessageToWX.Req send = (SendMessageToWX.Req) req;
            Intent intent = new Intent("com.tencent.mm.sdk.SEND").setPackage(WECHAT_PACKAGE)
                    .putExtra("wx_app_id", appId)
                    .putExtra("wx_caller_package", context.getPackageName())
                    .putExtra("wx_transaction", send.transaction)
                    .putExtra("wx_scene", send.scene);
            if (send.message != null) {
                intent.putExtra("wx_title", send.message.title)
                        .putExtra("wx_description", send.message.description)
                        .putExtra("wx_thumb", send.message.thumbData);
                if (send.message.mediaObject != null) {
                    intent.putExtra("wx_webpage_url", send.message.mediaObject.webpageUrl);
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
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("wx_errcode")) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra("wx_errcode", 0);
            resp.errStr = intent.getStringExtra("wx_errstr");
            resp.transaction = intent.getStringExtra("wx_transaction");
            handler.onResp(resp);
            return true;
        }
    }
}
