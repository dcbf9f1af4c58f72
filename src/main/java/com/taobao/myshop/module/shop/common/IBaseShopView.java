/*
 * Callbacks a shop presenter drives: the loading indicator, category delivery, closing the screen
 * and result codes.
 */
package com.taobao.myshop.module.shop.common;

import java.util.List;

public interface IBaseShopView {

    void initCategoryContextMenu(List<MainCategoryItem> mainCategoryItems);

    void showLoadingDialog();

    void hideLoadingDialog();

    void finishApp();

    void setActivityResult(int resultCode);
}
