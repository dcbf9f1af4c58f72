// Stand-in for the request-gateway client's request builder. The request object names the call
// (API_NAME, VERSION, NEED_ECODE, NEED_SESSION fields); its other fields are the data, sent as
// JSON by HTTP to the gateway at MtopSetting.getGatewayUrl(), with the signed-in session (taken
// from the registered IRemoteLogin) when the call needs one.
package mtopsdk.mtop.intf;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopBuilder {
    private static final String[] NAMING_FIELDS = {"API_NAME", "VERSION", "NEED_ECODE", "NEED_SESSION"};
    private static final Gson GSON = new Gson();

    protected final IMTOPDataObject request;
    protected final String ttid;
    protected MethodEnum method = MethodEnum.GET;

    public MtopBuilder(IMTOPDataObject request, String ttid) {
        this.request = request;
        this.ttid = ttid;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        this.method = method == null ? MethodEnum.GET : method;
        return this;
    }

    public String getApiName() {
        return String.valueOf(field("API_NAME"));
    }

    public String getVersion() {
        return String.valueOf(field("VERSION"));
    }

    private Object field(String name) {
        try {
            Field f = request.getClass().getField(name);
            return f.get(request);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Sends the request and waits for the answer; a network failure gives a system-error answer. */
    public MtopResponse syncRequest() {
        String api = getApiName();
        String v = getVersion();
        // This stub signs nothing and sends the fields as plain JSON to the configured gateway,
        // unlike the library, which signs each call.
        try {
            JsonObject data = GSON.toJsonTree(request).getAsJsonObject();
            for (String name : NAMING_FIELDS) {
                data.remove(name);
            }
            String query = "data=" + URLEncoder.encode(data.toString(), "UTF-8");
            String url = MtopSetting.getGatewayUrl() + "/gw/" + api + "/" + v + "/";
            if (method == MethodEnum.GET) {
                url += "?" + query;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method.name());
            if (ttid != null) {
                conn.setRequestProperty("x-ttid", ttid);
            }
            IRemoteLogin login = RemoteLogin.getLoginImpl();
            if (login != null && (Boolean.TRUE.equals(field("NEED_SESSION")) || Boolean.TRUE.equals(field("NEED_ECODE")))) {
                LoginContext ctx = login.getLoginContext();
                if (ctx != null && ctx.sid != null) {
                    conn.setRequestProperty("x-sid", ctx.sid);
                }
            }
            if (method == MethodEnum.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return new MtopResponse(api, v, "ANDROID_SYS_HTTP_ERROR", "gateway answered HTTP " + code);
            }
            String body;
            try (InputStream in = conn.getInputStream()) {
                body = read(in);
            }
            JSONObject json = new JSONObject(body);
            JSONArray ret = json.optJSONArray("ret");
            String[] retParts = (ret != null && ret.length() > 0 ? ret.getString(0) : "").split("::", 2);
            MtopResponse response = new MtopResponse(json.optString("api", api), json.optString("v", v),
                    retParts[0], retParts.length > 1 ? retParts[1] : "");
            response.setDataJsonObject(json.optJSONObject("data"));
            response.setHeaderFields(conn.getHeaderFields());
            conn.disconnect();
            return response;
        } catch (IOException | org.json.JSONException e) {
            return new MtopResponse(api, v, MtopResponse.NETWORK_ERROR, "network error: " + e.getMessage());
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
