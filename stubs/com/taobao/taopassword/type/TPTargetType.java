/*
 * Stand-in for the share-code service (com.taobao.taopassword): the apps a code can be pasted into, by package.
 */
package com.taobao.taopassword.type;

public enum TPTargetType {
    WEIXIN("com.tencent.mm"),
    QQFRIEND("com.tencent.mobileqq"),
    ALIPAY("com.eg.android.AlipayGphone");

    public final String packageName;

    TPTargetType(String packageName) {
        this.packageName = packageName;
    }
}
