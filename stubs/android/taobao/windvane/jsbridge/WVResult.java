/* Stand-in for the hybrid container SDK's call result (android.taobao.windvane.jsbridge.WVResult): a result code plus data, sent to the page as one JSON object. */
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";
    public static final String NO_METHOD = "HY_NO_HANDLER";

    private String result;
    private JSONObject data = new JSONObject();

    public void setResult(String result) {
        this.result = result;
    }

    public void setData(JSONObject data) {
        this.data = data != null ? data : new JSONObject();
    }

    /** The data with "ret" set to the result code, or to defaultResult when none was set. */
    public String toJsonString(String defaultResult) {
        try {
            JSONObject out = new JSONObject(data.toString());
            out.put("ret", result != null ? result : defaultResult);
            return out.toString();
        } catch (JSONException e) {
            return "{\"ret\":" + JSONObject.quote(defaultResult) + "}";
        }
    }
}
