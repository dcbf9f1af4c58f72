/*
 * Activity that receives intents from the WeChat SDK, hands them to an IWXAPI handler, and reports
 * the result of a share as a short toast. onCreate builds the API object and handles the launching
 * intent. onNewIntent handles any later intent delivered to the reused activity. onResp maps three
 * error codes to success, cancel and failure messages, ignores any other code, and finishes the
 * activity in every case.
 */
package com.taobao.myshop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pnf.dex2jar;
import com.taobao.myshop.MyShopApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newest intent rather than the one
        // that first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Incoming requests are ignored; only responses produce feedback.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(MyShopApplication.sApplication, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(MyShopApplication.sApplication, "分享取消", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(MyShopApplication.sApplication, "分享失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        // Runs for every response code, including ones the switch ignores, so the activity never
        // stays open after a callback.
        finish();
    }

}
