package com.taobao.myshop.util.env;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * The server environment chosen for this run: the system property "myshop.server.env" names an
 * EnvModeEnum (ONLINE, PREPARE, TEST, TEST_SANDBOX; any case). Unset or unknown gives TEST, so every
 * caller reads the same environment.
 */
public class ServerEnvSwitcher {
	public static final String PROP_ENV = "myshop.server.env";

	public static EnvModeEnum getCurrentEnvMode() {
		String name = System.getProperty(PROP_ENV);
		if (name == null) {
			return EnvModeEnum.TEST;
		}
		try {
			return EnvModeEnum.valueOf(name.trim().toUpperCase());
		} catch (IllegalArgumentException e) {
			return EnvModeEnum.TEST;
		}
	}
}
