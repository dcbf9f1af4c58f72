/*
 * Describes the mtop request that uploads a self-diagnosis result as one string; apart from that
 * content it carries only the API name, version and flags.
 */
package com.taobao.myshop.util.feedback.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class UploadSelfdiagnoseContentRequest implements IMTOPDataObject {
	
	public UploadSelfdiagnoseContentRequest() {
	}

    public String API_NAME = "com.taobao.client.selfdiagnose.uploadSelfdiagnoseContent";
	
    public String VERSION = "1.0";
    
    public boolean NEED_ECODE = true;
    
    public boolean NEED_SESSION = true; 
 
    //诊断结果内容
    public String content = null;
}
