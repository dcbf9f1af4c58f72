package com.taobao.diandian.printer.metadataparser;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.taobao.diandian.printer.ConfigMgr;
import com.taobao.diandian.printer.templatemgr.TemplateXml;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Turns the text TemplateXml writes ("`<align><size><style>`text" pieces, "`~`" for a cut, one
 * printed line per text line) into ESC/POS commands.
 */
public class CmdParserUtil {
    /** ESC @: initialise the printer, dropping the current text format. */
    public static final byte[] ESC_RESET = {0x1B, 0x40};
    /** LF: print the buffer and feed one line. */
    public static final byte[] PRINT_NEW_LINE = {0x0A};
    /** Module size 6, error correction M, then GS ( k: the QR store command, length pL pH next. */
    public static final byte[] SET_QR_SIZE_CMD = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, 0x06,
            0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x31,
            0x1D, 0x28, 0x6B};
    /** The QR store function header that follows its length: cn 49, fn 80, m 48. */
    private static final byte[] QR_STORE_HEAD = {0x31, 0x50, 0x30};
    /** GS ( k: print the stored QR symbol. */
    public static final byte[] PRINT_HEAD_CMD = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30};
    /** A picture is printed centred, */
    public static final byte[] PIC_PRINT_START_HEAD = {0x1B, 0x61, 0x01};
    /** and the text after it goes back to the left. */
    public static final byte[] PIC_PRINT_START_END = {0x1B, 0x61, 0x00};
    /** GS V 66 0: feed to the cutter and cut. */
    static final byte[] CUT_PAPER = {0x1D, 0x56, 0x42, 0x00};

    private static final String CHARSET = "GBK";

    /**
     * Joins the arrays in order; null arrays are skipped.
     */
    public static byte[] arraysBytes(byte[]... arrays) {
        int len = 0;
        for (byte[] a : arrays) {
            len += a == null ? 0 : a.length;
        }
        byte[] result = new byte[len];
        int pos = 0;
        for (byte[] a : arrays) {
            if (a != null) {
                System.arraycopy(a, 0, result, pos, a.length);
                pos += a.length;
            }
        }
        return result;
    }

    /**
     * One template line: each piece sets its own alignment, size and bold, then its text in GBK;
     * the line ends with a line feed. For example "`ctb`Hi" gives ESC a 1, GS ! 0x11, ESC E 1,
     * "Hi", LF.
     */
    public static byte[] parseSingleline(String line) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (line != null) {
            String prefix = TemplateXml.PREFIX;
            int pos = 0;
            while (pos < line.length()) {
                String format = null;
                if (line.startsWith(prefix, pos)) {
                    int end = line.indexOf(TemplateXml.SUFFIX, pos + 1);
                    if (end > 0) {
                        format = line.substring(pos + 1, end);
                        pos = end + 1;
                    }
                }
                int next = line.indexOf(prefix, pos);
                if (next < 0) {
                    next = line.length();
                }
                if (format != null) {
                    writeFormat(out, format);
                }
                text(out, line.substring(pos, next));
                if (next == pos && format == null) {
                    // a lone backtick with no closing one is printed as text
                    text(out, prefix);
                    next++;
                }
                pos = next;
            }
        }
        out.write(PRINT_NEW_LINE, 0, PRINT_NEW_LINE.length);
        return out.toByteArray();
    }

    private static void writeFormat(ByteArrayOutputStream out, String format) {
        if (TemplateXml.C_CUT.equals(format)) {
            out.write(PRINT_NEW_LINE, 0, 1);
            out.write(CUT_PAPER, 0, CUT_PAPER.length);
            return;
        }
        int align = 0;
        if (format.startsWith(TemplateXml.ALIGN_CENTER)) {
            align = 1;
        } else if (format.startsWith(TemplateXml.ALIGN_RIGHT)) {
            align = 2;
        }
        int size = 0;
        if (format.contains(TemplateXml.SIZE_BIG)) {
            size = 0x11;
        } else if (format.contains(TemplateXml.SIZE_WIDE)) {
            size = 0x10;
        } else if (format.contains(TemplateXml.SIZE_HIGH)) {
            size = 0x01;
        }
        int bold = format.contains(TemplateXml.STYLE_BOLD) ? 1 : 0;
        byte[] cmd = {0x1B, 0x61, (byte) align, 0x1D, 0x21, (byte) size, 0x1B, 0x45, (byte) bold};
        out.write(cmd, 0, cmd.length);
    }

    private static void text(ByteArrayOutputStream out, String s) {
        if (s.isEmpty()) {
            return;
        }
        try {
            byte[] b = s.getBytes(CHARSET);
            out.write(b, 0, b.length);
        } catch (UnsupportedEncodingException e) {
            byte[] b = s.getBytes();
            out.write(b, 0, b.length);
        }
    }

    /**
     * The QR store and print commands for the data, as sent in command mode.
     */
    static byte[] qrCommand(String data) {
        byte[] bytes = data.getBytes();
        int len = bytes.length + 3;
        return arraysBytes(SET_QR_SIZE_CMD, new byte[]{(byte) (len % 256), (byte) (len / 256)},
                QR_STORE_HEAD, bytes, PRINT_HEAD_CMD);
    }

    /**
     * The whole text at once (USB): every line reset and parsed, a QR code by command (mode 0,
     * its data on the next line) or as a raster picture of bmp (other modes).
     */
    public static byte[] parseMutidata(String content, Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (content != null) {
            String[] lines = content.split("\n", -1);
            for (int i = 0; i < lines.length; i++) {
                byte[] part;
                if (TemplateXml.XML_NAME_QRCODE_DATA_TAG.equals(lines[i])) {
                    if (ConfigMgr.getPrintQrMode() == 0) {
                        part = i + 1 < lines.length ? qrCommand(lines[++i]) : new byte[0];
                    } else {
                        part = rasterCommand(bmp);
                    }
                } else {
                    part = parseSingleline(lines[i]);
                }
                out.write(ESC_RESET, 0, ESC_RESET.length);
                out.write(part, 0, part.length);
            }
        }
        return out.toByteArray();
    }

    /**
     * GS v 0 raster of the picture at 304x300 dots, centred.
     */
    private static byte[] rasterCommand(Bitmap bmp) {
        if (bmp == null) {
            return new byte[0];
        }
        Bitmap img = resizeImage(bmp, 300, 300);
        byte[] pix = bitmapToBWPix(img, 96);
        int width = img.getWidth();
        int height = img.getHeight();
        int lineBytes = width / 8;
        byte[] raster = new byte[8 + lineBytes * height];
        raster[0] = 0x1D;
        raster[1] = 0x76;
        raster[2] = 0x30;
        raster[3] = 0x00;
        raster[4] = (byte) (lineBytes % 256);
        raster[5] = (byte) (lineBytes / 256);
        raster[6] = (byte) (height % 256);
        raster[7] = (byte) (height / 256);
        for (int i = 0; i < pix.length; i++) {
            if (pix[i] != 0) {
                raster[8 + i / 8] |= (byte) (0x80 >> (i % 8));
            }
        }
        return arraysBytes(PIC_PRINT_START_HEAD, raster, PIC_PRINT_START_END, PRINT_NEW_LINE);
    }

    /**
     * Scales to the given size, the width rounded up to a whole byte of dots (300 gives 304).
     */
    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        int w = (width + 7) / 8 * 8;
        return Bitmap.createScaledBitmap(bitmap, w, height, true);
    }

    /**
     * One byte a pixel, row by row: 1 for a dot to print (grey below the threshold), else 0.
     */
    public static byte[] bitmapToBWPix(Bitmap bitmap, int threshold) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] data = new byte[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int grey = (Color.red(p) * 30 + Color.green(p) * 59 + Color.blue(p) * 11) / 100;
            data[i] = (byte) (Color.alpha(p) > 127 && grey < threshold ? 1 : 0);
        }
        return data;
    }
}
