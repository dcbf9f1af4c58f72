/*
 * Receives the callback intents of the Alipay share SDK and reports how a share ended. onCreate
 * creates the API client and hands it the launching intent, and onNewIntent does the same for
 * later intents. The SDK then calls onResp, which turns the result code into a toast and closes
 * the activity.
 */
package com.taobao.myshop.apshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.alipay.share.sdk.openapi.IAPApi;
import com.taobao.myshop.MyShopApplication;

public class ShareEntryActivity  extends Activity implements IAPAPIEventHandler{

	private IAPApi api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    api = APAPIFactory.createZFBApi(this, "YOUR_ALIPAY_SHARE_APP_ID", false);
	    api.handleIntent(getIntent(), this);
	}
	@Override
	  protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    setIntent(intent);
	    api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq baseReq) {
		
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// Code 0 shows success, -2 shows cancel and -4 shows failure; any other code shows no
		// toast.
		switch (baseResp.errCode) {
		    case 0:
		    	// The toast is shown on the application context, so it stays visible after this
		    	// activity finishes.
		    	Toast.makeText(MyShopApplication.sApplication, "分享成功", Toast.LENGTH_SHORT).show();
		        break;
		    case -2:
		    	Toast.makeText(MyShopApplication.sApplication, "分享取消", Toast.LENGTH_SHORT).show();
		        break;
		    case -4:
		    	Toast.makeText(MyShopApplication.sApplication, "分享失败", Toast.LENGTH_SHORT).show();
		        break;
		    default:
		        break;
		}
		// Runs for every result code, including unmapped ones, so the activity never stays open
		// after a response.
		finish();
	}
}
