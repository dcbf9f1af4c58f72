/*
 * Builds the shop-edit request from a ShopModel by a JSON round trip, which copies the same-named
 * fields. It then fills in the area string and the coordinates, whose names differ in ShopModel.
 * modifyShopObject skips empty values, passes the edit to BaseShopModel, then pads the business
 * hours to hour:minute:second.
 */
package com.taobao.myshop.business;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pnf.dex2jar;
import com.taobao.myshop.shop.Entity.BaseShopModel;
import com.taobao.myshop.shop.Entity.ShopModel;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ModifyShopRequest extends BaseShopModel implements IMTOPDataObject
{
  

	private String API_NAME = "mtop.deepocean.daojia.createDaojiaShop";

	private String VERSION = "1.0";

	private boolean NEED_ECODE=false;

	private boolean NEED_SESSION=true;

	
	public double lat;
	
	public double lng;//lng
	
	public static ModifyShopRequest BuildFromShopModel(ShopModel shop){
		ModifyShopRequest param=null;
		try{
			String json=JSON.toJSONString(shop);
			param=JSON.parseObject(json, ModifyShopRequest.class);
			
			
			if(!TextUtils.isEmpty(shop.bizArea)){
				// Wraps the raw area text in a JSON object, e.g. [1,2] gives {"bizArea":[1,2]}.
				param.bizAreaStr="{\"bizArea\":"+shop.bizArea+"}";
			}
			
			param.lng=shop.shopLocationLng;
			param.lat=shop.shopLocationLat;
		}catch(Throwable ex){
			ex.printStackTrace();
		}
		
		return param;
		
	}
	
	
	@Override
	public void modifyShopObject(int key, String value) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// Returning early means an empty value never reaches the base edit.
		if(TextUtils.isEmpty(value)){
			return;
		}
		super.modifyShopObject(key, value);
		
		if(!TextUtils.isEmpty(bizStartTime)){
			// Times with fewer than three colon-separated parts get seconds appended, e.g. "09:30"
			// becomes "09:30:00".
			if(bizStartTime.split(":").length<3){
				bizStartTime+=":00";
			}		 

		}
		
		if(!TextUtils.isEmpty(bizEndTime)){
			if(bizEndTime.split(":").length<3){
				bizEndTime+=":00";
			}
		}
	}
}
