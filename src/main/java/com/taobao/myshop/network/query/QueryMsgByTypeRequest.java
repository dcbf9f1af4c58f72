/*
 * Paged request for the message-list-by-type mtop API, version "1.1". Callers set messageTypeId,
 * fromId and isOld, and pageSize defaults to 10. userNick is read from Login.getUserId() once,
 * when the object is constructed.
 */
package com.taobao.myshop.network.query;

import com.taobao.login4android.Login;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryMsgByTypeRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.wmc.use.queryMessageService.queryMessageListByMessageTypeId";
    public String VERSION = "1.1";

    public String fromId;
    public boolean isOld;
    public int pageSize = 10;
    public String messageTypeId;
    public String userNick = Login.getUserId();

    public int unReadMessageCount;
}
