package com.taobao.myshop.util.env;

/**
 * Debug choice of the SPDY (and SPDY over SSL) downgrade for requests. A run chooses with the
 * system properties "myshop.spdy" and "myshop.spdy.ssl": "off" disables the downgrade, "on"
 * enables it; unset (or any other value) keeps the request library's own setting (DEFAULT).
 */
public class EnvironmentSwitcher {
	public static final String PROP_SPDY = "myshop.spdy";
	public static final String PROP_SPDY_SSL = "myshop.spdy.ssl";

	public enum SpdyStrategy {
		DEFAULT, DISABLE_DEGRADE, ENABLE_DEGRADE
	}

	public enum SpdySSLStrategy {
		DEFAULT, DISABLE_DEGRADE, ENABLE_DEGRADE
	}

	private static SpdyStrategy sSpdyStrategy = SpdyStrategy.DEFAULT;
	private static SpdySSLStrategy sSpdySslStrategy = SpdySSLStrategy.DEFAULT;

	/**
	 * Reads the choices again; the getters return what this read.
	 */
	public static synchronized void initEnv() {
		sSpdyStrategy = SpdyStrategy.values()[choice(System.getProperty(PROP_SPDY))];
		sSpdySslStrategy = SpdySSLStrategy.values()[choice(System.getProperty(PROP_SPDY_SSL))];
	}

	/** 1 for "off" (downgrade disabled), 2 for "on", 0 otherwise. */
	private static int choice(String value) {
		if ("off".equalsIgnoreCase(value)) {
			return 1;
		}
		if ("on".equalsIgnoreCase(value)) {
			return 2;
		}
		return 0;
	}

	public static synchronized SpdyStrategy getSPDYStrategy() {
		return sSpdyStrategy;
	}

	public static synchronized SpdySSLStrategy getSpdySSlStrategy() {
		return sSpdySslStrategy;
	}
}
