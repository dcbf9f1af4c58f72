/*
 * Builds the request parameter map for the secure gateway protocol. Each packet call creates a
 * random 24-character 3DES key and stores it per thread for SecurityDeserializer. It then encrypts
 * the serialized parameters with that key. The key itself is RSA-encrypted with the server's
 * public key so only the server can recover it.
 */
package com.ali.user.mobile.rpc.protocol.securityjson;

import android.text.TextUtils;

import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.rpc.RSAKey;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.protocol.AbstractSerializer;
import com.ali.user.mobile.rpc.safe.Rsa;
import com.ali.user.mobile.rpc.safe.TriDes;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.pnf.dex2jar;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SecuritySerializer extends AbstractSerializer {
    public static final String VERSION = "1.0.0";
    private static final String TAG = "login.SecuritySerializer";
    private int mId;
    private Object mExtParam;

    public SecuritySerializer(String operationType, Object params) {
        super(operationType, params);
    }

    @Override
    public Map<String, String> packet() throws RpcException {
        dex2jar.b(dex2jar.a() ? 1 : 0);

        // TRI_DES
        String triDesKey = SecurityKey.getRandomString(24);
        // This must happen before the response is parsed on this thread. Each new packet call
        // replaces the previous key.
        SecurityThreadLocal.set(triDesKey);
        // 加密数据
        Map<String, String> data = new HashMap<String, String>();
        if (mExtParam != null) {
            String extParam = JSON.toJSONString(mExtParam);
            data.put("extParam", extParam);
        }
        data.put("operationType", mOperationType);
        // The id set through setId is sent as a decimal string, "0" if never set.
        data.put("id", mId + "");
        if (Debuggable.isDebug()) {
            AliUserLog.d(TAG, "mParams is:" + mParams);
        }
        // A null parameter list is sent as a literal "[]" without encryption. Circular-reference
        // detection is disabled so repeated objects are written out in full instead of as fastjson
        // "$ref" markers the server would have to resolve.
        data.put("requestData", mParams == null ? "[]" : getEncryptedData(triDesKey, JSON.toJSONString(
                mParams, SerializerFeature.DisableCircularReferenceDetect)));

        return data;
    }

    /**
     * Builds the payload: RSA-encrypted key and 3DES-encrypted content,
     * each prefixed with its length as 8 hex digits.
     */
    public static String getEncryptedData(String key, String originalData) {
        String rsaPublicKey = RSAKey.getRsaPubkey();
        if (TextUtils.isEmpty(rsaPublicKey)) {
            // Fails with an unchecked IllegalArgumentException rather than RpcException when no
            // public key is available, so callers of packet see it as a runtime error.
            throw new IllegalArgumentException("get rsa from server failed!!!");
        }
        String skeyCT = Rsa.encrypt(key, rsaPublicKey);
        // 3des加密数据
        if (Debuggable.isDebug()) {
            AliUserLog.i(TAG, "requestData before encrypt : " + originalData);
        }
        String georgeCT = TriDes.encrypt(key, originalData);
        // Example: an RSA ciphertext of 172 characters is prefixed "000000AC". The receiver can
        // read 8 hex digits, take that many characters, then repeat for the 3DES part.
        String ret = String.format(Locale.getDefault(), "%08X%s%08X%s", skeyCT.length(), skeyCT, georgeCT.length(),
                georgeCT);
        return ret;
    }

    @Override
    public void setExtParam(Object extParam) throws RpcException {
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

}
