/*
 * Stand-in for the share-code service (com.taobao.taopassword): what the code is made for.
 */
package com.taobao.taopassword.type;

public enum TPAction {
    OTHER
}
