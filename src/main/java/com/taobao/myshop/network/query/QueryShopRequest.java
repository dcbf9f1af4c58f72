/*
 * Parameterless request for the getUserDaojiaInfo mtop API; NEED_ECODE is true here, where the
 * other requests that declare it set it false.
 */
package com.taobao.myshop.network.query;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryShopRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.deepocean.daojia.getUserDaojiaInfo";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
}
