/*
 * Stand-in for the scanner SDK (com.taobao.ma): drawing a code. ZXing's QR writer makes the
 * matrix (UTF-8 text, one module of quiet zone); the bitmap is black on white at the asked size.
 * Returns null when the text can't be encoded.
 */
package com.taobao.ma.encode.api;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.ma.encode.InputParameters.MaEncodeInputParameters;

import java.util.EnumMap;
import java.util.Map;

public class MaEncodeAPI {
    public static Bitmap encodeMa2(MaEncodeInputParameters input) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(input.text, BarcodeFormat.QR_CODE, input.size, input.size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
