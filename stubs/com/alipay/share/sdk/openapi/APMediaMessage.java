/*
 * Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi): the message shown in Alipay (title, description,
 * thumbnail as PNG bytes, the shared page).
 */
package com.alipay.share.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class APMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public APWebPageObject mediaObject;

    public APMediaMessage(APWebPageObject object) {
        mediaObject = object;
    }

    public final void setThumbImage(Bitmap bitmap) {
        if (bitmap == null) {
            thumbData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        thumbData = out.toByteArray();
    }
}
