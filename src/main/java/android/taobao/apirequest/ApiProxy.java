/*
 * Issues API requests through ApiRequestMgr, either asynchronously with a ProxyListener callback
 * or synchronously with a returned ApiResult. The property's m_bTop flag chooses the connector
 * helper: a TopConnectorHelper or an MTOPConnectorHelper. Async calls record the helper and
 * property on the returned ApiID so asyncRetryApiCall can re-issue the same request. ProxyListener
 * treats result code -8 as a request to retry later: it registers a task with AsyncMtopTaskMgr
 * that adds taskId and async headers and reconnects, up to a retry limit. Other results are parsed
 * if needed, cached on success, logged on failure, and handed to the caller's listener along with
 * apicontext.
 */
package android.taobao.apirequest;

import android.os.Looper;
import android.taobao.apirequest.top.TopConnectorHelper;
import android.taobao.common.SDKConfig;
import android.taobao.common.TaoSDK;
import android.taobao.util.Parameter;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.pnf.dex2jar;
import com.taobao.android.task.Coordinator;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Map;

public class ApiProxy implements IApiProxy {

	private static final String TAG = "ApiProxy";
	/**
	 * Opaque value passed back as the first argument of each listener callback.
	 */
	Object apicontext;
	private MultiTaskAsyncDataListener listener;
	MTOPConnectorHelper ch;
	TopConnectorHelper topConnectorHelp;
	/**
	 * Set true by ProxyListener only when a parsed result reports API success; nothing here sets
	 * it back to false except setSuccess.
	 */
	boolean success;
	/**
	 * An empty string means unset: the first call replaces it with className's simple name, and it
	 * labels the error statistics events.
	 */
	String apiName = "";
	ApiMetaData apiMetaData = null;
	/**
	 * When set through setMtopConnectHelper, later MTOP calls reuse this helper instead of
	 * building a new one, and overwrite its input object each time.
	 */
	MTOPConnectorHelper mych;

	class ProxyListener implements AsyncDataListener
	{
		ApiID apiID;
		ApiProxy proxy;
		/**
		 * Copied when the ProxyListener is created, so reassigning the outer field later does not
		 * redirect this instance; _asyncApiCall assigns the outer field before it constructs one.
		 */
		MultiTaskAsyncDataListener listener = ApiProxy.this.listener;
		MTOPConnectorHelper m_ch;
		ApiProperty m_property;

		ProxyListener(MTOPConnectorHelper ch,ApiProperty property)
		{
			this.m_ch=ch;
			this.m_property = property;
		}
		
		public void setProxy(ApiProxy proxy) {
			this.proxy = proxy;
		}

		public void setApiID(ApiID apiID) {
			this.apiID = apiID;
		}
		
		public ApiID getApiID()
		{
			return apiID;
		}
		
		public ApiProxy getProxy()
		{
			return proxy;
		}
		
		@Override
		public void onProgress(String msg, int progress, int maxprogress) {
			dex2jar.b(dex2jar.a() ? 1 : 0);
			if(listener != null )
				listener.onProgress(apicontext,msg,progress,maxprogress);
		}
		
		/**
		 * Removes the entries that addTaskIdToHeader put into the shared property, so a later
		 * request on the same property does not carry a stale taskId.
		 */
		private void clearAsyncHeaderParam(ApiProperty m_property) {
			dex2jar.b(dex2jar.a() ? 1 : 0);
			if(m_property != null)
			{
				Map<String,String> header = m_property.getInputConnectionHeader();
				if(header != null)
				{
					header.remove("taskId");
					header.remove("async");
				}
			}
		}
		
		@Override
		public void onDataArrive(ApiResult apiResult) {
			dex2jar.b(dex2jar.a() ? 1 : 0);
			// A null result becomes a -1000 internal error, so the code below can always
			// dereference it.
			if(apiResult==null)
				apiResult = new ApiResult(-1000, "内部错：结果对象为空",null);
			if(m_property==null) m_property = new ApiProperty();
			// Every arrival increments the counter, not only -8 results; any final result resets
			// it to 0 below.
			m_property.asymtopRetryTime++;
			if(apiResult.resultCode==-8){
			
				// the counter was already incremented, so this allows the same number of retries as before the increment
				if(m_property.asymtopRetryTime>5)
				{
					// Worked case, with the counter starting at 0: -8 results one through five
					// schedule retries, and the sixth in a row (counter 6) ends here as a -1000
					// error that is delivered like any other failure.
					apiResult = new ApiResult(-1000, "内部错：重试超过最大次数",null);
				}else
				{
					final AsyncMtopResult param = apiResult.getAsyncResult();
					// When AsyncMtopTaskMgr fires it, a cancelled task feeds a -1 result back into
					// this same onDataArrive, which resets the counter and notifies the listener;
					// otherwise it adds the async headers and reconnects.
					CancelableTask cancelTask = new CancelableTask(){
						@Override
						public boolean call() {
							dex2jar.b(dex2jar.a() ? 1 : 0);
							if(cancel)
							{
								onDataArrive(new ApiResult(-1, "内部错：请求被取消", null));
							}else{
								// proxy and apiID are set by _asyncApiCall on the MTOP path and by
								// asyncRetryApiCall. Listeners built for TOP calls have
								// neither, so for them this task re-issues nothing.
								if(ProxyListener.this.proxy!=null && apiID !=null){
									ProxyListener.this.proxy.addTaskIdToHeader(apiID, param);
									ProxyListener.this.proxy.asyncRetryApiCall(apiID);
								}
							}
							return false;
						}
					};
					// The task is keyed by the taskId from the -8 result and uses its timeout; on
					// success the method returns early, so the caller hears nothing until a later
					// result arrives.
					boolean success = AsyncMtopTaskMgr.getInstance().addTask(param.getTaskId(), cancelTask, param.getTimeout());
					if(!success){
						apiResult = new ApiResult(-1000, "内部错：异步化加入任务失败",null);
					}else{
						return;
					}
				}
			}
			// Reached only for a final result, so the next request on this property starts from
			// zero with no async headers.
			m_property.asymtopRetryTime=0;
			clearAsyncHeaderParam(m_property);
			if(listener != null) {
				if( apiResult == null || !(apiResult instanceof ApiResult) || !apiResult.isSuccess()){
					// Failed results, including the -1000 errors built above, reach the listener
					// unparsed.
					listener.onDataArrive(apicontext,apiResult);
					TaoLog.Logd(TAG, "Response obj is null or not instance of ApiResult");
				}
				else if(apiResult.data != null)
				{
					listener.onDataArrive(apicontext,(ApiResult)apiResult);
				}else{
					// Raw bytes are parsed by this call's connector helper; bytedata is cleared so
					// the raw buffer is not kept alongside the parsed result.
					ApiResult resultParam = (ApiResult)m_ch.syncPaser(apiResult.bytedata);
					apiResult.bytedata=null;
					if (m_property != null && resultParam.isApiSuccess()) {
						success = true;
						if (m_property.getCacheKey() != null) {
							// The cache uses the smaller of the two expiry times; for example, 300
							// from the server and 600 on the property caches for 300.
							int finalExpireTime = apiResult.expireTime < m_property.expireTime ? apiResult.expireTime : m_property.expireTime;
							ApiCache.getInstance().setCacheData(
									m_property.getCacheKey(), resultParam,
									m_property.getCachePolicy(), m_property.getCacheStoragePolicy(), 
									finalExpireTime);
						}
					}else{
						// Failures are logged with code, description and URL, then committed as an
						// Api_PersistStat statistics event under apiName.
						String errLogInfo = "Error Code,"+resultParam.errCode+",DESC,"+resultParam.errDescription;
						if(m_ch!=null)
							errLogInfo+=",URL,"+m_ch.getApiUrl();
						TaoLog.Loge("TaoSdk.ApiRequest", "api error caught:" + errLogInfo);
						TBS.Ext.commitEvent("Api_PersistStat", 17778,
								apiName, errLogInfo );
					}
					// The parsed result is delivered whether it succeeded or failed.
					listener.onDataArrive(apicontext,resultParam);
				}
			}
		}
	}
	
	MultiTaskAsyncDataListener getListener() {
		return listener;
	}

	Object getInputDO() {
		return apiMetaData != null ? apiMetaData.inputDO : null;

	}

	String getBaseUrl() {
		return apiMetaData != null ? apiMetaData.baseUrl : null;
	}

	boolean isSuccess() {
		return success;
	}

	void setSuccess(boolean success) {
		this.success = success;
	}
	
	/**
	 * Ready only when a full constructor built apiMetaData with a non-null inputDO and className
	 * and apiName is non-null; the apicontext-only constructors always report not ready.
	 */
	boolean isReadyToCall()
	{
		dex2jar.b(dex2jar.a() ? 1 : 0);
		boolean ready=true;
		if(apiMetaData==null)
			ready=false;
		else if(apiName==null || apiMetaData.inputDO==null || apiMetaData.className==null)
		{
			ready=false;
		}
		return ready;
	}

	public ApiProxy(Object apicontext) {
		this.apicontext = apicontext;
	}

	/**
	 * Holds the constructor arguments; the call methods take their own parameters and do not read
	 * it, so only the getters and isReadyToCall use it.
	 */
	class ApiMetaData {
		String baseUrl;
		Object inputDO;
		Class<?> className;
		ApiProperty property;
		DataStrConvertor convertor;
	}

	public ApiProxy(Object apicontext, String apiName) {
		this.apicontext = apicontext;
		this.apiName = apiName;
	}

	public ApiProxy(Object apicontext, String apiName, String baseUrl,
		Object inputDO, Class<?> className,
			MultiTaskAsyncDataListener listener, ApiProperty property,DataStrConvertor convertor) {
		this.apicontext = apicontext;
		this.apiName = apiName;
		apiMetaData = new ApiMetaData();
		apiMetaData.baseUrl = baseUrl;
		apiMetaData.inputDO = inputDO;
		apiMetaData.className = className;
		this.listener = listener;
		apiMetaData.property=property;
		apiMetaData.convertor = convertor;
	}

	public ApiProxy(Object inputDO, Class<?> className,
			MultiTaskAsyncDataListener listener)
	{
		apiName = "";
		apiMetaData = new ApiMetaData();
		apiMetaData.inputDO = inputDO;
		apiMetaData.className = className;
		this.listener = listener;
		// The base URL comes from the SDK's global setting; apiName stays empty until the first
		// call derives it.
		apiMetaData.baseUrl = SDKConfig.getInstance().getGlobalBaseUrl();
		apiMetaData.property=null;
		apiMetaData.convertor=null;
	}
	
	
	public void setApicontext(Object apicontext) {
		this.apicontext = apicontext;
	}
	
	/**
	 * These overloads fill in missing arguments with a fresh ApiProperty and a null convertor, sid
	 * and ttid, and all end in the eight-argument asyncApiCall.
	 */
	public ApiID asyncApiCall( String baseUrl,
			Object inputDO, Class<?> className,
			MultiTaskAsyncDataListener listener,String sid){
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return asyncApiCall(baseUrl, inputDO, className, listener, new ApiProperty(), null,sid);
	}
	
	public ApiID asyncApiCall( String baseUrl,
			Object inputDO, Class<?> className,
			MultiTaskAsyncDataListener listener){
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return asyncApiCall(baseUrl, inputDO, className, listener, new ApiProperty(),null);
	}
	
	public ApiID asyncApiCall( String baseUrl,
			Object inputDO, Class<?> className,
			MultiTaskAsyncDataListener listener,ApiProperty property,DataStrConvertor convertor){
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return asyncApiCall(baseUrl, inputDO, className, listener, 
				property, convertor, null, null);
	}
	
	public ApiID asyncApiCall( String baseUrl,
			Object inputDO, Class<?> className,
			MultiTaskAsyncDataListener listener,ApiProperty property,DataStrConvertor convertor,String sid){
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return asyncApiCall(baseUrl, inputDO, className, listener, property, convertor, sid, null);
	}
	
	private ApiID _asyncApiCall(String baseUrl,
			Object inputDO, Class<?> className,
			MultiTaskAsyncDataListener listener,ApiProperty property,DataStrConvertor convertor,String sid, String ttid){
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// If waitInit reports failure, no request is made and callers get a null ApiID.
		if(!TaoSDK.waitInit()){
			return null;
		}
		if (property == null) {
			property = new ApiProperty();
		}
			
		this.listener = listener;
		if(apiName.equalsIgnoreCase(""))
			apiName = className.getSimpleName();
		// The TOP branch builds a fresh helper on every call and ignores mych, sid, ttid and the
		// machine-check setting.
		if(property.m_bTop){
			topConnectorHelp=new TopConnectorHelper(className,baseUrl);
			topConnectorHelp.setInputObj(inputDO);
			// Both branches force priority 1, overriding whatever the caller set on the property.
			property.m_priority=1;
			if (convertor != null) {
				topConnectorHelp.setConvertor(convertor);
			}
			ApiID apiId= ApiRequestMgr.getInstance().asyncConnect(topConnectorHelp.getApiUrl(), new ProxyListener(topConnectorHelp,property),property);
			// Storing the helper and property lets asyncRetryApiCall rebuild the same request from
			// the ApiID alone.
			apiId.m_mtopConnectorHelper = topConnectorHelp;
			apiId.m_apiProperty=property;
			return apiId;
		}else{
			if(mych != null) {
				ch = mych;
			}
			else{
				ch = new MTOPConnectorHelper(className,baseUrl);
			}
			ch.setInputObj(inputDO);
			// Set on every call, including with a null ttid, because the helper may be the reused
			// mych.
			ch.setCustomTtid(ttid);
			if(!TextUtils.isEmpty(sid)){
				ch.updateSid(sid);
			}
			property.m_priority=1;
			if (convertor != null) {
				ch.setConvertor(convertor);
			}
			ProxyListener proxyListener = new ProxyListener(ch,property);
			ch.setMachineCheck(property.getMachineCheck());
			ApiID apiId= ApiRequestMgr.getInstance().asyncConnect(ch.getApiUrl(),proxyListener,property);
			// The ApiID only exists once asyncConnect returns, so it is attached afterwards; the
			// listener reads it only while handling a -8 result.
			proxyListener.setApiID(apiId);
			proxyListener.setProxy(this);
			apiId.m_mtopConnectorHelper = ch;
			apiId.m_apiProperty=property;
			return apiId;
		}
	}
	
	public ApiID asyncApiCall( final String baseUrl,
			final Object inputDO, final Class<?> className,
			final MultiTaskAsyncDataListener listener,final ApiProperty property,
			final DataStrConvertor convertor, final String sid, final String ttid){
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// On the main thread before SDK init, the real call is deferred to a Coordinator task and
		// a new empty ApiID is returned at once; that ApiID has no link to the deferred request,
		// whose own ApiID is discarded.
		if(!TaoSDK.inited()
				&& (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()))
		{
			TaoLog.Loge("TaoSdk.ApiRequest", "asyncApiCall in main loop waiting for sdk init");
			Coordinator.postTask(new Coordinator.TaggedRunnable("apiProxy asyncApiCall") {
				
				@Override
				public void run() {
					dex2jar.b(dex2jar.a() ? 1 : 0);
					_asyncApiCall(baseUrl, inputDO, className, listener, property, convertor, sid,ttid);
				}
			});
			return new ApiID();
		}
		else {
			return _asyncApiCall(baseUrl, inputDO, className, listener, property, convertor, sid, ttid);
		}
	}
	
	public void setMtopConnectHelper(MTOPConnectorHelper mych){
		this.mych = mych;
	}
	
	@Override
	public ApiID asyncRetryApiCall(ApiID apiID){
		dex2jar.b(dex2jar.a() ? 1 : 0);
		if(apiID==null || apiID.m_mtopConnectorHelper==null)
			return null;
		ProxyListener proxyListener = new ProxyListener(apiID.m_mtopConnectorHelper,apiID.m_apiProperty);
		proxyListener.setApiID(apiID);
		proxyListener.setProxy(this);
		return ApiRequestMgr.getInstance().asyncConnect(apiID.m_mtopConnectorHelper.getApiUrl(),
				proxyListener, apiID.m_apiProperty);
	}
	
	public ApiID asyncApiCall(Object inputDO, Class<?> className,
			MultiTaskAsyncDataListener listener,ApiProperty property){
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return asyncApiCall(null, inputDO, className, listener, property,null);
	}
	public ApiID asyncApiCall(Object inputDO, Class<?> className,
			MultiTaskAsyncDataListener listener,ApiProperty property,String ttid){
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return asyncApiCall(null, inputDO, className, listener, property,null,null, ttid);
	}
	public ApiID asyncApiCall(Object inputDO, Class<?> className,
			MultiTaskAsyncDataListener listener) {
		return asyncApiCall(null, inputDO, className, listener);
	}
	@Override
	public boolean cancelApiCall(ApiID apiID) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// Drops any pending retry task for this taskId before cancelling the connection, so a
		// scheduled retry cannot reissue the request.
		AsyncMtopTaskMgr.getInstance().removeTask(apiID.getTaskId());
		return ApiRequestMgr.getInstance().cancelConnect(apiID);
	}
	
	void setExcludeDataParam(Parameter mParam){
		// Affects only the helper from the latest MTOP call; before any such call it does nothing.
		if(null != ch){
			ch.setExcludeDataParam(mParam);
		}
	}
	public ApiResult syncApiCall(Object inputDO, Class<?> className) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return syncApiCall(null, inputDO, className, null,null,null);
	}
	
	public ApiResult syncApiCall(Object inputDO, Class<?> className,String sid) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return syncApiCall(null, inputDO, className, null,null,sid);
	}
	
	/**
	 * Uses the same helper choice as the async path but returns the result directly; a
	 * non-ApiResult reply yields null, and syncApiID gets the helper and property for
	 * syncRetryApiCall.
	 */
	public ApiResult syncApiCall(String baseUrl,
			Object inputDO, Class<?> className, ApiProperty property,DataStrConvertor convertor,String sid) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		if(property==null) property = new ApiProperty();
		if(apiName.equalsIgnoreCase(""))
			apiName = className.getSimpleName();

		ApiResult resultApi=null;
		if(property.m_bTop){
			topConnectorHelp=new TopConnectorHelper(className,baseUrl);
			topConnectorHelp.setInputObj(inputDO);
			property.m_priority=1;
			if (convertor != null) {
				topConnectorHelp.setConvertor(convertor);
			}
			Object retObj=ApiRequestMgr.getInstance().syncConnect(topConnectorHelp,property);
			if( retObj instanceof ApiResult){
				resultApi=(ApiResult)retObj;
				if(resultApi.syncApiID!=null)
					resultApi.syncApiID.m_mtopConnectorHelper=topConnectorHelp;
			}
		}else
		{
			if(mych != null) {
				ch = mych;
			} else
			{
				ch = new MTOPConnectorHelper(className,baseUrl);
			}
			ch.setInputObj(inputDO);
			if(!TextUtils.isEmpty(sid))
				ch.updateSid(sid);
			property.m_priority=1;
			if (convertor != null) {
				ch.setConvertor(convertor);
			}
			Object retObj=ApiRequestMgr.getInstance().syncConnect(ch,property);
			if(retObj instanceof ApiResult){
				resultApi=(ApiResult)retObj;
				if(resultApi.syncApiID!=null)
					resultApi.syncApiID.m_mtopConnectorHelper=ch;
			}
		}
		if(resultApi!=null && resultApi.syncApiID!=null)
			resultApi.syncApiID.m_apiProperty=property;
		return resultApi;
	}
	
	public ApiResult syncRetryApiCall(ApiID apiID){
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// Re-sends to the stored helper's URL with the stored property; a null ApiID gives null.
		return apiID!=null?ApiRequestMgr.getInstance().syncConnect(apiID.m_mtopConnectorHelper.getApiUrl(), apiID.m_apiProperty):null;
	}
	
	public interface DataStrConvertor{
		String convert(String datastr);
	}
	
	/**
	 * Creates the header map when it is missing; nothing is written if any argument is null.
	 * clearAsyncHeaderParam removes these entries once a final result arrives.
	 */
	public void  addTaskIdToHeader(ApiID apiID, AsyncMtopResult param) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		if(apiID!=null && apiID.m_apiProperty!=null && param!=null )
		{
			if(apiID.m_apiProperty.getInputConnectionHeader()==null)
			{
				apiID.m_apiProperty.setInputConnectionHeader(new HashMap<String,String>());
			}
			apiID.m_apiProperty.getInputConnectionHeader().put("taskId", param.getTaskId());
			apiID.m_apiProperty.getInputConnectionHeader().put("async", ""+param.getAsync());
		}
		
	}
	
}
