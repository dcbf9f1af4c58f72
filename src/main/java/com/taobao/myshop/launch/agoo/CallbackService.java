/*
 * Receives ACCS service callbacks for bind, unbind, send, response, incoming data, connect,
 * disconnect and anti-brush results. Each callback logs a text summary and passes the same text to
 * startMainActivity, which opens MainActivity with the text as an extra. mContext is set to the
 * service itself in onCreate, and every callback reads it, so the callbacks depend on onCreate
 * having run first.
 */
package com.taobao.myshop.launch.agoo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pnf.dex2jar;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.accs.utl.ALog;
import com.taobao.myshop.module.homepage.MainActivity;

import java.util.Calendar;
import java.util.Date;

public class CallbackService extends TaoBaseService {
    private static final String TAG = "CallbackService";
    /**
     * Null until onCreate assigns the service itself; every callback passes it to
     * startMainActivity as the launching context.
     */
    private Context mContext;

    @Override
    public void onCreate() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        super.onCreate();
        // Assigned after super.onCreate, so the base class has finished its own setup before
        // callbacks can use the context.
        mContext = this;
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onUnbind(String service, int errCode, ExtraInfo extraInfo) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        Log.d(TAG, "onUnbind");
        startMainActivity(mContext, "Service " + service + " onUnbind, errcode:"+errCode);
    }

    @Override
    public void onBind(String service, int errCode, ExtraInfo extraInfo) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        Log.d(TAG, "Service " + service + " onBind, errcode:"+errCode);
        startMainActivity(mContext, "Service " + service + " onBind, errcode:"+errCode);
    }

    @Override
    public void onSendData(String service, String dataId, int errCode, ExtraInfo extraInfo) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        Log.d(TAG, "Service " + service + " onSendData:" + errCode +" dataId:"+dataId);
        startMainActivity(mContext, "Service " + service + " onSendData:" + errCode +" dataId:"+dataId);
    }

    @Override
    public void onResponse(String service, String dataId, int code, byte[] response, ExtraInfo extraInfo) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // A null response is shown as the word "null". Other bytes are decoded with the platform
        // default charset. The error code follows the body with no separator.
        Log.d(TAG, "Service "+ service +" onResponse:"+(response==null?"null":new String(response))+"errorCode:"+code);
        startMainActivity(mContext, "Service "+ service +" onResponse:"+(response==null?"null":new String(response))+"errorCode:"+code);
    }

    @Override
    public void onData(String service, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // The payload bytes are decoded with the platform default charset.
        Log.d(TAG, "Service "+ service + " userId:" + userId + " onMessage:"+ new String(data));
        startMainActivity(mContext, "Service "+ service + " userId:" + userId + " onMessage:"+ new String(data));
    }

    /**
     * Single sink for all callbacks: prefixes the current minute and second and stores the result
     * under the extra key "MainActivity".
     */
    private void startMainActivity(Context context, String data){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Minute and second are not zero-padded, e.g. at 10:05:07 the extra starts with "5:7 ".
        Calendar cal = Calendar.getInstance();
        Date d = new Date();
        Intent intent = new Intent(context, MainActivity.class);
        // A Service is not an Activity context, so Android requires FLAG_ACTIVITY_NEW_TASK for
        // startActivity to launch from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("MainActivity",cal.get(Calendar.MINUTE)+":"+cal.get(Calendar.SECOND)+" "+data);
        context.startActivity(intent);
    }

    @Override
    public void onConnected(ConnectInfo connectInfo) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        ALog.d(TAG,connectInfo.host+" isInapp:"+connectInfo.isInapp+" isCenterHost:"+connectInfo.isCenterHost);
        startMainActivity(mContext, connectInfo.host+" isInapp:"+connectInfo.isInapp+" isCenterHost:"+connectInfo.isCenterHost);

    }

    @Override
    public void onDisconnected(ConnectInfo connectInfo) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Same fields as onConnected, plus the error code and the error detail of the disconnect.
        ALog.d(TAG,connectInfo.host+" isInapp:"+connectInfo.isInapp+" isCenterHost:"+connectInfo.isCenterHost+"errorCode:"+connectInfo.errorCode+" detail:"+connectInfo.errordetail);
        startMainActivity(mContext, connectInfo.host+" isInapp:"+connectInfo.isInapp+" isCenterHost:"+connectInfo.isCenterHost+"errorCode:"+connectInfo.errorCode+" detail:"+connectInfo.errordetail);

    }

    @Override
    public void onAntiBrush(boolean confirm, ExtraInfo extraInfo) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        ALog.d(TAG,"anti brush result:"+confirm);
        startMainActivity(mContext, "anti brush result:"+confirm);
    }
}
