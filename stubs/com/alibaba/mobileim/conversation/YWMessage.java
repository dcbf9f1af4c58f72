/*
 * Stand-in for an IM message (com.alibaba.mobileim.conversation.YWMessage). Sub type 0 is text.
 */
package com.alibaba.mobileim.conversation;

public class YWMessage {
    private final String authorUserId;
    private final String content;
    private final int subType;
    private final long timeInMillisecond;

    public YWMessage(String authorUserId, String content, int subType, long timeInMillisecond) {
        this.authorUserId = authorUserId;
        this.content = content;
        this.subType = subType;
        this.timeInMillisecond = timeInMillisecond;
    }

    public String getAuthorUserId() {
        return authorUserId;
    }

    public String getContent() {
        return content;
    }

    public int getSubType() {
        return subType;
    }

    public long getTimeInMillisecond() {
        return timeInMillisecond;
    }
}
