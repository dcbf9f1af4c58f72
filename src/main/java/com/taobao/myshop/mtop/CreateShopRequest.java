/*
 * Holds every parameter of the session-bound POST call mtop.deepocean.daojia.createoctopusstore,
 * version 1.0. Its nineteen fields match the nineteen arguments of OctopusApi.createShop by name
 * and type, and ModifyShopRequest names the same API.
 */
package com.taobao.myshop.mtop;

import com.taobao.mtopfit.BaseMtopfitRequest;

import mtopsdk.mtop.domain.MethodEnum;

public class CreateShopRequest extends BaseMtopfitRequest {
	public String shopName;
	public String mainBusinessId;//主营业务
	public String storeManagerName;//经理
	public String notice;
	public String iconUrl;
	
	public double lat;
	public double lng;
	public String extendAddress;//地址
	public String location;//地址
	public String phoneNumber;
	public String businessPhone;
	
	public long deliveryTime;//配送时间
	public String bizCategory;
	public String bizStartTime;
	public String bizEndTime;
	public String bizAreaStr;
	public String[] bookingTime;//预订时间
	
	/**
	 * storeId is a String here, while ChangeMainBusinessRequest and GetOrderRedDotRequest carry it
	 * as a long.
	 */
	public String storeId;
	public boolean closeTemporary;
	
	public String API_NAME = "mtop.deepocean.daojia.createoctopusstore";
	public String VERSION = "1.0";
	public boolean NEED_ECODE = false;
	public boolean NEED_SESSION = true;
	
    @Override
    public MethodEnum getHttpMethod() {
        return MethodEnum.POST;
    }
}
