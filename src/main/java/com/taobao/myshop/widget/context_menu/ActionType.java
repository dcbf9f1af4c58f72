package com.taobao.myshop.widget.context_menu;

/**
 * Button availability for the context menu, one constant per combination.
 */
public enum ActionType {
	NONE, //禁用组件
	CANCEL,  //取消按钮是可用的
	OK,  //确定按钮是可用的
	BOTH  //两个按钮都是可用的
}
