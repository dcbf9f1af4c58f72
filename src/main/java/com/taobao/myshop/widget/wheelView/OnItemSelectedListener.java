/*
 * Callback interface that receives the integer index of a selected item.
 */
package com.taobao.myshop.widget.wheelView;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
