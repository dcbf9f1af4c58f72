/*
 * Stand-in for the switch-config client (com.taobao.wswitch.business.ConfigContainer): names the
 * broadcast action sent when a config group changes, one action per group.
 */
package com.taobao.wswitch.business;

public final class ConfigContainer {
    private static final ConfigContainer INSTANCE = new ConfigContainer();

    private ConfigContainer() {
    }

    public static ConfigContainer getInstance() {
        return INSTANCE;
    }

    public String getIntentActionName(String groupName) {
        return "com.taobao.wswitch.intent.action.CONFIG_CHANGED." + groupName;
    }
}
