/*
 * Parameters for one page of a store's orders from mtop.deepocean.octopus.getorderlist, version
 * 1.0, sent by POST with a session. The fields match OctopusApi.getOrderList's arguments one for
 * one.
 */
package com.taobao.myshop.mtop;

import com.taobao.mtopfit.BaseMtopfitRequest;

import mtopsdk.mtop.domain.MethodEnum;

public class GetOrderListRequest extends BaseMtopfitRequest {
	public int pageNo;
	public int pageSize;
	public int orderStatus;// 订单状态
	public String storeId;//店铺id
	public boolean isChildAccount;//是否子账号
	
	public String API_NAME = "mtop.deepocean.octopus.getorderlist";
	public String VERSION = "1.0";
	public boolean NEED_ECODE = false;
	public boolean NEED_SESSION = true;
	
	@Override
	public MethodEnum getHttpMethod() {
		return MethodEnum.POST;
	}
}
