/*
 * Plain holder for one main-category entry: an int id, a display name and an int uicTag, all
 * public.
 */
package com.taobao.myshop.module.shop.create;

public class MainCategoryItem {

    public int id;
    public String name;
    public int uicTag;

}
