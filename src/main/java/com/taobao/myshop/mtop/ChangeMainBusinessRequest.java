/*
 * Parameters for the session-bound POST call mtop.deepocean.life.seller.changemainbusiness: the
 * store's numeric id and the new main business id, the same pair OctopusApi.changeMainBusiness
 * takes.
 */
package com.taobao.myshop.mtop;

import com.taobao.mtopfit.BaseMtopfitRequest;

import mtopsdk.mtop.domain.MethodEnum;

public class ChangeMainBusinessRequest extends BaseMtopfitRequest{
	
	public long storeId;
	public String mainBusinessId;
	
	public String API_NAME = "mtop.deepocean.life.seller.changemainbusiness";
	public String VERSION = "1.0";
	public boolean NEED_ECODE = false;
	public boolean NEED_SESSION = true;

    @Override
    public MethodEnum getHttpMethod() {
        return MethodEnum.POST;
    }
}
