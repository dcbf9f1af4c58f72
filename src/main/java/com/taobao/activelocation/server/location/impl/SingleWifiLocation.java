/*
 * Asks a remote service for a default position, keyed by the current Wi-Fi BSSID and SSID, and
 * reports the returned city code, name and city coordinates as the location. doLocation only
 * builds and starts the request. The answer arrives later in the inner listener, which calls
 * onSucc on success and onFail on either error callback.
 */
package com.taobao.activelocation.server.location.impl;

import android.os.Handler;

import com.pnf.dex2jar;
import com.taobao.activelocation.server.location.AbstractLocation;
import com.taobao.activelocation.server.mtop.defaultPos.MtopDefaultPositionData;
import com.taobao.activelocation.server.mtop.defaultPos.MtopDefaultPositionRequest;
import com.taobao.activelocation.server.mtop.defaultPos.MtopDefaultPositionResponse;
import com.taobao.location.aidl.ITBLocationCallback;
import com.taobao.location.common.LocationTypeEnum;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.location.common.TBLocationOption;
import com.taobao.location.utils.Util;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class SingleWifiLocation extends AbstractLocation {
	
	/**
	 * Passed to startRequest and handed back as the first argument of every listener callback,
	 * which none of them inspects.
	 */
	public static final int REQ_TYPE_QUERY_DEFAULT_POS = 1;
	
	public SingleWifiLocation(Handler handler,TBLocationOption option,ITBLocationCallback callback) {
		super(handler,option,callback,LocationTypeEnum.WIFILOCATION);
	}

	@Override
	public void doLocation() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		MtopDefaultPositionRequest request = new MtopDefaultPositionRequest();
		request.setUtdId("");
		request.setBssId(Util.getBSSID());
		request.setSsId(Util.getSSID());
	    // showLoginUI(false) keeps the request from prompting a login. The inner listener instance
	    // carries the callbacks back to this object's onSucc and onFail.
	    RemoteBusiness business = RemoteBusiness.build(request).registeListener(new DowngradingDefaultPositionListener()).showLoginUI(false);
	    business.startRequest(REQ_TYPE_QUERY_DEFAULT_POS, MtopDefaultPositionResponse.class);
	}


	@Override
	public LocationTypeEnum backUp() {
		return null;
	}
	
	private class DowngradingDefaultPositionListener implements IRemoteBaseListener {
		
		@Override
	    public void onError(int requestType, MtopResponse response, Object applicationContext) {
	    	onFail();
	    }
		@Override
	    public void onSuccess(int reqType,MtopResponse response, BaseOutDo outDo, Object applicationContext) {
	      dex2jar.b(dex2jar.a() ? 1 : 0);
	      // The response payload is cast straight to MtopDefaultPositionData. Unlike the offline
	      // path, no location type, error code or address is set here.
	      MtopDefaultPositionData responseData = (MtopDefaultPositionData) outDo.getData();
	      TBLocationDTO mTaobaoLocData = new TBLocationDTO();
	      mTaobaoLocData.setCityCode(responseData.getCityCode());
	      mTaobaoLocData.setCityName(responseData.getCityName());
	      mTaobaoLocData.setLongitude(responseData.getCityLongitude());
	      mTaobaoLocData.setLatitude(responseData.getCityLatitude());
		  // The accuracy of 1000 is twice the offline path's 500, since the coordinates describe
		  // the city rather than the device.
		  mTaobaoLocData.setAccuracy(1000);
		  onSucc(mTaobaoLocData);

	    }
		@Override
	    public void onSystemError(int requestType, MtopResponse response, Object applicationContext) {
	    	onFail();
	    }

	}

}
