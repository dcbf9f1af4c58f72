package com.taobao.tao.image;

import android.app.Application;
import android.util.DisplayMetrics;

import com.taobao.tao.util.TBImageQuailtyStrategy;

/**
 * Sets up the image quality strategy from the app's support: config values of group
 * CONFIG_GROUP (each key falls back to the default given here) and the network speed, which
 * picks low quality (mode 2) on a slow network and high quality (mode 3) otherwise, unless the
 * config names a mode.
 */
public class ImageInitBusinss {
    public static final String CONFIG_GROUP = "image_strategy";
    private static volatile ImageInitBusinss sInstance;
    private final Application mApplication;
    private final IImageStrategySupport mSupport;

    private ImageInitBusinss(Application application, IImageStrategySupport support) {
        mApplication = application;
        mSupport = support;
    }

    public static synchronized ImageInitBusinss newInstance(Application application,
            IImageStrategySupport support) {
        sInstance = new ImageInitBusinss(application, support);
        return sInstance;
    }

    /**
     * Null until newInstance has run.
     */
    public static ImageInitBusinss getInstance() {
        return sInstance;
    }

    public IImageStrategySupport getStrategySupport() {
        return mSupport;
    }

    /**
     * Reads the config again and applies it to the strategy. The strategy is created on the
     * first call only; later calls change its mode.
     */
    public void notifyConfigsChange() {
        DisplayMetrics metrics = mApplication.getResources().getDisplayMetrics();
        TBImageQuailtyStrategy strategy = TBImageQuailtyStrategy.newInstance(mApplication,
                metrics.widthPixels,
                mSupport.getConfigString(CONFIG_GROUP, "quality_low", "q75"),
                mSupport.getConfigString(CONFIG_GROUP, "quality_high", "q90"),
                mSupport.getConfigString(CONFIG_GROUP, "suffixes", "jpg,png,gif,jpeg,webp"),
                mSupport.getConfigString(CONFIG_GROUP, "except_case", null),
                Boolean.parseBoolean(mSupport.getConfigString(CONFIG_GROUP, "webp_on", "true")));
        int mode = mSupport.isNetworkSlow() ? 2 : 3;
        String configured = mSupport.getConfigString(CONFIG_GROUP, "mode", null);
        if (configured != null) {
            try {
                mode = Integer.parseInt(configured.trim());
            } catch (NumberFormatException e) {
                Logger.w("STRATEGY.ALL", "bad strategy mode:%s", configured);
            }
        }
        strategy.setStrategyMode(mode);
    }
}
