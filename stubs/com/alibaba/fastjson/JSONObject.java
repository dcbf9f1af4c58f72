/*
 * Stand-in for fastjson's JSONObject (com.alibaba.fastjson, Alibaba's JSON library, which may not
 * be fetched): a string-keyed map with the typed getters the printer templates call.
 */
package com.alibaba.fastjson;

import java.util.LinkedHashMap;

public class JSONObject extends LinkedHashMap<String, Object> {

    public String getString(String key) {
        Object v = get(key);
        return v == null ? null : v.toString();
    }

    public JSONArray getJSONArray(String key) {
        Object v = get(key);
        return v instanceof JSONArray ? (JSONArray) v : null;
    }
}
