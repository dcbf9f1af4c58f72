/*
 * Sends a store's order settings, the autoReceive and loop flags, to
 * mtop.deepocean.life.seller.updateordersetting, version 1.0, by POST with a session, as
 * OctopusApi.updateOrderSetting does.
 */
package com.taobao.myshop.mtop;

import com.taobao.mtopfit.BaseMtopfitRequest;

import mtopsdk.mtop.domain.MethodEnum;

public class UpdateOrderSettingRequest extends BaseMtopfitRequest {

	public String storeId;
	public boolean autoReceive;
	public boolean loop;
	
	public String API_NAME = "mtop.deepocean.life.seller.updateordersetting";
	public String VERSION = "1.0";
	public boolean NEED_ECODE = false;
	public boolean NEED_SESSION = true;
	
    @Override
    public MethodEnum getHttpMethod() {
        return MethodEnum.POST;
    }
}
