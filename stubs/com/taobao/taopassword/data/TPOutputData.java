/*
 * Stand-in for the share-code service (com.taobao.taopassword): a made share code and the text to paste.
 */
package com.taobao.taopassword.data;

public class TPOutputData {
    public String password;
    public String passwordText;
    public TPShareContent content;
}
