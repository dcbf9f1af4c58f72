/*
 * Stand-in for a contact of the older IM UI API (com.alibaba.mobileim.contact.IWMContact).
 */
package com.alibaba.mobileim.contact;

public interface IWMContact {
    String getTargetId();

    String getShowName();

    String getAvatarPath();
}
