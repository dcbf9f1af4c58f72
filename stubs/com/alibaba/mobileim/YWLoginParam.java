/*
 * Stand-in for the IM SDK's login parameters (com.alibaba.mobileim.YWLoginParam).
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.login.YWPwdType;

public class YWLoginParam {
    private final String userId;
    private final String password;
    private YWPwdType pwdType = YWPwdType.password;

    private YWLoginParam(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam(userId, password);
    }

    public void setPwdType(YWPwdType pwdType) {
        this.pwdType = pwdType;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    public YWPwdType getPwdType() {
        return pwdType;
    }
}
