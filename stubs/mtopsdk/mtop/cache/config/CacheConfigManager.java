// Stand-in for the request-gateway client's answer-cache settings: kept in memory (the stand-in caches no answers).
package mtopsdk.mtop.cache.config;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.cache.domain.ApiCacheBlockConfig;
import mtopsdk.mtop.cache.domain.ApiCacheDetailDo;

public final class CacheConfigManager {
    private static final CacheConfigManager INSTANCE = new CacheConfigManager();
    private final Map<String, ApiCacheBlockConfig> blocks = new HashMap<>();
    private final Map<String, ApiCacheDetailDo> details = new HashMap<>();
    private final Map<String, ApiCacheBlockConfig> fromConfigCenter = new HashMap<>();

    public static CacheConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initLoaclCacheSetting() {
        blocks.clear();
        details.clear();
    }

    public synchronized Map<String, ApiCacheBlockConfig> queryCacheBlockConfigFromConfigCenter() {
        return new HashMap<>(fromConfigCenter);
    }

    public synchronized ApiCacheBlockConfig getApiCacheBlockConfigByBlockName(String blockName) {
        return blocks.get(blockName);
    }

    public synchronized void setCacheBlockConfig(String cacheBlock) {
    }

    public synchronized void updateRuntimeApiCache(String blockName, ApiCacheDetailDo detail, ApiCacheBlockConfig config) {
        blocks.put(blockName, config);
        details.put(blockName, detail);
    }

    public synchronized void saveApiCacheDetail(ApiCacheDetailDo detail) {
    }
}
