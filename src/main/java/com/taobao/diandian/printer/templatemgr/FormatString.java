/*
 * A plain holder for one piece of text and its layout attributes.
 */
package com.taobao.diandian.printer.templatemgr;

public class FormatString {

    public String text;

    public String br;

    public String style;

    public String align;

    public String size;

    public String talign;

    public int fixwidth;
}
