package com.taobao.myshop.widget.share;

/**
 * 分享的类型 - 商品 or 店铺
 */
public enum ShareType {
    /**
     * 分享店铺
     */
    SHOP,

    /**
     * 分享商品
     */
    GOOD;
}
