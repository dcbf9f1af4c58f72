/*
 * Red-dot query for orders of one seller; subStatus is private and stays 0, since nothing here
 * sets it.
 */
package com.taobao.myshop.business.query;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryOrderRedDot implements IMTOPDataObject {

	public String API_NAME = "mtop.deepocean.daojia.order.getRedDot";

	public String VERSION = "1.0";

	private boolean NEED_ECODE=false;

	private boolean NEED_SESSION=true;
	
	public long sellerId;
	private int subStatus = 0;
}
