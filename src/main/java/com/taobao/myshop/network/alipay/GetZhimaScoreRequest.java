/*
 * Parameterless request for the getAlipayTrustScore mtop API, carrying only API name, version
 * "1.0" and the two flags.
 */
package com.taobao.myshop.network.alipay;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetZhimaScoreRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.deepocean.daojia.getAlipayTrustScore";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
}
