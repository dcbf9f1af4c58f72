/*
 * Combines several API proxies, keyed by the API_NAME field of each proxy's input object, into one
 * bigpipe request. Each proxy becomes a signed JSON entry, and the entries are joined into a JSON
 * array sent as the "apis" parameter. BigPipeListenerImp routes each streamed reply by its "api"
 * field to that proxy's listener, while CombineListener handles progress and the overall result. A
 * failed combined call sets a static downgrade flag shared by all instances, after which calls go
 * out one per proxy. Proxies must be added with addProxy before asyncApiCall.
 */
package android.taobao.apirequest;

import android.taobao.common.SDKConstants;
import android.taobao.util.Parameter;
import android.taobao.util.TaoLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pnf.dex2jar;
import com.taobao.statistic.TBS;
import com.taobao.tao.timestamp.TimeStampManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CombineApiProxy implements IApiProxy {

	/**
	 * Both maps are keyed by API name. A proxy without a listener is stored in proxyMap only and
	 * is skipped by the downgrade call and by every listener callback.
	 */
	private Map<String, ApiProxy> proxyMap = new ConcurrentHashMap<String, ApiProxy>();
	private Map<String, MultiTaskAsyncDataListener> listenerMap = new ConcurrentHashMap<String, MultiTaskAsyncDataListener>();

	/**
	 * Static, so one failure switches every instance to per-proxy calls; only setmDowngrade clears
	 * it.
	 */
	private static boolean mDowngrade = false;
	private static String defaultBigPipeUrl = "http://api.m.taobao.com:9999/rest/bigPipe.do";

	public static void setmDowngrade(boolean mDowngrade) {
		CombineApiProxy.mDowngrade = mDowngrade;
	}

	public static void setDefaultUrl(String url){
		defaultBigPipeUrl = url;
	}

	private Object context;

	public Object getContext() {
		return context;
	}

	public void setContext(Object context) {
		this.context = context;
	}

	class CombineListener implements AsyncDataListener {
		/**
		 * Copies the combined request's progress to every registered listener, together with that
		 * listener's proxy context. An exception from one listener is reported and does not stop
		 * the others.
		 */
		@Override
		public void onProgress(String key, int finished, int total) {
			dex2jar.b(dex2jar.a() ? 1 : 0);
			for (Map.Entry<String, ApiProxy> entry : proxyMap.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				ApiProxy p = entry.getValue();
				String api = entry.getKey();
				MultiTaskAsyncDataListener l = listenerMap.get(api);
				if (l == null || p == null) {
					TaoLog.Logw(TAG, "null listener or aproxy!");
					continue;
				}

				try {
					l.onProgress(p.apicontext, key, finished, total);
				} catch (Exception e) {
					e.printStackTrace();
					TBS.Adv.onCaughException(e);
				}
			}
		}

		/**
		 * Receives the combined connection's result and hands it to each listener only when it is
		 * not an API success. Downgrade is then turned on for later calls in two cases: a failed
		 * result with timeoutTime 0 whose description is not the network-unavailable message, or
		 * any API failure.
		 */
		@Override
		public void onDataArrive(final ApiResult res) {
			dex2jar.b(dex2jar.a() ? 1 : 0);
			TaoLog.Logv(TAG, "CombineListener " + res);
			for (Map.Entry<String, ApiProxy> entry : proxyMap.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				ApiProxy p = entry.getValue();
				String api = entry.getKey();
				MultiTaskAsyncDataListener l = listenerMap.get(api);
				if (l == null || p == null) {
					continue;
				}
				if (!res.isApiSuccess()) {
					try {
						l.onDataArrive(p.apicontext, res);
					} catch (Exception e) {
						e.printStackTrace();
						TBS.Adv.onCaughException(e);
					}
				} else {
					TaoLog.Logw(TAG, "null listener or aproxy!");
				}
			}

			if (!res.isSuccess() && res.timeoutTime == 0 && !res.getDescription().equalsIgnoreCase("网络不可用，请检查您的手机是否联网！")) {
				TBS.Ext.commitEvent("Page_Cert", SDKConstants.ID_PAGE_SDK_BIGPIPE_DOWNGRADE,
						"res:" + res.resultCode + ",des:" + res.description);
				mDowngrade = true;
			}
			if (!res.isApiSuccess()) {
				TBS.Ext.commitEvent("Page_Cert", SDKConstants.ID_PAGE_SDK_BIGPIPE_DOWNGRADE,
						"res2:" + res.errCode + ",des:" + res.getDescription());
				mDowngrade = true;
			}
		}
	}

	class BigPipeListenerImp implements BigPipeListener {
		/**
		 * Runs for each streamed reply. A reply without an "api" key is treated as an error: its
		 * "ret" strings go through ApiResponse.parserRet, and the resulting code and description
		 * are returned in an ApiResult built with 200; a bad or missing "ret" gives
		 * FAIL_INTERNAL_EXCEPTION instead. A reply for a registered api is parsed into that
		 * proxy's result class, delivered to its listener, and null is returned. An unregistered
		 * api is only logged.
		 */
		@Override
		public ApiResult onApiReceived(int len, byte[] data) {

			String str = new String(data);
			TaoLog.Logv("bigpipe", "onApiReceived " + len + ", Data：" + str);
			JSONObject json = (JSONObject) JSON.parse(data);
			String api = json.getString("api");

			//api为null，说明异常了，抽取错误信息
			if(api == null){
				ApiResult r = new ApiResult(200);
				try{
					JSONArray oJSONArray = json.getJSONArray("ret");
					String AllRet[] = new String[oJSONArray.size()];
					for (int i = 0; i < oJSONArray.size(); i++) {
						AllRet[i] = oJSONArray.getString(i);
					}
					if (AllRet != null && AllRet.length > 0) {
						ApiResponse ar = new ApiResponse();
						ar.parserRet(AllRet);
						r.setErrCode(ar.errCode);
						r.setErrDescription(ar.errInfo);
					}
				}catch (Exception e){
					r.setErrCode("FAIL_INTERNAL_EXCEPTION");
					r.setErrDescription(e.getMessage());
				}
				return r;
			}

			//如果是正常的错误信息
			ApiProxy p = proxyMap.get(api);
			MultiTaskAsyncDataListener l = listenerMap.get(api);
			if (p == null || l == null) {
				TaoLog.Logw(TAG, "null listener or aproxy in onApiReceived api =!" + api);
				return null;
			}

			// parser
			ApiResult r = null;
			MTOPConnectorHelper cHelper = new MTOPConnectorHelper(null);
			r = cHelper.syncParser(data, p.apiMetaData.className);
			// notify listener
			try {
				l.onDataArrive(p.apicontext, r);
			} catch (Exception e) {
				e.printStackTrace();
				TBS.Adv.onCaughException(e);
			}

			return null;
		}
	}

	/**
	 * Throws for a null or not-ready proxy and for an API name that is already registered. It
	 * returns false, without throwing, when the input object has no usable API_NAME, so callers
	 * must handle both outcomes.
	 */
	@Override
	public boolean addProxy(ApiProxy p) throws BadApiProxyException {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		if (p == null || !p.isReadyToCall()) {
			throw new BadApiProxyException("proxy miss param!");
		}

		boolean ret = true;
		Object _inputObj = p.getInputDO();
		String _apiName = (String) ReflectUtil.getPublicFieldValueByName(
				"API_NAME", _inputObj);
		if (_apiName == null || _apiName.length() == 0) {
			TaoLog.Loge("TaoSdk.ApiRequest", "addProxy failed.proxy=" + p.toString());
			return false;
		}
		if (proxyMap.containsKey(_apiName)) {
			throw new BadApiProxyException("duplicated proxy!");
		}
		proxyMap.put(_apiName, p);
		if (p.getListener() != null) {
			listenerMap.put(_apiName, p.getListener());
		}
		return ret;
	}

	public ApiID asyncApiCall() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return _asyncApiCall(false, null);
	}

	public ApiID asyncApiCall(String customTtid) {
		return _asyncApiCall(false, customTtid);
	}
	
	/**
	 * Fallback path in which each proxy with a listener makes its own async call from its stored
	 * metadata. The returned ids are collected into one CombineApiID so cancelApiCall can stop
	 * them together; a proxy whose call throws is reported and left out.
	 */
	public ApiID _asyncDowngradeCall(boolean bRetry) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		TaoLog.Logv("TaoSdk.ApiRequest", "_asyncDowngradeCall ");
		ApiID Id = null;
		Id = new CombineApiID(null, null);
		for (Map.Entry<String, ApiProxy> entry : proxyMap.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			ApiProxy p = entry.getValue();
			String api = entry.getKey();
			MultiTaskAsyncDataListener l = listenerMap.get(api);
			if (l == null || p == null) {
				continue;
			}

			try {
				ApiID c = p.asyncApiCall(p.apiMetaData.baseUrl, p.apiMetaData.inputDO, p.apiMetaData.className,
						l, p.apiMetaData.property, p.apiMetaData.convertor);
				((CombineApiID) Id).add(c);
			} catch (Exception e) {
				e.printStackTrace();
				TBS.Adv.onCaughException(e);
			}

		}
		return Id;
	}

	/**
	 * Chooses between the downgrade path and a single bigpipe connection. The timestamp, in
	 * seconds, is computed once and used both for each entry's signature and for the URL. The
	 * combined URL is not signed itself, since each entry carries its own sign.
	 */
	private ApiID _asyncApiCall(boolean bRetry, String customTtid) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		ApiID Id = null;
		if (mDowngrade) {
			// 降级成全部单次访问
			Id = _asyncDowngradeCall(bRetry);
		} else {
			// bigpipe
			// 设置property为bPipe
			ApiProperty property = new ApiProperty();
			property.setBigPipeMode(true);
			property.m_bigPipeListener = new BigPipeListenerImp();
			long timestamp = TimeStampManager.instance().getCurrentTimeStamp()/1000;
			List<String> apisList = _genBigPipeHttpParamsMap(proxyMap,bRetry,timestamp);
			String apis = convertApisListToStr(apisList);
			MTOPBigPipeConnectorHelper mHelper = new MTOPBigPipeConnectorHelper(null, defaultBigPipeUrl);
			mHelper.setSign(false);
			mHelper.setCustomTtid(customTtid);
			Parameter mParam = new Parameter();
			mParam.putParam("apis", apis);
			mHelper.setExcludeDataParam(mParam);
			String url = mHelper.getApiUrlBigPipe(timestamp);
			TaoLog.Logw("bigpipe", "url=" + url);

			Id = ApiRequestMgr.getInstance().asyncConnect(url, new CombineListener(), property);
		}
		return Id;
	}

	/**
	 * @return isRetry只有retry为false,引入ApiProxy标识变量 success项
	 */
	private List<String> _genBigPipeHttpParamsMap(Map<String, ApiProxy> proxyMap, boolean bRetry, long timestamp) {
		List<String> apisList = null;
		if (proxyMap == null || proxyMap.size() < 1) {
			return apisList;
		}
		apisList = new ArrayList<String>();
		for (Map.Entry<String, ApiProxy> entry : proxyMap.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			HashMap<String, String> param = new HashMap<String, String>();
			ApiProxy p = entry.getValue();
			if (bRetry) {
				if (p.isSuccess()) {
					continue;
				}
			} else {
				p.setSuccess(false);
			}

			// Version, name and NEED_ECODE are read by reflection from public fields of the input
			// object. NEED_ECODE must be a Boolean, or the cast throws.
			Object _obj = p.getInputDO();
			Object version = ReflectUtil.getPublicFieldValueByName(
					"VERSION", _obj);
			if (version != null) {
				param.put("v", version.toString());
			}
			Object apiName = ReflectUtil.getPublicFieldValueByName(
					"API_NAME", _obj);
			if (apiName != null) {
				param.put("api", apiName.toString());
			}
			boolean bNeedEcode = false;
			Object obj = ReflectUtil.getPublicFieldValueByName(
					"NEED_ECODE", _obj);
			if (obj != null) {
				bNeedEcode = ((Boolean) obj).booleanValue();
			}
			MTaoApiRequest mtaoApiRequest = ReflectUtil.convert(_obj, true);
			mtaoApiRequest.processDataParam();
			String data_ = mtaoApiRequest.params.get("data");
			param.put("data", data_);
			// 签名
			// 先加系统参数
			HashMap<String, String> signParams = (HashMap) param.clone();
			mtaoApiRequest.addSysParamBigPipe(signParams, timestamp, bNeedEcode);
			String sign = mtaoApiRequest.doSign(defaultBigPipeUrl, signParams);
			param.put("sign", sign);
			String ecode = signParams.get("ecode");
			if (bNeedEcode && ecode != null) {
				param.put("ecode", ecode);
			}
			// Each entry becomes a JSON object such as
			// {"v":"1.0","api":"x","data":"...","sign":"..."}.
			String apiUrl = JSON.toJSONString(param);
			if (apiUrl != null && apiUrl.length() > 0) {
				apisList.add(apiUrl);
			}
		}
		return apisList;
	}

	/**
	 * Joins non-empty entries into JSON array text: ["{a}", "", "{b}"] gives "[{a},{b}]" after the
	 * trailing comma is cut off. Null or empty input gives "[]".
	 */
	private String convertApisListToStr(List<String> list) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		StringBuilder allApis = new StringBuilder();
		String subUrl = "[";
		if (list != null && list.size() > 0) {
			for (String apiStr : list) {
				if (apiStr != null && apiStr.length() > 0) {
					allApis.append(apiStr).append(",");
				}

			}
			if (allApis.toString().length() > 1) {
				subUrl += allApis.substring(0, allApis.toString().length() - 1);
			}
		}
		subUrl += "]";
		return subUrl;
	}

	/**
	 * An id from the downgrade path cancels each of its calls; any other id, such as one from the
	 * bigpipe path, cancels a single connection.
	 */
	@Override
	public boolean cancelApiCall(ApiID id) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		boolean ret = true;
		if (id instanceof CombineApiID) {
			ret = CombineApiID.cancelConnect((CombineApiID) id);
		} else {
			ret = ApiRequestMgr.getInstance().cancelConnect(id);
		}
		return ret;
	}

	/**
	 * The id is not used. A retry rebuilds the combined call from the proxies not marked
	 * successful.
	 */
	@Override
	public ApiID asyncRetryApiCall(ApiID id) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return _asyncApiCall(true, null);// 重试也改为组合调用
	}

	private static final String TAG = "TaoSdk.ApiRequest";
}
