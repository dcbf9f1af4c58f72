/*
 * Stand-in for the share-code service (com.taobao.taopassword): receives a made code.
 */
package com.taobao.taopassword.listener;

import com.taobao.taopassword.data.TPOutputData;

public interface TPShareListener {
    void didPasswordRequestFinished(TPShareHandler handler, TPOutputData data);
}
