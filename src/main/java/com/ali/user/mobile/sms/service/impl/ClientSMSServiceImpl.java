/*
 * Sends and verifies SMS codes through the gateway's SmsService. Each method fills a request
 * object with the caller's arguments plus app key, SDK version and device identifiers from
 * AppInfo. It then passes that request to the RPC proxy inherited from BaseBizService. The
 * response object is returned unchanged.
 */
package com.ali.user.mobile.sms.service.impl;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.base.service.BaseBizService;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.sms.service.ClientSMSService;
import com.alipay.aliusergw.biz.shared.processer.sms.SendSmsGwReq;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.alipay.aliusergw.biz.shared.processer.sms.VerifySmsGwReq;
import com.alipay.aliusergw.biz.shared.rpc.SmsService;
import com.pnf.dex2jar;

/**
 * 
 * 短信业务实现类
 * 
 */
public class ClientSMSServiceImpl extends BaseBizService<SmsService> implements ClientSMSService {

    @Override
    public SmsGwRes sendSms(String token, String mobile, String type) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        SendSmsGwReq sendSmsGwReq = new SendSmsGwReq();
        // sendSms takes its app key from the data provider.
        sendSmsGwReq.appKey = DataProviderFactory.getDataProvider().getAppkey();
        sendSmsGwReq.mobile = mobile;
        sendSmsGwReq.type = type;
        sendSmsGwReq.token = token;
        sendSmsGwReq.sdkVersion = AppInfo.getInstance().getSdkVersion();
        sendSmsGwReq.umidToken = AppInfo.getInstance().getUmid();
        return mRpcInterface.sendSms(sendSmsGwReq);
    }

    @Override
    public SmsGwRes verifySms(String mobile, String ackCode) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        VerifySmsGwReq verifySmsGwReq = new VerifySmsGwReq();
        verifySmsGwReq.appKey = DataProviderFactory.getDataProvider().getAppkey();
        verifySmsGwReq.ackCode = ackCode;
        verifySmsGwReq.apdid = AppInfo.getInstance().getApdid();
        verifySmsGwReq.mobile = mobile;
        // appKey is assigned a second time here, so the value sent is AppIdDef.currentAppId(), not
        // the data provider's app key set above.
        verifySmsGwReq.appKey = AppIdDef.currentAppId();
        verifySmsGwReq.sdkVersion = AppInfo.getInstance().getSdkVersion();
        verifySmsGwReq.umidToken = AppInfo.getInstance().getUmid();
        return mRpcInterface.verifySms(verifySmsGwReq);
    }
}
