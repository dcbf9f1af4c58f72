package com.taobao.myshop.browser.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.myshop.util.feedback.DiagnoseService;

/**
 * Lets the feedback page start a self-diagnosis: "startDiagnose" hands its params
 * ({feedbackId, feedbackContent, bizParams}) to DiagnoseService.
 */
public class DiagnoseBridge extends WVApiPlugin {
    public static final String API_NAME = "DiagnoseBridge";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"startDiagnose".equals(action)) {
            return false;
        }
        try {
            new DiagnoseService().startDiagnose(params);
            callback.success();
        } catch (Exception e) {
            callback.error(e.toString());
        }
        return true;
    }
}
