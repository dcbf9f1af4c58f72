/*
 * Stand-in for the scanner SDK (com.taobao.ma): what the decoder read (ZXing format and text),
 * handed to the result parsers, which tell what kind of code it is.
 */
package com.taobao.ma.common.result;

import com.google.zxing.BarcodeFormat;

public class MaWapperResult {
    public final BarcodeFormat format;
    public final String text;

    public MaWapperResult(BarcodeFormat format, String text) {
        this.format = format;
        this.text = text;
    }
}
