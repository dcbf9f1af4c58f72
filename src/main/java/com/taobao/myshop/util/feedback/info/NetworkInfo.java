/*
 * Holds network details for the diagnostic bundle; every field, including the speed, is a String
 * that stays null until assigned.
 */
package com.taobao.myshop.util.feedback.info;

import java.io.Serializable;

public class NetworkInfo implements Serializable {

    private static final long serialVersionUID = 3481757261279886543L;

	public String ip;
	
	//接入方式
	public String accessType;
	
	//运营商名称
	public String carrier;
	
	//速度信息
	public String networkSpeed;
    
	//预留字段，供扩展字段使用
	public String extra;
}
