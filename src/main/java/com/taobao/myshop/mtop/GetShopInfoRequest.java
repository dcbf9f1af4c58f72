/*
 * Parameterless POST request for mtop.deepocean.daojia.getUserDaojiaInfo. It is the only request
 * class here that sets NEED_ECODE, matching the @Encode on OctopusApi.getShopInfo.
 */
package com.taobao.myshop.mtop;

import com.taobao.mtopfit.BaseMtopfitRequest;

import mtopsdk.mtop.domain.MethodEnum;

public class GetShopInfoRequest extends BaseMtopfitRequest {

	public String API_NAME = "mtop.deepocean.daojia.getUserDaojiaInfo";
	public String VERSION = "1.0";
	public boolean NEED_ECODE = true;
	public boolean NEED_SESSION = true;

    @Override
    public MethodEnum getHttpMethod() {
        return MethodEnum.POST;
    }
}
