/*
 * Turns a plain JSON gateway response into the Java value the caller asked for. The response must
 * carry resultStatus 1000 to count as success. Otherwise its code and "tips" text are thrown as an
 * RpcException. On success, the "result" field is converted to mType.
 */
package com.ali.user.mobile.rpc.protocol.json;

import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.protocol.AbstractDeserializer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pnf.dex2jar;

import java.lang.reflect.Type;

/**
 * JSON解析反序列化类
 */
public class JsonDeserializer extends AbstractDeserializer {
	public JsonDeserializer(Type type, String data) {
		super(type, data);
	}

	@Override
	public Object parser() throws RpcException {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		try {
			JSONObject json = JSON.parseObject(mData);
			// A body that parses to null is reported with code 10, the same code used for
			// malformed JSON below.
			if (json == null) {
				throw new RpcException(10, "parse error");
			}
			int errorCode = json.getIntValue("resultStatus");
			String errorMsg = json.getString("tips");
			// Any status other than 1000 counts as failure, including a missing resultStatus,
			// which getIntValue reads as 0.
			if (errorCode != 1000) {
				throw new RpcException(errorCode, errorMsg);
			}
			Object result;
			// For String results the field is read directly. Other types are re-serialized to a
			// string and parsed again into mType, which lets generic Types such as a parameterized
			// list be honoured.
			if (mType == String.class) {
				result = json.getObject("result", String.class);
			} else
				result = JSON.parseObject(json.getString("result"), mType);
			return result;
		} catch (JSONException e) {
			// The raw response text is put into the message so a malformed body can be seen in the
			// error.
			throw new RpcException(10, "response  =" + mData + ":" + (e == null ? "" : e.getMessage()));
		}

	}

}
