/*
 * Carries the string resource id of a text-only tab's label.
 */
package com.taobao.myshop.widget.bar.ordertab;

public class TabBarNormalData {
	public int contentID;

	public TabBarNormalData(int contentID) {
		this.contentID = contentID;
	}
}
