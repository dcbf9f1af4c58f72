/*
 * Request for the list of message types; userNick is taken from the login user id when the object
 * is created.
 */
package com.taobao.myshop.business.query;

import com.taobao.login4android.Login;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryMsgTypeRequest implements IMTOPDataObject {
	public String API_NAME = "mtop.wmc.use.queryMessageService.queryMessageTypeList";
	public String VERSION = "1.1";
	public String userNick = Login.getUserId();
}
