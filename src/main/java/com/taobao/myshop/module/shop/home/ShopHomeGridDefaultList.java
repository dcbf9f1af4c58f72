/*
 * Builds the fixed set of home grid entries. Seven items are parsed from an embedded JSON array,
 * and each is then given a uri that points at a bundled drawable. ShopHomeGridAdapter uses uri
 * before image, so these cells show local icons rather than the remote image URLs in the JSON.
 * Each call returns a new list that the caller may change.
 */
package com.taobao.myshop.module.shop.home;

import android.content.res.Resources;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.R;

import java.util.ArrayList;

public class ShopHomeGridDefaultList {
    /**
     * Kept in step with the JSON array by position: entry i gets icon i. Reordering either side
     * mismatches icons and titles. This array must not be longer than the JSON list.
     */
    private static final int[] GRID_ITEMS_ICON_ID = new int[]{
            R.drawable.zhangyu_shop_item_release_product,
            R.drawable.zhangyu_shop_item_announcement,
            R.drawable.zhangyu_shop_setting,
            R.drawable.zhangyu_shop_item_school,
            R.drawable.zhangyu_shop_item_perview,
            R.drawable.zhangyu_shop_share,
            R.drawable.zhangyu_shop_item_feedback
    };

    public static ArrayList<ShopHomeGridItem> getDefaultList() {
        // Reads resources through the application singleton, which must already be set when this
        // runs.
        Resources r = MyShopApplication.sApplication.getResources();
        // The anonymous TypeReference keeps the generic ArrayList<ShopHomeGridItem> type, so
        // fastjson builds ShopHomeGridItem objects rather than plain maps.
        ArrayList<ShopHomeGridItem> arrayList = JSON.parseObject("[\n  {\n    \"title\": \"发布商品\",\n    \"image\": \"http://img4.cdn.example/tps/i4/TB1DEeuKFXXXXXqXXXX9uUZJFXX-93-93.png\",\n    \"link\": \"http://h5.shop.example/app/octopusgoods/addnew2.html\",\n    \"need_create_shop\": true,\n    \"disable\": false,\n    \"storeIdKey\": \"storeId\"\n  },\n  {\n    \"title\": \"店铺公告\",\n    \"image\": \"http://img3.cdn.example/tps/i3/TB18eGjKFXXXXc4XpXX9uUZJFXX-93-93.png\",\n    \"link\": \"\",\n    \"need_create_shop\": true,\n    \"disable\": false\n  },\n  {\n    \"title\": \"店铺设置\",\n    \"image\": \"http://img4.cdn.example/tps/i4/TB1.mR5KFXXXXXHaXXX9uUZJFXX-93-93.png\",\n    \"link\": \"\",\n    \"need_create_shop\": true,\n    \"disable\": false\n  },\n  {\n    \"title\": \"商家学堂\",\n    \"image\": \"http://img2.cdn.example/tps/i2/TB1eReiKFXXXXc_XpXXXiEYJFXX-93-87.png\",\n    \"link\": \"https://market.shop.example/markets/life/zhangyusjxy\",\n    \"need_create_shop\": false,\n    \"disable\": false\n  },\n  {\n    \"title\": \"店铺预览\",\n    \"image\": \"http://img2.cdn.example/tps/i2/TB1REmbKFXXXXbXXFXXlbybJFXX-91-85.png\",\n    \"link\": \"http://h5.shop.example/app/daojia/www/shop/index.html\",\n    \"need_create_shop\": true,\n    \"disable\": false,\n    \"storeIdKey\": \"shopId\"\n  },\n  {\n    \"title\": \"店铺分享\",\n    \"image\": \"http://img1.cdn.example/tps/i1/TB15EKsKFXXXXabXXXX9uUZJFXX-93-93.png\",\n    \"link\": \"\",\n    \"need_create_shop\": true,\n    \"disable\": false\n  },\n  {\n    \"title\": \"意见反馈\",\n    \"image\": \"http://img3.cdn.example/tps/i3/TB1UYOoKFXXXXc3XXXXsGQZJFXX-93-89.png\",\n    \"link\": \"https://h5.shop.example/market/life/feedback.html?alphatext=zhangyu_app\",\n    \"need_create_shop\": false,\n    \"disable\": false\n  }\n]", new TypeReference<ArrayList<ShopHomeGridItem>>() {
        });

        for (int i = 0; i < GRID_ITEMS_ICON_ID.length; i++) {
            Uri uri = Uri.parse("res://" + r.getResourcePackageName(GRID_ITEMS_ICON_ID[i]) + "/" + GRID_ITEMS_ICON_ID[i]);
            arrayList.get(i).uri = uri;
        }

        return arrayList;
    }
}
