/*
 * Stand-in for the hybrid container SDK's camera plugin (android.taobao.windvane.jsbridge.api.WVCamera):
 * "takePhoto" lets the user pick an image (ACTION_GET_CONTENT) and answers {"url": <content uri>}.
 * The maker's upload service is not rebuilt, so the registered upload class is only kept.
 */
package android.taobao.windvane.jsbridge.api;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import org.json.JSONException;
import org.json.JSONObject;

public class WVCamera extends WVApiPlugin {
    static final int REQUEST_PICK = 0x5701;
    private static Class<?> uploadService;
    private WVCallBackContext pending;

    public static void registerUploadService(Class<?> service) {
        uploadService = service;
    }

    /**
     * The params argument is ignored in this stub, so options the page passes in its JSON have no
     * effect on the picker; the SDK's camera plugin reads its options from these params.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"takePhoto".equals(action)) {
            return false;
        }
        if (!(mContext instanceof Activity)) {
            callback.error();
            return true;
        }
        pending = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        ((Activity) mContext).startActivityForResult(intent, REQUEST_PICK);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || pending == null) {
            return;
        }
        WVCallBackContext callback = pending;
        pending = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            callback.error();
            return;
        }
        WVResult result = new WVResult();
        try {
            result.setData(new JSONObject().put("url", data.getData().toString()));
        } catch (JSONException ignored) {
        }
        callback.success(result);
    }
}
