/*
 * Stand-in for the app-update SDK (com.alibaba.android.update.UpdateManager): the file name a
 * download URL is saved under.
 */
package com.alibaba.android.update;

import android.net.Uri;
import android.text.TextUtils;

public final class UpdateManager {
    private UpdateManager() {
    }

    /** The last segment of the URL's path, or null when it has none. */
    public static String getFileNameByString(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
    }
}
