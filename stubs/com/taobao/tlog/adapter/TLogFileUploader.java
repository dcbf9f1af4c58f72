/*
 * Stand-in for the TLog adapter (com.taobao.tlog.adapter.TLogFileUploader): asks for the app's log
 * file to be uploaded. The log server is not rebuilt: each request is recorded.
 */
package com.taobao.tlog.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TLogFileUploader {
    private static final List<Map<String, Object>> sRequests = new ArrayList<Map<String, Object>>();

    private TLogFileUploader() {
    }

    public static void uploadLogFile(Context context, Map<String, Object> extData) {
        uploadLogFile(context, extData, null);
    }

    public static void uploadLogFile(Context context, Map<String, Object> extData, String bizType) {
        Map<String, Object> request = new HashMap<String, Object>();
        if (extData != null) {
            request.putAll(extData);
        }
        request.put("bizType", bizType);
        synchronized (sRequests) {
            sRequests.add(request);
        }
    }

    public static List<Map<String, Object>> getRequests() {
        synchronized (sRequests) {
            return new ArrayList<Map<String, Object>>(sRequests);
        }
    }
}
