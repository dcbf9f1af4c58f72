/*
 * The class holds constants only and has no behaviour. DataBinderMapperImpl.BR_NAMES lists the
 * same names in the same order, so convertBrIdToString(id) returns the name of the constant whose
 * value is id; for example, 25 gives "mainBusinessName".
 */
package com.taobao.myshop;

/**
 * Ids of the layout variables and @Bindable properties, as the data-binding compiler numbers them:
 * _all is 0, then the names in alphabetical order.
 */
public class BR {
    /**
     * In data binding, zero stands for all properties at once rather than for one named property.
     */
    public static final int _all = 0;
    public static final int acceptLicense = 1;
    public static final int actionHandler = 2;
    public static final int auditStatus = 3;
    public static final int autoReceive = 4;
    public static final int bizAreaNum = 5;
    public static final int bookingTime = 6;
    public static final int businessHour = 7;
    public static final int businessHours = 8;
    public static final int businessPhone = 9;
    public static final int businessTel = 10;
    public static final int category = 11;
    public static final int closeTemporary = 12;
    public static final int createButtonColor = 13;
    public static final int deliveryTime = 14;
    public static final int extendAddress = 15;
    public static final int iconUrl = 16;
    public static final int isAuditStatusRed = 17;
    public static final int isBookingTimeRed = 18;
    public static final int isMainBusinessNameRed = 19;
    public static final int loadingDialogShown = 20;
    public static final int location = 21;
    public static final int locationAddition = 22;
    public static final int locationMain = 23;
    public static final int mainBusinessId = 24;
    public static final int mainBusinessName = 25;
    public static final int manager = 26;
    public static final int managerTel = 27;
    public static final int phoneNumber = 28;
    public static final int planTime = 29;
    public static final int serverArea = 30;
    public static final int shopInfo = 31;
    public static final int shopName = 32;
    /**
     * This is the highest id, 33, and BR_NAMES has 34 entries for ids 0 through 33. A constant
     * added here needs its name put into BR_NAMES at the same position.
     */
    public static final int storeManagerName = 33;
}
