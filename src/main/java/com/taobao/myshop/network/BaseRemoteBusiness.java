/*
 * Starts an asynchronous MTOP call. It builds a RemoteBusiness from the parameter object,
 * registers the listener, asks for original JSON, sets the HTTP method and starts the request. The
 * three-argument form defaults to POST.
 */
package com.taobao.myshop.network;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;

public class BaseRemoteBusiness {
	/**
	 * Each asyncRequest replaces this field, so it refers only to the latest call.
	 */
	public RemoteBusiness mBusiness;
	public void asyncRequest(MethodEnum requestMethod, IMTOPDataObject param, IMTOPDataObject resultModel, IRemoteBaseListener listener) {
		mBusiness = RemoteBusiness.build(param);
		mBusiness.registeListener(listener);
		mBusiness.setJsonType(JsonTypeEnum.ORIGINALJSON);
		mBusiness.reqMethod(requestMethod);
		mBusiness.startRequest(resultModel.getClass());
	}
	
	public void asyncRequest(IMTOPDataObject param, IMTOPDataObject resultModel, IRemoteBaseListener listener) {
		this.asyncRequest(MethodEnum.POST, param, resultModel, listener);
	}
	
}
