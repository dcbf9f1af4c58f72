/*
 * Sends a request object through RemoteBusiness as a POST that asks for the original JSON format,
 * and keeps the built business object in a public field so callers can reach it after the call.
 */
package com.taobao.myshop.business;

import com.pnf.dex2jar;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;

public class BaseRemoteBusiness {
    public RemoteBusiness mBusiness;

    

	
	// 发起请求
	public void asyncRequest(IMTOPDataObject request, IMTOPDataObject response, IRemoteBaseListener listener)
	{
	  	dex2jar.b(dex2jar.a() ? 1 : 0);
	  	mBusiness = RemoteBusiness.build(request).registeListener(listener);
	  	
	  	mBusiness.setJsonType(JsonTypeEnum.ORIGINALJSON);

	  	mBusiness.reqMethod(MethodEnum.POST);
	  	// Only the class of response is passed on, as the type for the reply; the object itself is
	  	// otherwise unused here.
	  	mBusiness.startRequest(response.getClass());
	}
}
