/*
 * Request object for the mtop store-creation API. It holds the shop's name, manager, phones,
 * address, opening hours, coordinates, delivery time, category, business area and main-business
 * id. The public constructor forwards to the private one, which assigns every field, so the public
 * fields' null and 0 initializers never survive construction. Private fields fix the API name,
 * version "1.0" and the NEED_ECODE and NEED_SESSION flags.
 */
package com.taobao.myshop.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CreateShopRequest implements IMTOPDataObject {

    public String bizAreaStr = null;
    public String bizEndTime = null;
    public String location = null;
    public String iconUrl = null;
    public String bizCategory = null;
    public double lng = 0;
    public String storeManagerName = null;
    public long deliveryTime = 0;
    public String phoneNumber = null;
    public String shopName = null;
    public String notice = null;
    public String bizStartTime = null;

    private String API_NAME = "mtop.deepocean.daojia.createoctopusstore";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private double lat = 0;
    private String businessPhone;
    private String extendAddress;
    private boolean closeTemporary;
    private String mainBusinessId;

    /**
     * Reachable only through the public constructor, so callers outside the class cannot choose
     * bizCategory or closeTemporary.
     */
    private CreateShopRequest(String shopName,
                              String storeManagerName,
                              String phoneNumber,
                              String businessPhone,
                              String location,
                              String extendAddress,
                              String bizStartTime,
                              String bizEndTime,
                              double lat,
                              double lng,
                              long deliveryTime,
                              String bizCategory,
                              String bizAreaStr,
                              boolean closeTemporary,
                              String mainBusinessId) {
        this.shopName = shopName;
        this.storeManagerName = storeManagerName;
        this.phoneNumber = phoneNumber;
        this.businessPhone = businessPhone;
        this.location = location;
        this.extendAddress = extendAddress;
        this.bizStartTime = bizStartTime; //营业开始时间
        this.bizEndTime = bizEndTime; //营业结束时间
        // lat and lng are both double, so swapping them at a call site compiles silently and
        // stores the wrong coordinates.
        this.lat = lat;
        this.lng = lng;
        this.deliveryTime = deliveryTime; //配送时间
        this.bizCategory = bizCategory; //品类
        this.bizAreaStr = bizAreaStr; //商圈
        this.closeTemporary = closeTemporary;
        this.mainBusinessId = mainBusinessId;
    }


    //品类固定为"33"，不临时关店
    public CreateShopRequest(String shopName,
                             String storeManagerName,
                             String phoneNumber,
                             String businessPhone,
                             String location,
                             String extendAddress,
                             String bizStartTime,
                             String bizEndTime,
                             double lat,
                             double lng,
                             long deliveryTime,
                             String bizAreaStr,
                             String mainBusinessId
    ){
        // The argument order must match the private signature: the fixed category goes between
        // deliveryTime and bizAreaStr, and false fills closeTemporary.
        this(shopName, storeManagerName,phoneNumber,businessPhone, location,extendAddress,bizStartTime,bizEndTime,lat,lng,deliveryTime,"33", bizAreaStr,false, mainBusinessId);
    }

}
