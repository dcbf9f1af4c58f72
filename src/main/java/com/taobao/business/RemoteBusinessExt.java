/*
 * Runs asynchronous API calls for a business object and routes their results to a request
 * listener. Most startRequest overloads pass defaults down to a builder. Each builder wraps the
 * caller's data, context and request type in an ApiContextWrapper and starts the call with this
 * object as the data listener. It then records the returned ApiID twice: the proxy, for cancel and
 * retry, and a REQUESTING status. Results come back through onDataArrive, which either posts them
 * to mHandler or handles them at once; processMessageWrapper then picks onSuccess or onError, and
 * each marks the request finished before calling the listener.
 */
package com.taobao.business;

import android.app.Application;
import android.os.Message;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.CombineApiProxy;
import android.taobao.apirequest.IApiProxy;
import android.taobao.apirequest.MultiTaskAsyncDataListener;
import android.taobao.util.TaoLog;

import com.pnf.dex2jar;

import java.util.HashMap;

public class RemoteBusinessExt extends BaseRemoteBusiness implements
		MultiTaskAsyncDataListener {
	/**
	 * Holds only requests still in progress; a missing key reads as FINISHED through
	 * getRequestStatus.
	 */
	protected HashMap<ApiID, RequestStatus> mRequestStatusMap = new HashMap<ApiID, RequestStatus>();
	/**
	 * Keeps the proxy for each started ApiID so cancelRequest and retryRequest can reach it;
	 * entries leave only through cancelRequest and destroy, so an answered request can still be
	 * retried.
	 */
	protected HashMap<ApiID, IApiProxy> mApiProxyMap = new HashMap<ApiID, IApiProxy>();
	/**
	 * When true, results are posted to mHandler and processed in handleMessage; when false,
	 * onDataArrive processes them on whatever thread delivered them.
	 */
	private boolean mSynchronization = true;

	public RemoteBusinessExt(Application application) {
		super(application);
	}

	@Override
	public void destroy() {
		// Clears both maps without calling cancelApiCall on the stored proxies; afterwards
		// getRequestStatus answers FINISHED for every id.
		if (mRequestStatusMap != null)
			mRequestStatusMap.clear();
		if (mApiProxyMap != null)
			mApiProxyMap.clear();
		super.destroy();
	}

	@Override
	public void cancelRequest(ApiID apiId) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// The status entry is dropped first, so even an id with no stored proxy ends up FINISHED.
		setRequestStatus(apiId, RequestStatus.FINISHED);
		IApiProxy apiProxy = mApiProxyMap.get(apiId);
		if (apiProxy != null) {
			// Both entries are removed before cancelling, so a later retryRequest for this id does
			// nothing.
			mApiProxyMap.remove(apiId);
			mRequestStatusMap.remove(apiId);
			apiProxy.cancelApiCall(apiId);
		}
	}

	@Override
	public void retryRequest(ApiID apiId) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		IApiProxy apiProxy = mApiProxyMap.get(apiId);
		// An unknown or cancelled id is ignored; otherwise the status goes back to REQUESTING
		// before the same proxy re-sends the call for that id.
		if (apiProxy != null) {
			setRequestStatus(apiId, RequestStatus.REQUESTING);
			apiProxy.asyncRetryApiCall(apiId);
		}
	}

	public RequestStatus getRequestStatus(ApiID apiId) {
		// Any id never started, already answered, cancelled or cleared by destroy is absent from
		// the map; for example, after onSuccess has run for an id, this returns FINISHED.
		RequestStatus requestStatus = RequestStatus.FINISHED;
		if (mRequestStatusMap.containsKey(apiId)) {
			requestStatus = mRequestStatusMap.get(apiId);
		}
		return requestStatus;
	}

	/**
	 * Only REQUESTING is ever stored here; passing FINISHED drops the entry, as cancelRequest and
	 * destroy also do.
	 */
	protected void setRequestStatus(ApiID apiId, RequestStatus requestStatus) {
		// Any status other than these two leaves the map unchanged.
		if (requestStatus == RequestStatus.REQUESTING) {
			mRequestStatusMap.put(apiId, requestStatus);
		} else if (requestStatus == RequestStatus.FINISHED) {
			mRequestStatusMap.remove(apiId);
		}
	}

	protected ApiID startRequest(String url, Object context, int requestTYpe,
			Object data, Class<?> className) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// Passes an empty TTid, whereas the overloads without a TTid parameter pass null.
		return startRequest(url, context, requestTYpe, data, className, "");
	}

	protected ApiID startRequest(String url, Object context, int requestTYpe,
			Object data, Class<?> className, String TTid) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// Requests without an explicit mode run as PARALLEL.
		return startRequest(url, context, requestTYpe, data, className,
				RequestMode.PARALLEL, TTid);
	}

	protected ApiID startRequest(Object context, int requestTYpe, Object data,
			Class<?> className) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return startRequest(context, requestTYpe, data, className, null);
	}

	protected ApiID startRequest(Object context, int requestTYpe, Object data,
			Class<?> className, String TTid) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return startRequest(null, context, requestTYpe, data, className,
				RequestMode.PARALLEL, TTid);
	}

	protected ApiID startRequest(int requestTYpe, Object data,
			Class<?> className) {
		return startRequest(requestTYpe, data, className, null);
	}

	protected ApiID startRequest(int requestTYpe, Object data,
			Class<?> className, String TTid) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return startRequest(null, null, requestTYpe, data, className,
				RequestMode.PARALLEL, TTid);
	}

	protected ApiID startRequest(String url, Object context, int requestType,
			Object data, Class<?> className, RequestMode requestMode) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// sid and TTid both default to null.
		return startRequest(url, context, requestType, data, className,
				requestMode, null, null);
	}

	protected ApiID startRequest(String url, Object context, int requestType,
			Object data, Class<?> className, RequestMode requestMode,
			String TTid) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return startRequest(url, context, requestType, data, className,
				requestMode, null, TTid);
	}

	protected ApiID startRequest(String url, Object context, int requestType,
			Object data, Class<?> className, RequestMode requestMode,
			String sid, String TTid) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// The wrapper is handed to the new proxy as its context; onDataArrive casts its apicontext
		// back to this type and reads requestDo, apiId, requestType and context from it.
		ApiContextWrapper apiContextWrapper = new ApiContextWrapper();
		ApiProxy apiProxy = new ApiProxy(apiContextWrapper);
		apiContextWrapper.requestDo = data;
		apiContextWrapper.context = context;
		apiContextWrapper.requestType = requestType;
		ApiID apiId;
		// This object is passed as the MultiTaskAsyncDataListener, so results arrive in
		// onDataArrive.
		if (requestMode == RequestMode.SERIAL) {
			apiId = apiProxy.asyncApiCall(url, data, className, this,
					new ApiProperty(), null, sid, TTid);
		} else {
			apiId = apiProxy.asyncApiCall(url, data, className, this,
					new ApiProperty(), null, sid, TTid);
		}
		// The id exists only once asyncApiCall returns, so it is stored into the wrapper
		// afterwards, then registered with its proxy and as REQUESTING.
		apiContextWrapper.apiId = apiId;
		mApiProxyMap.put(apiId, apiProxy);
		setRequestStatus(apiId, RequestStatus.REQUESTING);
		return apiId;
	}

	protected ApiID startRequest(String url, ApiProxy apiProxy, Object context,
			int requestType, Object data, Class<?> className,
			RequestMode requestMode) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return startRequest(url, apiProxy, context, requestType, data,
				className, requestMode, null);
	}

	protected ApiID startRequest(String url, ApiProxy apiProxy, Object context,
			int requestType, Object data, Class<?> className,
			RequestMode requestMode, String TTid) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		ApiContextWrapper apiContextWrapper = new ApiContextWrapper();
		// A caller-supplied proxy gets a fresh wrapper in place of its previous context; sid is
		// always null on this path.
		apiProxy.setApicontext(apiContextWrapper);
		apiContextWrapper.requestDo = data;
		apiContextWrapper.context = context;
		apiContextWrapper.requestType = requestType;
		ApiID apiId;
		if (requestMode == RequestMode.SERIAL) {
			apiId = apiProxy.asyncApiCall(url, data, className, this,
					new ApiProperty(), null, null, TTid);
		} else {
			apiId = apiProxy.asyncApiCall(url, data, className, this,
					new ApiProperty(), null, null, TTid);
		}
		apiContextWrapper.apiId = apiId;
		mApiProxyMap.put(apiId, apiProxy);
		setRequestStatus(apiId, RequestStatus.REQUESTING);
		return apiId;
	}

	protected ApiID startRequest(String url, ApiProperty apiProperty,
			Object context, int requestType, Object data, Class<?> className,
			RequestMode requestMode) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return startRequest(url, apiProperty, context, requestType, data,
				className, requestMode, null);
	}

	protected ApiID startRequest(String url, ApiProperty apiProperty,
			Object context, int requestType, Object data, Class<?> className,
			RequestMode requestMode, String TTid) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return startRequest(url, apiProperty, context, requestType, data,
				className, requestMode, null, TTid);
	}

	protected ApiID startRequest(String url, ApiProperty apiProperty,
			Object context, int requestType, Object data, Class<?> className,
			RequestMode requestMode, String sid, String TTid) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		ApiContextWrapper apiContextWrapper = new ApiContextWrapper();
		// Same flow as the builder that takes a sid without an ApiProperty, except the caller's
		// ApiProperty is used instead of a new default one.
		ApiProxy apiProxy = new ApiProxy(apiContextWrapper);
		apiContextWrapper.requestDo = data;
		apiContextWrapper.context = context;
		apiContextWrapper.requestType = requestType;
		ApiID apiId;
		if (requestMode == RequestMode.SERIAL) {
			apiId = apiProxy.asyncApiCall(url, data, className, this,
					apiProperty, null, sid, TTid);
		} else {
			apiId = apiProxy.asyncApiCall(url, data, className, this,
					apiProperty, null, sid, TTid);
		}
		apiContextWrapper.apiId = apiId;
		mApiProxyMap.put(apiId, apiProxy);
		setRequestStatus(apiId, RequestStatus.REQUESTING);
		return apiId;
	}

	protected ApiID startRequest(CombineApiProxy combineApi,
			ApiProperty apiProperty, int requestType, RequestMode requestMode) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return startRequest(combineApi, apiProperty, requestType, requestMode,
				null);
	}

	protected ApiID startRequest(CombineApiProxy combineApi,
			ApiProperty apiProperty, int requestType, RequestMode requestMode,
			String TTid) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		ApiContextWrapper apiContextWrapper = new ApiContextWrapper();
		// A combined call carries no single request object, so requestDo is null; the proxy's
		// existing context is kept inside the wrapper and reaches the listener as context.
		apiContextWrapper.requestDo = null;
		apiContextWrapper.context = combineApi.getContext();
		apiContextWrapper.requestType = requestType;
		combineApi.setContext(apiContextWrapper);
		ApiID apiId;
		apiId = combineApi.asyncApiCall(TTid);
		apiContextWrapper.apiId = apiId;
		// Registered under the combined id so cancelRequest and retryRequest act on the whole
		// CombineApiProxy.
		mApiProxyMap.put(apiId, combineApi);
		setRequestStatus(apiId, RequestStatus.REQUESTING);
		return apiId;
	}

	@Override
	public void onProgress(Object apicontext, String desc, int sizesize,
			int totalSize) {

	}

	public void setSynchronization(boolean mSynchronization) {
		this.mSynchronization = mSynchronization;
	}

	@Override
	public void onDataArrive(Object apicontext, ApiResult res) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// With no mHandler the result is dropped and no status changes, so the request keeps
		// reading REQUESTING.
		if (mHandler != null) {
			Object requestDo = null;
			ApiID apiId = null;
			// These defaults, including requestType -1, are what the message carries when
			// apicontext is null.
			int requestType = -1;
			Object context = null;
			{
				ApiContextWrapper apiContextWrapper = (ApiContextWrapper) apicontext;
				if (apiContextWrapper != null) {
					requestDo = apiContextWrapper.requestDo;
					apiId = apiContextWrapper.apiId;
					requestType = apiContextWrapper.requestType;
					context = apiContextWrapper.context;
				}
			}
			// A null result is only logged: no listener call is made and the status stays
			// REQUESTING.
			if (res == null) {
				TaoLog.Loge(this.getClass().getName(),
						"onDataArrive apiResult == null.");
			}else{
				MessageWrapper messageWrapper = new MessageWrapper(requestDo,
						apiId, requestType, context, res);
				if (mSynchronization) {
					Message message = Message.obtain();
					// what 0 is the only code handleMessage processes.
					message.what = 0;
					message.obj = messageWrapper;
					mHandler.sendMessage(message);
				} else {
					processMessageWrapper(messageWrapper);
				}
			}
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// Without a listener the request is just marked finished; with one, only what 0 messages
		// are processed, and every message is reported as handled by returning true.
		if (mHandler != null) {
			if (msg.obj != null && msg.obj instanceof MessageWrapper) {
				MessageWrapper messageWrapper = (MessageWrapper) msg.obj;
				if (mRequestListener == null) {
					setRequestStatus(messageWrapper.apiId,
							RequestStatus.FINISHED);
				} else {
					if (msg.what == 0) {
						processMessageWrapper(messageWrapper);
					}
				}
			}
		}
		return true;
	}

	private void processMessageWrapper(MessageWrapper messageWrapper) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// Success needs both checks, isSuccess for the call itself and isApiSuccess for the API's
		// own answer; isSuccess true with isApiSuccess false still goes to onError.
		if (false == messageWrapper.apiResult.isSuccess()) {
			onError(messageWrapper);
		} else {
			if (true == messageWrapper.apiResult.isApiSuccess())
				onSuccess(messageWrapper);
			else
				onError(messageWrapper);
		}
	}

	protected void onError(MessageWrapper messageWrapper) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// The status is cleared before the listener runs, so getRequestStatus inside the callback
		// already reports FINISHED; the proxy stays in mApiProxyMap, allowing retryRequest.
		setRequestStatus(messageWrapper.apiId, RequestStatus.FINISHED);
		if (mRequestListener != null) {
			TaoLog.Logi(
					this.getClass().getName(),
					"onError errorCode = "
							+ messageWrapper.apiResult.errCode
							+ " errorDesc = "
							+ messageWrapper.apiResult.errDescription
							+ " httpResultCode = "
							+ messageWrapper.apiResult.resultCode);
			// The listener receives the whole ApiResult so it can inspect errCode, errDescription
			// and resultCode.
			mRequestListener.onError(this, messageWrapper.context,
					messageWrapper.requestType, messageWrapper.apiId,
					messageWrapper.apiResult);
		}
	}

	protected void onSuccess(MessageWrapper messageWrapper) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		setRequestStatus(messageWrapper.apiId, RequestStatus.FINISHED);
		if (mRequestListener != null) {
			TaoLog.Logi(this.getClass().getName(), "onSuccess requestType = "
					+ messageWrapper.requestType);
			// Only apiResult.data is passed on, not the ApiResult itself, and requestDo is not
			// passed.
			mRequestListener.onSuccess(this, messageWrapper.context,
					messageWrapper.requestType, messageWrapper.apiResult.data);
		}
	}
}
