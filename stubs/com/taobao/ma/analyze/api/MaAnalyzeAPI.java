/*
 * Stand-in for the scanner SDK (com.taobao.ma): decoding a camera frame. ZXing reads the frame's
 * luminance in the given region for the formats of the asked kinds; the registered parsers (one
 * per parser class, asked in registration order) tell the kind, and the first answer of an asked
 * kind is the result. The region is read the way the scan activity builds it: left, top, then
 * width and height in the right and bottom fields; it is clipped to the frame, and a region with
 * nothing inside means the whole frame.
 */
package com.taobao.ma.analyze.api;

import android.graphics.Rect;
import android.graphics.YuvImage;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.common.result.MaWapperResult;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MaAnalyzeAPI {
    private static final Map<Class<?>, MaParSer> PARSERS = new LinkedHashMap<>();

    public static void registerResultParser(MaParSer parser) {
        Class<?> kind = parser.getClass();
        while (kind.getSuperclass() != MaParSer.class) {
            kind = kind.getSuperclass();
        }
        synchronized (PARSERS) {
            PARSERS.put(kind, parser);
        }
    }

    public static MaResult decode(YuvImage image, Rect region, MaType... types) {
        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (MaType type : types) {
            formats.addAll(Arrays.asList(type.formats));
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int left = 0, top = 0, w = width, h = height;
        if (region != null) {
            int l = Math.max(0, region.left);
            int t = Math.max(0, region.top);
            int r = Math.min(width, region.left + region.right);
            int b = Math.min(height, region.top + region.bottom);
            if (r > l && b > t) {
                left = l;
                top = t;
                w = r - l;
                h = b - t;
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result read;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getYuvData(), width, height,
                    left, top, w, h, false);
            read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            return null;
        }
        MaWapperResult wrapped = new MaWapperResult(read.getBarcodeFormat(), read.getText());
        List<MaParSer> parsers;
        synchronized (PARSERS) {
            parsers = Arrays.asList(PARSERS.values().toArray(new MaParSer[0]));
        }
        List<MaType> asked = Arrays.asList(types);
        for (MaParSer parser : parsers) {
            MaResult result = parser.decode(wrapped);
            if (result != null && asked.contains(result.getType())) {
                return result;
            }
        }
        return null;
    }
}
