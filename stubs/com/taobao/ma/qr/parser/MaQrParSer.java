/*
 * Stand-in for the scanner SDK (com.taobao.ma): reads a QR code as plain QR text.
 */
package com.taobao.ma.qr.parser;

import com.google.zxing.BarcodeFormat;
import com.taobao.ma.analyze.api.MaParSer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.common.result.MaWapperResult;

public class MaQrParSer extends MaParSer {
    @Override
    public MaResult decode(MaWapperResult result) {
        return result.format == BarcodeFormat.QR_CODE ? new MaResult(MaType.QR, result.text) : null;
    }
}
