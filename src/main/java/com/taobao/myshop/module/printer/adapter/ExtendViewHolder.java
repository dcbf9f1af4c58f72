/*
 * Holder base that stores a row's root view; subclasses fill it from one data object.
 */
package com.taobao.myshop.module.printer.adapter;

import android.view.View;

public abstract class ExtendViewHolder extends ViewHolder {
    public ExtendViewHolder(View contentView) {
        this.contentView = contentView;
    }

    protected abstract void initData(Object data);
}
