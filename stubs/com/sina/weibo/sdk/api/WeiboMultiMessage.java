/*
 * Stand-in for the Weibo SDK 3.x share API (com.sina.weibo.sdk): a post made of a text and an image.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
