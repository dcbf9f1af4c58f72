/*
 * Request for the changemainbusiness mtop API: callers set mainBusinessId and storeId, and private
 * fields fix the API name, version and flags.
 */
package com.taobao.myshop.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ChangeMainBusiness implements IMTOPDataObject{
    public String mainBusinessId;
    public long storeId;

    private String API_NAME = "mtop.deepocean.life.seller.changemainbusiness";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
}
