/*
 * Listens for the cache block config broadcast and refreshes per-API cache settings off the main
 * thread. onReceive accepts only the action that ConfigContainer maps to
 * mtopsdk_apicache_blockinfo and reads a type extra, and parseCacheConfigBroadcast submits a task
 * that either reloads local settings or runs updateApiCacheDetail. That method compares each
 * block's version from the config center with the one CacheConfigManager holds, and for newer
 * blocks downloads the detail JSON through getApiCacheDetailFromCDN. All cache state lives in the
 * CacheConfigManager singleton, and this class keeps none.
 */
package mtopsdk.mtop.cache.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.business.ConfigContainer;

import java.net.URL;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.cache.domain.ApiCacheBlockConfig;
import mtopsdk.mtop.cache.domain.ApiCacheDetailDo;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

/**
 * Broadcast Receiver类,用于处理缓存信息配置广播
 *
 */
public class CacheConfigReceiver extends BroadcastReceiver {

    private static final String TAG = "mtopsdk.CacheConfigReceiver";

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent != null) {
            String actionName = intent.getAction();
            if (!StringUtils.isBlank(actionName)) {
                if (actionName.equalsIgnoreCase(ConfigContainer.getInstance()
                    .getIntentActionName("mtopsdk_apicache_blockinfo"))) {
                    // The extra key is prefixed with the receiving app's package name, so a sender
                    // must use the same prefix; a missing extra yields null, which later falls
                    // into the update branch.
                    String type = intent.getStringExtra(context.getPackageName() + ".type");

                    if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                        TBSdkLog.i(TAG, "[onReceive]  received cacheconfig broadcast. actionName=" + actionName + ", type=" + type);
                    }
                    parseCacheConfigBroadcast(type);
                }
            }

        }
    }

    /**
     * 当收到broadcast mtopsdk_apicache_blockinfo 时，触发执行后面的逻辑
     * 
     * @param type
     */
    private void parseCacheConfigBroadcast(final String type) {
        // The work goes to the SDK thread pool because the update path makes a blocking network
        // request, which would otherwise hold up the receiver's callback.
        Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                // Only the word load, in any case, reloads the locally stored settings; every
                // other value, null included, triggers a remote refresh.
                if ("load".equalsIgnoreCase(type)) {
                    CacheConfigManager.getInstance().initLoaclCacheSetting();
                } else {
                    updateApiCacheDetail();
                }
            }
        };
        MtopSDKThreadPoolExecutorFactory.submit(updateTask);

        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
            TBSdkLog.d(TAG, "submit parse CacheConfig task to ThreadPool");
        }
    }

    /**
     * 把绑定的cacheBlock配置信息保存到本地
     */
    private void updateApiCacheDetail() {
        Map<String, ApiCacheBlockConfig> apiCacheBlockConfigMap = CacheConfigManager.getInstance().queryCacheBlockConfigFromConfigCenter();
        if (apiCacheBlockConfigMap != null && !apiCacheBlockConfigMap.isEmpty()) {
            CacheConfigManager cacheConfigManager = CacheConfigManager.getInstance();
            for (Map.Entry<String, ApiCacheBlockConfig> entry : apiCacheBlockConfigMap.entrySet()) {
                ApiCacheDetailDo apiCacheDetailDo;
                String blockName = entry.getKey();
                ApiCacheBlockConfig newBlockConfig = entry.getValue();
                ApiCacheBlockConfig lastBlockConfig = cacheConfigManager.getApiCacheBlockConfigByBlockName(blockName);
                // A block is refetched only when the config center reports a strictly higher v:
                // with stored v=3, a new v=3 is skipped and a new v=4 is downloaded, while a block
                // with no stored config is always downloaded.
                if (lastBlockConfig != null && lastBlockConfig.v >= newBlockConfig.v) {
                    continue;
                }
                // 从CDN获取新版本的API cache配置信息
                apiCacheDetailDo = this.getApiCacheDetailFromCDN(entry.getValue().url);
                // The parsed detail is applied in memory first (block config, then runtime API
                // cache for blockName) and only then saved; a failed download returns at once, so
                // blocks later in the map's iteration order wait for the next broadcast.
                if (apiCacheDetailDo != null) {
                    cacheConfigManager.setCacheBlockConfig(apiCacheDetailDo.cacheBlock);
                    cacheConfigManager.updateRuntimeApiCache(blockName, apiCacheDetailDo, newBlockConfig);
                    cacheConfigManager.saveApiCacheDetail(apiCacheDetailDo);
                } else {
                    // 当从网络获取失败的时候，立马退出
                    return;
                }
            }
        } else if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
            TBSdkLog.d(TAG, "[updateApiCacheDetail]apiCacheBlockConfigMap queryed from ConfigCenter is blank");
        }
    }

    /**
     * 从CDN中获取apiCacheDetailDo数据，用于更新API缓存配置
     * 
     * @param cdnUrl
     * @return
     */
    private ApiCacheDetailDo getApiCacheDetailFromCDN(String cdnUrl) {
        ApiCacheDetailDo apiCacheDetailDo = null;
        URL url = null;
        // Returns null for a blank address or one that cannot form a URL, and the caller treats
        // null as a failed fetch.
        if (StringUtils.isBlank(cdnUrl)) {
            TBSdkLog.e(TAG, "[getApiCacheDetailDoFromCDN] invalid cdn url");
            return apiCacheDetailDo;
        } else {
            try {
                // An address with neither the HTTP nor the HTTPS protocol prefix gets the HTTP
                // prefix prepended, so a bare host and path still forms a URL.
                if (!cdnUrl.startsWith(ProtocolEnum.HTTP.getProtocol()) && !cdnUrl.startsWith(ProtocolEnum.HTTPSECURE.getProtocol())) {
                    url = new URL(ProtocolEnum.HTTP.getProtocol() + cdnUrl);
                } else {
                    url = new URL(cdnUrl);
                }
            } catch (Exception e) {
                TBSdkLog.e(TAG, "[getApiCacheDetailDoFromCDN] generate URL address error.---" + e.toString());
                return apiCacheDetailDo;
            }
        }

        Network network = new HttpNetwork(SDKConfig.getInstance().getGlobalContext());
        Request request = new RequestImpl(url);
        request.setBizId(4099);
        Response cdnResponse = network.syncSend(request, null);
        // Only a 200 status with a non-null body is parsed: the bytes are decoded as UTF-8 and
        // mapped onto ApiCacheDetailDo, and any parse error is logged and yields null.
        if (cdnResponse != null && cdnResponse.getStatusCode() == 200 && cdnResponse.getBytedata() != null) {
            try {
                String originalJson = new String(cdnResponse.getBytedata(), "utf-8");
                apiCacheDetailDo = JSON.parseObject(originalJson, ApiCacheDetailDo.class);
            } catch (Throwable e) {
                TBSdkLog.e(TAG, "[getApiCacheDetailDoFromCDN]parse apiCacheDetailDo json from cdn error ---" + e.toString());
            }
        } else {
            TBSdkLog.e(TAG, "[getApiCacheDetailDoFromCDN] get apiCacheDetailDo  from cdn failed.");
        }
        return apiCacheDetailDo;
    }
}
