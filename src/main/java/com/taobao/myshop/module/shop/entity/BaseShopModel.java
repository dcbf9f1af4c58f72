/*
 * Carries the shop's profile, business hours, booking window, location and audit state as public
 * fields, and turns them into values for pages. modifyShopObject() applies one edited value chosen
 * by a MODIFY_TYPE_ code, parsing JSON or dash-separated text for the compound fields.
 * getAuditStatus() and getAuditStatusString() map the server's audit keyword to a numeric code or
 * a display label. getShopStatus() derives open, closed or temporarily closed from closeTemporary
 * and today's business hours.
 */
package com.taobao.myshop.module.shop.entity;

import android.text.TextUtils;

import com.taobao.myshop.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseShopModel {

    public static final int MODIFY_TYPE_SHOP_LOGO = 1;
    public static final int MODIFY_TYPE_SHOP_NAME = 2;
    public static final int MODIFY_TYPE_SHOP_CLOSE = 3;
    public static final int MODIFY_TYPE_BUSINESS_TIME = 4;
    public static final int MODIFY_TYPE_SERVICE_AREA = 5;
    public static final int MODIFY_TYPE_PLAN_TIME = 6;
    public static final int MODIFY_TYPE_MANAGER = 7;
    public static final int MODIFY_TYPE_MANAGER_MOBILE = 8;
    public static final int MODIFY_TYPE_BUSINESS_TEL = 9;

    public static final int MODIFY_TYPE_LOCATION = 10;
    public static final int MODIFY_TYPE_LOCATION_DETAIL = 11;
    public static final int MODIFY_TYPE_BUSINESS_CATEGORY = 12;
    public static final int MODIFY_TYPE_AUDIT = 13;

    public static final int MODIFY_TYPE_DELIVERY_TIME = 14;

    public static final int MODIFY_TYPE_AUTO_ENSURE_ORDER = 15;


    public int saleCount;


    public long yesterdayOrderNum;

    public double yesterdayIncome;

    /**
     * Written by MODIFY_TYPE_PLAN_TIME as a parsed integer. MODIFY_TYPE_DELIVERY_TIME does not
     * touch it and writes bookingTime instead.
     */
    public int deliveryTime;

    /**
     * 营业时间
     */
    public String bizStartTime;

    /**
     * getShopStatus() reads this as "HH:mm". Together with bizStartTime, it is set from a
     * "start-end" string by MODIFY_TYPE_BUSINESS_TIME.
     */
    public String bizEndTime;

    /**
     * modifyShopObject() stores it as a single element, and ShopModel.parserJson() stores it as
     * one joined "start-end" element or an empty array.
     */
    public String[] bookingTime;

    public double shopLocationLat;

    public double shopLocationLng;


    public boolean autoReceive;

    public String iconUrl;

    public String shopName;

    public String storeId;
    public int starLevel;
    public String mainBusinessId;
    public String mainBusinessName;
    public String notice;
    public String phoneNumber;
    public String businessPhone;
    public String location;
    public String storeManagerName;

    public boolean closeTemporary;
    /**
     * Keeps the complete JSON text that bizArea was read from; MODIFY_TYPE_SERVICE_AREA updates
     * both together.
     */
    public String bizAreaStr;

    public String bizArea;
    public String extendAddress;
    public int bizCategory = 33;


    public boolean loop;

    /**
     * The raw keyword that getAuditStatus() and getAuditStatusString() translate; an empty or
     * unknown value counts as the exception state.
     */
    public String auditStatus;

    /**
     * 用于页面赋值
     */
    public void modifyShopObject(int type, String data) {
        // Empty or null data is ignored for every type except the detail address, so that one
        // field can be cleared while the others keep their values. Types with no case below, such
        // as MODIFY_TYPE_AUTO_ENSURE_ORDER, change nothing.
        if (TextUtils.isEmpty(data) && type != MODIFY_TYPE_LOCATION_DETAIL) {
            return;
        }
        switch (type) {
            case MODIFY_TYPE_SHOP_LOGO:
                iconUrl = data.replace("https://", "http://");
                break;
            case MODIFY_TYPE_SHOP_NAME:
                shopName = data;
                break;
            case MODIFY_TYPE_MANAGER:
                storeManagerName = data;
                break;
            case MODIFY_TYPE_MANAGER_MOBILE:
                phoneNumber = data;
                break;
            case MODIFY_TYPE_BUSINESS_TEL:
                businessPhone = data;
                break;
            // Expects an object with location, shopLocationLat and shopLocationLng. The fields are
            // assigned in that order, so if location parses but shopLocationLat is missing,
            // location is updated while the coordinates keep their previous values.
            case MODIFY_TYPE_LOCATION:
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    location = jsonObject.getString("location");
                    shopLocationLat = jsonObject.getDouble("shopLocationLat");
                    shopLocationLng = jsonObject.getDouble("shopLocationLng");
                } catch (JSONException e) {
                    Logger.d("update location error:" + e.getMessage());
                    Logger.d("data:" + data);
                }
                break;
            case MODIFY_TYPE_LOCATION_DETAIL:
                extendAddress = data;
                break;
            case MODIFY_TYPE_PLAN_TIME:
                // This is the only case that parses a number; non-numeric text throws
                // NumberFormatException out of the method.
                deliveryTime = Integer.parseInt(data);
                break;
            case MODIFY_TYPE_BUSINESS_TIME: {
                // data must contain a dash. For example, "09:00-21:00" gives start "09:00" and end
                // "21:00". Without a dash, str[1] throws ArrayIndexOutOfBoundsException, and any
                // parts after the second are ignored.
                String[] str = data.split("-");
                bizStartTime = str[0];
                bizEndTime = str[1];
                break;
            }
            case MODIFY_TYPE_SERVICE_AREA:
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing or null bizArea key leaves bizArea and bizAreaStr unchanged; any
                    // parse error is logged and swallowed.
                    if (!jsonObject.isNull("bizArea")) {
                        bizArea = jsonObject.getString("bizArea");
                        bizAreaStr = data;
                    }
                } catch (Exception e) {
                    Logger.d("parse json to service area error");
                    Logger.d("json:" + data);
                }
                break;
            case MODIFY_TYPE_SHOP_CLOSE:
                // Only "true", in any letter case, marks the shop closed; every other non-empty
                // text sets it open.
                closeTemporary = Boolean.parseBoolean(data);
                break;
            case MODIFY_TYPE_DELIVERY_TIME:
                bookingTime = new String[]{data};
                break;
            case MODIFY_TYPE_BUSINESS_CATEGORY:
                break;
            case MODIFY_TYPE_AUDIT:
                break;
        }
    }

    /**
     * 0 待审核 2审核通过 1审核不过 -1未认证 -2 异常
     */
    public int getAuditStatus() {
        // Starts at -2, so an empty or unrecognized keyword returns the same code as EXCEPTION.
        // For example, "SUBMIT" gives 0 and "SUCCEED_AUDIT" gives 2.
        int result = -2;
        if (!TextUtils.isEmpty(auditStatus)) {
            switch (auditStatus) {
                case "NOT_SUBMIT":
                    result = -1;
                    break;
                case "SUBMIT":
                    result = 0;
                    break;
                case "SUCCEED_AUDIT":
                    result = 2;
                    break;
                case "FAILED_AUDIT":
                    result = 1;
                    break;
                case "EXCEPTION":
                    result = -2;
                    break;
            }
        }
        return result;
    }

    /**
     * Uses the same keywords as getAuditStatus(); empty, EXCEPTION and unknown values all give the
     * data-error label.
     */
    public String getAuditStatusString() {
        String result = "数据异常";
        if (TextUtils.isEmpty(auditStatus)) {
            result = "数据异常";
        } else {
            switch (auditStatus) {
                case "EXCEPTION":
                    result = "数据异常";
                    break;
                case "FAILED_AUDIT":
                    result = "审核不通过";
                    break;
                case "SUCCEED_AUDIT":
                    result = "已认证";
                    break;
                case "NOT_SUBMIT":
                    result = "未认证";
                    break;
                case "SUBMIT":
                    result = "认证中";
                    break;
                default:
                    result = "数据异常";
                    break;
            }
        }
        return result;
    }

    /**
     * Returns 4 if temporarily closed, 0 if now lies strictly between today's start and end (or,
     * when end is earlier than start, strictly after start or before end), and 1
     * otherwise. Returns -1 if either time cannot be parsed, e.g. when it is null.
     */
    public int getShopStatus() {
        int result = -1;
        if (closeTemporary) {
            result = 4;
        } else {
            // Start and end hold clock times only, so each is prefixed with today's date in the
            // default time zone and parsed as "yyyy-MM-dd HH:mm".
            SimpleDateFormat yearDf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String yearDateStr = yearDf.format(System.currentTimeMillis());
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            try {
                long startTime = df.parse(yearDateStr + " " + bizStartTime).getTime();
                long endTime = df.parse(yearDateStr + " " + bizEndTime).getTime();
                long now = System.currentTimeMillis();
                // Both bounds are exclusive. For example, with start 22:00 and end 02:00, end is
                // earlier than start, so 23:30 and 01:00 return 0 while 12:00 returns 1. With
                // 09:00 to 21:00, exactly 09:00 returns 1.
                if (endTime < startTime ? (now > startTime || now < endTime)
                        : (now > startTime && now < endTime)){
                    result = 0;
                } else {
                    result = 1;
                }
            } catch (ParseException e) {
                Logger.d("parse bizTime error");
                Logger.d("bizStartTime:" + bizStartTime +"  bizEndTime:" + bizEndTime);
            }
        }
        return result;
    }
}
