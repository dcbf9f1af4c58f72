/*
 * Acts on the result of an update check. onPostExecute unpacks the network response into
 * ResponseData and then uses the update's priority string to choose one outcome: do nothing, show
 * a prompt, show a forced dialog that cannot be cancelled, or start UpdateService for a silent
 * download. Several priorities also depend on whether the current network is Wi-Fi. The manual
 * flag passed to the constructor controls whether the user sees an "already latest" toast and
 * whether do-not-disturb A prompts at all. showDialog needs the builder that onPostExecute creates
 * before any branch runs.
 */
package com.taobao.myshop.util.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update.NetworkInfo;
import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateManager;
import com.alibaba.android.update.UpdateService;
import com.alibaba.android.update4mtl.UpdatePriority;
import com.alibaba.android.update4mtl.Utils;
import com.alibaba.android.update4mtl.data.ResponseData;
import com.taobao.securityjni.R;

public class ShopUpdateCallback implements IUpdateCallback {
    private static String TAG = "DefaultUpdateCallback";
    private AlertDialog.Builder mBuilder;
    /**
     * True when the user started the check. Only then is the up-to-date toast shown, and only then
     * does the do-not-disturb A priority prompt.
     */
    private boolean mIsManual = false;
    public ShopUpdateCallback(boolean isManual) {
        mIsManual = isManual;
    }
    @Override
    public void execute(Context context, Object object) {

    }

    @Override
    public void onPreExecute(Context context) {
        Log.d(TAG, "update->onPreExecute");
    }

    @Override
    public void onPostExecute(final Context context, Object object) {
        Log.d(TAG, "update->onPostExecute");
        // The builder is created before any other check because showDialog does nothing when this
        // field is null.
        mBuilder = new AlertDialog.Builder(context);
        if (null == context || null == object) {
            Log.d(TAG, "请求失败或返回数据为空");
        } else {
            //请求返回
            if (!(object instanceof ANResponse)) {
                Log.d(TAG, "response类型不正确");
                return;
            }
            ANResponse anResponse = (ANResponse) object;
            boolean isNetworkSuccess = anResponse.getNetworkIsSuccess();
            if (!isNetworkSuccess) {
                Log.d(TAG, "Network Failed");
            } else {
                // The raw response body bytes are deserialised back into a ResponseData object by
                // the update library's helper.
                ResponseData responseData = (ResponseData) Utils.byte2Object(anResponse.getNetworkResponseByteBody());
                if (!responseData.hasAvailableUpdate) {

                    Log.d(TAG, "没有新版本");
                    // When there is no update, only a manual check tells the user, so background
                    // checks stay silent.
                    if(mIsManual) {
                        Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                } else if(TextUtils.equals(UpdatePriority.NOT_DISTURB_A_TYPE.getValue(),responseData.updateInfo.pri) && mIsManual) {
                    //加个手动才检测的判断
                    Log.d(TAG, "勿扰模式A:不主动提醒，可手动检测，version: " + responseData.updateInfo.version);
                    // Do-not-disturb A prompts only on a manual check. On an automatic check the
                    // condition fails and the later priority comparisons are tried instead.
                    showDialog(context, responseData, false);
                }else if (TextUtils.equals(UpdatePriority.SILENT_TYPE.getValue(), responseData.updateInfo.pri)) {
                	// 静默更新（不区分网络，全静默更新）
                	// 直接去下载
					Log.d(TAG, "静默更新C:不区分网络，全静默更新，version: " + responseData.updateInfo.version);
					// The silent type downloads on any network and never asks the user.
					startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);
				} else if (TextUtils.equals(UpdatePriority.PRI_NORMAL_TYPE.getValue(), responseData.updateInfo.pri)) {
                    //获取新版本逻辑
                    Log.d(TAG, "提示更新：有新版本，version: " + responseData.updateInfo.version);
                    showDialog(context, responseData, false);
                } else if (TextUtils.equals(UpdatePriority.FORCE_TYPE.getValue(), responseData.updateInfo.pri)) {
                	Log.d(TAG, "强制更新：有新版本，version: " + responseData.updateInfo.version);
                    // For a forced update the dialog has no cancel button and cannot be dismissed.
                    showDialog(context, responseData, true);
                } else if (TextUtils.equals(UpdatePriority.NOT_DISTURB_B_TYPE.getValue(), responseData.updateInfo.pri)) {
                    Log.d(TAG, "勿扰模式B:仅wifi下提醒，非wifi下勿扰，可检测，version: " + responseData.updateInfo.version);
                    // Do-not-disturb B prompts only on Wi-Fi. On any other network nothing is
                    // shown.
                    NetworkInfo.NetWorkType netWorkType = NetworkInfo.getCurrentNetType(context);
                    if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netWorkType)
                        showDialog(context, responseData, false);
                } else if (TextUtils.equals(UpdatePriority.SILENT_A_TYPE.getValue(), responseData.updateInfo.pri)) {
                    Log.d(TAG, "静默更新A:只wifi下静默更新，在非wifi下无更新，version: " + responseData.updateInfo.version);
                    // Silent A downloads quietly on Wi-Fi only. Elsewhere it does nothing at all.
                    NetworkInfo.NetWorkType netWorkType = NetworkInfo.getCurrentNetType(context);
                    if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netWorkType)
                        startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);//静默更新
                } else if (TextUtils.equals(UpdatePriority.SILENT_B_TYPE.getValue(),responseData.updateInfo.pri)) {
                    Log.d(TAG,"静默更新B:在wifi下静默更新，在非wifi下提示更新，version: "+responseData.updateInfo.version);
                    NetworkInfo.NetWorkType netWorkType = NetworkInfo.getCurrentNetType(context);
                    // Silent B downloads quietly on Wi-Fi and shows a normal, cancellable prompt
                    // on other networks.
                    if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netWorkType) {
                        startService(context,UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(),responseData);
                    } else {
                        showDialog(context,responseData,false);
                    }
                } else if (TextUtils.equals(UpdatePriority.FORCE_WHEN_WIFI_TYPE.getValue(),responseData.updateInfo.pri)) {
                    Log.d(TAG,"强制更新：有新版本，version: "+responseData.updateInfo.version);
                    NetworkInfo.NetWorkType netWorkType = NetworkInfo.getCurrentNetType(context);
                    // Force-when-Wi-Fi forces the update only on Wi-Fi; elsewhere the same dialog
                    // can be dismissed. A priority value that matches none of these branches
                    // produces no action.
                    if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netWorkType) {
                        showDialog(context,responseData,true);
                    } else {
                        showDialog(context,responseData,false);
                    }
                }
            }
        }
    }

    /**
     * Starts UpdateService with the given action. The intent carries the download details from the
     * response: the full URL, the patch URL, the expected MD5, a local file name taken from the
     * URL, and a title made of the app name plus ".apk". It returns without doing anything when
     * the context is null or the action is empty.
     */
    private void startService(Context context, String action, ResponseData responseData) {
        if (null == context || TextUtils.isEmpty(action)) {
            return;
        }
        //正确拿到新版本信息做逻辑处理
        String fileName = UpdateManager.getFileNameByString(responseData.updateInfo.url);
        Intent updateIntent = new Intent(context, UpdateService.class);
        updateIntent.setAction(action);
        updateIntent.putExtra("extra_update_download_url", responseData.updateInfo.url);
        updateIntent.putExtra("extra_update_download_url_patch", responseData.updateInfo.patchUrl);
        updateIntent.putExtra("extra_update_apk_md5", responseData.updateInfo.md5);
        updateIntent.putExtra("extra_update_download_file_name", fileName);
        updateIntent.putExtra("extra_update_download_title_name", context.getString(R.string.app_name) + ".apk");
        Log.d(TAG, "update->startService");

        // Limits the intent to this app's own package, in addition to naming the service class.
        updateIntent.setPackage(context.getPackageName());

        context.startService(updateIntent);
    }

    /**
     * Sends the user to the home screen. It is called after a forced update has started
     * downloading, so the user leaves the app while the download runs.
     */
    private void exit(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        context.startActivity(intent);
    }

    /**
     * Fills the shared builder with a title, the update's info text and a start button. The start
     * button runs the download-and-install action; for a forced update it also shows a toast and
     * calls exit. Non-forced dialogs get a cancel button that only dismisses. Forced dialogs keep
     * only the start button and are made non-cancellable, so the back key cannot close them.
     */
    private void showDialog(final Context context, final ResponseData responseData, final boolean isForce) {
        if (null != mBuilder) {
            String downloadStart = context.getResources().getString(R.string.update_start_download);
            String downloadCancel = context.getResources().getString(R.string.update_cancel_download);
            mBuilder.setTitle("检测到版本更新");
            mBuilder.setMessage(responseData.updateInfo.info);
            mBuilder.setPositiveButton(downloadStart, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    startService(context, UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString(), responseData);
                    dialogInterface.dismiss();
                    if(isForce) {
                        Toast.makeText(context,"已开始下载更新，请等待安装",Toast.LENGTH_SHORT).show();
                        exit(context);
                    }
                }
            });
            // Any throwable from creating or showing the dialog is caught and printed, so a failed
            // dialog does not crash the callback.
            try {
            if(!isForce) {
                mBuilder.setNegativeButton(downloadCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                mBuilder.create().show();
            }else{
                Dialog dialog = mBuilder.create();
                dialog.setCancelable(false);
                dialog.show();
            }
            }catch(Throwable throwable){
                throwable.printStackTrace();
            }
        }
    }
}
