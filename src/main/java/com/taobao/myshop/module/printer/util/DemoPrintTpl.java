/*
 * Print template that names testpage.xml as its template file and ignores any data passed to it.
 */
package com.taobao.myshop.module.printer.util;

import com.taobao.diandian.printer.PrintTpl;
import com.taobao.diandian.printer.templatemgr.TemplateXml;

public class DemoPrintTpl extends PrintTpl {

	/**
	 * xml模板文件名
	 */
	@Override
	public String getXmlFile() {
		return "testpage.xml";
	}

	@Override
	public void setJsonObject(TemplateXml jsonObject) {
	}

}
