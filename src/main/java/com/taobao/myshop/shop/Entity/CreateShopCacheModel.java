package com.taobao.myshop.shop.Entity;

/**
 * Adds four extra fields to the base shop fields, with no behaviour.
 */
public class CreateShopCacheModel extends BaseShopModel {

    public String bizTime;
    public boolean isAgreement;
    public String serviceArea;
    public String plantTime;

}
