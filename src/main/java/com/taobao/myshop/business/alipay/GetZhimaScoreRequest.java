/*
 * Request object for the Alipay trust-score query; it has no parameters beyond API name, version
 * and flags.
 */
package com.taobao.myshop.business.alipay;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 
 * @Description: 查询支付宝芝麻积分
 * 
 */
public class GetZhimaScoreRequest implements IMTOPDataObject {

	private String API_NAME = "mtop.deepocean.daojia.getAlipayTrustScore";

	private String VERSION = "1.0";

	private boolean NEED_ECODE=false;

	private boolean NEED_SESSION=true;
}
