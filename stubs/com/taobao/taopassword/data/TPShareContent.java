/*
 * Stand-in for the share-code service (com.taobao.taopassword): what a share code stands for.
 */
package com.taobao.taopassword.data;

public class TPShareContent {
    public String bizId;
    public String title;
    public String text;
    public String url;
    public String picUrl;
    public String type;
}
