/*
 * Describes an mtop request that carries no payload, only the API name, version and the ecode and
 * session flags.
 */
package com.taobao.myshop.util.feedback.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CheckAllowRequest implements IMTOPDataObject {

    public String API_NAME = "com.taobao.client.selfdiagnose.checkAllow";
	
    public String VERSION = "1.0";
    
    public boolean NEED_ECODE = true;
    
    public boolean NEED_SESSION = true; 
}
