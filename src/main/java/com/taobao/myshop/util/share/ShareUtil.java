/*
 * Sends a ShareInfo to Weibo, QQ, Qzone, WeChat chat or timeline, or Alipay through the SDK object
 * the caller passes in. Every method first runs checkShareInfo, which fills defaults into that
 * same ShareInfo in place, and then builds the message for that SDK. The Weibo, WeChat and Alipay
 * methods attach the app launcher icon as the image, while QQ and Qzone pass imageUrl. QQ and
 * Qzone share one static listener that reports cancel, success or failure with a toast.
 */
package com.taobao.myshop.util.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.pnf.dex2jar;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareUtil {

    // 分享到微博
    public static void shareToWeibo(ShareInfo info, IWeiboShareAPI weiboShareAPI,Activity activity){
        // This runs first so that the title is non-empty and the other fields are non-null before
        // they are joined below.
        checkShareInfo(info);
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = "";
        // After checkShareInfo the title is never empty, so this branch always runs. Title A,
        // content B and url u give "A - B u"; with empty content the result is "A -  u", with two
        // spaces.
        if(!TextUtils.isEmpty(info.title)){
            textObject.text = info.title + " - ";
        }
        if(!TextUtils.isEmpty(info.content)){
            textObject.text += info.content;
        }
        if(!TextUtils.isEmpty(info.url)){
            textObject.text += " " + info.url;
        }
        ImageObject imageObject = new ImageObject();
        // decodeResource returns null if the icon cannot be decoded; the image object is then
        // attached without a bitmap.
        if (thumb != null) {
            imageObject.setImageObject(thumb);
        }
        weiboMessage.textObject = textObject;
        weiboMessage.imageObject = imageObject;

        // 1. 初始化微博的分享消息
        // 用transaction唯一标识一个请求

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id, so two requests made in
        // the same millisecond share an id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        weiboShareAPI.sendRequest(activity, request);
    }

    /**
     * The listener is static and shared by shareToQQ and shareToQzone; its toasts use the
     * application context, so it holds no Activity.
     */
    static IUiListener tencentListener = new IUiListener() {
        @Override
        public void onCancel() {//用户取消时将通过cancel方法告知开发者
            dex2jar.b(dex2jar.a() ? 1 : 0);
            Toast.makeText(MyShopApplication.sApplication, "分享取消", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onComplete(Object obj) {//分享成功时通过complete方法告知开发者
            dex2jar.b(dex2jar.a() ? 1 : 0);
            Toast.makeText(MyShopApplication.sApplication, "分享成功", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onError(UiError e) {//分享发生错误时通过error方法告知开发者
            dex2jar.b(dex2jar.a() ? 1 : 0);
            Toast.makeText(MyShopApplication.sApplication, "分享失败", Toast.LENGTH_SHORT).show();
        }
    };
    // 分享到手机QQ
    public static void shareToQQ(ShareInfo info, Tencent mTencent,Activity activity){
        checkShareInfo(info);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", info.title);
        params.putString("summary", info.content);
        params.putString("targetUrl", info.url);
        params.putString("imageUrl", info.imageUrl);
        // The app name is a fixed string and is not taken from info.
        params.putString("appName", "章鱼店长");
        mTencent.shareToQQ(activity, params, tencentListener);
    }

    // 分享到手机QQ空间
    public static void shareToQzone(ShareInfo info, Tencent mTencent,Activity activity){
        checkShareInfo(info);
        // 分享到手机Qzone必须要有分享的图片
        ArrayList<String> imageList = new ArrayList<String>();
        // After checkShareInfo, imageUrl is never null but may be empty, so the list always has
        // exactly one entry.
        imageList.add(info.imageUrl); // 保证imageList至少有一张图片
        Bundle params = new Bundle();
        params.putInt("req_type", 0);
        params.putString("title", info.title);//必填
        params.putString("summary", info.content);//选填
        // 跳转地址固定为腾讯首页
        params.putString("targetUrl", "http://www.qq.com/");
        params.putStringArrayList("imageUrl", imageList);//选填
        mTencent.shareToQzone(activity, params, tencentListener);
    }

    // 分享到微信好友
    public static void shareToWx(ShareInfo info, IWXAPI iwxapi,Activity activity){
        checkShareInfo(info);
        WXWebpageObject webpage = new WXWebpageObject();
        // After checkShareInfo the url may be empty but is never null.
        webpage.webpageUrl = info.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = info.title;
        msg.description = info.content;
        // 缩略图使用本地图标
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = SendMessageToWX.Req.WXSceneSession; // WXSceneSession是分享到好友会话，WXSceneTimeline是分享到朋友圈
        req.message = msg;

        iwxapi.sendReq(req);
    }

    public static void shareToWxTimeline(ShareInfo info, IWXAPI iwxapi,Activity activity){
        checkShareInfo(info);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = info.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The timeline title joins the title and the content, so A and B give "A - B"; with empty
        // content it ends in a dash and a space.
        msg.title = info.title + " - " + info.content;
        msg.description = info.content;
        // 缩略图使用本地图标
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = SendMessageToWX.Req.WXSceneTimeline; // WXSceneSession是分享到好友会话，WXSceneTimeline是分享到朋友圈
        req.message = msg;

        iwxapi.sendReq(req);
    }

    // 分享到支付宝
    public static void shareToAlipay(ShareInfo info, IAPApi iapApi, Activity activity){
        checkShareInfo(info);
        // 初始化一个APWebPageObject
        APWebPageObject webPageObject = new APWebPageObject();
        webPageObject.webpageUrl = info.url;

        // 构造一个APMediaMessage对象，用于传递分享消息
        APMediaMessage mediaMessage = new APMediaMessage(webPageObject);
        mediaMessage.title = info.title;
        mediaMessage.description = info.content;
        // 缩略图使用本地图标
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        mediaMessage.setThumbImage(thumb);

        // 构造一个Req
        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.message = mediaMessage;
        // This uses the same millisecond-based transaction id as the other senders.
        req.transaction = String.valueOf(System.currentTimeMillis());

        // 调用api接口
        iapApi.sendReq(req);
    }


    // title有默认值，其余字段不为null
    public static void checkShareInfo(ShareInfo info){
        // An empty or null title gets the fixed default. Content, url and imageUrl only turn null
        // into an empty string, so an empty value stays empty. The caller's object is changed in
        // place, and a null info throws NullPointerException here.
        if(TextUtils.isEmpty(info.title)){
            info.title = "章鱼小店";
        }
        if(info.content ==  null){
            info.content = "";
        }
        if(info.url == null){
            info.url = "";
        }
        if(info.imageUrl == null){
            info.imageUrl = "";
        }
    }

}
