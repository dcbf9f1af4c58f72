package com.taobao.myshop.widget.pickerView;

/**
 * 时间选择器单双列操作回调接口
 */
public interface TimePickerListener {
    /**
     * 确定时取二列操作时间
     * @param timeOne
     * @param timeTwo
     */
    void selectTime(String timeOne , String timeTwo);

    /**
     * 取消
     */
    void cancel();

}
