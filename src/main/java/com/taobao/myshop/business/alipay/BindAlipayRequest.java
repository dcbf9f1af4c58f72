/*
 * Request object for the Alipay trust-binding API; it carries only the API name, version and
 * flags.
 */
package com.taobao.myshop.business.alipay;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 
 * @Description: 绑定支付宝账号
 * 
 */
public class BindAlipayRequest implements IMTOPDataObject {

	private String API_NAME = "mtop.deepocean.daojia.bindAlipayTrust";

	private String VERSION = "1.0";

	private boolean NEED_ECODE=false;

	private boolean NEED_SESSION=true;
}
