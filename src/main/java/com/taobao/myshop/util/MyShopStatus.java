/*
 * Account setup stages, each with the numeric id MyShopStatusUtil persists.
 */
package com.taobao.myshop.util;

/**
 * myShop账号的状态
 */
public enum MyShopStatus {
	LOGIN(0), FAIL_TO_GET_INFO(1), VERIFY(2), BIND(3), CREATE(4), COMPLETE(5); // 逐步

	public int mID;

	MyShopStatus(int id) {
		mID = id;
	}
}
