/*
 * Stand-in for the scanner SDK (com.taobao.ma): the kinds of code a scan can ask for. Each maps
 * to the ZXing formats that carry it: QR and the codes written inside QR (TB_ANTI_FAKE, GEN3) to
 * QR_CODE, PRODUCT to EAN/UPC, EXPRESS and MEDICINE to the 1D logistics formats.
 */
package com.taobao.ma.common.result;

import com.google.zxing.BarcodeFormat;

public enum MaType {
    QR(BarcodeFormat.QR_CODE),
    PRODUCT(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E),
    EXPRESS(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.ITF,
            BarcodeFormat.CODABAR),
    MEDICINE(BarcodeFormat.CODE_128),
    GEN3(BarcodeFormat.QR_CODE),
    TB_ANTI_FAKE(BarcodeFormat.QR_CODE);

    public final BarcodeFormat[] formats;

    MaType(BarcodeFormat... formats) {
        this.formats = formats;
    }
}
