/*
 * Holds the resource ids for a navigation tab's normal look: its label string, text color and
 * icon.
 */
package com.taobao.myshop.widget.bar.navigation;

public class NavigationBarNormalData {

	public int contentID;
	public int contetnColorID;
	public int iconID;

	public NavigationBarNormalData(int contentID, int contetnColor, int iconID) {
		this.contentID = contentID;
		contetnColorID = contetnColor;
		this.iconID = iconID;
	}
}
