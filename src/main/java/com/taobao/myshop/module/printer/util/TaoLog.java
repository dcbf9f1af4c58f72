package com.taobao.myshop.module.printer.util;

import android.util.Log;

import com.taobao.tlog.adapter.AdapterForTLog;

/**
 * Unified TLog tool (local Log print uses this class)
 * Local log printing switches, etc.
 *
 */
public class TaoLog {

	/** Prefix added to every tag written to TLog */
	public static final String TAG_PREV = "TaoLog.";
	public static final String ETAO_TAG = "Etao";
	
	public static final String ETAOLOCAL_TAG = "EtaoLocal";
	public static final String MEM_TRACE = "mem_Trace";
	public static final String ENDCASE_TAG = "TaoSdk.EndUT";
	public static final String STARTUTCASE_TAG = "TaoSdk.StartUT";
	public static final String APICONNECT_TAG = "TaoSdk.ApiRequest";
	public static final String IMGPOOL_TAG = "TaoSdk.ImgPool";
	public static final String IMGPOOL_COMPRESSION_RATIO_TAG = "Image_Compression";
	public static final String ETAO_APIURL_TAG = "etao_apiurl";
	public static final String TAOBAO_TAG = "Taobao";
	public static final String PANELMANAGER_TAG = "PanelManager";
	public static final String SIGN_TAG = "tag_sign";

	/** tao local log switch */
	private static boolean printLog = false;
	/** TLog switch*/
	private static boolean tLogEnabled = true;
	private String lTag = null;
	private StringBuilder logBuf = null;

	/**
	 * Switch to print log locally
	 * 
	 * @param printLog
	 */
	public static void setPrintLog(boolean printLog) {
		TaoLog.printLog = printLog;
		Log.d("TLog.TaoLog", "[setPrintLog] printLog=" + printLog);
	}

	public static boolean isPrintLog() {
		return printLog;
	}
	
	/**
	 * TLog switch, priority is higher than tao local log switch
	 * 
	 * @param logEnabled
	 */
	public static void setTLogEnabled(boolean logEnabled) {
		TaoLog.tLogEnabled = logEnabled;
		Log.d("TLog.TaoLog", "[setTLogEnabled] tLogEnabled=" + tLogEnabled);
		
	}
	
	/**
	 * Record verbose TLog, can be cut off by local log switch
	 * 
	 * @param msgs
	 */
	public static void Logv(String lTag, String msgs) {
		Logv(lTag, null, msgs);
	}
	
	/**
	 * Record verbose TLog, can be cut off by local log switch
	 * 
	 * @param seq
	 * @param msgs
	 */
	public static void Logv(String lTag, String seq, String msgs) {
		if (tLogEnabled) {
			AdapterForTLog.logd(TAG_PREV + lTag, append(seq, msgs));
		} else if (printLog) {
			Log.d(lTag, append(seq, msgs));
		}
	}
	
	/**
	 * Record debug TLog, can be cut off by local log switch
	 * 
	 * @param msgs
	 */
	public static void Logd(String lTag, String msgs) {
		Logd(lTag, null, msgs);
	}
	
	/**
	 * Record debug TLog, can be cut off by local log switch
	 * 
	 * @param seq
	 * @param msgs
	 */
	public static void Logd(String lTag, String seq, String msgs) {
		if (tLogEnabled) {
			AdapterForTLog.logd(TAG_PREV + lTag, append(seq, msgs));
		} else if (printLog) {
			Log.d(lTag, append(seq, msgs));
		}
	}
	
	/**
	 * Record debug TLog, can be cut off by local log switch
	 * 
	 * @param seq
	 * @param msgs
	 */
	public static void Logd(String lTag, String seq, String... msgs) {
		if (tLogEnabled) {
			AdapterForTLog.logd(TAG_PREV + lTag, append(seq, msgs));
		} else if (printLog) {
			Log.d(lTag, append(seq, msgs));
		}
	}
	
	/**
	 * Record info TLog, can be cut off by local log switch
	 * 
	 * @param msgs
	 */
	public static void Logi(String lTag, String msgs) {
		Logi(lTag, null, msgs);
	}
	
	/**
	 * Record info TLog, can be cut off by local log switch
	 * 
	 * @param seq
	 * @param msgs
	 */
	public static void Logi(String lTag, String seq, String msgs) {
		if (tLogEnabled) {
			AdapterForTLog.logi(TAG_PREV + lTag, append(seq, msgs));
		} else if(printLog) {
			Log.i(lTag, append(seq, msgs));
		}
	}
	
	/**
	 * Record info TLog, can be cut off by local log switch
	 * 
	 * @param seq
	 * @param msgs
	 */
	public static void Logi(String lTag, String seq, String... msgs) {
		if (tLogEnabled) {
			AdapterForTLog.logi(TAG_PREV + lTag, append(seq, msgs));
		} else if(printLog) {
			Log.i(lTag, append(seq, msgs));
		}
	}
	
	/**
	 * Record warn TLog, can be cut off by local log switch
	 * 
	 * @param msgs
	 */
	public static void Logw(String lTag, String msgs) {
		Logw(lTag, null, msgs);
	}
	
	/**
	 * Record warn TLog, can be cut off by local log switch
	 * 
	 * @param seq
	 * @param msgs
	 */
	public static void Logw(String lTag, String seq, String msgs) {
		if (tLogEnabled) {
			AdapterForTLog.logw(TAG_PREV + lTag, append(seq, msgs));
		} else if(printLog) {
			Log.w(lTag, append(seq, msgs));
		}
	}
	
	/**
	 * Record warn TLog with a throwable, can be cut off by local log switch
	 * 
	 * @param msg
	 * @param tr
	 */
	public static void Logw(String lTag, String msg, Throwable tr) {
		Logw(lTag, null, msg, tr);
	}
	
	/**
	 * Record warn TLog with a throwable, can be cut off by local log switch
	 * 
	 * @param seq
	 * @param msg
	 * @param tr
	 */
	public static void Logw(String lTag, String seq, String msg, Throwable tr) {
		if (tLogEnabled) {
			AdapterForTLog.logw(TAG_PREV + lTag, append(seq, msg), tr);
		} else if(printLog) {
			Log.w(lTag, append(seq, msg), tr);
		}
	}
	
	/**
	 * Record Error log, can be cut off by local log switch
	 * 
	 * @param msgs
	 */
	public static void Loge(String lTag, String msgs) {
		Loge(lTag, null, msgs);
	}
	
	/**
	 * Record Error log, can be cut off by local log switch
	 * 
	 * @param seq
	 * @param msgs
	 */
	public static void Loge(String lTag, String seq, String msgs) {
		if (tLogEnabled) {
			AdapterForTLog.loge(TAG_PREV + lTag, append(seq, msgs));
		} else if(printLog) {
			Log.e(lTag, append(seq, msgs));
		}
	}
	
	/**
	 * Record Error log with a throwable, can be cut off by local log switch
	 * 
	 * @param msg
	 * @param tr
	 */
	public static void Loge(String lTag, String msg, Throwable tr) {
		Loge(lTag, null, msg, tr);
	}
	
	/**
	 * Record Error log with a throwable, can be cut off by local log switch
	 * 
	 * @param seq
	 * @param msg
	 * @param tr
	 */
	public static void Loge(String lTag, String seq, String msg, Throwable tr) {
		if (tLogEnabled) {
			AdapterForTLog.loge(TAG_PREV + lTag, append(seq, msg), tr);
		} else if(printLog) {
			Log.e(lTag, append(seq, msg), tr);
		}
	}
	/**
	 * Splice string in log
	 * 
	 * @param tag
	 * @param msgs
	 */
	private static String append(String tag, String... msgs) {
		StringBuilder sb = new StringBuilder();
		if (tag != null) {
			sb.append("[seq:").append(tag).append("]|");
		}
		
		if (msgs != null) {
			for (int i = 0; i < msgs.length; ++i) {
				sb.append(msgs[i]);
				if (i < msgs.length - 1) {
					sb.append(",");
				}
			}
		}
		return sb.toString();
	}
	
	public TaoLog(String lTag) {
		this.lTag = lTag;
		logBuf = new StringBuilder();
	}
	
}
