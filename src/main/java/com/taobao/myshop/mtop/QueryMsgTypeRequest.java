/*
 * POST request for mtop.wmc.use.queryMessageService.queryMessageTypeList, version 1.1, sent
 * without a session; its one parameter is the user nick.
 */
package com.taobao.myshop.mtop;

import com.taobao.mtopfit.BaseMtopfitRequest;

import mtopsdk.mtop.domain.MethodEnum;

public class QueryMsgTypeRequest extends BaseMtopfitRequest{
	
	public String userNick;

	public String API_NAME = "mtop.wmc.use.queryMessageService.queryMessageTypeList";
	public String VERSION = "1.1";
	public boolean NEED_ECODE = false;
	public boolean NEED_SESSION = false;

    @Override
    public MethodEnum getHttpMethod() {
        return MethodEnum.POST;
    }

	
	
}
