/*
 * Holds one order's values for printing: order, buyer, shop, delivery and payment fields, plus
 * lists of dish lines and extra fees. Every setter stores its argument unchanged, and the public
 * fields can also be set directly. Amounts and times are kept as strings, so whoever fills the
 * object does any formatting.
 */
package com.taobao.myshop.module.printer.util;

import java.util.ArrayList;

public class PrintData {


    public String title;
    public String actual_pay; //实付
    public String ordertime;  //下单时间
    public String address;
    public String buyertel;
    public String storephone;
    public String buyer;

    /**
     * Starts as an empty list, so callers can add dishes without calling setDishlist; setDishlist
     * replaces the list, and passing null leaves it null.
     */
    public ArrayList<DishItem> dishlist = new ArrayList<DishItem>();
    public String total_pay;   //订单总计

    /**
     * Unlike dishlist, this stays null until setExtraFeeList is called.
     */
    public ArrayList<OctopusExtraFeeListItem> extraFeeList;

    public String requestdelivertime; //顾客要求配送时间
    public String buymessage;
    public String shopname;

    public String all;
    public String pagehead;
    public String delivername;
    public String delivertime;
    public String pagefoot;
    public String discount_pay;
    public String deliverTel;
    public String expected_taketime;
    public String invoicetitle;
    public String delivery_pay;
    public String shop2dcode;
    public String srcshop2dcode;
    public String labelforbook;
    public String cabinetCode;

    /**
     * Package-private with no setter, so it stays empty unless code in this package fills it.
     */
    ArrayList<Object> storeenvelopeslist = new ArrayList<Object>();

    public void setRequestdelivertime(String requestdelivertime) {
        this.requestdelivertime = requestdelivertime;
    }

    public void setStorephone(String storephone) {
        this.storephone = storephone;
    }

    public void setTotal_pay(String total_pay) {
        this.total_pay = total_pay;
    }

    public void setExtraFeeList(ArrayList<OctopusExtraFeeListItem> extraFeeList) {
        this.extraFeeList = extraFeeList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setActual_pay(String actual_pay) {
        this.actual_pay = actual_pay;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBuyertel(String buyertel) {
        this.buyertel = buyertel;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public void setDishlist(ArrayList<DishItem> dishlist) {
        this.dishlist = dishlist;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public void setBuymessage(String buymessage) {
        this.buymessage = buymessage;
    }

    public void setDelivertime(String str) {
        delivertime = str;
    }

    public void setAll(String str) {
        all = str;
    }

    public void setPagefoot(String str) {
        pagefoot = str;
    }

    public void setPagehead(String str) {
        pagehead = str;
    }

    public void setDelivername(String str) {
        delivername = str;
    }

    public void setDeliverTel(String str) {
        deliverTel = str;
    }

    public void setExpected_taketime(String str) {
        expected_taketime = str;
    }

    public void setInvoicetitle(String str) {
        invoicetitle = str;
    }

    public void setDelivery_pay(String str) {
        delivery_pay = str;
    }

    public void setShop2dcode(String str) {
        shop2dcode = str;
    }

    public void setSrcshop2dcode(String str) {
        srcshop2dcode = str;
    }

    public void setLabelforbook(String str) {
        labelforbook = str;
    }

    public void setCabinetCode(String cabinetCode) {
        this.cabinetCode = cabinetCode;
    }

}
