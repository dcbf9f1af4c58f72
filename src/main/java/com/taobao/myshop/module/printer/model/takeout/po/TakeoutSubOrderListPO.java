/*
 * Describes one line of an order: sub-order id, type code, price, quantity, names and refund
 * state. The constructor sets every field to zero or an empty string, so no field starts null.
 */
package com.taobao.myshop.module.printer.model.takeout.po;

public class TakeoutSubOrderListPO {

    public long subOrderId; //       long
    public int type;  //          int
    /**
     * price and refundFee are long amounts, unlike the string price used by
     * TakeoutOrderItemOutput.
     */
    public long price; //       long
    public int buyAmount; //       int
    public String skuName; //       string
    public String unit;  //          string
    public String title;  //          string
    public int refundStatus; //       int
    public String refundStatusDesc;//         string
    public long refundFee; //       long

    public TakeoutSubOrderListPO() {
        subOrderId = 0;
        price = 0;
        buyAmount = 0;
        skuName = "";
        unit = "";
        refundStatus = 0;
        refundStatusDesc = "";
        refundFee = 0;
        title = "";
        type = 0;
    }

    public int getType() {
        return type;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long p) {
        price = p;
    }

    public int getBuyAmount() {
        return buyAmount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
