/*
 * Stand-in for fastjson's JSONArray (com.alibaba.fastjson, Alibaba's JSON library, which may not
 * be fetched): a list with the typed getter the printer templates call.
 */
package com.alibaba.fastjson;

import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {

    public JSONObject getJSONObject(int index) {
        Object v = get(index);
        return v instanceof JSONObject ? (JSONObject) v : null;
    }
}
