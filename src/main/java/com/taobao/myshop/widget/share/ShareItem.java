/*
 * Holds one share entry: a display name and the drawable resource id of its icon.
 */
package com.taobao.myshop.widget.share;

public class ShareItem {
    public String name;
    public int iconResId;

    public ShareItem(String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
    }
}
