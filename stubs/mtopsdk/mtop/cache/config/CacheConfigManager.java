// Stand-in for the request-gateway client's answer-cache settings (the stand-in caches no answers):
// the blocks to fetch come from the config center's group "mtopsdk_apicache_blockinfo" (block name ->
// {"v": version, "url": where its details are}); fetched details are kept in memory, and saved ones
// are loaded again by initLoaclCacheSetting().
package mtopsdk.mtop.cache.config;

import com.taobao.wswitch.business.ConfigContainer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.cache.domain.ApiCacheBlockConfig;
import mtopsdk.mtop.cache.domain.ApiCacheDetailDo;

public final class CacheConfigManager {
    private static final CacheConfigManager INSTANCE = new CacheConfigManager();
    private final Map<String, ApiCacheBlockConfig> blocks = new HashMap<>();
    private final Map<String, ApiCacheDetailDo> details = new HashMap<>();
    private final Map<String, ApiCacheDetailDo> saved = new HashMap<>();

    public static CacheConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initLoaclCacheSetting() {
        details.clear();
        details.putAll(saved);
    }

    public Map<String, ApiCacheBlockConfig> queryCacheBlockConfigFromConfigCenter() {
        Map<String, ApiCacheBlockConfig> result = new HashMap<>();
        for (Map.Entry<String, String> e : ConfigContainer.getInstance().getConfig("mtopsdk_apicache_blockinfo").entrySet()) {
            try {
                JSONObject o = new JSONObject(e.getValue());
                ApiCacheBlockConfig config = new ApiCacheBlockConfig();
                config.v = o.optLong("v");
                config.url = o.optString("url", null);
                result.put(e.getKey(), config);
            } catch (JSONException ignored) {
                // not a block descriptor
            }
        }
        return result;
    }

    public synchronized ApiCacheBlockConfig getApiCacheBlockConfigByBlockName(String blockName) {
        return blocks.get(blockName);
    }

    /** Nothing to do: the block's details are kept by updateRuntimeApiCache. */
    public synchronized void setCacheBlockConfig(String cacheBlock) {
    }

    public synchronized void updateRuntimeApiCache(String blockName, ApiCacheDetailDo detail, ApiCacheBlockConfig config) {
        blocks.put(blockName, config);
        details.put(blockName, detail);
    }

    public synchronized void saveApiCacheDetail(ApiCacheDetailDo detail) {
        if (detail != null && detail.cacheBlock != null) {
            saved.put(detail.cacheBlock, detail);
        }
    }
}
