/*
 * Data holder for a shop's profile, with two behaviours on top. modifyShopObject applies one
 * edited value, selected by a MODIFY_TYPE code, to the matching field, parsing plain text or JSON
 * where the field needs it. getShopStatus derives an open or closed code from closeTemporary and
 * the HH:mm business hours applied to the current day. Fields are public and are also filled
 * directly by JSON parsing in the ShopModel subclass.
 */
package com.taobao.myshop.shop.Entity;

import android.text.TextUtils;

import com.taobao.myshop.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseShopModel {
    /** 店铺ID */
    public String storeId;
    /** 店铺LOGO */
    public String iconUrl;
    /** 商家名字 */
    public String shopName;
    /** 评分等级 */
    public int starLevel;
    /** 销售量 */
    public int saleCount;
    /** 店铺公告 */
    public String notice;
    /** 昨日订单量 */
    public long yesterdayOrderNum;
    /** 昨日订单金额  */
    public double yesterdayIncome;
    /**
     * Set by MODIFY_TYPE_DELIVERY_TIME through Integer.parseInt.
     */
    public int deliveryTime;
    /** 店铺资质: 业务品类 */
    public int bizCategory = 33;
    /** 店铺资质 : 开店营业时间 */
    public String bizStartTime;
    /**
     * Closing counterpart of bizStartTime; getShopStatus expects both as HH:mm.
     */
    public String bizEndTime;
    /** 店铺资质： 服务区域 */
    public String bizArea;
    /** 服务区域的字符串展示 */
    public String bizAreaStr;
    /** 店铺资质：联系电话 */
    public String businessPhone;
    /** 店铺手机号 */
    public String phoneNumber;
    /** 店铺负责人 */
    public String storeManagerName;
    /** 地理位置详细 */
    public String location;
    /** 地理位置(纬度) */
    public double shopLocationLat;
    /** 地理位置(经度) */
    public double shopLocationLng;
    /** 地址的补充 */
    public String extendAddress;

    /** 暂停营业 */
    public boolean closeTemporary;



    /**
     * Codes that select which field modifyShopObject updates; any other value matches no case and
     * changes nothing.
     */
    public static final int MODIFY_TYPE_SHOP_LOGO = 1;
    public static final int MODIFY_TYPE_SHOP_NAME = 2;
    public static final int MODIFY_TYPE_SHOP_CLOSE = 3;
    public static final int MODIFY_TYPE_BUSINESS_TIME = 4;
    public static final int MODIFY_TYPE_SERVICE_AREA = 5;
    public static final int MODIFY_TYPE_DELIVERY_TIME = 6;
    public static final int MODIFY_TYPE_MANAGER = 7;
    public static final int MODIFY_TYPE_MANAGER_MOBILE = 8;
    public static final int MODIFY_TYPE_BUSINESS_TEL = 9;
    public static final int MODIFY_TYPE_LOCATION = 10;
    public static final int MODIFY_TYPE_LOCATION_DETAIL = 11;


    public void modifyShopObject(int modifyType,String data){
        // 几个不需要非空判定的特例
        if(!TextUtils.isEmpty(data) || modifyType == MODIFY_TYPE_LOCATION_DETAIL){
            switch (modifyType){
                case MODIFY_TYPE_SHOP_LOGO:
                    // 这个图片要用http
                    iconUrl = data.replace("https://","http://");
                    break;
                case MODIFY_TYPE_SHOP_NAME:
                    shopName = data;
                    break;
                case MODIFY_TYPE_SHOP_CLOSE:
                    // Gives true only for "true" in any letter case; every other text gives false.
                    closeTemporary = Boolean.parseBoolean(data);
                    break;
                case MODIFY_TYPE_BUSINESS_TIME:
                    // 这个要分割一次
                    String[] businessTimeArr = data.split("-");
                    bizStartTime = businessTimeArr[0];
                    bizEndTime = businessTimeArr[1];
                    break;
                case MODIFY_TYPE_SERVICE_AREA:
                    // 配送范围的例子  {"bizArea":[[2129.6731214252605,45.00503359315514],[2139.6731214252605,45.00503359315514],[2139.6731214252605,45.00503359315514],[2129.6731214252605,45.00503359315514]]}
                    try{
                        // bizArea gets the text of the "bizArea" array, while bizAreaStr keeps the
                        // whole JSON. A missing or null key, or any parse error, leaves both
                        // fields unchanged.
                        JSONObject areaObject = new JSONObject(data);
                        if(!areaObject.isNull("bizArea")){
                            bizArea = areaObject.getString("bizArea");
                            bizAreaStr = data;
                        }
                    }catch (Exception e){
                        Logger.d("parse json to service area error");
                        Logger.d("json:"+data);
                    }
                    break;
                case MODIFY_TYPE_DELIVERY_TIME:
                    // A non-numeric value throws NumberFormatException, which is not caught here
                    // and reaches the caller.
                    deliveryTime = Integer.parseInt(data);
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
                case MODIFY_TYPE_LOCATION:
                    try{
                        // The three fields are assigned in order, so a missing later key throws
                        // after location is already updated, leaving the old coordinates in place.
                        JSONObject jsonObject = new JSONObject(data);
                        location = jsonObject.getString("location");
                        shopLocationLat = jsonObject.getDouble("shopLocationLat");
                        shopLocationLng = jsonObject.getDouble("shopLocationLng");
                    }catch (JSONException e){
                        Logger.d("update location error:"+e.getMessage());
                        Logger.d("data:"+data);
                    }
                    break;

                case MODIFY_TYPE_LOCATION_DETAIL:
                    extendAddress = data;
                    break;
            }
        }
    }

    /**
     * Returns 4 when temporarily closed, 0 inside today's business hours, 1 outside them, and -1
     * when either time cannot be parsed.
     */
    public int getShopStatus(){
        // 暂停营业
        if(closeTemporary){
            return 4;
        }
        // 按营业时间判断
        final SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String dateStr = formatDay.format(System.currentTimeMillis());
        SimpleDateFormat formatMinute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try{
            long bizOpenTime = formatMinute.parse(dateStr+" "+bizStartTime).getTime();
            long bizCloseTime = formatMinute.parse(dateStr+" "+bizEndTime).getTime();
            long currentTime = System.currentTimeMillis();
            // The comparisons are strict, so the exact opening or closing millisecond gives 1. A
            // close earlier than the opening means the hours run past midnight.
            return (bizCloseTime < bizOpenTime ? currentTime > bizOpenTime || currentTime < bizCloseTime
                    : currentTime > bizOpenTime && currentTime < bizCloseTime) ? 0 : 1;
        }catch (ParseException e){
            Logger.d("parse bizTime error");
            Logger.d("bizStartTime:"+bizStartTime+"  bizEndTime:"+bizEndTime);
        }
        // Reached after a parse failure, including an unset time, which is concatenated as the
        // text "null".
        return -1;
    }

}
