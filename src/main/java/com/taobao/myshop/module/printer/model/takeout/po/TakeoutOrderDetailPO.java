/*
 * Holds one full takeout order: ids, status, store and buyer details, fees, delivery options, a
 * nested TakeoutDeliveryPO and the list of sub-orders. Every field is public and has a non-null
 * default except orderStatusDesc and cabinetCode, so a fresh instance can otherwise be read
 * without null checks. TakeoutOrderVO reads it through the getters. It formats the create and pay
 * times and the delivery fee into strings, copies most other values unchanged, and takes the
 * delivery object and the sub-order list by reference, not as copies.
 */
package com.taobao.myshop.module.printer.model.takeout.po;

import java.util.ArrayList;

public class TakeoutOrderDetailPO {

    public String storeId = ""; // string
    public long shopId = 0; //      long
    public long buyerId = 0; //      long
    public long serverTime = 0; //      long
    public long orderId = 0; //      long
    public int orderStatus = 0; //      int
    public String orderStatusDesc; // string
    public String serialNo = ""; // string
    public int bizType;
    public int isBookOrder;
    /**
     * Timestamps default to 0. TakeoutOrderVO treats any value at or below 0 as unset and shows an
     * empty string; a positive value is formatted through DateTimeUtil.time2YearString.
     */
    public long createTime = 0; //      long
    public long payTime = 0; //      long
    public String storeName = ""; // string
    public String storePhone = "";
    /**
     * These amounts are boxed Long with default 0. TakeoutOrderVO unboxes actualPayFee into a
     * primitive long, so a null there would throw NullPointerException when copied.
     */
    public Long actualReceiveFee = 0l; //      long
    public Long actualPayFee = 0l; //      long
    public Long totalFee = 0l; //      long
    public int hasPendingRefund = 0; //      int
    public String buyerPhone = ""; // string
    public String contactPhone = "";
    public String buyerNote = ""; // string
    public String buyerName = ""; // string
    public String contactName = "";
    public String buyerNoteNoInvoice = "";
    public String invoiceTitle = "";
    public String buyerAddress = ""; // string
    public String buyerAddressPOI = ""; // string
    public int isFrequenter;
    public Long carriage = 0l; //      long
    public int shippingTimeout = 0; //      int
    public String deliveryTimeDesc = ""; // string
    public int isRightAway = 0; //      int
    public int supportDeliveryAgent = 0; //      int
    public String notSupportDDDeliveryReason = ""; // string
    public int supportDianDianDelivery = 0;
    public int supportSelfDelivery;
    public String notSupportSelfDeliveryReason = "";
    public int isPreConfirmOrder;
    public String rightAwayDesc = "";//       string
    public String deliveryAgentName = ""; //      string
    /**
     * Starts as an empty TakeoutDeliveryPO rather than null. TakeoutOrderVO reads expectedTakeTime
     * from it directly and keeps this same instance as its own deliveryInfo.
     */
    public TakeoutDeliveryPO deliveryInfo = new TakeoutDeliveryPO();
    /**
     * Boxed, unlike the long of the same name inside deliveryInfo. TakeoutOrderVO unboxes it into
     * a primitive long, so it must not be null when the order is copied.
     */
    public Long deliveryOrderNo = 0L;
    public long noticeTimeout = 0; //      long
    /**
     * A plain long here. TakeoutOrderVO turns it into its display string by passing it through
     * CommonUtil.fenToYuan and then CommonUtil.formatDecimalRemoveTailZero.
     */
    public long deliveryFee = 0; //      long
    public long deliveryBeginTime = 0; //      long
    public long deliveryPickupTime = 0;//      long
    public long deliveryReachTime = 0; //      long
    /**
     * Handed to TakeoutOrderVO by reference, so adding, removing or editing sub-orders through
     * either object shows in both.
     */
    public ArrayList<TakeoutSubOrderListPO> subOrderList = new ArrayList<TakeoutSubOrderListPO>();
    public Double distance = 0d;
    public int isNoticed;
    public String orderCloseReason = ""; // string
    public String storeAddressPOI = ""; // string
    public String cabinetCode;

    public long getShopId() {
        return shopId;
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getOrderId() {
        return orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderStatusDesc() {
        return orderStatusDesc;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public int getBizType() {
        return bizType;
    }

    public int getIsBookOrder() {
        return isBookOrder;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Long getActualPayFee() {
        return actualPayFee;
    }

    public int getHasPendingRefund() {
        return hasPendingRefund;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public String getBuyerNote() {
        return buyerNote;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getBuyerNoteNoInvoice() {
        return buyerNoteNoInvoice;
    }

    public void setBuyerNoteNoInvoice(String buyerNoteNoInvoice) {
        this.buyerNoteNoInvoice = buyerNoteNoInvoice;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getBuyerAddress() {
        return buyerAddress;
    }

    public String getBuyerAddressPOI() {
        return buyerAddressPOI;
    }

    public int getIsFrequenter() {
        return isFrequenter;
    }

    /**
     * Widened from int to long when TakeoutOrderVO copies it.
     */
    public int getShippingTimeout() {
        return shippingTimeout;
    }

    public String getDeliveryTimeDesc() {
        return deliveryTimeDesc;
    }

    public int getIsRightAway() {
        return isRightAway;
    }

    public int getSupportDeliveryAgent() {
        return supportDeliveryAgent;
    }

    public int getSupportDianDianDelivery() {
        return supportDianDianDelivery;
    }

    public String getNotSupportDDDeliveryReason() {
        return notSupportDDDeliveryReason;
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public ArrayList<TakeoutSubOrderListPO> getSubOrderList() {
        return subOrderList;
    }

    /**
     * Replaces the reference as given. A null argument is stored, and a TakeoutOrderVO built
     * afterwards would then hold null as its list too.
     */
    public void setSubOrderList(ArrayList<TakeoutSubOrderListPO> mSubOrderList) {

        this.subOrderList = mSubOrderList;
    }

    public Double getDistance() {
        return distance;
    }

    public int getIsNoticed() {
        return isNoticed;
    }

    public String getStoreAddressPOI() {
        return storeAddressPOI;
    }

    /**
     * Returns the nested object itself, so edits made through a TakeoutOrderVO's deliveryInfo also
     * change this order.
     */
    public TakeoutDeliveryPO getDeliveryInfo() {
        return deliveryInfo;
    }

    public Long getDeliveryOrderNo() {
        return deliveryOrderNo;
    }

    public long getNoticeTimeout() {
        return noticeTimeout;
    }

    public long getDeliveryFee() {
        return deliveryFee;
    }

    public long getBuyerId() {
        return buyerId;
    }

    public int getSupportSelfDelivery() {
        return supportSelfDelivery;
    }

    public String getNotSupportSelfDeliveryReason() {
        return notSupportSelfDeliveryReason;
    }

    public int getIsPreConfirmOrder() {
        return isPreConfirmOrder;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getCabinetCode() {
        return cabinetCode;
    }
}
