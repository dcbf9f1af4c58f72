/*
 * Stand-in for the share-code service (com.taobao.taopassword): hands a code's text to another app: it goes
 * onto the clipboard and the app is opened so the user can paste it.
 */
package com.taobao.taopassword.listener;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.taobao.taopassword.type.TPTargetType;

public class TPShareHandler {
    public void doShare(Activity activity, TPTargetType target, String text, TPShareActionListener listener) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        listener.onDidCopyed(text);
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(target.packageName);
        if (launch == null) {
            listener.onFailed(target.packageName + " is not installed");
            listener.onShareFinish(false);
            return;
        }
        activity.startActivity(launch);
        listener.onShareFinish(true);
    }
}
