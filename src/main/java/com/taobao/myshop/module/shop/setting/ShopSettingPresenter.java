/*
 * Carries shop-settings edits from the settings view to the server and back. initShopInfo copies
 * the ShopModel singleton into a ShopSettingViewModel. Each update method then shows the loading
 * dialog, builds a request from ShopModel values plus the one changed field, and calls it
 * asynchronously. Every callback hides the dialog and shows a toast. Success refreshes ShopModel
 * and, for most fields, the view model, while failure undoes the autoReceive or closeTemporary
 * toggle on the view model.
 */
package com.taobao.myshop.module.shop.setting;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.myshop.module.shop.common.IBaseShopView;
import com.taobao.myshop.module.shop.entity.ShopModel;
import com.taobao.myshop.mtop.ChangeMainBusinessRequest;
import com.taobao.myshop.mtop.CreateShopRequest;
import com.taobao.myshop.mtop.UpdateOrderSettingRequest;
import com.taobao.myshop.util.Logger;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopSettingPresenter {
    /**
     * Used only for toasts.
     */
    private Context context;
    private IBaseShopView iBaseShopView;

    public ShopSettingPresenter(Context context, IBaseShopView iBaseShopView) {
        this.context = context;
        this.iBaseShopView = iBaseShopView;
    }

    /**
     * The update methods later change only the field they edit, so the rest of the view keeps the
     * values copied here.
     */
    public void initShopInfo(ShopSettingViewModel viewModel) {
        ShopModel shopModel = ShopModel.getInstance();
        viewModel.setIconUrl(shopModel.iconUrl);
        viewModel.setShopName(shopModel.shopName);
        viewModel.setCloseTemporary(shopModel.closeTemporary);
        viewModel.setAutoReceive(shopModel.autoReceive);
        viewModel.setAuditStatus(shopModel.getAuditStatusString());
        viewModel.setMainBusinessName(shopModel.mainBusinessName);
        // mainBusinessId is held as a string and must be a decimal integer, or Integer.valueOf
        // throws NumberFormatException.
        viewModel.setMainBusinessId(Integer.valueOf(shopModel.mainBusinessId));
        viewModel.setBusinessHour(shopModel.bizStartTime, shopModel.bizEndTime);
        viewModel.setBookingTime(shopModel.bookingTime);
        viewModel.setBizAreaNum(shopModel.bizArea);
        viewModel.setDeliveryTime(shopModel.deliveryTime);
        viewModel.setStoreManagerName(shopModel.storeManagerName);
        viewModel.setPhoneNumber(shopModel.phoneNumber);
        viewModel.setBusinessPhone(shopModel.businessPhone);
        viewModel.setLocation(shopModel.location);
        viewModel.setExtendAddress(shopModel.extendAddress);
    }

    public void changeMainBusinessRequest(final String name, final int id, final ShopSettingViewModel viewModel) {
        // Each of the three callbacks hides this dialog again, so every outcome closes it.
        iBaseShopView.showLoadingDialog();
        ChangeMainBusinessRequest request = new ChangeMainBusinessRequest();
        // The store id is held as a string; Long.decode parses it here and throws
        // NumberFormatException if it is not numeric.
        request.storeId = Long.decode(ShopModel.getStoreId());
        request.mainBusinessId = id + "";
        request.call(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                iBaseShopView.hideLoadingDialog();
                Toast.makeText(context, "服务器开小差啦，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                iBaseShopView.hideLoadingDialog();
                Toast.makeText(context, "更改经营类目成功", Toast.LENGTH_SHORT).show();
                // ShopModel and the view model change only on success, so a failed request leaves
                // both on the old category.
                ShopModel.getInstance().mainBusinessName = name;
                ShopModel.getInstance().mainBusinessId = id + "";
                viewModel.setMainBusinessName(name);
                viewModel.setMainBusinessId(id);
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                iBaseShopView.hideLoadingDialog();
                // Shows the server's own message rather than a fixed text.
                Toast.makeText(context, mtopResponse.getRetMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void updateOrderSetting(final boolean isAutoEnsureOrder, final ShopSettingViewModel viewModel) {
        iBaseShopView.showLoadingDialog();
        UpdateOrderSettingRequest request = new UpdateOrderSettingRequest();
        request.storeId = ShopModel.getStoreId();
        request.autoReceive = isAutoEnsureOrder;
        // loop is passed through from ShopModel unchanged, alongside the new autoReceive value.
        request.loop = ShopModel.getInstance().loop;
        request.call(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                iBaseShopView.hideLoadingDialog();
                Toast.makeText(context, "服务器开小差啦, 修改失败, 请重试", Toast.LENGTH_SHORT).show();
                // Flips the view model's autoReceive back, undoing the switch the user changed.
                // ShopModel is written only on success, so it still holds the old value.
                viewModel.setAutoReceive(! viewModel.getAutoReceive());
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                iBaseShopView.hideLoadingDialog();
                Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                ShopModel.getInstance().autoReceive = isAutoEnsureOrder;
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                iBaseShopView.hideLoadingDialog();
                Toast.makeText(context, "修改失败, 请重试", Toast.LENGTH_SHORT).show();
                viewModel.setAutoReceive(! viewModel.getAutoReceive());
            }
        });
    }

    /**
     * Sends the full shop record rather than a diff. Every field is first copied from ShopModel,
     * and then the one field named by type is overwritten from newData. newData's runtime class
     * must match that type: String for most, Integer for DELIVERY_TIME, String[] for BOOKING_TIME
     * and Boolean for CLOSE_TEMPORARY. Any other class makes the cast throw ClassCastException.
     */
    public void updateShopSetting(final ShopSettingType type, final Object newData, final ShopSettingViewModel viewModel) {
        iBaseShopView.showLoadingDialog();
        ShopModel shopModel = ShopModel.getInstance();
        final CreateShopRequest request = new CreateShopRequest();
        request.shopName = shopModel.shopName;
        request.storeManagerName = shopModel.storeManagerName;
        request.phoneNumber = shopModel.phoneNumber;
        request.businessPhone = shopModel.businessPhone;
        request.location = shopModel.location;
        request.extendAddress = shopModel.extendAddress;
        request.bizStartTime = shopModel.bizStartTime;
        request.bizEndTime = shopModel.bizEndTime;
        request.lat = shopModel.shopLocationLat;
        request.lng = shopModel.shopLocationLng;
        request.deliveryTime = shopModel.deliveryTime;
        request.bookingTime = shopModel.bookingTime;
        // Wraps the stored value as {"bizArea": value} without quoting, so a stored "3" is sent as
        // {"bizArea":3}. An empty value leaves bizAreaStr unassigned here.
        if (! TextUtils.isEmpty(shopModel.bizArea)) {
            request.bizAreaStr = "{\"bizArea\":" + shopModel.bizArea + "}";
        }
        request.mainBusinessId = shopModel.mainBusinessId;
        request.closeTemporary = shopModel.closeTemporary;
        request.notice = shopModel.notice;
        // Every "https" substring is replaced, turning an https URL into an http one; an AVATAR
        // edit repeats this on the new URL.
        request.iconUrl = shopModel.iconUrl.replace("https", "http");
        request.storeId = ShopModel.getStoreId();
        request.bizCategory = "33";

        switch (type) {
            case AVATAR:
                String iconUrl = (String) newData;
                request.iconUrl = iconUrl.replace("https", "http");
                break;
            case SHOP_NAME:
                String shopName = (String) newData;
                request.shopName = shopName;
                break;
            case STORE_MANAGER_NAME:
                String storeManagerName = (String) newData;
                request.storeManagerName = storeManagerName;
                break;
            case PHONE_NUMBER:
                String phoneNumber = (String) newData;
                request.phoneNumber = phoneNumber;
                break;
            case BUSINESS_PHONE:
                String businessPhone = (String) newData;
                request.businessPhone = businessPhone;
                break;
            case EXTEND_ADDRESS:
                String extendAddress = (String) newData;
                request.extendAddress = extendAddress;
                break;
            case BUSINESS_HOUR:
                String businessHour = (String) newData;
                // Expects "start-end": "08:00-22:00" gives start "08:00" and end "22:00". Input
                // with no dash throws ArrayIndexOutOfBoundsException.
                String[] bizList = businessHour.split("-");
                request.bizStartTime = bizList[0];
                request.bizEndTime = bizList[1];
                break;
            case DELIVERY_TIME:
                int time = (int) newData;
                request.deliveryTime = time;
                break;
            case BOOKING_TIME:
                String[] bookingTimes = (String[]) newData;
                request.bookingTime = bookingTimes;
                break;
            case BIZ_AREA:
                String bizAreas = (String) newData;
                request.bizAreaStr = bizAreas;
                break;
            case CLOSE_TEMPORARY:
                boolean close = (boolean) newData;
                request.closeTemporary = close;
                break;
            case LOCATION:
                // newData is a JSON string with location, shopLocationLat and shopLocationLng
                // keys. On a parse failure the toast appears and the request is still sent,
                // carrying any field assigned before the failure and ShopModel values for the
                // rest.
                try {
                    String loc = (String) newData;
                    JSONObject jsonObject = new JSONObject(loc);
                    request.location = jsonObject.getString("location");
                    request.lat = jsonObject.getDouble("shopLocationLat");
                    request.lng = jsonObject.getDouble("shopLocationLng");
                } catch (JSONException e) {
                    Toast.makeText(context, "获取营业地点失败，请重试", Toast.LENGTH_SHORT).show();
                }
                break;
            case NOTICE:
                String notice = (String) newData;
                request.notice = notice;
                break;
            default:
                break;
        }

        // Only values with fewer than three colon-separated parts get seconds appended, so "08:30"
        // becomes "08:30:00". Values that already hold seconds pass unchanged.
        if (!TextUtils.isEmpty(request.bizStartTime) && request.bizStartTime.split(":").length < 3) {
            request.bizStartTime = hackFor2359(request.bizStartTime, false);
        }

        // Same rule for the end time; "23:59" is the one value that becomes "23:59:59" instead of
        // gaining ":00".
        if (!TextUtils.isEmpty(request.bizEndTime) && request.bizEndTime.split(":").length < 3) {
            request.bizEndTime = hackFor2359(request.bizEndTime, false);
        }
        
        // Only the first booking range is kept. Each side must end in a three-character seconds
        // part, which is stripped and then added back, so "10:00:00-23:59:00" becomes
        // "10:00:00-23:59:59". A first entry with no dash leaves the array untouched.
        if (request.bookingTime.length > 0) {
            String[] strings = request.bookingTime[0].split("-");
            if (strings.length > 1) {
                strings[0] = hackFor2359(strings[0], true);
                strings[1] = hackFor2359(strings[1], true);

                request.bookingTime = new String[1];
                request.bookingTime[0] = strings[0] + "-" + strings[1];
            }
        }

        request.call(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                iBaseShopView.hideLoadingDialog();
                Toast.makeText(context, "服务器开小差啦, 修改失败, 请重试", Toast.LENGTH_SHORT).show();
                handleError(type, viewModel);
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                iBaseShopView.hideLoadingDialog();
                // Refreshes the whole ShopModel from the response data before any per-field
                // handling, so the writes below take precedence over it.
                ShopModel.parserJson(mtopResponse.getDataJsonObject().toString());
                // The sent area string replaces any value the refresh set. If it does not parse as
                // JSON, the error is printed and bizArea keeps its earlier value.
                ShopModel.getInstance().bizAreaStr = request.bizAreaStr;
                try {
                    JSONObject jsonObject = new JSONObject(request.bizAreaStr);
                    ShopModel.getInstance().bizArea = jsonObject.getString("bizArea");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                // Only the edited field is pushed to the view model. CLOSE_TEMPORARY has no case
                // here; its view state is changed only by handleError on failure.
                switch (type) {
                    case AVATAR:
                        viewModel.setIconUrl((String) newData);
                        break;
                    case SHOP_NAME:
                        viewModel.setShopName((String) newData);
                        break;
                    case STORE_MANAGER_NAME:
                        viewModel.setStoreManagerName((String) newData);
                        break;
                    case PHONE_NUMBER:
                        viewModel.setPhoneNumber((String) newData);
                        break;
                    case BUSINESS_PHONE:
                        viewModel.setBusinessPhone((String) newData);
                        break;
                    case EXTEND_ADDRESS:
                        viewModel.setExtendAddress((String) newData);
                        break;
                    case BUSINESS_HOUR:
                        String businessHour = (String) newData;
                        String[] bizList = businessHour.split("-");
                        viewModel.setBusinessHour(bizList[0], bizList[1]);
                        break;
                    case BOOKING_TIME:
                        viewModel.setBookingTime((String[]) newData);
                        break;
                    case DELIVERY_TIME:
                        viewModel.setDeliveryTime((Integer) newData);
                        break;
                    case BIZ_AREA:
                        try {
                            JSONObject jsonObject = new JSONObject((String) newData);
                            // A missing or null bizArea key leaves ShopModel unchanged, and the
                            // view model then shows whatever ShopModel already holds.
                            if (!jsonObject.isNull("bizArea")) {
                                String bizArea = jsonObject.getString("bizArea");
                                ShopModel.getInstance().bizArea = bizArea;
                                ShopModel.getInstance().bizAreaStr = (String) newData;
                            }
                        }catch (Exception e){
                            Logger.d("parse json to service area error");
                            Logger.d("json:16842798");
                        }
                        viewModel.setBizAreaNum(ShopModel.getInstance().bizArea);
                        break;
                    case LOCATION:
                        try {
                            JSONObject jsonObject = new JSONObject((String) newData);
                            ShopModel.getInstance().location = jsonObject.getString("location");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // After a parse failure ShopModel.location keeps its earlier value, and
                        // the view shows that.
                        viewModel.setLocation(ShopModel.getInstance().location);
                        break;
                    case NOTICE:
                        // A NOTICE edit ends with finishApp on the view instead of a view model
                        // update.
                        iBaseShopView.finishApp();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                iBaseShopView.hideLoadingDialog();
                Toast.makeText(context, mtopResponse.getRetMsg() + "，修改失败, 请重试", Toast.LENGTH_SHORT).show();
                handleError(type, viewModel);
            }
        });
    }

    /**
     * Only CLOSE_TEMPORARY is reverted, by flipping the view model flag back. updateShopSetting
     * writes the other fields to ShopModel and the view model only on success, so they need no
     * rollback.
     */
    private void handleError(ShopSettingType type, ShopSettingViewModel viewModel) {
        switch (type) {
            case CLOSE_TEMPORARY:
                viewModel.setCloseTemporary(!viewModel.getCloseTemporary());
                break;
            default:
                break;
        }
    }

    // appends seconds; "23:59" becomes "23:59:59", anything else gets ":00"
    private String hackFor2359(String hackedString, boolean substring) {
        // With substring true the last three characters are dropped first, so "18:30:00" becomes
        // "18:30" and then "18:30:00" again. A value shorter than three characters makes substring
        // throw StringIndexOutOfBoundsException.
        if (substring) {
            hackedString = hackedString.substring(0, hackedString.length() - 3);
        }

        if (hackedString.equals("23:59")) {
            hackedString += ":59";
        } else {
            hackedString += ":00";
        }

        return hackedString;
    }
}
