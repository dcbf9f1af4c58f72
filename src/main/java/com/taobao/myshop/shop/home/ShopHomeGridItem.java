/*
 * Plain data holder for one home grid entry, filled either by JSON parsing or by one of the two
 * constructors.
 */
package com.taobao.myshop.shop.home;

import android.net.Uri;

/**
 * 宫格列表项数据模型
 */
public class ShopHomeGridItem {
    public String title;
    public Uri uri;
    public String link;
    public boolean need_create_shop;
    public boolean disable;
    public String image;
    public String storeIdKey;

    /**
     * The no-argument constructor lets the JSON parser create instances and set the public fields
     * by name.
     */
    public ShopHomeGridItem(){}

    public ShopHomeGridItem(String title, String uri, String link, boolean need_create_shop, boolean disable, String storeIdKey) {
        this.title = title;
        // Uri.parse throws NullPointerException on null, so this constructor needs a non-null uri
        // string.
        this.uri = Uri.parse(uri);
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
