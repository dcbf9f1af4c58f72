/*
 * Request for one page of messages of a given type, ten per page by default. userNick is read from
 * the login user id when the object is created.
 */
package com.taobao.myshop.business.query;

import com.taobao.login4android.Login;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryMsgByTypeRequest implements IMTOPDataObject {
	public String API_NAME = "mtop.wmc.use.queryMessageService.queryMessageListByMessageTypeId";
	public String VERSION = "1.1";
	public String messageTypeId;
	public String userNick = Login.getUserId();
	public int pageSize = 10;
	public String fromId;
	public int unReadMessageCount;
	/**
	 * 是否获取旧消息
	 */
	public boolean isOld;
}
