/*
 * Holds application-side details as public strings; it is serializable so it can travel inside a
 * DiagnoseInfo bundle.
 */
package com.taobao.myshop.util.feedback.info;

import java.io.Serializable;

public class AppInfo implements Serializable {

    private static final long serialVersionUID = -4110984618414317285L;

	public String appKey;
	
	public String appVersion;
	
	public String appBuildVersion;
	
	public String channel;
	
	public String userNick;
	
	public String packageTag;
	
	public String processMemory;
	
	public String processName;
	
}
