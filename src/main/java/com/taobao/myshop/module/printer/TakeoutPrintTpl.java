/*
 * Turns a takeout order into the PrintData object a print template fills, and supplies the
 * template text to format it with. setJsonObject casts the stored order and builds labelled
 * strings for delivery time, items, notes, fees and pickup codes. It renders an optional QR bitmap
 * and hands both results to the TemplateXml. getPrintString passes XML text, cached in static
 * fields shared by all instances, to the TemplateXml and reloads it only when the configured font
 * id or paper size changes. Helpers strip backquotes, shorten dates and draw QR codes.
 */
package com.taobao.myshop.module.printer;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.taobao.diandian.printer.ConfigMgr;
import com.taobao.diandian.printer.PrintTpl;
import com.taobao.diandian.printer.templatemgr.TemplateXml;
import com.taobao.myshop.module.printer.help.PrintStorage;
import com.taobao.myshop.module.printer.model.takeout.output.TakeoutOrderItemOutput;
import com.taobao.myshop.module.printer.model.takeout.po.TakeoutDeliveryPO;
import com.taobao.myshop.module.printer.model.takeout.po.TakeoutSubOrderListPO;
import com.taobao.myshop.module.printer.model.takeout.vo.TakeoutOrderVO;
import com.taobao.myshop.module.printer.util.DishItem;
import com.taobao.myshop.module.printer.util.PrintData;
import com.taobao.myshop.module.printer.util.XmlUtil;
import com.taobao.myshop.util.CommonUtil;
import com.taobao.myshop.util.DateTimeUtil;
import com.taobao.orange.util.StringUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TakeoutPrintTpl extends PrintTpl {

    /**
     * Static cache of template text. theme and papesize hold the font id and paper size it was
     * loaded for, and all three start empty, so the first call loads.
     */
    private static String xmlString = "";
    private static String theme = "";
    private static String papesize = "";
    /**
     * Order object; setJsonObject casts it to TakeoutOrderVO, so any other type fails there with
     * ClassCastException.
     */
    private Object obj;
    private static String LABEL_FOR_BOOKING = "(预订单)";

    public TakeoutPrintTpl(Object obj) {
        super();
        this.obj = obj;
    }

    @Override
    public void setJsonObject(TemplateXml templateXml) {
        TakeoutOrderVO takeoutOrderVO = (TakeoutOrderVO) obj;
        // Up to two decimals with trailing zeros dropped: 12.5 prints as 12.5 and 12.0 as 12.
        DecimalFormat df = new DecimalFormat("0.##");
        PrintData takeoutPrintData = new PrintData();
        // The serial number follows a # sign and is followed by a fixed name.
        takeoutPrintData.setTitle("#" + takeoutOrderVO.getSerialNo() + "章鱼店长");
        // Header, address, dish names and footer go through stringFilter, which throws if given
        // null.
        takeoutPrintData.setPagehead(stringFilter(PrintStorage.getInstance().getHeaderInfo()));
        takeoutPrintData.setShopname(takeoutOrderVO.getStoreName());
        takeoutPrintData.setOrdertime(takeoutOrderVO.getCreateTime());
        takeoutPrintData.setAddress(stringFilter(takeoutOrderVO.getBuyerAddress()));
        takeoutPrintData.setBuyertel(takeoutOrderVO.getBuyerPhone());
        takeoutPrintData.setBuyer(takeoutOrderVO.getBuyerName());
        // The cabinet code line is added only when a code exists.
        if (takeoutOrderVO.getCabinetCode() != null) {
            takeoutPrintData.setCabinetCode("开柜码：" + takeoutOrderVO.getCabinetCode());
        }
        //前端要展示的期望送达时间 送前 送达
        takeoutPrintData.requestdelivertime = takeoutOrderVO.requestSendTime;

        String deliverTime = takeoutOrderVO.getDeliveryTimeDesc();
        // As-soon-as-possible wins over booking: such an order gets that suffix and no booking
        // label. Only a booked order that is not right-away gets the booking suffix and the label.
        if (takeoutOrderVO.getIsRightAway() == 1) {//尽快送达不用加预订标示 当时间到达时
            deliverTime = deliverTime + " 尽快送达";
        }
        else  if (takeoutOrderVO.getIsBookOrder() == 1) {
            deliverTime = deliverTime + " 预定";
            takeoutPrintData.setLabelforbook(LABEL_FOR_BOOKING);
        }
        takeoutPrintData.setDelivertime(deliverTime);

        //预订单取件时间
        String expected_taketime = takeoutOrderVO.getActualTakeTime();
        // The pickup time is shortened by formatDate and gets a pickup suffix; an empty value
        // leaves the field unset.
        if (!TextUtils.isEmpty(expected_taketime)) {
            expected_taketime = formatDate(expected_taketime) + " 取件";
            takeoutPrintData.setExpected_taketime(expected_taketime);
        }
        ArrayList<DishItem> dishlist = new ArrayList<DishItem>();
        // getSubOrderList must not be null; each sub-order becomes one DishItem.
        int dishSize = takeoutOrderVO.getSubOrderList().size();
        if (dishSize > 0) {
            for (int x = 0; x < dishSize; x++) {
                TakeoutSubOrderListPO subOrderList = takeoutOrderVO.getSubOrderList().get(x);
                DishItem dish = new DishItem();
                // Gift and exchange-coupon items get a marker after the title; an item with an
                // empty title gets no dish name.
                if (!TextUtils.isEmpty(subOrderList.getTitle())) {
                    String titleName = subOrderList.getTitle();
                    if (subOrderList.getType() == TakeoutOrderItemOutput.SourceType.GIVE.value) {
                        //满就送给换个马甲
                        titleName += "（满就送）";
                    } else if (subOrderList.getType() == TakeoutOrderItemOutput.SourceType.EXCHANGE.value) {
                        titleName += "（兑换券）";
                    }
                    dish.setDishname(stringFilter(titleName));
                }

                dish.skuname = subOrderList.skuName;
                dish.setDishcount(subOrderList.getBuyAmount());
                // Prices pass through fenToYuan before formatting, and the line sum multiplies the
                // converted unit price by the count: a count of 3 at a converted price of 2.5
                // gives 7.5.
                dish.setDishprice(CommonUtil.formatDecimalRemoveTailZero(CommonUtil.fenToYuan(subOrderList.getPrice())));
                dish.setDishsum(CommonUtil.formatDecimalRemoveTailZero(subOrderList.getBuyAmount() *
                    CommonUtil.fenToYuan(subOrderList.getPrice())));
                dishlist.add(dish);
            }
        }
        takeoutPrintData.setDishlist(dishlist);
        //二维码内容
        TakeoutDeliveryPO deliveryInfo = takeoutOrderVO.getDeliveryInfo();
        // The pickup code is printed as text. The QR content is both stored and drawn as a 300 by
        // 300 bitmap; if encoding fails, buildQrCodeBitmap returns null and the template receives
        // that null.
        if(deliveryInfo != null){
            String shopCode = deliveryInfo.getPrintCode();
            if (!TextUtils.isEmpty(shopCode)) {
                takeoutPrintData.setSrcshop2dcode("取件码: " + shopCode);
            }
            String shop2dcode = deliveryInfo.getPrintQRCode();
            if (!TextUtils.isEmpty(shop2dcode)) {
                takeoutPrintData.setShop2dcode(shop2dcode);
                Bitmap qrCode = buildQrCodeBitmap(shop2dcode, 300, 300);
                templateXml.setBitmap(qrCode);
            }
        }
        // Without a note, a placeholder meaning none is printed, so the note line is always set.
        if (!TextUtils.isEmpty(takeoutOrderVO.getBuyerNoteNoInvoice())) {
            takeoutPrintData.setBuymessage("备注：" + takeoutOrderVO.getBuyerNoteNoInvoice());
        } else {
            takeoutPrintData.setBuymessage("备注：无");
        }
        if (!TextUtils.isEmpty(takeoutOrderVO.getInvoiceTitle())) {
            takeoutPrintData.setInvoicetitle("发票：" + takeoutOrderVO.getInvoiceTitle());
        }

        if (!TextUtils.isEmpty(takeoutOrderVO.getDelivererName())) {
            takeoutPrintData.setDelivername("配送员:" + takeoutOrderVO.getDelivererName());
        }

        if (!TextUtils.isEmpty(takeoutOrderVO.getDelivererPhone())) {
            takeoutPrintData.setDeliverTel("配送员电话:" + takeoutOrderVO.getDelivererPhone());
        }

        // An empty carriage falls back to "0", and a value below 0.001, such as 0.0001, is also
        // printed as "0". A non-numeric value makes Double.valueOf throw NumberFormatException.
        String deliveryPay = takeoutOrderVO.getCarriage();
        if(StringUtil.isEmpty(takeoutOrderVO.getCarriage())){
            deliveryPay = "0";
        }
        takeoutPrintData.discount_pay = takeoutOrderVO.discount_pay;
        takeoutPrintData.total_pay = takeoutOrderVO.totalFee;

        takeoutPrintData.setActual_pay(df.format(CommonUtil.fenToYuan(takeoutOrderVO.getActualPayFee())));
        takeoutPrintData.storephone = takeoutOrderVO.storePhone;
        if (Double.valueOf(deliveryPay) < 0.001) {
            deliveryPay = "0";
        }
        takeoutPrintData.setDelivery_pay(deliveryPay);
        // The total line reuses the actual-paid amount with the same formatting.
        takeoutPrintData.setAll("实付金额：￥" + df.format(CommonUtil.fenToYuan(takeoutOrderVO.getActualPayFee())));
        takeoutPrintData.setPagefoot(stringFilter(PrintStorage.getInstance().getFooterInfo()));
        templateXml.setobject(takeoutPrintData);
    }

    @Override
    public String getXmlFile() {
        return "takeout.xml";
    }

    @Override
    public String getPrintString(TemplateXml templateXml, String xmlFile) {
        // Reloads only when the configured font id or paper size differs from the cached pair. On
        // a load error the pair stays unchanged, so the old text is used and the load is tried
        // again on the next call.
        if (!theme.equals(ConfigMgr.getFontId()) || !papesize.equals(ConfigMgr.getPaperSize())) {
            String newTheme = ConfigMgr.getFontId();
            String newPapesize = ConfigMgr.getPaperSize();
            try {
                xmlString = XmlUtil.XmlToString(xmlFile, newTheme, newPapesize);
                theme = newTheme;
                papesize = newPapesize;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return templateXml.getFormatStringFromXML(xmlString);
    }

    /**
     * Removes every backquote; replaceAll takes a regex, and a backquote has no special meaning in
     * one.
     */
    public static String stringFilter(String src) {// 替换掉`号
        String regEx = "`";
        return src.replaceAll(regEx, "");
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm" pattern. A time on the current day becomes just the time; any
     * other day becomes month-day plus time. The current moment is formatted and parsed back so it
     * uses the same pattern, and on a parse failure the input is returned unchanged.
     */
    private String formatDate(String expectedDate) {
        StringBuilder expectedTime = new StringBuilder();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date expected_date = sf.parse(expectedDate);
            String today = sf.format(System.currentTimeMillis());
            Date todayTime = sf.parse(today);
            if (isTheSameDay(todayTime, expected_date)) {
                expectedTime.append(DateTimeUtil.formatToTimeString(expected_date.getHours(), expected_date.getMinutes()));
            } else {
                // getMonth is zero-based, hence the +1.
                expectedTime.append(biggerThanNine(expected_date.getMonth() + 1)).append("-").append
                    (biggerThanNine(expected_date.getDate())).append(" ")
                    .append(DateTimeUtil.formatToTimeString(expected_date.getHours(), expected_date
                        .getMinutes()));
            }
        } catch (Exception e) {
            expectedTime.setLength(0);
            expectedTime.append(expectedDate);
        }
        //上门取件 / 12-12 10:31
        return expectedTime.toString();
    }

    /**
     * Compares year, month and day of month in the default time zone; the time of day is ignored.
     */
    private boolean isTheSameDay(Date date1, Date date2) {
        return date1.getYear() == date2.getYear() && date1.getDate() == date2.getDate() && date2.getMonth() ==
            date1.getMonth();
    }

    /**
     * Pads one-digit values: 3 gives "03", 12 stays "12".
     */
    private String biggerThanNine(int num) {
        return num > 9 ? num + "" : "0" + num;
    }

    /**
     * Encodes with low error correction and UTF-8 so non-ASCII content can be encoded; a
     * WriterException yields null.
     */
    public Bitmap buildQrCodeBitmap(String contents, int width, int height) {
        Bitmap mTmpQrCodeBitmap = null;
        Map<EncodeHintType, Object> hints = new ConcurrentHashMap<>();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix bitMatrix = writer.encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
            mTmpQrCodeBitmap = convertToBitmap(bitMatrix);
        } catch (WriterException e) {
        }
        return mTmpQrCodeBitmap;
    }
    private Bitmap convertToBitmap(BitMatrix matrix) {

        int width = matrix.getWidth();//返回此位矩阵的宽度。
        int height = matrix.getHeight();//返回此位矩阵的高度。
        // Row-major pixels: a set bit becomes opaque black and a clear bit opaque white. In a
        // matrix 300 wide, bit (5, 2) lands at index 2*300+5 = 605.
        int[] pixels = new int[width * height];
        int BLACK = 0xff000000;
        int WHITE = 0xffffffff;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {//返回指定位的值获取
                    pixels[y * width + x] = BLACK;
                } else {
                    pixels[y * width + x] = WHITE;
                }
            }
        }
        //方法用指定的ARGB颜色、宽度和高度来创建一个新的位图ARGB_8888.。
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //Set the pixels column by column
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
