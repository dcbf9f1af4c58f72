/*
 * Builds the fallback list of home grid entries by parsing an embedded JSON array with fastjson,
 * then gives each entry a local drawable as its icon. Entries and icons are matched only by
 * position, so both must list the same items in the same order. Each call parses the text again
 * and returns a new list that the caller can change freely.
 */
package com.taobao.myshop.shop.home;

import android.content.res.Resources;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.openim.kit.R;
import com.taobao.myshop.MyShopApplication;

import java.util.ArrayList;

/**
 * 首页宫格默认列表
 */
public class ShopHomeGridDefaultList {

    /**
     * Seven drawables, one for each JSON entry and in the same order. A longer array would make
     * defaultList.get throw IndexOutOfBoundsException, and a shorter one would leave the last
     * entries with a null uri.
     */
    private final static int[] GRID_ITEMS_ICON_ID = {
            R.drawable.shop_home_publish,
            R.drawable.shop_home_announce,
            R.drawable.shop_home_setting,
            R.drawable.shop_home_train,
            R.drawable.shop_home_preview,
            R.drawable.shop_home_share,
            R.drawable.shop_home_suggest
    };

    /**
     * Keys match the field names of ShopHomeGridItem, so the parser fills those fields directly.
     * uri has no key here and stays null until getDefaultList sets it. Only two entries carry
     * storeIdKey, so the others get null, and some links are empty strings.
     */
    private static final String DEFAULT_JSON = "[\n" +
            "  {\n" +
            "    \"title\": \"发布商品\",\n" +
            "    \"image\": \"http://gtms04.alicdn.com/tps/i4/TB1DEeuKFXXXXXqXXXX9uUZJFXX-93-93.png\",\n" +
            "    \"link\": \"http://h5.m.taobao.com/octopus/goods/addnew.html\",\n" +
            "    \"need_create_shop\": true,\n" +
            "    \"disable\": false,\n" +
            "    \"storeIdKey\": \"storeId\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"title\": \"店铺公告\",\n" +
            "    \"image\": \"http://gtms03.alicdn.com/tps/i3/TB18eGjKFXXXXc4XpXX9uUZJFXX-93-93.png\",\n" +
            "    \"link\": \"\",\n" +
            "    \"need_create_shop\": true,\n" +
            "    \"disable\": false\n" +
            "  },\n" +
            "  {\n" +
            "    \"title\": \"店铺设置\",\n" +
            "    \"image\": \"http://gtms04.alicdn.com/tps/i4/TB1.mR5KFXXXXXHaXXX9uUZJFXX-93-93.png\",\n" +
            "    \"link\": \"\",\n" +
            "    \"need_create_shop\": true,\n" +
            "    \"disable\": false\n" +
            "  },\n" +
            "  {\n" +
            "    \"title\": \"商家学堂\",\n" +
            "    \"image\": \"http://gtms02.alicdn.com/tps/i2/TB1eReiKFXXXXc_XpXXXiEYJFXX-93-87.png\",\n" +
            "    \"link\": \"https://market.m.taobao.com/markets/life/zhangyusjxy\",\n" +
            "    \"need_create_shop\": false,\n" +
            "    \"disable\": false\n" +
            "  },\n" +
            "  {\n" +
            "    \"title\": \"店铺预览\",\n" +
            "    \"image\": \"http://gtms02.alicdn.com/tps/i2/TB1REmbKFXXXXbXXFXXlbybJFXX-91-85.png\",\n" +
            "    \"link\": \"http://h5.m.taobao.com/app/daojia/www/shop/index.html\",\n" +
            "    \"need_create_shop\": true,\n" +
            "    \"disable\": false,\n" +
            "    \"storeIdKey\": \"shopId\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"title\": \"店铺分享\",\n" +
            "    \"image\": \"http://gtms01.alicdn.com/tps/i1/TB15EKsKFXXXXabXXXX9uUZJFXX-93-93.png\",\n" +
            "    \"link\": \"\",\n" +
            "    \"need_create_shop\": true,\n" +
            "    \"disable\": false\n" +
            "  },\n" +
            "  {\n" +
            "    \"title\": \"意见反馈\",\n" +
            "    \"image\": \"http://gtms03.alicdn.com/tps/i3/TB1UYOoKFXXXXc3XXXXsGQZJFXX-93-89.png\",\n" +
            "    \"link\": \"https://h5.m.taobao.com/market/life/feedback.html?alphatext=zhangyu_app\",\n" +
            "    \"need_create_shop\": false,\n" +
            "    \"disable\": false\n" +
            "  }\n" +
            "]";

    /**
     * 获取默认列表
     */
    public static ArrayList<ShopHomeGridItem> getDefaultList() {
        // The application object's Resources let the package name be resolved without an Activity.
        Resources r = MyShopApplication.sApplication.getResources();

        ArrayList<ShopHomeGridItem> defaultList = JSON.parseObject(DEFAULT_JSON, new TypeReference<ArrayList<ShopHomeGridItem>>() {});
        int i = 0;
        for(int j : GRID_ITEMS_ICON_ID){
            Uri uri = Uri.parse("res://" + r.getResourcePackageName(j) + "/" + j);
            defaultList.get(i).uri = uri;
            i++;
        }

        return defaultList;
    }
}
