/*
 * Stand-in for the share-code service (com.taobao.taopassword): progress of handing a code to another app.
 */
package com.taobao.taopassword.listener;

public interface TPShareActionListener {
    void onFailed(String errorMsg);

    void onDidCopyed(String text);

    void onShareFinish(boolean success);
}
