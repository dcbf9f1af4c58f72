/*
 * Carries order and shop ids, a print count and a type as public fields.
 */
package com.taobao.myshop.module.printer.model;

public class PrintDO {

    public String orderId; // string
    public String shopId; // string
    public Integer printCount;
    public Integer type;

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
