/*
 * Request with no parameters for the getUserDaojiaInfo API; NEED_SESSION is true and NEED_ECODE
 * false.
 */
package com.taobao.myshop.business.query;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryShopRequest implements IMTOPDataObject {

	private String API_NAME = "mtop.deepocean.daojia.getUserDaojiaInfo";

	private String VERSION = "1.0";

	private boolean NEED_ECODE=false;

	private boolean NEED_SESSION=true;
}
