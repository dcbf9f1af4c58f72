/*
 * Uploads a diagnostic log file when a network exception is reported, gated by a global switch, a
 * percentage sample rate and a cap on uploads. reportNetworkInfo is synchronized because it reads
 * and updates shared static fields; on each call it refreshes the switch and threshold from
 * SwitchConfig and RemoteConfig, then submits reportLogInfo to the SDK thread pool. reportLogInfo
 * asks NetworkInfo for a network summary and, in its callback, logs it and uploads the log file.
 */
package mtopsdk.mtop.common;

import anetwork.channel.NetworkInfo;

import com.taobao.tlog.adapter.TLogFileUploader;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.RemoteConfig;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

/**
 * 网络日志上传类
 *
 */
public class NetworkLogReport {
    private static final String		TAG					    = NetworkLogReport.class.getSimpleName();
    /**
     * Only ever grows, so once it reaches mMaxCallNumber no further upload is attempted while the
     * class stays loaded.
     */
    private static int				mCallNumber			    = 0;												  //防止重复上传
    private static final int		mMaxCallNumber		    = 3;		                                          //最大的上传次数
    private static int				mTlogUploadThreshold	= 5;												  //百分比5%采样率
    private static boolean			isTlogUploadSwitchOpen	= true;												  //上传流量控制总开关

    /**
     * 上传网络信息，受上传开关、采样率和最大上传次数控制
     *
     * @param exceptiontype
     * @param exceptionmsg
     */
    public static synchronized void reportNetworkInfo(final String exceptiontype, final String exceptionmsg) {

        if (mCallNumber < mMaxCallNumber) {
            // 读取最新的上传开关和采样阈值
            isTlogUploadSwitchOpen = SwitchConfig.getInstance().isGlobalTlogUploadSwitchOpen();
            // The threshold is a percentage: (int)(Math.random()*100) is 0..99, so a threshold of
            // 5 passes for draws 0 to 4, about 5% of calls; 0 never passes and 100 or more always
            // does.
            mTlogUploadThreshold = RemoteConfig.getInstance().tlogUploadThreshold;

            // 验证阈值==》采样率
            if (isTlogUploadSwitchOpen && (mTlogUploadThreshold > (int) (Math.random() * 100))) {
                Runnable reportLogTask = new Runnable() {
                    @Override
                    public void run() {
                        reportLogInfo(exceptiontype, exceptionmsg);
                    }
                };
                // Counted at submission, not on success, so a failed upload still uses up one of
                // the three attempts.
                mCallNumber = mCallNumber + 1;
                MtopSDKThreadPoolExecutorFactory.submit(reportLogTask);
            }
        }
    }

    private static void reportLogInfo(final String exceptiontype, final String exceptionmsg) {
        NetworkInfo.getNetworkInfo(SDKConfig.getInstance().getGlobalContext(), new NetworkInfo.NetworkInfoListener() {
            @Override
            public void onFinished(String result) {
                try {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("type", "EXCEPTION");
                    params.put("appkey", SDKConfig.getInstance().getGlobalAppKey());
                    params.put("version", SDKConfig.getInstance().getGlobalAppVersion());
                    params.put("utdid", SDKConfig.getInstance().getGlobalUtdid());
                    params.put("sdkName", "mtop");
                    params.put("sdkVersion", "1.5.5.2");

                    params.put("exceptionType", exceptiontype);
                    params.put("exceptionMsg", exceptionmsg);

                    TBSdkLog.e(TAG, result);
                    TLogFileUploader.uploadLogFile(SDKConfig.getInstance().getGlobalContext(), params);
                } catch (Exception e) {
                    // The logged switch and threshold are the current static values, which a later
                    // call may have refreshed since this upload was scheduled.
                    StringBuilder errorMsg = new StringBuilder(64);
                    errorMsg.append("[reportNetworkInfo]parse uploadLogFile error,")
                            .append("isTlogUploadSwitchOpen=").append(isTlogUploadSwitchOpen).append(",")
                            .append("mTlogUploadThreshold=").append(mTlogUploadThreshold);
                    TBSdkLog.e(TAG, errorMsg.toString());
                }
            }
        });
    }
}
