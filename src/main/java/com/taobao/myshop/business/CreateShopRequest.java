/*
 * Holds the fields for creating a shop as an MTOP data object: the private API name, version and
 * flags sit beside the shop's name, contacts, address, hours, coordinates, delivery time and area.
 * Callers use the public constructor, which routes to the private one that assigns every field.
 * Fields the caller gives no value for keep their null or zero defaults.
 */
package com.taobao.myshop.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CreateShopRequest implements IMTOPDataObject

{
  

	private String API_NAME = "mtop.deepocean.daojia.createDaojiaShop";

	private String VERSION = "1.0";

	private boolean NEED_ECODE=false;

	private boolean NEED_SESSION=true;

	public String shopName=null;
	
	public String storeManagerName=null;
	
	public String phoneNumber=null;
	
	private String businessPhone=null;
	
	public String location=null;
	private String extendAddress=null;
	
	public String bizStartTime=null;
	
	public String bizEndTime=null;
	
	private double lat=0.0;
	
	public double lng=0.0;//lng
	
	public long deliveryTime=0;
	
	public String bizCategory=null;
	
	public String bizAreaStr=null;
	
	public String iconUrl=null;
	
	public String notice=null;
	
	
	private boolean closeTemporary=false;
	
	
	
	private CreateShopRequest(String shopName, String storeManagerName,
			String phoneNumber, String businessPhone, String location, String extendAddress,
			String bizStartTime, String bizEndTime,
			double lat,double lng, long deliveryTime,String bizCategory,String bizAreaStr,boolean closeTemporary) {
		super();
		this.shopName = shopName;
		this.storeManagerName = storeManagerName;
		this.phoneNumber = phoneNumber;
		this.businessPhone = businessPhone;
		this.location = location;
		this.extendAddress = extendAddress;
		this.bizStartTime = bizStartTime;
		this.bizEndTime = bizEndTime;
		this.lat=lat;
		this.lng = lng;
		this.deliveryTime = deliveryTime;
		this.bizCategory = bizCategory;
		this.bizAreaStr = bizAreaStr;
		this.closeTemporary = closeTemporary;
	}

	public CreateShopRequest(String shopName, String storeManagerName,
			String phoneNumber, String businessPhone,  String location, String extendAddress,
			String bizStartTime, String bizEndTime,
			double lat,double lng, long deliveryTime,String bizAreaStr
			 ) {
		// Fills in bizCategory as "33" and closeTemporary as false. closeTemporary is private and
		// has no setter, so it stays false. bizCategory is public and can still be changed
		// afterwards.
		this(shopName,storeManagerName,
				 phoneNumber,  businessPhone,  location, extendAddress,
				 bizStartTime,  bizEndTime,
				 lat,lng,  deliveryTime,"33",bizAreaStr,false);
		 
		 
	}
	
	
}
