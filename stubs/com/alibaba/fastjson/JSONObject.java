// Stand-in for fastjson's JSONObject: a map of names to values with the typed getters the app calls.
package com.alibaba.fastjson;

import java.util.LinkedHashMap;
import java.util.Map;

public class JSONObject extends LinkedHashMap<String, Object> {

    public String getString(String key) {
        Object v = get(key);
        if (v == null) {
            return null;
        }
        return v instanceof Map || v instanceof java.util.List ? JSON.toJSONString(v) : v.toString();
    }

    public Boolean getBoolean(String key) {
        Object v = get(key);
        if (v == null) {
            return null;
        }
        return v instanceof Boolean ? (Boolean) v : Boolean.valueOf(v.toString().equals("1") || Boolean.parseBoolean(v.toString()));
    }

    /**
     * A string value of "" or "null" throws NumberFormatException in this and the next two
     * getters, where fastjson returns null.
     */
    public Double getDouble(String key) {
        Object v = get(key);
        return v == null ? null : v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(v.toString());
    }

    public Long getLong(String key) {
        Object v = get(key);
        return v == null ? null : v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString());
    }

    public Integer getInteger(String key) {
        Object v = get(key);
        return v == null ? null : v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString());
    }

    public int getIntValue(String key) {
        Integer v = getInteger(key);
        return v == null ? 0 : v;
    }

    public JSONObject getJSONObject(String key) {
        Object v = get(key);
        if (v == null || v instanceof JSONObject) {
            return (JSONObject) v;
        }
        return JSON.parseObject(v instanceof String ? (String) v : JSON.toJSONString(v));
    }

    public JSONArray getJSONArray(String key) {
        Object v = get(key);
        if (v == null || v instanceof JSONArray) {
            return (JSONArray) v;
        }
        return JSON.parseArray(v instanceof String ? (String) v : JSON.toJSONString(v));
    }

    public <T> T getObject(String key, Class<T> clazz) {
        Object v = get(key);
        if (v == null || clazz.isInstance(v)) {
            return clazz.cast(v);
        }
        return JSON.parseObject(JSON.toJSONString(v), clazz);
    }

    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
