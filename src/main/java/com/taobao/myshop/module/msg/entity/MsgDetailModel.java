package com.taobao.myshop.module.msg.entity;

/**
 * One message of a type, from queryMessageListByMessageTypeId. msgUrl, msgTitle and imageURL are
 * filled from the item's msgAttr JSON.
 */
public class MsgDetailModel {
    public String id;
    public String time;
    public String content;
    public String msgUrl;
    public String msgTitle;
    public String imageURL;
}
