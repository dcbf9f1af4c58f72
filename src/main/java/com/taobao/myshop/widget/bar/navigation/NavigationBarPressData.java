/*
 * Holds the text color and icon resource ids shown while a navigation tab is pressed.
 */
package com.taobao.myshop.widget.bar.navigation;

public class NavigationBarPressData {

	public int contetnColorID;
	public int iconID;

	public NavigationBarPressData(int contetnColorID, int iconID) {
		this.contetnColorID = contetnColorID;
		this.iconID = iconID;
	}
}
