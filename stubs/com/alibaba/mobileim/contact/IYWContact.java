/*
 * Stand-in for an IM contact (com.alibaba.mobileim.contact.IYWContact).
 */
package com.alibaba.mobileim.contact;

public interface IYWContact {
    String getUserId();

    String getShowName();

    String getAvatarPath();

    String getAppKey();
}
