/*
 * Collects query parameters, starting with v set to "*", and either appends them to a base URL as
 * a query string or passes them to TaoApiSign to get a signature.
 */
package android.taobao.apirequest;

import android.net.Uri;
import android.taobao.util.TaoApiSign;

import com.pnf.dex2jar;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest {

	public HashMap<String, String> params = new HashMap<String, String>();
	
	public ApiRequest() {
		params.put("v", "*");
	}
	
	
	public void addParams(String key, String value) {
		// A null key or value is ignored, and a repeated key overwrites the earlier value.
		if(key != null && value != null){
			params.put(key, value);
		}
	}
	
	
	public String generalRequestUrl(String baseUrl) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		if(baseUrl != null && baseUrl.length() > 0){
			Uri mBaseUri = Uri.parse(baseUrl);
			Uri.Builder uriBuilder = (mBaseUri).buildUpon();
			// A base URL with no path gets an empty segment, so a path exists before the query.
			if(mBaseUri.getPath() == null || mBaseUri.getPath().length() == 0)
				uriBuilder.appendPath("");
			
			// The parameter order follows HashMap iteration, not insertion order.
			Object[] parame = params.entrySet().toArray();
			
			for(int i = 0;i<parame.length;i++)
			{
				uriBuilder = uriBuilder.appendQueryParameter(((Map.Entry<String, String>)parame[i]).getKey(), ((Map.Entry<String, String>)parame[i]).getValue());
			}
			
			return uriBuilder.toString();
		} 
		// A null or empty base URL yields an empty string.
		return "";
	}
	
	public String getSign(String baseUrl) {		
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// The signature is computed over params only.
		return TaoApiSign.getSign(params);
	}

}
