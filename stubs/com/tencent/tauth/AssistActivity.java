/*
 * Stand-in for the QQ Open SDK (com.tencent.tauth): the invisible activity that starts QQ for a
 * result and hands QQ's answer to the share's IUiListener (see Tencent). Declared in the manifest.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistActivity extends Activity {
    private static final int REQUEST_SHARE = 10103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        try {
            startActivityForResult((Intent) getIntent().getParcelableExtra("qq_request"), REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            answer(new UiError(-6, "QQ can't be started", e.getMessage()), null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SHARE) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            answer(null, null);
            return;
        }
        int code = data.getIntExtra("qq_errcode", 0);
        if (code != 0) {
            answer(new UiError(code, data.getStringExtra("qq_errmsg"), null), null);
            return;
        }
        String response = data.getStringExtra("qq_response");
        try {
            answer(null, response == null ? new JSONObject() : new JSONObject(response));
        } catch (JSONException e) {
            answer(new UiError(-4, "bad answer from QQ", response), null);
        }
    }

    private void answer(UiError error, Object response) {
        // The listener is called here directly, whereas with the QQ SDK the result reaches the
        // calling activity, which has to pass it on through Tencent.onActivityResultData.
        IUiListener listener = Tencent.pendingListener;
        Tencent.pendingListener = null;
        if (listener != null) {
            if (error != null) {
                listener.onError(error);
            } else if (response != null) {
                listener.onComplete(response);
            } else {
                listener.onCancel();
            }
        }
        finish();
    }
}
