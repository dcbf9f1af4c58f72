/*
 * Stand-in for the hybrid container SDK's plugin registry (android.taobao.windvane.jsbridge.WVPluginManager):
 * plugin classes by name, aliases (name.method -> plugin.method), and one plugin instance per
 * web view, made on the first call.
 */
package android.taobao.windvane.jsbridge;

import android.content.Intent;
import android.taobao.windvane.webview.WVWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> PLUGINS = new HashMap<String, Class<? extends WVApiPlugin>>();
    private static final Map<String, String[]> ALIASES = new HashMap<String, String[]>();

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
        Map<String, Object> plugins = view.getPlugins();
        WVApiPlugin plugin = (WVApiPlugin) plugins.get(name);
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
        List<Object> plugins;
        synchronized (WVPluginManager.class) {
            plugins = new ArrayList<Object>(view.getPlugins().values());
        }
        for (Object plugin : plugins) {
            ((WVApiPlugin) plugin).onActivityResult(requestCode, resultCode, data);
        }
    }
}
