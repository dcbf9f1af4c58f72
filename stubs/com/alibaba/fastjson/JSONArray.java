// Stand-in for fastjson's JSONArray: a list of values with the typed getters the app calls.
package com.alibaba.fastjson;

import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {

    public static Object parse(String text) {
        return JSON.parse(text);
    }

    public JSONObject getJSONObject(int index) {
        Object v = get(index);
        if (v == null || v instanceof JSONObject) {
            return (JSONObject) v;
        }
        return JSON.parseObject(v instanceof String ? (String) v : JSON.toJSONString(v));
    }

    public String getString(int index) {
        Object v = get(index);
        return v == null ? null : v instanceof JSONObject || v instanceof JSONArray ? JSON.toJSONString(v) : v.toString();
    }

    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
