/*
 * Holds values entered while creating a shop, on top of BaseShopModel's fields, with no logic of
 * its own.
 */
package com.taobao.myshop.module.shop.Entity;

import com.taobao.myshop.module.shop.entity.BaseShopModel;

/**
 * 开店过程中的缓存数据
 */
public class CreateShopCacheModel extends BaseShopModel {

    public String plantTime; //起送时间
    public boolean isAgreement; //是否同意协议
    public String bizTime; //营业起止时间
    public String serviceArea; //服务范围


}
