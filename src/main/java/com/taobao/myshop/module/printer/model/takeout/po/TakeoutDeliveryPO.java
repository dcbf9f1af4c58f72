/*
 * Holds the delivery state of one order as public fields: provider and courier contacts,
 * timestamps, status codes, and origin, current and destination coordinates. Numeric fields start
 * at zero, except deliveryStatus and shareFail, which start at -1. Strings start empty, except the
 * two print fields. TakeoutOrderVO reads the contacts and three of the times through the getters
 * below.
 */
package com.taobao.myshop.module.printer.model.takeout.po;

public class TakeoutDeliveryPO {

    public long deliveryOrderNo = 0L; // long
    public long noticeTimeout = 0L; //      long
    public int deliveryStatus = -1; //      int
    public String deliveryStatusDesc = ""; // string
    public String deliverySpName = ""; // string
    public String delivererName = ""; // string
    public String delivererPhone = ""; // string
    public String deliverySpPhone = ""; // string
    /**
     * Time fields use 0 for unset. TakeoutOrderVO turns any value at or below 0 into an empty
     * string instead of formatting it.
     */
    public long grabOrderTime = 0L; // long
    public long expectedTakeTime = 0L; //      long
    public long actualTakeTime = 0L; //      long
    public long actualDeliveryTime = 0L; //      long
    public long deliveryOrderStatus = 0L; //      long
    public long startDispatchTime = 0L; //      long
    public double originLat = 0.0;
    public double originLng = 0.0;
    public double currentLat = 0.0;
    public double currentLng = 0.0;
    public double destLat = 0.0;
    public double destLng = 0.0;
    /**
     * Unlike the other strings, printQRCode and printCode start null, so their getters can return
     * null.
     */
    public String printQRCode;
    public int shareFail = -1;
    public String printCode;

    public String getDelivererName() {
        return delivererName;
    }

    public String getDelivererPhone() {
        return delivererPhone;
    }

    public String getDeliverySpName() {
        return deliverySpName;
    }

    public long getGrabOrderTime() {
        return grabOrderTime;
    }

    public long getActualTakeTime() {
        return actualTakeTime;
    }

    public long getActualDeliveryTime() {
        return actualDeliveryTime;
    }

    public String getDeliverySpPhone(){
        return deliverySpPhone;
    }

    public String getPrintQRCode() {
        return printQRCode;
    }
    public String getPrintCode() {
        return printCode;
    }
}
