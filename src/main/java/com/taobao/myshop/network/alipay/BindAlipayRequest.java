/*
 * Parameterless request for the bindAlipayTrust mtop API, carrying only API name, version and the
 * two flags.
 */
package com.taobao.myshop.network.alipay;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class BindAlipayRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.deepocean.daojia.bindAlipayTrust";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
}
