/*
 * Parameterless request for the getmainbusiness mtop API, carrying only API name, version and the
 * two flags.
 */
package com.taobao.myshop.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetMainCategory implements IMTOPDataObject {

    private String API_NAME = "mtop.deepocean.daojia.getmainbusiness";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
}
