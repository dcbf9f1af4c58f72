/*
 * Loads the list of main business categories and creates a shop, reporting progress and outcomes
 * to an IBaseShopView. The constructor runs initCategory at once, which either reads a cached JSON
 * array younger than one day from the default SharedPreferences or fetches one with
 * GetMainCategoryRequest. Both paths go through parseCategory, which refreshes the cache and hands
 * the items to the view. Every category failure goes to handleCategoryError, which closes the
 * view. requestCreateShop separately reads the cached shop location and service area from the same
 * preferences, converts the time ranges and sends a CreateShopRequest.
 */
package com.taobao.myshop.module.shop.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.openim.kit.R;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.module.shop.create.ShopCreatedViewModel;
import com.taobao.myshop.mtop.CreateShopRequest;
import com.taobao.myshop.mtop.GetMainCategoryRequest;
import com.taobao.myshop.util.MyShopStatus;
import com.taobao.myshop.util.MyShopStatusUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseShopPresenter {
    private IBaseShopView view;
    private SharedPreferences preferences;
    private Context context;

    /**
     * The view gets callbacks from inside this constructor, so it must be ready before the
     * presenter is built. The preferences come from the application object, so every presenter
     * instance reads and writes the same cache.
     */
    public BaseShopPresenter(Context context, IBaseShopView view) {
        this.context = context;
        this.view = view;
        preferences = PreferenceManager.getDefaultSharedPreferences(MyShopApplication.sApplication);
        initCategory();
    }

    private void initCategory() {
        // 先读本地缓存
        String categoryArrayJsonString = preferences.getString("LOCAL_CACHE_CATEGORY", null);
        long categoryArrayValidTime = preferences.getLong("LOCAL_CACHE_CATEGORY_VALID_TIME", 0);
        // 如果本地没有缓存，或者距离上次保存数据已经超过1天
        if (categoryArrayJsonString == null || categoryArrayValidTime == 0 || (System.currentTimeMillis() - categoryArrayValidTime) >= 3600 * 24 * 1000) {
            // 3600 * 24 * 1000 is 86,400,000 ms. A stamp saved at time T is reused up to T +
            // 86,399,999. From T + 86,400,000 on, or when the string is missing or the stamp is
            // zero, the list is fetched again.
            getCategoryArray();
        } else {
            try {
                // A malformed cached string throws here and falls through to a network fetch.
                JSONArray array = new JSONArray(categoryArrayJsonString);
                parseCategory(array);
                // Runs after parseCategory has written the current time. Putting the old stamp
                // back keeps the one-day window counting from the last network fetch, not from
                // this read.
                preferences.edit().putLong("LOCAL_CACHE_CATEGORY_VALID_TIME", categoryArrayValidTime).apply();
            } catch (Exception e) {
                e.printStackTrace();
                getCategoryArray();
            }
        }
    }


    private void getCategoryArray() {
        // The indicator is hidden by parseCategory on success or by handleCategoryError on each
        // failure path.
        view.showLoadingDialog();
        new GetMainCategoryRequest().call(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                handleCategoryError();
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                try {
                    JSONObject jsonObject = mtopResponse.getDataJsonObject();
                    // The categories must sit under "result" in the response data object; a
                    // missing key or a non-array value throws and is handled like a request error.
                    JSONArray array = jsonObject.getJSONArray("result");
                    parseCategory(array);
                } catch (Exception e) {
                    e.printStackTrace();
                    handleCategoryError();
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                handleCategoryError();
            }
        });
    }

    /**
     * Each entry needs an integer id, a string name and an integer uicTag. The whole array, not
     * the parsed items, is what gets cached.
     */
    private void parseCategory(JSONArray array) {
        List<MainCategoryItem> mainCategoryItems = new ArrayList<>();
        // The first entry that fails to parse calls handleCategoryError, and no further entries
        // are read.
        for (int i = 0; i < array.length(); i++) {
            try {
                MainCategoryItem item = new MainCategoryItem();
                JSONObject object = array.getJSONObject(i);
                item.id = object.getInt("id");
                item.name = object.getString("name");
                item.uicTag = object.getInt("uicTag");
                mainCategoryItems.add(item);
            } catch (Exception e) {
                e.printStackTrace();
                handleCategoryError();
                return;
            }
        }

        // The cache is written only when at least one item parsed, so an empty list never replaces
        // it. Cached data passing through here gets its original time restored by initCategory.
        if (mainCategoryItems.size() != 0) {
            // 解析出类目后更新本地缓存
            view.hideLoadingDialog();
            preferences
                    .edit()
                    .putString("LOCAL_CACHE_CATEGORY", array.toString())
                    .putLong("LOCAL_CACHE_CATEGORY_VALID_TIME", System.currentTimeMillis())
                    .apply();
            // Runs only after the cache write, with the items in array order.
            view.initCategoryContextMenu(mainCategoryItems);
        } else {
            // An empty array counts as a failure, so the view is closed.
            handleCategoryError();
        }
    }

    /**
     * The toast comes first and the view is then told to finish, so a category failure always ends
     * the screen.
     */
    private void handleCategoryError() {
        Toast.makeText(context, "获取主营类目失败，请重试", Toast.LENGTH_SHORT).show();
        view.hideLoadingDialog();
        view.finishApp();
    }

    /**
     * Business hours and delivery time must each be a start-end string split on "-", such as
     * "09:00-23:59", because index 1 is read below. Nothing is sent when no location has been
     * cached.
     */
    public void requestCreateShop(ShopCreatedViewModel shopCreatedViewModel) {
        view.showLoadingDialog();
        String[] businessTime = shopCreatedViewModel.getBusinessHours().split("-");
        String[] deliveryTime = shopCreatedViewModel.getDeliveryTime().split("-");
        // Drops the last two characters before the Integer.parseInt below, so what remains must be
        // a plain integer: "45" followed by any two characters gives 45. A value shorter than two
        // characters makes substring throw.
        String planTime = shopCreatedViewModel.getPlanTime().substring(0,shopCreatedViewModel.getPlanTime().length()-2);
        // 读取缓存中的地址,如果没有设置过则为空
        String bizArrStr = preferences.getString("LOCAL_CACHE_SHOP_SERVICE_AREA", null);

        // These zeros are never sent, because a failed location read returns before the request is
        // built.
        double lng = 0;
        double lat = 0;
        try {
            // Expects a JSON object with numeric shopLocationLng and shopLocationLat. A null
            // string, bad JSON or a missing key all end in the catch.
            String str = preferences.getString("LOCAL_CACHE_SHOP_LOCATION", null);
            JSONObject jsonObject = new JSONObject(str);
            lng = jsonObject.getDouble("shopLocationLng");
            lat = jsonObject.getDouble("shopLocationLat");
        } catch (Exception ignored) {
            // A missing or unreadable location sends nothing; the location must be chosen again.
            view.hideLoadingDialog();
            Toast.makeText(context, "请选择营业地点", Toast.LENGTH_SHORT).show();
            return;
        }

        // 营业时间最大值需要加上59秒，且营业时间以分钟为单位
        String bizStartTime = hackFor2359(businessTime[0]);
        String bizEndTime = hackFor2359(businessTime[1]);
        // 配送时间最大值需要加上59秒
        String deliveryStartTime = hackFor2359(deliveryTime[0]);
        // For example, "08:00-23:59" becomes "08:00:00" and "23:59:59".
        String deliveryEndTime = hackFor2359(deliveryTime[1]);


        CreateShopRequest createShopRequest = new CreateShopRequest();
        createShopRequest.shopName = shopCreatedViewModel.getShopName().trim();
        createShopRequest.storeManagerName = shopCreatedViewModel.getManager().trim();
        createShopRequest.phoneNumber = shopCreatedViewModel.getManagerTel().trim();
        createShopRequest.businessPhone = shopCreatedViewModel.getBusinessTel().trim();
        createShopRequest.location = shopCreatedViewModel.getLocationMain().trim();
        createShopRequest.extendAddress = shopCreatedViewModel.getLocationAddition().trim();
        createShopRequest.bizStartTime = bizStartTime;
        createShopRequest.bizEndTime = bizEndTime;
        createShopRequest.lat = lat;
        createShopRequest.lng = lng;
        createShopRequest.deliveryTime = Integer.parseInt(planTime);
        // The two delivery times are joined back into one range element, such as
        // "10:00:00-23:59:59".
        createShopRequest.bookingTime = new String[]{deliveryStartTime + "-" + deliveryEndTime};
        createShopRequest.bizAreaStr = bizArrStr;
        // The numeric category id is sent as its decimal string.
        createShopRequest.mainBusinessId = shopCreatedViewModel.getCategoryId()+"";
        createShopRequest.closeTemporary = false;
        createShopRequest.notice = "";
        createShopRequest.iconUrl = "";

        createShopRequest.bizCategory = "33";
        createShopRequest.call(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                view.hideLoadingDialog();
                // A system error always shows the fixed resource text, never a server message.
                Toast.makeText(context, context.getString(R.string.ym_shop_created_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                view.hideLoadingDialog();
                // The shop is marked complete locally before the view gets the result code; the
                // presenter does not close the screen itself.
                MyShopStatusUtil.setShopStatusByLocal(MyShopStatus.COMPLETE);
                // 店铺创建完成的结果码
                view.setActivityResult(32101);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                view.hideLoadingDialog();
                String errMsg = "创建失败,请重试";
                // The server's message is preferred; the fixed text is used only when the response
                // or its message is absent.
                if (mtopResponse != null && !TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                    errMsg = mtopResponse.getRetMsg();
                }
                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns HH:mm into HH:mm:ss. Only the exact string "23:59" gets ":59", so a range can end at
     * the last second of the day; "09:30" becomes "09:30:00".
     */
    private String hackFor2359(String origin) {
        if (origin.equals("23:59")) {
            return origin + ":59";
        } else {
            return origin + ":00";
        }
    }
}
