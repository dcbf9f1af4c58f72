/*
 * Decrypts and unpacks a 3DES-encrypted gateway response. The key comes from SecurityThreadLocal,
 * where SecuritySerializer.packet stores a fresh key for each request. So packet must run on the
 * same thread before parser, or decryption uses the wrong key. After decryption it follows the
 * same resultStatus/tips/result rules as the plain JSON deserializer.
 */
package com.ali.user.mobile.rpc.protocol.securityjson;

import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.protocol.AbstractDeserializer;
import com.ali.user.mobile.rpc.safe.TriDes;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pnf.dex2jar;

import java.lang.reflect.Type;

/**
 * 安全方式的反序列化类
 */
public class SecurityDeserializer extends AbstractDeserializer {
	public static final String VERSION = "1.0.0";
	private static final String TAG = "login.SecurityDeserializer";
	private int mId;
	private Object mExtParam;

	public SecurityDeserializer(Type type, String data) {
		super(type, data);
	}

	@Override
	public Object parser() throws RpcException {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		final String triDesKey = SecurityThreadLocal.get();
		try {
			// mData is overwritten with the plaintext, so a later JSON error message shows the
			// decrypted body rather than the ciphertext.
			mData = TriDes.decrypt(triDesKey, mData);
			JSONObject json = JSON.parseObject(mData);
			if (json == null) {
				throw new RpcException("response data is not valid");
			}
			if (Debuggable.isDebug()) {
				AliUserLog.i(TAG, "response value [" + json.toJSONString() + "]");
			}
			int errorCode = json.getIntValue("resultStatus");
			String errorMsg = json.getString("tips");

			// 1000 is the only success status. Any other value, including an absent field read as
			// 0, raises its code and tips.
			if (errorCode != 1000) {
				throw new RpcException(errorCode, errorMsg);
			}
			Object result;
			if (mType == String.class) {
				result = json.getObject("result", String.class);
			} else
				result = JSON.parseObject(json.getString("result"), mType);
			return result;
		} catch (JSONException e) {
			throw new RpcException(10, "response  =" + mData + ":" + (e == null ? "" : e.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof RpcException) {
				throw (RpcException) e;
			} else {
				throw new RpcException("net work error");
			}
		}

	}
}
