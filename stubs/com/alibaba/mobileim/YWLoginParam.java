/*
 * Stand-in for the IM SDK's login parameters (com.alibaba.mobileim.YWLoginParam). The stand-in
 * IM login checks the user and password; the password's kind is not looked at.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.login.YWPwdType;

public class YWLoginParam {
    private final String userId;
    private final String password;

    private YWLoginParam(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam(userId, password);
    }

    public void setPwdType(YWPwdType pwdType) {
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }
}
