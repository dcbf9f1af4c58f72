/*
 * Stand-in for the hybrid container SDK's plugin registry (android.taobao.windvane.jsbridge.WVPluginManager):
 * plugin classes by name, aliases (name.method -> plugin.method), and one plugin instance per
 * web view, made on the first call.
 */
package android.taobao.windvane.jsbridge;

import android.content.Intent;
import android.taobao.windvane.webview.WVWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> PLUGINS = new HashMap<String, Class<? extends WVApiPlugin>>();
    private static final Map<String, String[]> ALIASES = new HashMap<String, String[]>();
    private static final Map<WVWebView, Map<String, WVApiPlugin>> INSTANCES = new WeakHashMap<WVWebView, Map<String, WVApiPlugin>>();

    public static synchronized void registerPlugin(String name, Class<? extends WVApiPlugin> pluginClass) {
        PLUGINS.put(name, pluginClass);
    }

    public static synchronized void registerAlias(String alias, String aliasMethod, String plugin, String method) {
        ALIASES.put(alias + "." + aliasMethod, new String[]{plugin, method});
    }

    /** {plugin, method} after aliases. */
    public static synchronized String[] resolve(String plugin, String method) {
        String[] target = ALIASES.get(plugin + "." + method);
        return target != null ? target : new String[]{plugin, method};
    }

    /** The view's instance of the named plugin, made on first use; null when none is registered. */
    public static synchronized WVApiPlugin getPlugin(String name, WVWebView view) {
        Map<String, WVApiPlugin> plugins = INSTANCES.get(view);
        if (plugins == null) {
            plugins = new HashMap<String, WVApiPlugin>();
            INSTANCES.put(view, plugins);
        }
        WVApiPlugin plugin = plugins.get(name);
        Class<? extends WVApiPlugin> pluginClass = PLUGINS.get(name);
        if (plugin == null && pluginClass != null) {
            try {
                plugin = pluginClass.newInstance();
            } catch (Exception e) {
                return null;
            }
            plugin.initialize(view.getContext(), view);
            plugins.put(name, plugin);
        }
        return plugin;
    }

    public static void onActivityResult(WVWebView view, int requestCode, int resultCode, Intent data) {
        Map<String, WVApiPlugin> plugins;
        synchronized (WVPluginManager.class) {
            plugins = INSTANCES.get(view);
            plugins = plugins != null ? new HashMap<String, WVApiPlugin>(plugins) : null;
        }
        if (plugins != null) {
            for (WVApiPlugin plugin : plugins.values()) {
                plugin.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public static synchronized void release(WVWebView view) {
        INSTANCES.remove(view);
    }
}
