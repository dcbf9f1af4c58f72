/*
 * Holds the display state of the shop settings screen as a data-binding observable: each setter
 * stores a value, often reformatted, and calls notifyPropertyChanged with an integer property id
 * so bound views refresh. Three getters derive a red flag on each read, either from the
 * placeholder "请补充" that setMainBusinessName and setBookingTime write for missing input, or from
 * the audit status held by the ShopModel singleton. setAuditStatus, setMainBusinessName and
 * setBookingTime each notify two ids. The Context serves only to show a toast when a booking time
 * cannot be parsed.
 */
package com.taobao.myshop.module.shop.setting;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.myshop.module.shop.entity.ShopModel;

/**
 * 功能：店铺设置 ViewModel
 */

public class ShopSettingViewModel extends BaseObservable {
    private boolean loadingDialogShown;

    @Bindable
    public boolean getLoadingDialogShown() {
        return loadingDialogShown;
    }

    public void setLoadingDialogShown(boolean shown) {
        loadingDialogShown = shown;
        notifyPropertyChanged(20);
    }

    private String shopName;
    private String iconUrl;
    private boolean closeTemporary;
    private boolean autoReceive;
    private String auditStatus;
    private boolean isAuditStatusRed; //商户审核状态文字颜色标志位
    private int mainBusinessId;
    private String mainBusinessName;
    private boolean isMainBusinessNameRed; //经营类目文字颜色标志位
    private String businessHour;
    private String bookingTime;
    private boolean isBookingTimeRed; //起送时间文字颜色标志位
    private String bizAreaNum;
    private String deliveryTime;
    private String storeManagerName;
    private String phoneNumber;
    private String businessPhone;
    private String location;
    private String extendAddress;

    /**
     * Used only by setBookingTime to show its failure toast; the constructor stores it as given.
     */
    private Context context;

    public ShopSettingViewModel(Context context) {
        this.context = context;
    }

    @Bindable
    public boolean getIsAuditStatusRed() {
        // Reads the numeric status from ShopModel rather than the auditStatus string in this
        // class, so the result does not depend on setAuditStatus having been called; any status
        // below 2 sets the flag.
        isAuditStatusRed = ShopModel.getInstance().getAuditStatus() < 2;
        return isAuditStatusRed;
    }

    @Bindable
    public boolean getIsMainBusinessNameRed() {
        // mainBusinessName starts null, so setMainBusinessName must run before this is evaluated;
        // after that the field holds either a real name or the placeholder, never null or empty.
        isMainBusinessNameRed = mainBusinessName.equals("请补充");
        return isMainBusinessNameRed;
    }

    @Bindable
    public boolean getIsBookingTimeRed() {
        // Like the flag above, this compares against the placeholder. A value not yet set reads as
        // not red.
        isBookingTimeRed = "请补充".equals(bookingTime);
        return isBookingTimeRed;
    }

    @Bindable
    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
        notifyPropertyChanged(32);
    }

    @Bindable
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        notifyPropertyChanged(16);
    }

    @Bindable
    public boolean getCloseTemporary() {
        return closeTemporary;
    }

    public void setCloseTemporary(boolean closeTemporary) {
        this.closeTemporary = closeTemporary;
        notifyPropertyChanged(12);
    }

    @Bindable
    public boolean getAutoReceive() {
        return autoReceive;
    }

    public void setAutoReceive(boolean autoReceive) {
        this.autoReceive = autoReceive;
        notifyPropertyChanged(4);
    }

    @Bindable
    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
        notifyPropertyChanged(3);
        notifyPropertyChanged(17);
    }

    public void setMainBusinessId(int mainBusinessId) {
        this.mainBusinessId = mainBusinessId;
        notifyPropertyChanged(24);
    }

    @Bindable
    public String getMainBusinessName() {
        return mainBusinessName;
    }

    public void setMainBusinessName(String mainBusinessName) {
        // TextUtils.isEmpty treats both null and "" as empty, so both become the placeholder that
        // sets the name flag.
        if (TextUtils.isEmpty(mainBusinessName)) {
            this.mainBusinessName = "请补充";
        } else {
            this.mainBusinessName = mainBusinessName;
        }
        notifyPropertyChanged(25);
        notifyPropertyChanged(19);
    }

    @Bindable
    public String getBusinessHour() {
        return businessHour;
    }

    public void setBusinessHour(String bizStartTime, String bizEndTime) {
        // Joins the two times verbatim, so "09:00" and "22:00" give "09:00-22:00"; a null argument
        // appears as the text "null".
        businessHour =  bizStartTime + "-" + bizEndTime;
        notifyPropertyChanged(7);
    }

    @Bindable
    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String[] bookingTimeList) {
        // No entries means nothing is configured, which stores the placeholder and makes
        // getIsBookingTimeRed true.
        if (bookingTimeList == null || bookingTimeList.length == 0) {
            bookingTime = "请补充";
        } else {
            // Only the first range is used. Each side loses its last three characters, so
            // "09:00:00-21:00:00" gives "09:00-21:00"; each side must therefore have at least
            // three characters, and any part after a second '-' is dropped.
            String[] temp = bookingTimeList[0].split("-");
            if (temp.length > 1) {
                String afterProcess1 = temp[0].substring(0, temp[0].length() - 3);
                String afterProcess2 = temp[1].substring(0, temp[1].length() - 3);
                this.bookingTime =  afterProcess1 + "-" + afterProcess2;
            } else {
                // Without a '-' the previous bookingTime is kept, and the notifications below
                // still fire.
                Toast.makeText(context, "配送时间获取失败", Toast.LENGTH_SHORT).show();
            }
        }

        notifyPropertyChanged(6);
        notifyPropertyChanged(18);
    }

    @Bindable
    public String getBizAreaNum() {
        return bizAreaNum;
    }

    public void setBizAreaNum(String bizAreaJson) {
        // The argument only decides whether to update: the count comes from parsing ShopModel's
        // bizArea field as a JSON array, so an array of three entries gives "3个". A null or empty
        // argument leaves the value unchanged and skips the notification.
        if (!TextUtils.isEmpty(bizAreaJson)) {
            JSONArray areaArray = JSON.parseArray(ShopModel.getInstance().bizArea);
            bizAreaNum = areaArray.size() + "个";
            notifyPropertyChanged(5);
        }
    }

    @Bindable
    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(long deliveryTime) {
        // Minutes are appended as a unit, so 30 gives "30分钟".
        this.deliveryTime = String.valueOf(deliveryTime) + "分钟";
        notifyPropertyChanged(14);
    }

    @Bindable
    public String getStoreManagerName() {
        return storeManagerName;
    }

    public void setStoreManagerName(String storeManagerName) {
        this.storeManagerName = storeManagerName;
        notifyPropertyChanged(33);
    }

    @Bindable
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        notifyPropertyChanged(28);
    }

    @Bindable
    public String getBusinessPhone() {
        return businessPhone;
    }

    public void setBusinessPhone(String businessPhone) {
        this.businessPhone = businessPhone;
        notifyPropertyChanged(9);
    }

    @Bindable
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
        notifyPropertyChanged(21);
    }

    @Bindable
    public String getExtendAddress() {
        return extendAddress;
    }

    public void setExtendAddress(String extendAddress) {
        this.extendAddress = extendAddress;
        notifyPropertyChanged(15);
    }

    @Override
    public String toString() {
        // Lists every stored field, including mainBusinessId, which has no getter here, each
        // quoted as text.
        return "ShopSettingViewModel{" +
                "shopName='" + shopName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", closeTemporary=" + closeTemporary +
                ", autoReceive=" + autoReceive +
                ", auditStatus='" + auditStatus + '\'' +
                ", mainBusinessId='" + mainBusinessId + '\'' +
                ", mainBusinessName='" + mainBusinessName + '\'' +
                ", businessHour='" + businessHour + '\'' +
                ", bookingTime='" + bookingTime + '\'' +
                ", bizAreaNum='" + bizAreaNum + '\'' +
                ", deliveryTime='" + deliveryTime + '\'' +
                ", storeManagerName='" + storeManagerName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", businessPhone='" + businessPhone + '\'' +
                ", location='" + location + '\'' +
                ", extendAddress='" + extendAddress + '\'' +
                '}';
    }
}
