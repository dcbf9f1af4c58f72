package com.taobao.myshop.util.share;

/**
 * 分享的信息
 */

public class ShareInfo {
    /**
     * checkShareInfo replaces null fields and gives an empty title a default.
     */
    public String url;  // 分享链接
    public String imageUrl; // 分享图标
    public String title; // 分享标题
    public String content; // 分享内容
}
