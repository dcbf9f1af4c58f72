package com.taobao.myshop.module.msg.entity;

/**
 * One row of the message tab: a system message type from queryMessageTypeList, or an IM
 * conversation (then id is the conversation id and anotherId the other user's id).
 */
public class MsgModel {
    public String id;
    public String name;
    public String icon;
    public String lastMessageSummary;
    public String lastMessageTime;
    public int unReadMessageCount;
    public String anotherId;
}
