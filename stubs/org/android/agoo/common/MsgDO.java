/*
 * Stand-in for the agoo push SDK (org.android.agoo.common.MsgDO): a message-state report.
 */
package org.android.agoo.common;

public class MsgDO {
    public String msgIds;
    public String messageSource;
    public String msgStatus;
}
