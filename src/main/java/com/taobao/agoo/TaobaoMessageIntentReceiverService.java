/*
 * Supplies the message receiver with the app's custom intent service class, looked up by the
 * context's package name.
 */
package com.taobao.agoo;

import android.content.Context;

import com.pnf.dex2jar;
import com.taobao.accs.client.AdapterGlobalClientInfo;
import com.taobao.accs.utl.ALog;

import org.android.agoo.message.MessageReceiverService;

public class TaobaoMessageIntentReceiverService extends MessageReceiverService{

    @Override
    public String getIntentServiceClassName(Context context) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Logs the package name at warn level before the lookup, and returns the lookup result as
        // is.
        ALog.w("Taobao", "getPackage Name=" + context.getPackageName());
        String aliyunIntentService = AdapterGlobalClientInfo.getAgooCustomServiceName(context.getPackageName());
        return aliyunIntentService;
    }
}
