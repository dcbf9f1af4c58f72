/*
 * Shared base for automatic print factories: a subclass builds a PrintDO and calls recordPrint to
 * decide whether to go on printing. recordPrint returns true unless it catches an exception. In
 * that case it sends a failure event with the order's type, id and count through
 * TBS.Ext.commitEvent and returns false. The nested PrintType gives each kind of print a numeric
 * code and a string id.
 */
package com.taobao.myshop.module.printer.util;

import com.taobao.myshop.module.printer.model.PrintDO;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Properties;

public abstract class AutoPrintAbstractFactory implements AutoPrintFactory {
	
	/**
	 * A single static monitor shared by every subclass, so the block inside recordPrint runs for
	 * one print at a time across all factories.
	 */
	private static Object lock = new Object();

	/**
	 * 记录打印记录
	 */
	protected static boolean recordPrint(PrintDO printDO) {
		boolean allowPrint = true;
		
		try {
			synchronized (lock) {
				
			}
		} catch (Exception e) {
			// Null type, orderId or printCount are left out because Properties, a Hashtable,
			// rejects null values in putAll. isAutoPrint=1 with success=0 marks a failed automatic
			// print.
			HashMap<String, Object> pMap = new HashMap<String, Object>();
			if(printDO.type != null) {
				pMap.put("type", printDO.type);
			}
			if(printDO.orderId != null) {
				pMap.put("orderId", printDO.orderId);
			}
			if(printDO.printCount != null) {
				pMap.put("printCount", printDO.printCount);
			}
			pMap.put("isAutoPrint", 1);
			pMap.put("success", 0);
			pMap.put("errorMsg", e.getMessage());
			uTCommit("AutoPrintFactory", pMap);
			allowPrint = false;
		}
		
		return allowPrint;
	}
	
	/**
	 * Copies the map into a Properties object, the type passed to TBS.Ext.commitEvent, and sends
	 * it under the given tag.
	 */
	private static void uTCommit(String TAG, HashMap<String, Object> pMap) {
		Properties printerProperties = new Properties();
		printerProperties.putAll(pMap);
		TBS.Ext.commitEvent(TAG, printerProperties);
	}

	protected enum PrintType {
		ORDER(1, "order"), TAKEOUT(2, "takeout"), RESERVE(3, "reserve"), PAY(4, "pay");
		
		public int type;
		public String id;
		
		PrintType(int type, String id) {
			this.type = type;
			this.id = id;
		}
		
		/**
		 * Linear scan by string id. It returns null for a null id or one matching no constant;
		 * "pay" gives PAY, while "Pay" gives null because equals is case-sensitive.
		 */
		public static PrintType to(String id) {
			if(id == null) {
				return null;
			}
			PrintType[] values = values();
			for(PrintType type : values) {
				if(type.id.equals(id)) {
					return type;
				}
			}
			return null;
		}
	}
}
