/*
 * A plain holder for one receipt's printable values. Text values are public String fields, and the
 * dishes are a list of DishItem. Each setter only assigns its field, and callers may also read or
 * write the fields directly, so nothing is checked or formatted here.
 */
package com.taobao.myshop.printer.util;

import java.util.ArrayList;

public class PrintData {

    public String buymessage;
    public String all;
    public String buyer;
    public String title;
    public String shopname;
    public String ordertime;

    /**
     * Starts as an empty list, so code can iterate it before any setDishlist call, as long as that
     * call is not given null.
     */
    public ArrayList<DishItem> dishlist = new ArrayList<DishItem>();
    public String pagehead;
    public String address;
    public String delivername;
    public String delivertime;
    public String pagefoot;
    public String total_pay;
    public String buyertel;
    public String actual_pay;
    public String discount_pay;
    public String storephone;
    public String deliverTel;
    public String expected_taketime;

    public String invoicetitle;
    public String requestdelivertime;
    public String delivery_pay;
    public String shop2dcode;
    public String srcshop2dcode;
    public String labelforbook;
    public String cabinetCode;

    /**
     * Package-private with no setter, so only code in this package can fill this list.
     */
    ArrayList<Object> storeenvelopeslist = new ArrayList<Object>();

    public void setTitle(String str) {
        title = str;
    }

    public void setActual_pay(String str) {
        actual_pay = str;
    }

    public void setDelivertime(String str) {
        delivertime = str;
    }

    public void setOrdertime(String str) {
        ordertime = str;
    }

    public void setAddress(String str) {
        address = str;
    }

    public void setBuyertel(String str) {
        buyertel = str;
    }

    public void setBuyer(String str) {
        buyer = str;
    }

    public void setAll(String str) {
        all = str;
    }

    public void setPagefoot(String str) {
        pagefoot = str;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes the caller makes
     * show up here; passing null replaces the empty default with null.
     */
    public void setDishlist(ArrayList<DishItem> list) {
        dishlist = list;
    }

    public void setPagehead(String str) {
        pagehead = str;
    }

    public void setShopname(String str) {
        shopname = str;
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

    public void setBuymessage(String str) {
        buymessage = str;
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
