/*
 * Keeps config groups for the whole process in one shared instance. init loads the cached JSON
 * bodies from the preferences into memory, then queues a server read for every known group. A read
 * of a group not yet fetched in this run, or a new registration for one, queues a background read
 * through addFail, which runs update. update fetches the JSON, parses it into a string map and,
 * only when it differs, keeps it, caches the raw body and calls the group's listeners. The three
 * maps and sets are shared between callers and the worker threads, so they are concurrent
 * collections.
 */
package com.taobao.orange;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.orange.aidl.OrangeConfigListenerStub;
import com.taobao.orange.aidl.OrangeConfigListenerStubV1;
import com.taobao.orange.util.OLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the config groups: each group is a map of keys to values, read from the config server,
 * cached in the app's preferences, and handed to the listeners registered for that group when it
 * changes.
 */
public class ConfigCenter {
    private static final String TAG = "ConfigCenter";
    private static final String PREFS = "orange_configs";
    private static final ConfigCenter sInstance = new ConfigCenter();

    /**
     * Set by the first init only and null before it; preference writes check it first, because
     * prefs() dereferences it.
     */
    private Context mContext;
    /**
     * Group name to its key/value map; a group's map is replaced whole, never changed in place,
     * which is why getConfigs can hand out a copy.
     */
    private final Map<String, Map<String, String>> mConfigs = new ConcurrentHashMap<String, Map<String, String>>();
    /**
     * Group name to its listeners, held as Object because both stub types go into one set; update
     * tells them apart by type.
     */
    private final Map<String, Set<Object>> mListeners = new ConcurrentHashMap<String, Set<Object>>();
    /**
     * Groups read from the server in this run: only a non-null fetch adds one, so a group whose
     * reads keep failing is read again on every request for it.
     */
    private final Set<String> mFetched = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static ConfigCenter getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
            GlobalOrange.setContext(mContext);
            // Cached bodies fill only groups not already in memory, and an entry that no longer
            // parses is skipped.
            for (Map.Entry<String, ?> cached : prefs().getAll().entrySet()) {
                Map<String, String> configs = parse(String.valueOf(cached.getValue()));
                if (configs != null && !mConfigs.containsKey(cached.getKey())) {
                    mConfigs.put(cached.getKey(), configs);
                }
            }
        }
        // Runs on every call, so calling init again queues a fresh read of every group.
        refreshAll();
    }

    public String getConfig(String groupName, String key, String defaultValue) {
        Map<String, String> configs = getConfigs(groupName);
        // containsKey separates a missing key from a kept one, so the default is returned only
        // when the group or the key is absent.
        if (configs == null || !configs.containsKey(key)) {
            return defaultValue;
        }
        return configs.get(key);
    }

    public Map<String, String> getConfigs(String groupName) {
        if (groupName == null) {
            return null;
        }
        // Each call before the first good read queues another read, so several reads of one group
        // can be in flight at once.
        if (!mFetched.contains(groupName)) {
            addFail(groupName);
        }
        Map<String, String> configs = mConfigs.get(groupName);
        // A copy, so changes by the caller never reach the kept map.
        return configs == null ? null : new HashMap<String, String>(configs);
    }

    public void registerListener(String[] groupNames, OrangeConfigListenerStubV1 listener) {
        addListener(groupNames, listener);
    }

    public void registerListener(String[] groupNames, OrangeConfigListenerStub listener) {
        addListener(groupNames, listener);
    }

    public void unregisterListener(String[] groupNames) {
        if (groupNames == null) {
            return;
        }
        for (String group : groupNames) {
            // Drops every listener of the group, whoever registered it.
            mListeners.remove(group);
        }
    }

    /** Forgets every group, in memory and in the preferences (the environment changed). */
    public void clearCache() {
        mConfigs.clear();
        // Emptying this too makes the next request for any group read it from the server again.
        mFetched.clear();
        if (mContext != null) {
            prefs().edit().clear().apply();
        }
    }

    /** A group that was asked for before it could be read: read it now, off this thread. */
    public void addFail(final String groupName) {
        // update's result is ignored; listeners are called on whatever thread runs this task.
        OThreadPoolExecutorFactory.execute(new Runnable() {
            @Override
            public void run() {
                update(groupName);
            }
        });
    }

    /** Reads every known group again from the server. */
    public void refreshAll() {
        // The union covers groups that have listeners but no configs yet.
        Set<String> groups = new java.util.HashSet<String>(mConfigs.keySet());
        groups.addAll(mListeners.keySet());
        for (String group : groups) {
            addFail(group);
        }
    }

    private void addListener(String[] groupNames, Object listener) {
        if (groupNames == null || listener == null) {
            return;
        }
        for (String group : groupNames) {
            Set<Object> set;
            // get and put together are not atomic, so the lock keeps two registrations of a new
            // group from making two sets and losing one.
            synchronized (mListeners) {
                set = mListeners.get(group);
                if (set == null) {
                    set = new CopyOnWriteArraySet<Object>();
                    mListeners.put(group, set);
                }
            }
            // A listener already in the set is not added twice; update iterates a snapshot, so an
            // add during dispatch does not break the loop.
            set.add(listener);
            if (!mFetched.contains(group)) {
                addFail(group);
            }
        }
    }

    /**
     * Reads one group from the server; when its configs differ from what is kept, keeps and caches
     * them and tells the group's listeners. Returns whether the group changed.
     */
    boolean update(String groupName) {
        String body = fetch(groupName);
        if (body == null) {
            return false;
        }
        // Marked fetched even if the body then fails to parse, so such a group is not requested
        // again by reads.
        mFetched.add(groupName);
        Map<String, String> configs = parse(body);
        // Map equality compares contents: a re-read with the same values keeps nothing and
        // notifies no one.
        if (configs == null || configs.equals(mConfigs.get(groupName))) {
            return false;
        }
        mConfigs.put(groupName, configs);
        if (mContext != null) {
            // The raw body is cached and parsed again at the next init.
            prefs().edit().putString(groupName, body).apply();
        }
        OLog.i(TAG, "config updated", "group", groupName);
        Set<Object> listeners = mListeners.get(groupName);
        if (listeners != null) {
            for (Object listener : listeners) {
                // Only the two stub types are registered, so whatever is not V1 is the first form;
                // fromCache is false because the values came from the server.
                if (listener instanceof OrangeConfigListenerStubV1) {
                    ((OrangeConfigListenerStubV1) listener).onConfigUpdate(groupName, false);
                } else {
                    ((OrangeConfigListenerStub) listener).onConfigUpdate(groupName, false);
                }
            }
        }
        return true;
    }

    private String fetch(String groupName) {
        HttpURLConnection conn = null;
        try {
            // The group name is encoded as a query value, e.g. "a b" becomes "a+b".
            URL url = new URL(serverUrl() + "/config?group=" + URLEncoder.encode(groupName, "UTF-8"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            // Any status other than 200 gives null, and the group stays unfetched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                OLog.e(TAG, "fetch failed", "group", groupName, "code", conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            OLog.e(TAG, "fetch " + groupName, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Values go through getString, which turns numbers and booleans into text: {"a":1,"b":true}
     * gives "1" and "true". A body that is not a JSON object gives null.
     */
    private static Map<String, String> parse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            Map<String, String> configs = new HashMap<String, String>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                configs.put(key, json.getString(key));
            }
            return configs;
        } catch (Exception e) {
            OLog.e(TAG, "parse", e);
            return null;
        }
    }

    /**
     * One private preferences file holds all groups, keyed by group name.
     */
    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The config server: the replacement gateway, whose address is the setting gateway.url. */
    private static String serverUrl() {
        // The system property, when set, replaces the default.
        return System.getProperty("gateway.url", "http://127.0.0.1:8631");
    }
}
