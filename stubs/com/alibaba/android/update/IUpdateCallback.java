/*
 * Stand-in for the app-update SDK (com.alibaba.android.update.IUpdateCallback): what the app is
 * told about one update check, before it and with its answer (an ANResponse) on the main thread.
 */
package com.alibaba.android.update;

import android.content.Context;

public interface IUpdateCallback {
    void execute(Context context, Object object);

    void onPreExecute(Context context);

    void onPostExecute(Context context, Object object);
}
