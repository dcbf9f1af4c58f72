/*
 * Holds device, system, locale, memory and storage details as public fields of a diagnostic
 * bundle; every field is a String except the root flag.
 */
package com.taobao.myshop.util.feedback.info;

import java.io.Serializable;

public final class DeviceInfo implements Serializable{
	private static final long serialVersionUID = -5915111521363693607L;

    public String utdid;

    public String deviceId;
    
    public String brand;
    
    public String model;
    
    public String imei;
    
    public String imsi;
    
    public String cpu; 
    
    /**
     * This is a boxed Boolean rather than boolean, so it stays null until root status is assigned.
     */
    public Boolean isRoot;
    
    public String resolution;
    
    public String os;
    
    public String osVersion;
    
    //系统版本
    public String displayOs;
    
    public String rom;
    
    public String platform;
    
    public String language;
    
    public String country;
    
    //APP可用内存
    public String availableMemory;
    
    //可用闪存， 单位mb
    public String sdAvailableSize;
    
    public String sdTotalSize;
    
    public String totalMemory;
}
