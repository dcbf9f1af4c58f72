/*
 * Groups the app, device and network details with a free-form business string into one
 * serializable diagnostic bundle.
 */
package com.taobao.myshop.util.feedback.info;

import java.io.Serializable;

//终端上需要上传的数据
public class DiagnoseInfo implements Serializable{

    private static final long serialVersionUID = 4383900684835957657L;
    public AppInfo appInfo;
    public DeviceInfo deviceInfo;
	public NetworkInfo networkInfo;
	public String bizInfo;
}
