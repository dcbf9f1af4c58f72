package com.taobao.diandian.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.diandian.printer.templatemgr.TemplateXml;

/**
 * A printable template: an asset XML (getXmlFile) filled from the object that setJsonObject puts
 * into the TemplateXml. bmpData is the picture the template made (a QR code), or null.
 */
public abstract class PrintTpl {

    public Bitmap bmpData;

    public abstract String getXmlFile();

    public abstract void setJsonObject(TemplateXml xml);

    /**
     * By default the template of the current font and paper size is read from the asset.
     */
    public String getPrintString(TemplateXml xml, String xmlFile) {
        return xml.getFormatStringFromXML(xmlFile, ConfigMgr.getFontId(), ConfigMgr.getPaperSize());
    }

    /**
     * Fills a fresh TemplateXml and returns the formatted text the print contexts parse.
     */
    public String buildStringfromxml(Context context) {
        TemplateXml xml = new TemplateXml();
        xml.SetContext(context);
        setJsonObject(xml);
        Bitmap bmp = xml.getBitmap();
        String content = getPrintString(xml, getXmlFile());
        // The parse starts by clearing the bitmap, so the one set by setJsonObject is kept first.
        bmpData = bmp;
        return content;
    }
}
