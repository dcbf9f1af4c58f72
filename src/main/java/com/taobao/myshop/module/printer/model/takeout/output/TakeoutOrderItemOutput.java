/*
 * Describes one printed order line: display-ready string fields that all start non-null, and a
 * source kind stored as the int of a SourceType.
 */
package com.taobao.myshop.module.printer.model.takeout.output;

public class TakeoutOrderItemOutput {

    public enum SourceType {

        BUY(1),
        GIVE(2),
        /**
         * The codes are 1, 2 and 4. The source field keeps the int, not the constant.
         */
        EXCHANGE(0x4);
        public int value;

        SourceType(int value) {
            this.value = value;
        }
    }

    public int source = SourceType.BUY.value;  // 1
    public String price = "0";
    public String title = "";
    public int num = 1;
    public String tradeRefundStatus = "";
    public String refundFee = ""; //退款金额
    public String itemId = "";//子单ID
}
