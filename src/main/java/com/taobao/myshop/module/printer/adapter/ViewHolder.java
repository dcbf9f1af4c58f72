/*
 * Base holder type whose only state is the row's root view.
 */
package com.taobao.myshop.module.printer.adapter;

import android.view.View;

/**
 * ViewHolder基类
 */
public abstract class ViewHolder {
    protected View contentView;
}
