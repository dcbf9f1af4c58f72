/*
 * Parameters for one page of messages of a given type from
 * mtop.wmc.use.queryMessageService.queryMessageListByMessageTypeId, version 1.1, sent by POST
 * without a session, like OctopusApi.queryMsgByType.
 */
package com.taobao.myshop.mtop;

import com.taobao.mtopfit.BaseMtopfitRequest;

import mtopsdk.mtop.domain.MethodEnum;

public class QueryMsgByTypeRequest extends BaseMtopfitRequest{
	public String messageTypeId;
	public String fromId;
	public int pageSize;
	public String userNick;
	public boolean isOld;
	public int unReadMessageCount;
	
	public String API_NAME = "mtop.wmc.use.queryMessageService.queryMessageListByMessageTypeId";
	public String VERSION = "1.1";
	public boolean NEED_ECODE = false;
	public boolean NEED_SESSION = false;

    @Override
    public MethodEnum getHttpMethod() {
        return MethodEnum.POST;
    }
}
