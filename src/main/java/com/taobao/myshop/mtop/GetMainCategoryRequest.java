/*
 * Parameterless request for mtop.deepocean.daojia.getmainbusiness, version 1.0, sent as GET with a
 * session, as OctopusApi.getMainCategory also declares.
 */
package com.taobao.myshop.mtop;

import com.taobao.mtopfit.BaseMtopfitRequest;

import mtopsdk.mtop.domain.MethodEnum;

public class GetMainCategoryRequest extends BaseMtopfitRequest {

	public String API_NAME = "mtop.deepocean.daojia.getmainbusiness";
	public String VERSION = "1.0";
	public boolean NEED_ECODE = false;
	public boolean NEED_SESSION = true;

    @Override
    public MethodEnum getHttpMethod() {
        return MethodEnum.GET;
    }
}
