/*
 * Stand-in for the scanner SDK (com.taobao.ma): reads 1D barcodes: EAN/UPC as PRODUCT, a
 * 20-digit CODE_128 as MEDICINE (drug tracing code), other 1D codes as EXPRESS.
 */
package com.taobao.ma.bar.parser;

import com.google.zxing.BarcodeFormat;
import com.taobao.ma.analyze.api.MaParSer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.common.result.MaWapperResult;

import java.util.Arrays;

public class MaBarParSer extends MaParSer {
    @Override
    public MaResult decode(MaWapperResult result) {
        if (result.format == BarcodeFormat.QR_CODE) {
            return null;
        }
        if (Arrays.asList(MaType.PRODUCT.formats).contains(result.format)) {
            return new MaResult(MaType.PRODUCT, result.text);
        }
        if (result.format == BarcodeFormat.CODE_128 && result.text.matches("\\d{20}")) {
            return new MaResult(MaType.MEDICINE, result.text);
        }
        return new MaResult(MaType.EXPRESS, result.text);
    }
}
