/*
 * Stand-in for the QQ Open SDK (com.tencent.tauth). QQ is another app that this device may lack.
 * A share becomes the intent QQ would get (sent to package com.tencent.mobileqq with the action
 * com.tencent.tauth.SHARE; extras qq_app_id, qq_caller_package, qq_target "qq" or "qzone", and
 * qq_params, the caller's Bundle). AssistActivity starts it for a result; QQ answers with that
 * result (RESULT_OK and the extras qq_errcode (int, 0 = shared), qq_errmsg, qq_response; anything
 * else is a cancel), and AssistActivity hands it to the IUiListener. Without QQ the listener gets
 * onError at once.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.open.utils.Global;

public class Tencent {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static IUiListener pendingListener;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        Global.setContext(context.getApplicationContext());
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "qzone", params, listener);
    }

    private void share(Activity activity, String target, Bundle params, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
            return;
        }
        Intent request = new Intent("com.tencent.tauth.SHARE").setPackage(QQ_PACKAGE)
                .putExtra("qq_app_id", appId)
                .putExtra("qq_caller_package", activity.getPackageName())
                .putExtra("qq_target", target)
                .putExtra("qq_params", params);
        pendingListener = listener;
        activity.startActivity(new Intent(activity, AssistActivity.class).putExtra("qq_request", request));
    }
}
