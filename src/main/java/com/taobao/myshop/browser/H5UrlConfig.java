/*
 * Holds the H5 page URLs that the app opens. Some are fixed, and some are chosen by the current
 * environment (TEST, PREPARE or ONLINE) that ScaffoldConfigImp reports. Each of the three prefix
 * getters switches on that environment and falls back to the online host when no case matches.
 */
package com.taobao.myshop.browser;

import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.launch.util.ScaffoldConfigImp;

public class H5UrlConfig {
	public final static String BASE_URL_PATH = "http://h5.m.taobao.com/octopus";

    //店铺所在地
    public final static String DAILY_URL_FOR_SHOP_LOCATION = "http://h5.waptest.taobao.com/app/bizaddress/www/index/index.html";
    public final static String NORMAL_URL_FOR_SHOP_LOCATION = "http://h5.m.taobao.com/app/ocsbizaddress/www/index/index.html";

    //配送范围
    public final static String DAILY_URL_FOR_SERVICE_AREA = "http://h5.waptest.taobao.com/app/alishoporder/serviceArea.html";
    public final static String NORMAL_URL_FOR_SERVICE_AREA = "http://h5.m.taobao.com/app/alishoporder/serviceArea.html";

    public final static String URL_FOR_ALIPAY_BASE_PROTOCOL = "http://h5.m.taobao.com/octopus/agreements/alipay.html";//bind alipay protocol

    public final static String URL_FOR_ZHIMA_AGREE_PROTOCOL = "http://h5.m.taobao.com/octopus/zhima/auth/agreement.html?spm=0.0.0.0.ebe4MD";//zhimaagree protocol

    public final static String URL_FOR_DAOJIA_SERVICE_PROTOCOL = "http://h5.m.taobao.com/octopus/agreements/create_shop.html";

    /**
     * 店铺保证金协议
     */
    public final static String URL_FOR_CONSUMER_PROTECT_PROTOCOL = "http://h5.m.taobao.com/octopus/agreements/consumer_protect.html";//consumer_protect protocol

    /**
     *  天猫小店资质认证
     **/
    public final static String CHECK_QUALIFICATION ="taobao.com/locallife/lifeBuyerStore/checkQualification.html";

    public final static String URL_FOR_CERTIFICATION = BASE_URL_PATH + "/certification.html";//天猫小店资质认证

    public final static String URL_FOR_CERTIFICATION_GO_TO_ALIPAY = "https://ds.alipay.com/i/index.htm?iframeSrc=alipays%3A%2F%2Fplatformapi%2FstartApp%3FappId%3D20000038%26bizCode%3Dtaobao_zhangyudianzhang";

    //店铺预览 - 本地生活
    public final static String URL_FOR_SHOP_PREVIEW = "http://h5.m.taobao.com/app/daojia/www/shop/index.html";

    public final static String URL_FOR_PUBLISH_GOODS = getGoodPrefixUrl() + "/addnew2.html";//发布新宝贝

    public final static String URL_FOR_ON_SELL = getGoodPrefixUrl() + "/forsale.html";//出售中

    public final static String URL_FOR_UN_SHELF = getGoodPrefixUrl() + "/unshelve.html";//仓库中

    public final static String URL_FOR_CATALOG = getGoodPrefixUrl() + "/genre.html";//类目草稿箱

    //商家学堂
    public static final String SHANG_JIA_XUE_TANG = "https://market.m.taobao.com/markets/life/zhangyusjxy";

    public static final String BIND_ALIPAY = "http://member1.taobao.com/member/fresh/account_management.htm";

    /** **************************** 打印机 *****************************/
    public static final String PRINTER_HELP_URL = "http://h5.m.taobao.com/octopus/android-printerhelp.html";

    /**
     * 获取base url
     */
    public static String getBaseUrlPath() {
        // Returns the waptest host whatever the environment, unlike BASE_URL_PATH, which points at
        // h5.m.
        return "http://h5.waptest.taobao.com/octopus";
    }

    public static String getPrefixWapp() {
        switch (ScaffoldConfigImp.getInstance(MyShopApplication.sApplication).getEnv()) {
            case TEST:
                return "http://wapp.waptest.";
            case PREPARE:
                return "http://wapp.wapa.";
            case ONLINE:
                return "http://h5.m.";
        }
        // Reached only when the environment matches none of the three cases.
        return "http://h5.m.";
    }

    public static String getPrefixH5() {
        switch (ScaffoldConfigImp.getInstance(MyShopApplication.sApplication).getEnv()) {
            case TEST:
                return "http://h5.waptest.";
            case PREPARE:
                return "http://h5.wapa.";
            case ONLINE:
                return "http://h5.m.";
        }
        return "http://h5.m.";
    }

    public static String getGoodPrefixUrl() {
        switch (ScaffoldConfigImp.getInstance(MyShopApplication.sApplication).getEnv()) {
            case TEST:
                return "http://h5.waptest.taobao.com/app/octopusgoods";
            case PREPARE:
                return getPrefixH5() + "taobao.com/app/octopusgoods";
            case ONLINE:
                return "http://h5.m.taobao.com/app/octopusgoods";
        }
        return "http://h5.m.taobao.com/app/octopusgoods";
    }
}
