/*
 * Two-value enum naming a single-column or double-column picker layout.
 */
package com.taobao.myshop.widget.pickerView;

public enum PickerType {
    SINGLE,
    DOUBLE
}
