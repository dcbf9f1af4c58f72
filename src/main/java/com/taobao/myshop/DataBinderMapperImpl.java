/*
 * Turns a layout id and a root view into the generated binding for shop_create_activity_2 or
 * shop_setting_activity. The root view's tag must equal that layout's tag, or an exception is
 * thrown. Ids, tags and BR numbers this mapper does not know give null or zero.
 * collectDependencies adds the base adapters library's mapper.
 */
package com.taobao.myshop;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.taobao.myshop.databinding.ShopCreateActivity2Binding;
import com.taobao.myshop.databinding.ShopSettingActivityBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's layout-to-binding table, as the data-binding compiler writes it for the two binding
 * layouts.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final String[] BR_NAMES = {"_all", "acceptLicense", "actionHandler", "auditStatus",
            "autoReceive", "bizAreaNum", "bookingTime", "businessHour", "businessHours", "businessPhone",
            "businessTel", "category", "closeTemporary", "createButtonColor", "deliveryTime",
            "extendAddress", "iconUrl", "isAuditStatusRed", "isBookingTimeRed", "isMainBusinessNameRed",
            "loadingDialogShown", "location", "locationAddition", "locationMain", "mainBusinessId",
            "mainBusinessName", "manager", "managerTel", "phoneNumber", "planTime", "serverArea",
            "shopInfo", "shopName", "storeManagerName"};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // The tag is checked before the layout id, so an untagged view fails even for a layout
        // this mapper does not handle.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (layoutId == R.layout.shop_create_activity_2) {
            if ("layout/shop_create_activity_2_0".equals(tag)) {
                return new ShopCreateActivity2Binding(component, view);
            }
            throw new IllegalArgumentException("The tag for shop_create_activity_2 is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.shop_setting_activity) {
            if ("layout/shop_setting_activity_0".equals(tag)) {
                return new ShopSettingActivityBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for shop_setting_activity is invalid. Received: " + tag);
        }
        // Any other layout id is unknown here and gives null.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/shop_create_activity_2_0".equals(tag)) {
            return R.layout.shop_create_activity_2;
        }
        if ("layout/shop_setting_activity_0".equals(tag)) {
            return R.layout.shop_setting_activity;
        }
        // Zero means an unknown tag, since zero is never a valid resource id.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // The bounds check turns negative or too-large ids into null instead of an index error.
        // For example, 33 gives "storeManagerName" and 34 gives null.
        return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // Each call builds a fresh one-element list holding a new base adapters mapper.
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
