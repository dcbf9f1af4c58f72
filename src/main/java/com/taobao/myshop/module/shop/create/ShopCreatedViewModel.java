/*
 * Holds the shop-creation form as a data-binding observable: each setter stores one field and
 * fires its own property id, and each field that isEmpty() reads also fires id 13 so bound views
 * query the derived state again. isEmpty() combines the required-field checks, the manager and
 * business phone rules and the license checkbox. getCreateButtonColor() turns that result into one
 * of two colors resolved once in the constructor. The loading-dialog flag, the extra address line
 * and the category id are kept alongside but play no part in the completeness check.
 */
package com.taobao.myshop.module.shop.create;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopCreatedViewModel extends BaseObservable {

    private Context context;

    /**
     * Recomputes the color on every read instead of caching it: inactive while isEmpty() is true,
     * active otherwise. The result is also written to createButtonColor and logged at debug level.
     */
    @Bindable
    public int getCreateButtonColor() {
        if (isEmpty()) {
            createButtonColor = finishBtnInactiveColor;
        } else {
            createButtonColor = finishBtnActiveColor;
        }
        Log.d("getCreateButtonColor", createButtonColor + "");
        return createButtonColor;
    }

    private boolean loadingDialogShown;

    @Bindable
    public boolean getLoadingDialogShown() {
        return loadingDialogShown;
    }

    /**
     * Notifies only its own id, since isEmpty() does not read this flag.
     */
    public void setLoadingDialogShown(boolean loadingDialogShown) {
        this.loadingDialogShown = loadingDialogShown;
        notifyPropertyChanged(20);
    }

    /**
     * Both button colors are resolved from resources in the constructor; createButtonColor only
     * mirrors the last value returned by getCreateButtonColor().
     */
    private int finishBtnInactiveColor, createButtonColor, finishBtnActiveColor;

    public ShopCreatedViewModel(Context context) {
        this.context = context;
        finishBtnInactiveColor = ContextCompat.getColor(context, 2131624124);
        finishBtnActiveColor = ContextCompat.getColor(context, 2131624039);

    }


    //店铺名称
    private String shopName;

    @Bindable
    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
        notifyPropertyChanged(32);
        notifyPropertyChanged(13);
    }

    //任店负责人
    private String manager;

    @Bindable
    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
        notifyPropertyChanged(26);
        notifyPropertyChanged(13);
    }

    //店铺电话
    private String managerTel;

    @Bindable
    public String getManagerTel() {
        return managerTel;
    }

    public void setManagerTel(String managerTel) {
        this.managerTel = managerTel;
        notifyPropertyChanged(27);
        notifyPropertyChanged(13);
    }

    private String businessTel;

    @Bindable
    public String getBusinessTel() {
        return businessTel;
    }

    /**
     * Notifies its own id and then 13, since isEmpty() also reads businessTel through
     * checkBusinessTelValid().
     */
    public void setBusinessTel(String businessTel) {
        this.businessTel = businessTel;
        notifyPropertyChanged(10);
        notifyPropertyChanged(13);
    }

    private String locationMain;

    @Bindable
    public String getLocationMain() {
        return locationMain;
    }

    public void setLocationMain(String locationMain) {
        this.locationMain = locationMain;
        notifyPropertyChanged(23);
        notifyPropertyChanged(13);
    }

    private String locationAddition;

    @Bindable
    public String getLocationAddition() {
        return locationAddition;
    }

    /**
     * Notifies only its own id and not 13, because the extra address line is optional and
     * isEmpty() never reads it.
     */
    public void setLocationAddition(String locationAddition) {
        this.locationAddition = locationAddition;
        notifyPropertyChanged(22);
    }

    private String category;

    @Bindable
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
        notifyPropertyChanged(11);
        notifyPropertyChanged(13);
    }

    private int categoryId;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    private String businessHours;

    @Bindable
    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
        notifyPropertyChanged(8);
        notifyPropertyChanged(13);
    }

    private String serverArea;

    @Bindable
    public String getServerArea() {
        return serverArea;
    }

    public void setServerArea(String serverArea) {
        this.serverArea = serverArea;
        notifyPropertyChanged(30);
        notifyPropertyChanged(13);
    }

    private String planTime;

    @Bindable
    public String getPlanTime() {
        return planTime;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
        notifyPropertyChanged(29);
        notifyPropertyChanged(13);
    }

    private String deliveryTime;

    @Bindable
    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
        notifyPropertyChanged(14);
        notifyPropertyChanged(13);
    }

    private boolean acceptLicense;

    @Bindable
    public boolean getAcceptLicense() {
        return acceptLicense;
    }

    public void setAcceptLicense(boolean acceptLicense) {
        this.acceptLicense = acceptLicense;
        notifyPropertyChanged(1);
        notifyPropertyChanged(13);
    }

    /**
     * Returns true whenever the form cannot be submitted, not only when a field is blank. That
     * covers any required text that is null or empty, a shop name starting with the digit 1, an
     * invalid manager mobile, a business phone of the wrong length, or an unaccepted license. The
     * blank checks come first in the chain, so shopName.startsWith never runs on null.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(shopName) || TextUtils.isEmpty(manager)
                || TextUtils.isEmpty(managerTel) || TextUtils.isEmpty(locationMain)
                || TextUtils.isEmpty(category) || TextUtils.isEmpty(businessHours)
                || TextUtils.isEmpty(serverArea) || TextUtils.isEmpty(planTime)
                || TextUtils.isEmpty(deliveryTime) || shopName.startsWith(1 + "")
                || !checkTelValid() || !checkBusinessTelValid()
                || !acceptLicense;
    }

    /**
     * Valid only for exactly 11 digits that begin 13, 14, 15, 17 or 18. For example, "13812345678"
     * passes, "16812345678" fails on its prefix and "1381234567" fails on length. The empty check
     * runs first, so the later calls never receive null.
     */
    public boolean checkTelValid() {
        return !(TextUtils.isEmpty(managerTel)
                || !(managerTel.startsWith("13")
                || managerTel.startsWith("14")
                || managerTel.startsWith("15")
                || managerTel.startsWith("17")
                || managerTel.startsWith("18"))
                || !isNumeric(managerTel)
                || managerTel.length() != 11);
    }
    /**
     * A null or empty business phone is accepted because the field is optional. Otherwise only the
     * length is checked, 10 to 12 characters inclusive, with no digit check, so "010-1234567" (11
     * characters) passes.
     */
    public boolean checkBusinessTelValid() {
        if(TextUtils.isEmpty(businessTel)) {
            return true;
        } if(businessTel.length() >= 10 && businessTel.length() <= 12) {
            return true;
        }
        return false;
    }

    /**
     * Matches the whole string against digits only. Because the pattern uses *, an empty string
     * also counts as numeric, but checkTelValid() rejects empty input before calling this.
     */
    private boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    /**
     * categoryId and loadingDialogShown are left out of the text.
     */
    @Override
    public String toString() {
        return "ShopCreatedViewModel{" +
                "shopName='" + shopName + '\'' +
                ", manager='" + manager + '\'' +
                ", managerTel='" + managerTel + '\'' +
                ", businessTel='" + businessTel + '\'' +
                ", locationMain='" + locationMain + '\'' +
                ", locationAddition='" + locationAddition + '\'' +
                ", category='" + category + '\'' +
                ", businessHours='" + businessHours + '\'' +
                ", serverArea='" + serverArea + '\'' +
                ", planTime='" + planTime + '\'' +
                ", deliveryTime='" + deliveryTime + '\'' +
                ", acceptLicense=" + acceptLicense +
                '}';
    }

}
