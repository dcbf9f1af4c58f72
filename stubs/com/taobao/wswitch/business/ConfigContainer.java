/*
 * Stand-in for the switch-config client (com.taobao.wswitch.business.ConfigContainer): names the
 * broadcast action sent when a config group changes, one action per group, and reads a group's
 * current values from the config server (the replacement gateway's GET /config?group=NAME).
 */
package com.taobao.wswitch.business;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.intf.MtopSetting;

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

    /** The group's keys and values as the config server has them now; empty when it can't be read. */
    public Map<String, String> getConfig(String groupName) {
        Map<String, String> values = new HashMap<>();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(MtopSetting.getGatewayUrl() + "/config?group="
                    + URLEncoder.encode(groupName, "UTF-8")).openConnection();
            conn.setConnectTimeout(5000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            JSONObject group = new JSONObject(body.toString("UTF-8"));
            for (Iterator<String> keys = group.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, group.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }
}
