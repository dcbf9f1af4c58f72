package com.taobao.myshop.module.printer.util;

import java.util.ArrayList;

/**
 * Order fields for one printed receipt.
 */
public class PrintData {


    public String title;
    public String actual_pay; //实付
    public String ordertime;  //下单时间
    public String address;
    public String buyertel;
    public String storephone;
    public String buyer;

    /**
     * dishlist starts empty, but extraFeeList stays null until setExtraFeeList is called, so
     * readers must check it.
     */
    public ArrayList<DishItem> dishlist = new ArrayList<DishItem>();
    public String total_pay;   //订单总计

    public ArrayList<OctopusExtraFeeListItem> extraFeeList;

    public String requestdelivertime; //顾客要求配送时间
    public String buymessage;
    public String shopname;

    /**
     * Package-private with no setter; it stays empty unless code in this package adds to it.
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

    public void setDishlist(ArrayList<DishItem> dishlist) {
        this.dishlist = dishlist;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public void setBuymessage(String buymessage) {
        this.buymessage = buymessage;
    }

}
