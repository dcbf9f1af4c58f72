/*
 * Supplies SDK-wide settings through the IM SDK's global-config hook; its only override turns
 * automatic login on.
 */
package com.taobao.myshop.module.msg.wangxin;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;

/**
 *  配置一些全局的设置
 */
public class GlobalConfig extends YWSDKGlobalConfig {

    public GlobalConfig(Pointcut pointcut) {
        super(pointcut);

    }


    /**
     * 是否开启自动登录。
     * @return true: 开启
     */
    @Override
    public boolean enableAutoLogin(){
        return true;
    }

}
