/*
 * Parses a JSON parameter string and, when it holds a feedbackId, hands the feedback to
 * DiagnoseHelper for background collection and upload, returning at once.
 */
package com.taobao.myshop.util.feedback;

import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.ma.util.StringUtils;

public class DiagnoseService {

	public void startDiagnose(String jsonParams) throws RemoteException {
		try {
            if (StringUtils.isNotEmpty(jsonParams)) {
            	JSONObject paramsObject = JSON.parseObject(jsonParams);

            	Long feedbackId = paramsObject.getLong("feedbackId");
            	// A missing or null feedbackId drops the request without any log.
            	if (feedbackId == null) {
            		return;
            	}

            	String feedbackContent = paramsObject.getString("feedbackContent");
            	// Missing text fields become empty strings because DiagnoseHelper trims them.
            	if (feedbackContent == null) {
            		feedbackContent = "";
            	}

            	String bizParams = paramsObject.getString("bizParams");
            	if (bizParams == null) {
            		bizParams = "";
            	}

            	DiagnoseHelper.startDiagnose(feedbackId, feedbackContent, bizParams);
            }
        }
        catch (Throwable exception) {
        	// Malformed JSON ends here and is only printed.
        	exception.printStackTrace();
        }
	}
}
