/*
 * Lists automatic print kinds, each with a numeric id; TAKEOUT carries id 1.
 */
package com.taobao.myshop.module.printer.util;

public enum AutoPrintEnum {
	TAKEOUT(1);

	public int id;

	AutoPrintEnum(int id) {
		this.id = id;
	}
}
