/*
 * Parameterless, session-bound POST request to mtop.deepocean.daojia.getAlipayTrustScore, version
 * 1.0. OctopusApi.getZhimaScore declares the same call through annotations.
 */
package com.taobao.myshop.mtop;

import com.taobao.mtopfit.BaseMtopfitRequest;

import mtopsdk.mtop.domain.MethodEnum;

public class GetZhimaScoreRequest extends BaseMtopfitRequest {

	public String API_NAME = "mtop.deepocean.daojia.getAlipayTrustScore";
	public String VERSION = "1.0";
	public boolean NEED_ECODE = false;
	public boolean NEED_SESSION = true;

    @Override
    public MethodEnum getHttpMethod() {
        return MethodEnum.POST;
    }
}
