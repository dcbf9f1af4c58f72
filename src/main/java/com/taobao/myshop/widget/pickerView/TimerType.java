package com.taobao.myshop.widget.pickerView;

/**
 * Selects the value lists, the initial positions and the overlay that TimePickerView builds.
 */
public enum TimerType {
    /**
     * 时间与时间 如 9:00 - 20:00
     */
    DAY_TIME,
    /**
     * 小时与分钟 如 1小时 5分钟
     */
    HOUR_MINUTE
}
