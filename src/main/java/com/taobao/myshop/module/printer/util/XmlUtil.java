package com.taobao.myshop.module.printer.util;

import android.util.Xml;

import com.taobao.diandian.printer.ConfigMgr;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;

/**
 * Reads print templates from the assets.
 */
public class XmlUtil {
    // the space keeps the enclosing <templates> element from matching
    private static final String START = "<template ";
    private static final String END = "</template>";

    /**
     * The text of the first &lt;template&gt; element of the asset xmlFile whose papersize is
     * paperSize and whose theme is absent, "*" or fontTheme; "" when none matches. The assets are
     * read through the context PosPrinter handed to ConfigMgr.
     */
    public static String XmlToString(String xmlFile, String fontTheme, String paperSize) throws Exception {
        InputStream in = ConfigMgr.getContext().getAssets().open(xmlFile);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        String text = out.toString("UTF-8");
        int start = text.indexOf(START);
        while (start >= 0) {
            int end = text.indexOf(END, start);
            if (end < 0) {
                break;
            }
            String template = text.substring(start, end + END.length());
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(template));
            parser.nextTag();
            String theme = parser.getAttributeValue(null, "theme");
            String size = parser.getAttributeValue(null, "papersize");
            if ((theme == null || "*".equals(theme) || theme.equalsIgnoreCase(fontTheme))
                    && paperSize != null && paperSize.equalsIgnoreCase(size)) {
                return template;
            }
            start = text.indexOf(START, end);
        }
        return "";
    }
}
