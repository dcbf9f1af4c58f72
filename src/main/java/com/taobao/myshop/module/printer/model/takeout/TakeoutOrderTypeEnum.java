/*
 * Pairs each takeout order kind with an integer code and finds the kind for a given code.
 */
package com.taobao.myshop.module.printer.model.takeout;

/**
 * 外卖订单枚举定义
 */
public enum TakeoutOrderTypeEnum {

    NORMAL(1600),
    CASH(1670),
    NIGHT_SNACK(1650),
    OTHER(2400);

    public int value;

    TakeoutOrderTypeEnum(int value) {
        this.value = value;
    }

    /**
     * Scans values() in order and returns null for unknown codes, e.g. to(2400) gives OTHER and
     * to(1700) gives null.
     */
    public static TakeoutOrderTypeEnum to(int value) {
        for (TakeoutOrderTypeEnum item : TakeoutOrderTypeEnum.values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
