/*
 * Parses a JSON API response text into public result fields. parseResult reads "api", "v", the
 * "ret" string array and the optional "data" object, then passes the ret strings to parserRet,
 * which sets success, errCode and errInfo from them. parserRet can also be called on its own, for
 * example on a fresh instance, where success starts false. A JSON format error leaves success
 * false and both error fields empty.
 */
package android.taobao.apirequest;

import android.taobao.common.SDKConstants;
import android.taobao.util.TaoLog;

import com.pnf.dex2jar;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
	public final static String SUCCESS = "SUCCESS";

	public final static String FAIL = "FAIL";

	public final static String KEY = "KEY";

	public final static String VALUE = "VALUE";

	public final static String ERR_CODE = "ERR_CODE";

	public boolean success;

	public String errCode = "";

	public String errInfo = "";
	
	public String api;

	public String v;
	
	public JSONObject data;

	public ApiResponse() {
		super();
	}

	/**
	 * success is cleared first, so a missing "api", "v" or "ret" key, which throws, cannot leave
	 * an earlier true value behind. A missing "data" key only makes data null.
	 */
	public ApiResponse parseResult(String rsp) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		TaoLog.Logv("TaoSdk.ImgPool", "TTTTTTTT parseResult!");
		success = false;
		try {
			JSONObject jsonResp = new JSONObject(rsp);
			String apiName = jsonResp.getString("api");
			api = apiName;
			String vv = jsonResp.getString("v");
			v = vv;
			JSONArray jsonArr = jsonResp.getJSONArray("ret");
			int kk = jsonArr.length();
			List<String> retStr = new ArrayList<String>();
			for (int i = 0; i < kk; ++i) {
				String retSingle = jsonArr.getString(i);
				retStr.add(retSingle);
			}
			parserRet(retStr.toArray(new String[retStr.size()]));
			data = jsonResp.optJSONObject("data");
		} catch (JSONException e) {
			// 数据格式不正确
			e.printStackTrace();
			TBS.Adv.onCaughException(e);
			TBS.Ext.commitEvent(SDKConstants.ID_PAGE_JSON_EXCEPTION, rsp, e.toString());
			success = false;
			errCode = "";
			errInfo = "";
		}
		return this;
	}

	/**
	 * Splits each entry at its first "::" into KEY and VALUE and drops entries without "::" before
	 * counting. With one pair, success is set only when the key is SUCCESS, and errCode takes the
	 * key: "SUCCESS::ok" gives errCode "SUCCESS". With two pairs, ["FAIL::bad input",
	 * "ERR_CODE::E1"] gives errCode "E1" and errInfo "bad input"; any other two pairs take the
	 * second pair's key and value. Zero, three or more pairs leave the fields unchanged, but the
	 * system-error check still runs.
	 */
	public void parserRet(String[] rets) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		if (rets == null)
			return;
		if (rets.length <= 0)
			return;

		int len = rets.length;

		List<Map<String, String>> ret = new ArrayList<Map<String, String>>();

		for (int i = 0; i < len; i++) {
			String ss = rets[i];
			int index = ss.indexOf("::");
			if (index < 0) {
				continue;
			}
			Map<String, String> item = new HashMap<String, String>();
			String key = new String(ss.substring(0, index));
			String value = new String(ss.substring(index + 2));
			item.put(KEY, key);
			item.put(VALUE, value);
			ret.add(item);
		}

		if (ret.size() == 1) {
			// 返回 SUCCESS::调用成功
			Map<String, String> item = ret.get(0);
			if (SUCCESS.equals(item.get(KEY))) {
				success = true;
				errCode = item.get(KEY);
				errInfo = item.get(VALUE);
			} else {
				success = false;
				errCode = item.get(KEY);
				errInfo = item.get(VALUE);
			}
		}
		// 返回 FAIL::错误原因::错误码
		else if (ret.size() == 2) {
			Map<String, String> item1 = ret.get(0);
			Map<String, String> item2 = ret.get(1);
			if (FAIL.equals(item1.get(KEY))
					&& ERR_CODE.equals(item2.get(KEY))) {
				success = false;
				errCode = item2.get(VALUE);
				errInfo = item1.get(VALUE);
			} else {
				success = false;
				errCode = item2.get(KEY);
				errInfo = item2.get(VALUE);
			}
		}
		//根据net拼出来的报错信息，前端只显示SYSTEM_ERROR的错误就行
		if(ErrorConstant.isSystemError(errCode)){
			errInfo = ErrorConstant.getErrInfoByErrorCode(errCode);
			errCode = "SYSTEM_ERROR";
		}
	}

}
