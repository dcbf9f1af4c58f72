/*
 * Stand-in for the IM SDK's kinds of login secret (com.alibaba.mobileim.login.YWPwdType).
 */
package com.alibaba.mobileim.login;

public enum YWPwdType {
    password,
    havana_token
}
