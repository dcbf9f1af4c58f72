/*
 * Asks mtop.deepocean.octopus.getorderinfo, version 1.0, by POST with a session, for the one order
 * named by the main order id string tbMainOrderId.
 */
package com.taobao.myshop.mtop;

import com.taobao.mtopfit.BaseMtopfitRequest;

import mtopsdk.mtop.domain.MethodEnum;

public class GetOrderDetailRequest extends BaseMtopfitRequest {
	public String tbMainOrderId;
	
	public String API_NAME = "mtop.deepocean.octopus.getorderinfo";
	public String VERSION = "1.0";
	public boolean NEED_ECODE = false;
	public boolean NEED_SESSION = true;

    @Override
    public MethodEnum getHttpMethod() {
        return MethodEnum.POST;
    }
}
