/*
 * A WindVane plugin that handles two actions and returns false for any other, leaving it
 * unhandled. It parses params, checks that the web view's context is a live Activity, then fills a
 * CustomConfirmDialog and shows it. A failed parse or context check answers with an error at once.
 * Success is sent later, from a button's click listener.
 */
package com.taobao.myshop.browser.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.view.View;

import com.taobao.myshop.widget.CustomConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page dialogs in the app's own style (CustomConfirmDialog). "alert" {title, message, okbutton}
 * shows one button; "confirm" {title, message, okbutton, canclebutton} shows two. Either answers
 * {"type": text of the button pressed}.
 */
public class CustomWVUIDialog extends WVApiPlugin {
    public static final String API_NAME = "CustomWVUIDialog";

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        boolean isConfirm = "confirm".equals(action);
        if (!isConfirm && !"alert".equals(action)) {
            return false;
        }
        Context ctx = callback.getWebview().getContext();
        JSONObject json;
        try {
            // Null or empty params parse as an empty object, so an alert with no params still
            // shows a dialog with the default texts. Malformed JSON answers HY_PARAM_ERR.
            json = new JSONObject(TextUtils.isEmpty(params) ? "{}" : params);
        } catch (JSONException e) {
            callback.error("HY_PARAM_ERR");
            return true;
        }
        // Parsing comes first, so bad params are reported even from a non-Activity context. A
        // dialog needs a running Activity window, hence the isFinishing check.
        if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
            callback.error("error context");
            return true;
        }
        final CustomConfirmDialog dialog = new CustomConfirmDialog(ctx);
        if (json.has("title")) {
            dialog.setMainTitle(json.optString("title"));
        }
        if (json.has("message")) {
            dialog.setSubTitle(json.optString("message"));
        }
        // A missing button text falls back to the dialog's own default label. The chosen texts are
        // captured in final fields so the answer reports exactly what was shown.
        final String okText = json.optString("okbutton", dialog.mSureView.getText().toString());
        final String cancelText = json.optString("canclebutton", dialog.mCancelView.getText().toString());
        dialog.mSureView.setText(okText);
        dialog.mCancelView.setText(cancelText);
        // The cancel button is hidden for alert, so an alert can only answer with okText.
        dialog.mCancelView.setVisibility(isConfirm ? View.VISIBLE : View.GONE);
        dialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                answer(callback, okText);
            }
        });
        dialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                answer(callback, cancelText);
            }
        });
        dialog.show();
        return true;
    }

    private void answer(WVCallBackContext callback, String buttonText) {
        WVResult result = new WVResult();
        try {
            result.setData(new JSONObject().put("type", buttonText));
        } catch (JSONException ignored) {
        }
        callback.success(result);
    }
}
