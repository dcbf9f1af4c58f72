/*
 * Stand-in for the tab-bar kit (com.taobao.tabbar.DensityUtil): dp to pixels.
 */
package com.taobao.tabbar;

import android.content.Context;

public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
