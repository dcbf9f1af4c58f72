/*
 * Checks that the app key follows the environment read from the system property. With none set,
 * the config reports TEST and the test key, while "prepare" or "ONLINE" give the other key. The
 * same instance is reused across property changes, so the key is worked out on each call.
 */
package com.taobao.myshop.launch.util;

import static org.junit.Assert.assertEquals;

import com.taobao.myshop.util.env.ServerEnvSwitcher;

import mtopsdk.mtop.domain.EnvModeEnum;

import org.junit.After;
import org.junit.Test;

/** The environment chosen for the run picks the app key every request is signed with. */
public class ScaffoldConfigImpTest {
    @After
    public void clear() {
        System.clearProperty(ServerEnvSwitcher.PROP_ENV);
        // Clearing both the property and the singleton keeps the next test's getInstance from
        // seeing this test's environment.
        ScaffoldConfigImp.instance = null;
    }

    @Test
    public void onlyTestOrAnUnsetEnvironmentUsesTheTestAppKey() {
        ScaffoldConfigImp config = ScaffoldConfigImp.getInstance(null);
        assertEquals(EnvModeEnum.TEST, config.getEnv());
        assertEquals(ScaffoldConfigImp.testAppKey, config.getAppKey());
        System.setProperty(ServerEnvSwitcher.PROP_ENV, "prepare");
        assertEquals(ScaffoldConfigImp.appKey, config.getAppKey());
        System.setProperty(ServerEnvSwitcher.PROP_ENV, "ONLINE");
        assertEquals(EnvModeEnum.ONLINE, config.getEnv());
        assertEquals(ScaffoldConfigImp.appKey, config.getAppKey());
    }
}
