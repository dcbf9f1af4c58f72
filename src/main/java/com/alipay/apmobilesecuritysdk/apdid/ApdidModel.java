/*
 * Builds the DeviceDataReportRequest used to upload static device data. getStaticUploadData first
 * fills the identity fields through initialCommonUploadData. It then sets dataMap to a new map
 * holding StaticInfoModel's static info, plus the wifi BSSID under AL3 and an app-list string
 * under AA5. Device ids are read from ApdidStorage first. ApdidStorageV2 is consulted only when
 * both the private and public ids from the older storage are blank.
 */
package com.alipay.apmobilesecuritysdk.apdid;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.apdid.v2.ApdidStorageV2;
import com.alipay.apmobilesecuritysdk.model.StaticInfoModel;
import com.alipay.apmobilesecuritysdk.util.AppListUtils;
import com.alipay.apmobilesecuritysdk.util.CommonUtils;
import com.alipay.security.mobile.module.deviceinfo.DeviceInfo;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;

import java.util.HashMap;
import java.util.Map;

public class ApdidModel
{

    public static DeviceDataReportRequest getStaticUploadData(Context context, Map<String, String> args, boolean hasDeviceInfo)
    {
        DeviceDataReportRequest request = new DeviceDataReportRequest();
        initialCommonUploadData(context,request,args);

        Map<String,String> allDataMap = new HashMap<>();
        allDataMap.putAll(StaticInfoModel.getStaticInfo(context,args));

        request.dataMap = allDataMap;
        if(request.dataMap != null){
            request.dataMap.put("AL3", DeviceInfo.getInstance().getWifiBssid(context));
            request.dataMap.put("AA5",getAppListInfo(context));
        }
        return request;
    }

    private static String getAppListInfo(Context context)
    {
        String appListVersion = SettingsStorage.getAppListVersion(context);
        String appListCmd = SettingsStorage.getAppList(context);
        String appListInfo = "";
        // The installed-app list is collected only when both the stored version and the list
        // command are non-blank. Otherwise AA5 is sent as an empty string.
        if ((!CommonUtils.isBlank(appListVersion)) && (!CommonUtils.isBlank(appListCmd)))
        {
            Map<String,Integer> allAppNameMap = DeviceInfo.getInstance().getAllAppName(context);
            appListInfo = AppListUtils.getAppListByListAndVersion(allAppNameMap,appListCmd,appListVersion);
        }
        return appListInfo;
    }

    private static void initialCommonUploadData(Context context, DeviceDataReportRequest dataRequest, Map<String, String> args)
    {
        // The request version is always the fixed string "3", whatever is stored.
        String appVersion = "3";
        String token = "";
        String apdid = "";
        String publicApdid = "";
        String lasttime = "";
        // The umid token comes from the caller's args and defaults to an empty string when absent.
        String umidToken = CommonUtils.getValueFromMap(args,"umid","");
        ApdidStorageModel oldStorage = ApdidStorage.getPrivateApdid(context);
        if (oldStorage != null)
        {
            token = oldStorage.getToken();
            apdid = oldStorage.getApdid();
            lasttime = oldStorage.getTimestamp();
        }

        ApdidStorageModel publicDIFormOldStorage = ApdidStorage.getPublicApdid(context);
        if (publicDIFormOldStorage != null) {
            publicApdid = publicDIFormOldStorage.getApdid();
        }

        // The fallback replaces only the two ids. Token and lastTime keep whatever the old private
        // storage gave, or "" if it gave nothing. For example, an old record with a token but a
        // blank apdid, and no public record, sends the V2 ids together with the old token.
        if (CommonUtils.isBlank(apdid) && CommonUtils.isBlank(publicApdid))
        {
            apdid = ApdidStorageV2.getPrivateApdid(context);
            publicApdid = ApdidStorageV2.getPublicApdid(context);
        }
        dataRequest.os = "android";
        dataRequest.priApdid = apdid;
        dataRequest.pubApdid = publicApdid;
        dataRequest.token = token;
        dataRequest.umidToken = umidToken;
        dataRequest.lastTime = lasttime;
        dataRequest.version = appVersion;
    }
}
