package com.taobao.downloader.adpater;

import com.taobao.downloader.request.Param;

/**
 * Set through Configuration.bizPriManager; decides a request's priority from its param.
 */
public interface BizPriManager {

    int getPriBy(Param param);
}
