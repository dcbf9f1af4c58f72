/*
 * Gathers a diagnostic snapshot for a feedback entry and uploads it in the background.
 * startDiagnose starts a new thread running an instance bound to the application context. run
 * first uploads log files tagged with the feedback text, then fills a DiagnoseInfo from the three
 * collect methods plus the business parameters, serializes it to JSON with fastjson and sends it
 * with the feedback id in a blocking POST through Mtop. Each probe in the collect methods has its
 * own try, so a failing probe nulls only its field, while any other failure in run ends the
 * attempt silently.
 */
package com.taobao.myshop.util.feedback;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.launch.util.ScaffoldConfigImp;
import com.taobao.myshop.util.feedback.info.AppInfo;
import com.taobao.myshop.util.feedback.info.DeviceInfo;
import com.taobao.myshop.util.feedback.info.DiagnoseInfo;
import com.taobao.myshop.util.feedback.info.NetworkInfo;
import com.taobao.myshop.util.feedback.mtop.DiagnoseUploadRequest;
import com.taobao.myshop.util.feedback.mtop.EnvironmentInfo;
import com.taobao.tao.log.TLog;
import com.taobao.tlog.adapter.TLogFileUploader;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public final class DiagnoseHelper implements Runnable {

	/**
	 * Read once when the class loads and passed to Mtop's build call with each request.
	 */
	private static final String ttid = ScaffoldConfigImp.ttid;

	/**
	 * Returns at once; every call starts its own new thread, so two calls with the same feedbackId
	 * upload twice.
	 */
	public static void startDiagnose(
			Long feedbackId, String feedbackContent, String bizParams) {
		TLog.logd("myShop.DiagnoseHelper",
				"startDiagnose.  feedbackId:" + feedbackId + "  feedbackContent:" + feedbackContent + " bizParams:" + bizParams);

		// The application-wide context is used rather than one from the caller, so the worker
		// thread holds no reference to an activity.
		Context context = MyShopApplication.sApplication;
		new Thread(new DiagnoseHelper(context, feedbackId, feedbackContent, bizParams)).start();
	}

	/**
	 * Set once in the constructor and read only by run on the worker thread.
	 */
	private Context context;
	private Long feedbackId;
	private String feedbackContent;
	private String bizParams;

	private DiagnoseHelper(Context context, Long feedbackId, String feedbackContent, String bizParams) {
		super();
		this.context = context;
		this.feedbackId = feedbackId;
		this.feedbackContent = feedbackContent;
		this.bizParams = bizParams;
	}

	@Override
	public void run() {
		// Both flags are fixed to true, so only a null feedbackContent skips the log upload below;
		// DiagnoseService passes an empty string instead of null.
		boolean needNetworkDiagnose = true;
		boolean needLogUpload = true;
		try {
			if (feedbackContent != null && (needNetworkDiagnose || needLogUpload)) {
				Log.d("myShop.DiagnoseHelper", "TLogFileUploader.uploadLogFile");
				// Metadata attached to the log upload: a fixed type, an empty title and the
				// trimmed feedback text.
				Map<String, Object> extData = new HashMap<String, Object>();
				extData.put("type", "feedback");
				extData.put("title", "");
				extData.put("content", feedbackContent.trim());
				// If this throws, the diagnose upload is skipped too, because both steps share the
				// single try of run.
				TLogFileUploader.uploadLogFile(context, extData, "TAOBAO");
			}

			// Each collect method returns a filled object even when probes fail; fields that could
			// not be read are null.
			DiagnoseInfo diagnoseInfo = new DiagnoseInfo();
			diagnoseInfo.appInfo = collectAppInfo();
			diagnoseInfo.deviceInfo = collectDeviceInfo();
			diagnoseInfo.networkInfo = collectNetworkInfo(needNetworkDiagnose);
			// trim needs a non-null bizParams; a null would throw here and, once caught below,
			// cancel the upload.
			diagnoseInfo.bizInfo = bizParams.trim();

			String diagnoseResult = JSON.toJSONString(diagnoseInfo);

			TLog.logd("myShop.DiagnoseHelper",
					"Diagnose feedbackId:" + feedbackId + " message:" + diagnoseResult);
			Log.d("myShop.DiagnoseHelper",
					"Diagnose feedbackId:" + feedbackId + " message:" + diagnoseResult);

			// The whole snapshot travels as one JSON string in diagnoseInfo, next to the numeric
			// feedbackId.
			DiagnoseUploadRequest request = new DiagnoseUploadRequest();
			request.feedbackId = feedbackId;
			request.diagnoseInfo = diagnoseResult;
			// syncRequest blocks until the request completes, which is acceptable only because run
			// executes on the thread started by startDiagnose.
			MtopResponse response = Mtop.instance(context).build(request, ttid)
					.reqMethod(MethodEnum.POST).syncRequest();

			// Only the return code and message are logged; a rejected upload is not retried.
			TLog.logd("myShop.DiagnoseHelper",
					"Diagnose RetCode:" + response.getRetCode() + " RetMsg:" + response.getRetMsg());
			Log.d("myShop.DiagnoseHelper",
					"Diagnose RetCode:" + response.getRetCode() + " RetMsg:" + response.getRetMsg());
		}
		catch (Throwable exception) {
			// Any Throwable, including Errors, is printed and dropped; the caller has long
			// returned and gets no notice.
			exception.printStackTrace();
		}
	}

	/**
	 * Fills AppInfo field by field; each probe has its own try, so one failure nulls only that
	 * field and the rest still run.
	 */
	private AppInfo collectAppInfo() {
		AppInfo appInfo = new AppInfo();
		try {
			appInfo.appBuildVersion = EnvironmentInfo.getAppBuild(context);
		}
		catch (Throwable ignoredThrowable) {
			appInfo.appBuildVersion = null;
		}
		try {
			appInfo.appKey = EnvironmentInfo.getAppkey(context);
		}
		catch (Throwable ignoredThrowable) {
			appInfo.appKey = null;
		}
		try {
			appInfo.appVersion = EnvironmentInfo.getAppVersion();
		}
		catch (Throwable ignoredThrowable) {
			appInfo.appVersion = null;
		}
		try {
			appInfo.channel = EnvironmentInfo.getChannel();
		}
		catch (Throwable ignoredThrowable) {
			appInfo.channel = null;
		}
		try {
			// Hot patch version is read by reflection since the hot patch module may be absent
			Class clazz = Class.forName("com.taobao.updatecenter.hotpatch.HotPatchManager");
			Method method = clazz.getMethod("getInstance");
			Method method2 = clazz.getMethod("getPatchSuccessedVersion");
			// getInstance is static, so the target passed to invoke is ignored; the returned
			// object is the receiver for the second call.
			Object obj = method.invoke(clazz);
			// The cast assumes an Integer result; a mismatch, a missing class or a missing method
			// all land in the catch.
			Integer patch = (Integer)method2.invoke(obj);
			appInfo.packageTag = "ZhangYuDianZhang@" + "1.7.0-" + patch;
		}
		catch (Throwable exception) {
			// Unlike the other fields, a failure here gives a fixed placeholder instead of null.
			appInfo.packageTag = "0-0-0-0";
		}
		try {
			appInfo.processMemory = EnvironmentInfo.getThisProcessMemoryInfo(context);
		}
		catch (Throwable ignoredThrowable) {
			appInfo.processMemory = null;
		}
		try {
			appInfo.processName = EnvironmentInfo.getProcessName(context);
		}
		catch (Throwable ignoredThrowable) {
			appInfo.processName = null;
		}
		try {
			appInfo.userNick = EnvironmentInfo.getUserNick();
		}
		catch (Throwable ignoredThrowable) {
			appInfo.userNick = null;
		}
		return appInfo;
	}

	/**
	 * Same per-field isolation as collectAppInfo; the probe order does not matter because none
	 * reads another's result.
	 */
	private DeviceInfo collectDeviceInfo() {
		DeviceInfo deviceInfo = new DeviceInfo();
		try {
			deviceInfo.availableMemory = EnvironmentInfo.getAvailableMemory(context);
		}
		catch (Throwable ignoredThrowable) {
			deviceInfo.availableMemory = null;
		}
		try {
			deviceInfo.brand = EnvironmentInfo.getBrand();
		}
		catch (Throwable ignoredThrowable) {
			deviceInfo.brand = null;
		}
		try {
			deviceInfo.country = EnvironmentInfo.getCountry();
		}
		catch (Throwable ignoredThrowable) {
			deviceInfo.country = null;
		}
		try {
			deviceInfo.cpu = EnvironmentInfo.getCpu();
		}
		catch (Throwable ignoredThrowable) {
			deviceInfo.cpu = null;
		}
		try {
			deviceInfo.deviceId = EnvironmentInfo.getDevicesID(context);
		}
		catch (Throwable ignoredThrowable) {
			deviceInfo.deviceId = null;
		}
		try {
			// Comes from the build.prop scan in ThirdPartyRomDetectUtil, which reads the file from
			// disk on each call.
			deviceInfo.displayOs = ThirdPartyRomDetectUtil.getThirdPartyRom();
		}
		catch (Throwable ignoredThrowable) {
			deviceInfo.displayOs = null;
		}
		try {
			deviceInfo.imei = EnvironmentInfo.getIMEI(context);
		}
		catch (Throwable ignoredThrowable) {
			deviceInfo.imei = null;
		}
		try {
			deviceInfo.imsi = EnvironmentInfo.getIMSI(context);
		}
		catch (Throwable ignoredThrowable) {
			deviceInfo.imsi = null;
		}
		try {
			// Null is assigned on failure, so isRoot must be a reference type such as Boolean, not
			// a primitive.
			deviceInfo.isRoot = EnvironmentInfo.isRoot();
		}
		catch (Throwable ignoredThrowable) {
			deviceInfo.isRoot = null;
		}
		try {
			deviceInfo.language = EnvironmentInfo.getLanguage();
		}
		catch (Throwable ignoredThrowable) {
			deviceInfo.language = null;
		}
		try {
			deviceInfo.model = EnvironmentInfo.getModel();
		}
		catch (Throwable ignoredThrowable) {
			deviceInfo.model = null;
		}
		try {
			deviceInfo.os = EnvironmentInfo.getOSName();
		}
		catch (Throwable ignoredThrowable) {
			deviceInfo.os = null;
		}
		try {
			deviceInfo.osVersion = EnvironmentInfo.getOSVersion();
		}
		catch (Throwable ignoredThrowable) {
			deviceInfo.osVersion = null;
		}
		try {
			deviceInfo.platform = EnvironmentInfo.getPlatform();
		}
		catch (Throwable ignoredThrowable) {
			deviceInfo.platform = null;
		}
		try {
			deviceInfo.resolution = EnvironmentInfo.getResolution(context);
		}
		catch (Throwable ignoredThrowable) {
			deviceInfo.resolution = null;
		}
		try {
			deviceInfo.rom = EnvironmentInfo.getROM();
		}
		catch (Throwable ignoredThrowable) {
			deviceInfo.rom = null;
		}
		try {
			deviceInfo.sdAvailableSize = EnvironmentInfo.getSDcardAvailableSize(context);
		}
		catch (Throwable ignoredThrowable) {
			deviceInfo.sdAvailableSize = null;
		}
		try {
			deviceInfo.sdTotalSize = EnvironmentInfo.getSDcardTotalSize(context);
		}
		catch (Throwable ignoredThrowable) {
			deviceInfo.sdTotalSize = null;
		}
		try {
			deviceInfo.totalMemory = EnvironmentInfo.getTotalMemory(context);
		}
		catch (Throwable ignoredThrowable) {
			deviceInfo.totalMemory = null;
		}
		try {
			deviceInfo.utdid = EnvironmentInfo.getUTDID(context);
		}
		catch (Throwable ignoredThrowable) {
			deviceInfo.utdid = null;
		}
		return deviceInfo;
	}


	private NetworkInfo collectNetworkInfo(boolean needNetworkDiagnose) {
		NetworkInfo networkInfo = new NetworkInfo();
		try {
			networkInfo.ip = EnvironmentInfo.getIPAddress();
		}
		catch (Throwable ignoredThrowable) {
			networkInfo.ip = null;
		}
		try {
			networkInfo.accessType = EnvironmentInfo.getNetWorkType(context);
		}
		catch (Throwable ignoredThrowable) {
			networkInfo.accessType = null;
		}
		try {
			networkInfo.carrier = EnvironmentInfo.getCarrier(context);
		}
		catch (Throwable ignoredThrowable) {
			networkInfo.carrier = null;
		}
		try {
			// The monitor class is looked up by name, so it need not be present at build time;
			// getNetworkSpeed is invoked as a static method.
			Class clazz = Class.forName("anetwork.channel.monitor.Monitor");
			Method method = clazz.getMethod("getNetworkSpeed");
			Object obj = method.invoke(clazz);
			// A null speed makes toString throw, and the catch turns that into a null field.
			networkInfo.networkSpeed = obj.toString();
		}
		catch (Throwable ignoredThrowable) {
			networkInfo.networkSpeed = null;
		}
		return networkInfo;
	}
}
