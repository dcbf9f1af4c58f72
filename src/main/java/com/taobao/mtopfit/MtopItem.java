/*
 * A plain holder: the constructor stores the three values exactly as given, and every field stays
 * public and can be changed afterwards.
 */
package com.taobao.mtopfit;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 一次请求的记录：请求数据、返回结果和时间
 */
public class MtopItem {
    public JSONObject requestJsonData;
    public MtopResponse response;
    public long timeStamp;

    public MtopItem(JSONObject requestJsonData, MtopResponse response, long timeStamp) {
        this.requestJsonData = requestJsonData;
        this.response = response;
        this.timeStamp = timeStamp;
    }
}
