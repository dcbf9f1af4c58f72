/*
 * Pairs a share target with the content to share; both are fixed at construction and can only be
 * read afterwards.
 */
package com.taobao.myshop.util.share;

/**
 * 开始分享
 */

public class EventShareInMainActivity {
    private SharePlatform platform;
    private ShareInfo info;

    public EventShareInMainActivity(SharePlatform platform, ShareInfo info){
        this.platform = platform;
        this.info = info;
    }

    public SharePlatform getPlatform() {
        return platform;
    }

    public ShareInfo getInfo(){
        return info;
    }
}
