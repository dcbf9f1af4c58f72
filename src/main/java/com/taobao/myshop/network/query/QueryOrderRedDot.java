/*
 * Request for the order getRedDot mtop API: callers set sellerId, while subStatus stays 0 and the
 * API name, version and flags are fixed.
 */
package com.taobao.myshop.network.query;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryOrderRedDot implements IMTOPDataObject {

    public String API_NAME = "mtop.deepocean.daojia.order.getRedDot";
    public String VERSION = "1.0";

    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private int subStatus = 0;
    public long sellerId;
}
