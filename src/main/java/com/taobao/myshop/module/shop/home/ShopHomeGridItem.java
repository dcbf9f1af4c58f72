/*
 * Plain data holder for one home grid cell, filled by fastjson from JSON or by one of the
 * constructors; ShopHomeGridAdapter reads every field except link and storeIdKey.
 */
package com.taobao.myshop.module.shop.home;

import android.net.Uri;

/**
 * 主页 item
 */
public class ShopHomeGridItem {
    public String title;
    /**
     * Takes precedence over image: the adapter parses image into this field only while this field
     * is null.
     */
    public Uri uri;
    public String image;
    public String link;
    public boolean need_create_shop;
    public boolean disable;
    public String corner_image;
    public String storeIdKey;

    public ShopHomeGridItem() {
    }

    /**
     * Parses imageUrl straight into uri and leaves image null.
     */
    public ShopHomeGridItem(String title, String imageUrl, String link, boolean need_create_shop, boolean disable, String storeIdKey) {
        this.title = title;
        uri = Uri.parse(imageUrl);
        this.link = link;
        this.need_create_shop = need_create_shop;
        this.disable = disable;
        this.storeIdKey = storeIdKey;
    }

    public ShopHomeGridItem(String title, Uri uri, String link, boolean need_create_shop, boolean disable, String storeIdKey) {
        this.title = title;
        this.uri = uri;
        this.link = link;
        this.need_create_shop = need_create_shop;
        this.disable = disable;
        this.storeIdKey = storeIdKey;
    }
}
