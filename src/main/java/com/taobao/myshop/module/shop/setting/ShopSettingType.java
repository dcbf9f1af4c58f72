/*
 * Lists the shop setting kinds, each bound through its constructor to a fixed integer code from
 * 2301 to 2314, with 2313 unused; getValue returns that code.
 */
package com.taobao.myshop.module.shop.setting;

public enum ShopSettingType {
    AVATAR(2301), // 门店LOGO

    SHOP_NAME(2302), // 门店名字

    CLOSE_TEMPORARY(2303), // 歇业

    BUSINESS_HOUR(2304), // 营业时间

    BOOKING_TIME(2305),

    BIZ_AREA(2306), // 配送范围

    DELIVERY_TIME(2307),

    STORE_MANAGER_NAME(2308), // 门店负责人姓名

    PHONE_NUMBER(2309), // 负责人手机号

    BUSINESS_PHONE(2310), // 商户联系电话

    LOCATION(2311), // 店铺地址

    EXTEND_ADDRESS(2312), // 具体门牌号

    NOTICE(2314); // 公告

    int value;

    ShopSettingType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
