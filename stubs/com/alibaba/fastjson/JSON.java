// Stand-in for the fastjson JSON facade (com.alibaba.fastjson.JSON): parsing and bean binding are
// handed on to Gson; trees come back as this package's JSONObject / JSONArray.
package com.alibaba.fastjson;

import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public abstract class JSON {
    // like fastjson, a String field given an array or object takes its JSON text
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .registerTypeAdapter(String.class, (com.google.gson.JsonDeserializer<String>) (json, type, ctx) ->
                    json.isJsonPrimitive() ? json.getAsString() : json.toString())
            .create();

    public static Object parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return toJava(JsonParser.parseString(text));
        } catch (RuntimeException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static Object parse(byte[] input) {
        return parse(new String(input, StandardCharsets.UTF_8));
    }

    public static JSONObject parseObject(String text) {
        Object o = parse(text);
        if (o == null || o instanceof JSONObject) {
            return (JSONObject) o;
        }
        throw new JSONException("not a JSON object: " + text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz);
    }

    public static <T> T parseObject(String text, TypeReference<T> type) {
        return parseObject(text, type.getType());
    }

    public static <T> T parseObject(String text, Type type) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            // Gson binds by field name and never calls setters, whereas fastjson binds through
            // setters as well.
            return GSON.fromJson(text, type);
        } catch (RuntimeException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static JSONArray parseArray(String text) {
        Object o = parse(text);
        if (o == null || o instanceof JSONArray) {
            return (JSONArray) o;
        }
        throw new JSONException("not a JSON array: " + text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(text, com.google.gson.reflect.TypeToken.getParameterized(List.class, clazz).getType());
        } catch (RuntimeException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static Object toJSON(Object javaObject) {
        if (javaObject == null || javaObject instanceof JSONObject || javaObject instanceof JSONArray) {
            return javaObject;
        }
        return toJava(GSON.toJsonTree(javaObject));
    }

    public static String toJSONString(Object object) {
        // Output follows Gson, not fastjson: a Date is written as formatted text rather than
        // milliseconds, and getters without a field are not written.
        return GSON.toJson(object);
    }

    public static String toJSONString(Object object, SerializerFeature... features) {
        // The features are ignored; Gson writes no $ref marks, so repeated objects come out in
        // full.
        return GSON.toJson(object);
    }

    static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            JSONObject o = new JSONObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                o.put(entry.getKey(), toJava(entry.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JSONArray a = new JSONArray();
            for (JsonElement item : e.getAsJsonArray()) {
                a.add(toJava(item));
            }
            return a;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            String n = p.getAsString();
            BigDecimal d = p.getAsBigDecimal();
            if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0) {
                try {
                    long l = d.longValueExact();
                    return l == (int) l ? (Object) (int) l : (Object) l;
                } catch (ArithmeticException ignored) {
                    // An integer too large for long becomes BigDecimal here, where fastjson gives
                    // BigInteger.
                    return d;
                }
            }
            return d;
        }
        return p.getAsString();
    }
}
