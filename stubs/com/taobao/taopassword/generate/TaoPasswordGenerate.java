/*
 * Stand-in for the share-code service (com.taobao.taopassword): makes a share code locally. The code is 11
 * characters drawn from a hash of the content (the same content gives the same code); the text to
 * paste is "￥code￥" then the title. Content without a link is refused (IllegalArgumentException).
 * The listener gets the code on the main thread, after the call returns, as an answer would come.
 * Install checks ask the package manager.
 */
package com.taobao.taopassword.generate;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.taopassword.data.TPOutputData;
import com.taobao.taopassword.data.TPShareContent;
import com.taobao.taopassword.listener.TPShareHandler;
import com.taobao.taopassword.listener.TPShareListener;
import com.taobao.taopassword.type.TPAction;
import com.taobao.taopassword.type.TPTargetType;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TaoPasswordGenerate {
    private static final String ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
    private static final TaoPasswordGenerate INSTANCE = new TaoPasswordGenerate();

    public static TaoPasswordGenerate instance() {
        return INSTANCE;
    }

    public boolean isInstallApp(Context context, TPTargetType target) {
        return isInstallApp(context, target.packageName);
    }

    public boolean isInstallApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void generateTaoPassword(Activity activity, TPShareContent content, TPAction action,
                                    final TPShareListener listener, String ttid) {
        if (content == null || TextUtils.isEmpty(content.url)) {
            throw new IllegalArgumentException("share content has no link");
        }
        final TPOutputData out = new TPOutputData();
        out.content = content;
        out.password = code(content.bizId + '\n' + content.type + '\n' + content.url + '\n' + content.title);
        out.passwordText = "\uffe5" + out.password + "\uffe5" + (content.title == null ? "" : content.title);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.didPasswordRequestFinished(new TPShareHandler(), out);
            }
        });
    }

    private static String code(String key) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 11; i++) {
            sb.append(ALPHABET.charAt((hash[i] & 0xff) % ALPHABET.length()));
        }
        return sb.toString();
    }
}
