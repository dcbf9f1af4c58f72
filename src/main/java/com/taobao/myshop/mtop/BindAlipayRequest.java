/*
 * Request object for the POST call mtop.deepocean.daojia.bindAlipayTrust, version 1.0, sent with a
 * session and no parameters, as OctopusApi.bindAlipay declares it.
 */
package com.taobao.myshop.mtop;

import com.taobao.mtopfit.BaseMtopfitRequest;

import mtopsdk.mtop.domain.MethodEnum;

public class BindAlipayRequest extends BaseMtopfitRequest {

	public String API_NAME = "mtop.deepocean.daojia.bindAlipayTrust";
	public String VERSION = "1.0";
	public boolean NEED_ECODE = false;
	public boolean NEED_SESSION = true;

    @Override
    public MethodEnum getHttpMethod() {
        return MethodEnum.POST;
    }
}
