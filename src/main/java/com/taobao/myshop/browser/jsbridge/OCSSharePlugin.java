/*
 * Shows the share popup for showShareMenu and showSharedMenu. It fills a ShareInfo from the page
 * parameters, passes it through ShareUtil.checkShareInfo and shows a ShareView inside a
 * PopupWindowManager on the Activity hosting the web view. The popup and view are kept in fields
 * and reused by later calls on the same plugin instance.
 */
package com.taobao.myshop.browser.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.myshop.util.share.ShareInfo;
import com.taobao.myshop.util.share.ShareUtil;
import com.taobao.myshop.widget.popupWindow.PopupWindowManager;
import com.taobao.myshop.widget.share.ShareType;
import com.taobao.myshop.widget.share.ShareView;

public class OCSSharePlugin extends WVApiPlugin {
    public static final String API_NAME = "OCSShare";
    private static final String SHARE_METHOD_NAME = "showShareMenu";
    private static final String SHARED_METHOD_NAME = "showSharedMenu";

    /**
     * Created on the first share call with that call's Activity and reused afterwards; they are
     * rebuilt only when either field is null.
     */
    private PopupWindowManager shareWindowManager;
    private ShareView shareView;

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        boolean ret = false;
        if (SHARE_METHOD_NAME.equals(action) || SHARED_METHOD_NAME.equals(action)) {
            ret = true;
            JSONObject jsonObject = JSON.parseObject(params);
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.title = jsonObject.getString("title");
            // Both key names are accepted; the later check wins, so "text" overrides "content"
            // when both are sent, and "image" likewise overrides "imageUrl".
            if (jsonObject.containsKey("content")) {
                shareInfo.content = jsonObject.getString("content");
            }
            if (jsonObject.containsKey("text")) {
                shareInfo.content = jsonObject.getString("text");
            }
            shareInfo.url = jsonObject.getString("url");
            if (jsonObject.containsKey("imageUrl")) {
                shareInfo.imageUrl = jsonObject.getString("imageUrl");
            }
            if (jsonObject.containsKey("image")) {
                shareInfo.imageUrl = jsonObject.getString("image");
            }
            ShareUtil.checkShareInfo(shareInfo);
            Context ctx = wvCallBackContext.getWebview().getContext();
            // The popup is shown and success sent only when the web view's context is an Activity.
            if (ctx != null && ctx instanceof Activity) {
                Activity activity = (Activity) ctx;
                if (shareWindowManager == null || shareView == null) {
                    shareWindowManager = new PopupWindowManager(activity);
                    shareView = new ShareView(activity, shareWindowManager, ShareType.GOOD, null);
                    shareWindowManager.setView(shareView);
                }
                shareView.setShareInfo(shareInfo);
                shareWindowManager.show();
                wvCallBackContext.success();
            }
        }
        return ret;
    }

}
