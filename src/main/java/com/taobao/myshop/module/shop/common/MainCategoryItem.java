/*
 * Plain holder for one main category entry parsed from the category JSON array.
 */
package com.taobao.myshop.module.shop.common;

public class MainCategoryItem {
    public int id;
    public String name;
    public int uicTag;
}
