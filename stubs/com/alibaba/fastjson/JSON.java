/*
 * Stand-in for fastjson's JSON entry class (com.alibaba.fastjson, Alibaba's JSON library, which may
 * not be fetched). Only the members the printer templates call; the work is handed on to Gson.
 */
package com.alibaba.fastjson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;

public abstract class JSON {

    /** A bean, map or list becomes JSONObject / JSONArray; a plain value stays as it is. */
    public static Object toJSON(Object javaObject) {
        if (javaObject == null) {
            return null;
        }
        return fromGson(new Gson().toJsonTree(javaObject));
    }

    public static JSONObject parseObject(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        return (JSONObject) fromGson(JsonParser.parseString(text));
    }

    static Object fromGson(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            JSONObject o = new JSONObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.put(en.getKey(), fromGson(en.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JSONArray a = new JSONArray();
            for (JsonElement item : e.getAsJsonArray()) {
                a.add(fromGson(item));
            }
            return a;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            return p.getAsNumber();
        }
        return p.getAsString();
    }
}
