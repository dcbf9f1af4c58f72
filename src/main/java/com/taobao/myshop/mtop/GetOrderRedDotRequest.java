/*
 * GET request to mtop.deepocean.octopus.getprocessingordernum, version 1.0, with a session, for
 * one store given by numeric id; OctopusApi.getOrderRedDot declares the same call.
 */
package com.taobao.myshop.mtop;

import com.taobao.mtopfit.BaseMtopfitRequest;

import mtopsdk.mtop.domain.MethodEnum;

public class GetOrderRedDotRequest extends BaseMtopfitRequest {

	public long storeId;
	
	public String API_NAME = "mtop.deepocean.octopus.getprocessingordernum";
	public String VERSION = "1.0";
	public boolean NEED_ECODE = false;
	public boolean NEED_SESSION = true;
	
	
    @Override
    public MethodEnum getHttpMethod() {
        return MethodEnum.GET;
    }
}
