/*
 * Lists the six destinations a share can be sent to.
 */
package com.taobao.myshop.util.share;

/**
 * 分享到的平台
 */

public enum SharePlatform {
    WEIBO,QQ,QZONE,WECHAT,WECHAT_TIMELINE,ALIPAY
}
