/*
 * Stand-in for the IM SDK's global settings advice (com.alibaba.mobileim.aop.custom
 * .YWSDKGlobalConfig).
 */
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.Pointcut;

public class YWSDKGlobalConfig {
    public YWSDKGlobalConfig(Pointcut pointcut) {
    }

    /** When true, the token of a successful login is kept for the next automatic login. */
    public boolean enableAutoLogin() {
        return false;
    }
}
