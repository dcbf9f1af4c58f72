/*
 * One extra fee line; title and value start empty, not null.
 */
package com.taobao.myshop.module.printer.util;

public class OctopusExtraFeeListItem {


    public String fee_title="";
    public String fee_value="";
}
