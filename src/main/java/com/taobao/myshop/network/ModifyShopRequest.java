/*
 * Turns a ShopModel into a request for the store-creation API and puts its time fields into
 * hours:minutes:seconds form. BuildFromShopModel does the conversion, and modifyShopObject applies
 * new data through BaseShopModel before fixing the times with hackFor2359.
 */
package com.taobao.myshop.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.myshop.module.shop.entity.BaseShopModel;
import com.taobao.myshop.module.shop.entity.ShopModel;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ModifyShopRequest extends BaseShopModel implements IMTOPDataObject {
	public double lat;
	public double lng;
	private String API_NAME = "mtop.deepocean.daojia.createoctopusstore";

	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = true;

	/**
	 * Copies fields with matching names through a fastjson round trip, then inserts bizArea
	 * unquoted, so "[1,2]" gives {"bizArea":[1,2]}. On any exception it prints the trace and may
	 * return null.
	 */
	public static ModifyShopRequest BuildFromShopModel(ShopModel model) {
		ModifyShopRequest request = null;
		try {
			String typeString = JSON.toJSONString(model);
			request = JSON.parseObject(typeString, ModifyShopRequest.class);
			if (!TextUtils.isEmpty(model.bizArea)) {
				request.bizAreaStr = "{\"bizArea\":"+model.bizArea+"}";
			}
			request.lng = model.shopLocationLng;
			request.lat = model.shopLocationLat;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return request;
	}

	@Override
	public void modifyShopObject(int entitySubServiceType, String data) {
		if (!TextUtils.isEmpty(data)) {
			super.modifyShopObject(entitySubServiceType, data);
			if (!TextUtils.isEmpty(this.bizStartTime)) {
				// A value with fewer than three ':'-separated parts counts as a bare time and gets
				// seconds appended: "08:30" becomes "08:30:00".
				if (this.bizStartTime.split(":").length < 3) {
					this.bizStartTime = hackFor2359(this.bizStartTime, false);
				}
			}
			if (!TextUtils.isEmpty(this.bizEndTime)) {
				if (this.bizEndTime.split(":").length < 3) {
					this.bizEndTime = hackFor2359(this.bizEndTime, false);
				}
			}
			// Only the first entry is rewritten, and only when it contains a '-':
			// "09:00:00-23:59:00" becomes "09:00:00-23:59:59".
			if (this.bookingTime.length > 0) {
				String[] bookingTime = this.bookingTime[0].split("-");
				if (bookingTime.length > 1) {
					bookingTime[0] = hackFor2359(bookingTime[0], true);
					bookingTime[1] = hackFor2359(bookingTime[1], true);
					this.bookingTime = new String[]{bookingTime[0]+"-"+bookingTime[1]};
				}
			}
		}
	}
	
	// Appends seconds: "23:59" becomes "23:59:59", any other time gets ":00"
	private String hackFor2359(String time, boolean isSub) {
		// When isSub is set, the last three characters are cut first, so "09:00:00" shrinks to
		// "09:00"; an input shorter than three characters throws.
		if (isSub) {
			time = time.substring(0, time.length()-3);
		}
		if (time.equals("23:59")) {
			time += ":59";
		} else {
			time += ":00";
		}
		return time;
	}
}
