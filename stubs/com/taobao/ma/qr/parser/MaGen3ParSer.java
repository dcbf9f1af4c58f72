/*
 * Stand-in for the scanner SDK (com.taobao.ma): the parser for the maker's own third-generation codes written inside
 * QR. Their layout is not known here and ZXing reads them only as plain QR, so this parser
 * recognises none and answers null; the QR parser reads such a code as QR text.
 */
package com.taobao.ma.qr.parser;

import com.taobao.ma.analyze.api.MaParSer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaWapperResult;

public class MaGen3ParSer extends MaParSer {
    @Override
    public MaResult decode(MaWapperResult result) {
        return null;
    }
}
