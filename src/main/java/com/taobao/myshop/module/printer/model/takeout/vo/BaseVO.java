/*
 * Declares no members; TakeoutOrderVO implements it as a common type.
 */
package com.taobao.myshop.module.printer.model.takeout.vo;

public interface BaseVO {
}
