/*
 * Describes the mtop request that uploads a diagnostic package as a string, tagged with a feedback
 * id and a platform; unless they are set, the id is 0 and the package is null.
 */
package com.taobao.myshop.util.feedback.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DiagnoseUploadRequest implements IMTOPDataObject {
	
	public DiagnoseUploadRequest() {
	}

    public String API_NAME = "com.taobao.client.diagnose.upload";
	
    public String VERSION = "1.0";
    
    public boolean NEED_ECODE = true;
    
    public boolean NEED_SESSION = true; 
 
    //上传的诊断包
    public String diagnoseInfo = null;
    
    //用户反馈的feedbackId
    public long feedbackId = 0;
    
    //默认参数
    public String platform = "ANDROID";
}
