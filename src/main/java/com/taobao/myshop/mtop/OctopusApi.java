/*
 * Declares the store's remote calls as annotated methods. On each method, @Get or @Post names the
 * API, @Version gives its version, and @NeedSession or @Encode marks what the call needs. Most
 * parameter names match the fields of the request class for the same API in this package, so the
 * two describe one call in two forms. Every method returns void.
 */
package com.taobao.myshop.mtop;

import com.taobao.mtopfit.Encode;
import com.taobao.mtopfit.Get;
import com.taobao.mtopfit.NeedSession;
import com.taobao.mtopfit.Post;
import com.taobao.mtopfit.Version;

public interface OctopusApi {

    /**
     * This call and getMainCategory are the only GET methods. Here storeId is a long, but
     * createShop, updateOrderSetting and getOrderList take it as a String.
     */
    @Get("mtop.deepocean.octopus.getprocessingordernum")
    @Version("1.0")
    @NeedSession
    void getOrderRedDot(long storeId);

    /**
     * The nineteen arguments mirror CreateShopRequest's fields; ModifyShopRequest also names this
     * API.
     */
    @Post("mtop.deepocean.daojia.createoctopusstore")
    @Version("1.0")
    @NeedSession
    void createShop(String bizAreaStr, String bizCategory, String bizEndTime, String bizStartTime, String businessPhone,
                    String extendAddress, String iconUrl, String location, double lat, double lng, long deliveryTime,
                    String[] bookingTime, String mainBusinessId, String notice, boolean closeTemporary, String phoneNumber,
                    String shopName, String storeId, String storeManagerName);

    @Post("mtop.deepocean.life.seller.updateordersetting")
    @Version("1.0")
    @NeedSession
    void updateOrderSetting(String storeId, boolean autoReceive, boolean loop);

    @Post("mtop.deepocean.octopus.getorderlist")
    @Version("1.0")
    @NeedSession
    void getOrderList(String storeId, int orderStatus, int pageNo, int pageSize, boolean isChildAccount);

    @Post("mtop.deepocean.octopus.getorderinfo")
    @Version("1.0")
    @NeedSession
    void getOrderDetail(String tbMainOrderId);

    @Post("mtop.wmc.use.queryMessageService.queryMessageTypeList")
    @Version("1.1")
    void queryMsgType(String id);

    @Post("mtop.wmc.use.queryMessageService.queryMessageListByMessageTypeId")
    @Version("1.1")
    void queryMsgByType(String fromId, int pageSize, int unReadMessageCount, boolean isOld, String messageTypeId, String userNick);

    @Get("mtop.deepocean.daojia.getmainbusiness")
    @Version("1.0")
    @NeedSession
    void getMainCategory();

    /**
     * getZhimaScore, getShopInfo and bindAlipay take no arguments; the different annotation order
     * here has no effect in Java.
     */
    @NeedSession
    @Version("1.0")
    @Post("mtop.deepocean.daojia.getAlipayTrustScore")
    void getZhimaScore();

    @Encode
    @NeedSession
    @Version("1.0")
    @Post("mtop.deepocean.daojia.getUserDaojiaInfo")
    void getShopInfo();

    @NeedSession
    @Version("1.0")
    @Post("mtop.deepocean.daojia.bindAlipayTrust")
    void bindAlipay();

    @NeedSession
    @Version("1.0")
    @Post("mtop.deepocean.life.seller.changemainbusiness")
    void changeMainBusiness(long storeId, String mainBusinessId);
}
