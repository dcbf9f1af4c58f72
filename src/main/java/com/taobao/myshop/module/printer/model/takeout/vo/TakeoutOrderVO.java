/*
 * Builds a display view of one takeout order from a TakeoutOrderDetailPO. setTakeoutOrderVOData
 * copies order fields, then buyer fields, then delivery fields, turning positive timestamps into
 * strings through DateTimeUtil and leaving empty strings otherwise. The sub-order list and the
 * TakeoutDeliveryPO are taken by reference, so the view and its source order share them. Several
 * fee and price strings get no value from the source and are left to setters or other callers. A
 * null source is only logged, and the fields keep whatever they held.
 */
package com.taobao.myshop.module.printer.model.takeout.vo;

import com.taobao.myshop.module.printer.model.takeout.po.TakeoutDeliveryPO;
import com.taobao.myshop.module.printer.model.takeout.po.TakeoutOrderDetailPO;
import com.taobao.myshop.module.printer.model.takeout.po.TakeoutSubOrderListPO;
import com.taobao.myshop.module.printer.util.TaoLog;
import com.taobao.myshop.util.CommonUtil;
import com.taobao.myshop.util.DateTimeUtil;

import java.util.ArrayList;

public class TakeoutOrderVO implements BaseVO {

    public String storeId = ""; // string
    public long shopId = 0; //      long
    public long orderId = 0; //      long
    /**
     * Unlike the long timestamps in the source order, these hold formatted strings, and an empty
     * string means unset.
     */
    public String createTime = ""; // string
    public String payTime = ""; // string
    public long deliveryOrderNo = 0; //      long
    public String storePhone = ""; // string
    public int orderStatus = 0; //      int
    public String orderStatusDesc; // string
    public String serialNo = ""; // string
    public int bizType;
    public int isBookOrder;
    public String storeName = ""; // string
    /**
     * actualReceiveFee, totalFee, carriage and totalPromotion are never filled by the copy methods
     * below. Only totalFee and carriage have setters here.
     */
    public String actualReceiveFee = ""; // string
    public String totalFee = ""; // string
    /**
     * Copied as the raw long from the source, with no conversion to a display string, unlike
     * deliveryFee.
     */
    public long actualPayFee = 0l; //      long
    public int hasPendingRefund = 0; //      int
    public String buyerPhone = ""; // string
    /**
     * contactPhone and contactName stay null until setBuyerData runs.
     */
    public String contactPhone;
    public String buyerNote = ""; // string
    public String buyerNoteNoInvoice = "";
    public String invoiceTitle = "";
    public String buyerName = ""; // string
    public String contactName;
    public String buyerAddress = ""; // string
    public String buyerAddressPOI = ""; // string
    public String carriage = ""; // string
    public String totalPromotion = ""; // string
    public int isFrequenter;
    /**
     * Widened from the source's int.
     */
    public long shippingTimeout = 0; //      long
    public String deliveryTimeDesc = ""; // string
    public int isRightAway = 0; //      int
    public int supportDeliveryAgent = 0; //      int
    public int supportDianDianDelivery = 0;
    public int supportSelfDelivery;
    public String notSupportDDDeliveryReason = ""; // string
    public String rightAwayDesc = "";//       string
    public String deliveryAgentName = ""; //      string
    public long noticeTimeout = 0; //      long
    public String deliveryFee = ""; // string
    public String requestSendTime = ""; // string
    public String deliverySpName = ""; // string
    public String delivererName = ""; // string
    public String delivererPhone = ""; // string
    /**
     * Filled from the delivery object's deliverySpPhone; the names differ.
     */
    public String delivererSpPhone = "";
    public String grabOrderTime = ""; // string
    public String actualTakeTime = ""; // string
    public String actualDeliveryTime = ""; // string
    /**
     * Set by setOrderData, not by setDeliveryData4Detail, although its value comes from
     * deliveryInfo.
     */
    public String expectedTakeTime = ""; // string
    /**
     * totalPrice, totalPromotionAmount, requestSendTime, isDeliverValue and discount_pay get no
     * value from the source order in this class.
     */
    public String totalPrice = ""; // string
    public long totalPromotionAmount = 0; //      long
    public int isPreConfirmOrder;
    public long serverTime = 0; //      long
    public long buyerId = 0; //      long
    public int isDeliverValue = 0;
    public String notSupportSelfDeliveryReason = "";

    public String discount_pay;
    public int isNoticed;
    /**
     * Replaced in setOrderData by the source's own list reference, and this initial list is then
     * no longer held.
     */
    public ArrayList<TakeoutSubOrderListPO> subOrderList = new ArrayList<TakeoutSubOrderListPO>();
    public TakeoutDeliveryPO deliveryInfo = new TakeoutDeliveryPO();
    public Double distance = 0d;
    public String orderCloseReason = ""; // string
    public String storeAddressPOI = ""; // string
    public String cabinetCode;

    /**
     * Assigns the same zeros and empty strings the field initializers give. contactName,
     * contactPhone, orderStatusDesc, discount_pay and cabinetCode stay null.
     */
    public TakeoutOrderVO() {
        orderId = 0;
        orderStatus = 0;
        serialNo = "";
        actualPayFee = 0;
        hasPendingRefund = 0;
        buyerPhone = "";
        buyerNote = "";
        buyerAddress = "";
        buyerAddressPOI = "";
        isFrequenter = 0;
        carriage = "";
        createTime = "";
        payTime = "";
        shippingTimeout = 0;
        deliveryTimeDesc = "";
        isRightAway = 0;
        supportDeliveryAgent = 0;
        supportDianDianDelivery = 0;
        notSupportDDDeliveryReason = "";
        noticeTimeout = 0;
        deliveryFee = "";
        requestSendTime = "";
        grabOrderTime = "";
        actualTakeTime = "";
        actualDeliveryTime = "";
        expectedTakeTime = "";
        totalPrice = "";
        totalPromotionAmount = 0;
        totalPromotion = "";
        totalFee = "";
        serverTime = 0;
        distance = 0d;
        totalPromotionAmount = 0;
    }

    /**
     * Runs the order copy first, then the buyer copy, then the delivery copy, which reads the same
     * TakeoutDeliveryPO that setOrderData stored. setDeliveryData4Detail dereferences its
     * argument, so the source's deliveryInfo must be non-null.
     */
    public void setTakeoutOrderVOData(TakeoutOrderDetailPO takeoutOrderPO) {
        if (takeoutOrderPO != null) {
            setOrderData(takeoutOrderPO);
            setBuyerData(takeoutOrderPO);
            setDeliveryData4Detail(takeoutOrderPO.getDeliveryInfo());
        } else {
            // A null source raises no exception. It only logs, and the view keeps its current
            // values.
            TaoLog.Logd("error", "takeoutOrderPO is empty,please check!");
        }
    }

    /**
     * Copies order-level fields and formats three timestamps. The source's deliveryInfo must be
     * non-null, since expectedTakeTime is read from it directly.
     */
    public void setOrderData(TakeoutOrderDetailPO takeoutOrderPO) {
        this.serverTime = takeoutOrderPO.getServerTime();
        this.shopId = takeoutOrderPO.getShopId();
        this.serialNo = takeoutOrderPO.getSerialNo();
        this.orderId = takeoutOrderPO.getOrderId();
        this.orderStatus = takeoutOrderPO.getOrderStatus();
        this.orderStatusDesc = takeoutOrderPO.getOrderStatusDesc();
        // For example, createTime 0 gives an empty string, while any positive value is formatted
        // by time2YearString. payTime and expectedTakeTime follow the same rule.
        if (takeoutOrderPO.createTime <= 0) {
            this.createTime = "";
        } else {
            this.createTime = DateTimeUtil.time2YearString(takeoutOrderPO.createTime);
        }
        if (takeoutOrderPO.deliveryInfo.expectedTakeTime <= 0) {
            this.expectedTakeTime = "";
        } else {
            this.expectedTakeTime = DateTimeUtil.time2YearString(takeoutOrderPO.deliveryInfo.expectedTakeTime);
        }
        if (takeoutOrderPO.payTime <= 0) {
            this.payTime = "";
        } else {
            this.payTime = DateTimeUtil.time2YearString(takeoutOrderPO.payTime);
        }
        this.bizType = takeoutOrderPO.getBizType();
        this.isBookOrder = takeoutOrderPO.getIsBookOrder();
        this.storeName = takeoutOrderPO.getStoreName();
        this.hasPendingRefund = takeoutOrderPO.getHasPendingRefund();
        this.shippingTimeout = takeoutOrderPO.getShippingTimeout();
        this.deliveryTimeDesc = takeoutOrderPO.getDeliveryTimeDesc();
        this.isRightAway = takeoutOrderPO.getIsRightAway();
        this.supportDeliveryAgent = takeoutOrderPO.getSupportDeliveryAgent();
        this.supportDianDianDelivery = takeoutOrderPO.getSupportDianDianDelivery();
        this.notSupportDDDeliveryReason = takeoutOrderPO.getNotSupportDDDeliveryReason();
        this.supportSelfDelivery = takeoutOrderPO.getSupportSelfDelivery();
        this.notSupportSelfDeliveryReason = takeoutOrderPO.getNotSupportSelfDeliveryReason();
        this.isPreConfirmOrder = takeoutOrderPO.getIsPreConfirmOrder();
        // Stores the source's list itself. Changes to sub-orders through either object affect
        // both.
        this.subOrderList = takeoutOrderPO.getSubOrderList();
        this.isNoticed = takeoutOrderPO.getIsNoticed();
        this.storeAddressPOI = takeoutOrderPO.getStoreAddressPOI();
        this.distance = takeoutOrderPO.getDistance();
        // Keeps the source's delivery object, then copies its contacts and times into the string
        // fields when it is non-null.
        this.deliveryInfo = takeoutOrderPO.getDeliveryInfo();
        // Unboxes the source's Long, so a null deliveryOrderNo throws NullPointerException here.
        // The same holds for actualPayFee below.
        this.deliveryOrderNo = takeoutOrderPO.getDeliveryOrderNo();
        if (this.deliveryInfo != null) {
            setDeliveryData4Detail(this.deliveryInfo);
        }
        // The long fee goes through fenToYuan and then formatDecimalRemoveTailZero to become the
        // display string. A fee of 0 is converted too, not left empty.
        this.deliveryFee = CommonUtil.formatDecimalRemoveTailZero(CommonUtil.fenToYuan(takeoutOrderPO.getDeliveryFee()));
        this.noticeTimeout = takeoutOrderPO.getNoticeTimeout();
        this.actualPayFee = takeoutOrderPO.getActualPayFee();
        this.cabinetCode = takeoutOrderPO.getCabinetCode();
    }

    /**
     * Copies buyer and contact fields one to one with no formatting. Any null string in the source
     * is copied as null.
     */
    public void setBuyerData(TakeoutOrderDetailPO takeoutOrderPO) {
        this.buyerId = takeoutOrderPO.getBuyerId();
        this.buyerPhone = takeoutOrderPO.getBuyerPhone();
        this.buyerNote = takeoutOrderPO.getBuyerNote();
        this.buyerName = takeoutOrderPO.getBuyerName();
        this.buyerAddress = takeoutOrderPO.getBuyerAddress();
        this.isFrequenter = takeoutOrderPO.getIsFrequenter();
        this.buyerAddressPOI = takeoutOrderPO.getBuyerAddressPOI();
        this.contactName = takeoutOrderPO.getContactName();
        this.contactPhone = takeoutOrderPO.getContactPhone();
        this.buyerNoteNoInvoice = takeoutOrderPO.getBuyerNoteNoInvoice();
        this.invoiceTitle = takeoutOrderPO.getInvoiceTitle();

    }

    /**
     * Overrides the description copied by setOrderData.
     */
    public void setOrderStatusDesc(String orderStatusDesc) {
        this.orderStatusDesc = orderStatusDesc;
    }


    public String getSerialNo() {
        return serialNo;
    }


    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }


    public String getCreateTime() {
        return createTime;
    }


    public int getIsBookOrder() {
        return isBookOrder;
    }


    public String getStoreName() {
        return storeName;
    }


    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }


    public String getBuyerPhone() {
        return buyerPhone;
    }



    public String getBuyerName() {
        return buyerName;
    }



    public String getBuyerNoteNoInvoice() {
        return buyerNoteNoInvoice;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getBuyerAddress() {
        return buyerAddress;
    }



    public String getCarriage() {
        return carriage;
    }

    public void setCarriage(String carriage) {
        this.carriage = carriage;
    }



    public String getDeliveryTimeDesc() {
        return deliveryTimeDesc;
    }


    public int getIsRightAway() {
        return isRightAway;
    }



    public String getDelivererName() {
        return delivererName;
    }



    public String getDelivererPhone() {
        return delivererPhone;
    }


    public String getActualTakeTime() {
        return actualTakeTime;
    }



    /**
     * Returns the list shared with the source order, not a copy.
     */
    public ArrayList<TakeoutSubOrderListPO> getSubOrderList() {
        return subOrderList;
    }


    /**
     * Copies provider and courier names and phones and three timestamps from the given object,
     * which must not be null. Each time at or below 0 becomes an empty string: with actualTakeTime
     * 0 and a positive grabOrderTime, only the grab time is formatted. It does not replace the
     * stored deliveryInfo or set expectedTakeTime.
     */
    public void setDeliveryData4Detail(TakeoutDeliveryPO deliveryInfo) {
        this.deliverySpName = deliveryInfo.getDeliverySpName();
        this.delivererName = deliveryInfo.getDelivererName();
        this.delivererPhone = deliveryInfo.getDelivererPhone();
        this.delivererSpPhone = deliveryInfo.getDeliverySpPhone();
        if (deliveryInfo.getGrabOrderTime() <= 0) {
            this.grabOrderTime = "";
        } else {
            this.grabOrderTime = DateTimeUtil.time2YearString(deliveryInfo.getGrabOrderTime());
        }
        if (deliveryInfo.getActualTakeTime() <= 0) {
            this.actualTakeTime = "";
        } else {
            this.actualTakeTime = DateTimeUtil.time2YearString(deliveryInfo.getActualTakeTime());
        }
        if (deliveryInfo.getActualDeliveryTime() <= 0) {
            this.actualDeliveryTime = "";
        } else {
            this.actualDeliveryTime = DateTimeUtil.time2YearString(deliveryInfo.getActualDeliveryTime());
        }
    }

    /**
     * Returns the object shared with the source order, so changes through it affect both.
     */
    public TakeoutDeliveryPO getDeliveryInfo() {
        return deliveryInfo;
    }



    public long getActualPayFee() {
        return actualPayFee;
    }

    public void setActualPayFee(long actualPayFee) {
        this.actualPayFee = actualPayFee;
    }

    public String getCabinetCode() {
        return cabinetCode;
    }
}
