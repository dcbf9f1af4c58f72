/*
 * Stand-in for the WeChat Open SDK (old package com.tencent.mm.sdk): a web page to share.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
