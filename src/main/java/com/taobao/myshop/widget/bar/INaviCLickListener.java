/*
 * Callback through which a navigation bar requests a switch from one tab index to another.
 */
package com.taobao.myshop.widget.bar;

public interface INaviCLickListener {

      void switchFragment(int lastIndex, int curIndex);

}
