/*
 * Stand-in for the scanner SDK (com.taobao.ma): a result parser. MaAnalyzeAPI keeps one per
 * kind (registering another of the same class replaces it) and asks them in registration order;
 * decode answers null for a code that is not its kind.
 */
package com.taobao.ma.analyze.api;

import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaWapperResult;

public abstract class MaParSer {
    public abstract MaResult decode(MaWapperResult result);
}
