/*
 * Starts an update check. It sends the device brand, the model and the logged-in user id as
 * request parameters through Update4MTL, and passes a ShopUpdateCallback that carries the manual
 * flag.
 */
package com.taobao.myshop.util.update;

import android.content.Context;
import android.os.Build;

import com.alibaba.android.update4mtl.Update4MTL;
import com.alibaba.android.update4mtl.UpdateRequestParams;
import com.taobao.login4android.Login;

public class UpdateUtil {

    public static void checkUpdate(Context context, boolean isManual) {
        UpdateRequestParams params = new UpdateRequestParams();
        params.put("param_brand", Build.BRAND);
        params.put("param_model", Build.MODEL);
        params.put("param_user_id", Login.getUserId());
        // Any exception from starting the check is printed and swallowed, so the caller carries on
        // as normal.
        try {
            Update4MTL.getInstance().execute(context, params, new ShopUpdateCallback(isManual));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
