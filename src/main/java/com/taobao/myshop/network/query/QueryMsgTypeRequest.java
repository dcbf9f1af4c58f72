/*
 * Request for the message-type-list mtop API, version "1.1"; userNick comes from Login.getUserId()
 * once, at construction.
 */
package com.taobao.myshop.network.query;

import com.taobao.login4android.Login;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryMsgTypeRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.wmc.use.queryMessageService.queryMessageTypeList";
    public String VERSION = "1.1";
    public String userNick = Login.getUserId();
}
