/*
 * Prints takeout order receipts. print(Intent) reads the order and shop ids from intent extras,
 * builds a TakeoutOrderDetailPO, wraps it in a TakeoutOrderVO with a fixed status text, and prints
 * a TakeoutPrintTpl through PrintUtil only if recordPrint allows it. printCustom fills the PO and
 * VO from an order JSON object (seller, buyer, items, fee, time) and prints without calling
 * recordPrint. Both methods catch any exception and only log its message, so bad input skips the
 * print.
 */
package com.taobao.myshop.module.printer.util;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pnf.dex2jar;
import com.taobao.myshop.MyShopApplication;
import com.taobao.myshop.module.printer.TakeoutPrintTpl;
import com.taobao.myshop.module.printer.model.PrintDO;
import com.taobao.myshop.module.printer.model.takeout.po.TakeoutOrderDetailPO;
import com.taobao.myshop.module.printer.model.takeout.po.TakeoutSubOrderListPO;
import com.taobao.myshop.module.printer.model.takeout.vo.TakeoutOrderVO;

import java.util.ArrayList;

public class AutoTakeoutPrintFactory extends AutoPrintAbstractFactory {

	@Override
	public void print(Intent intent) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		try {
			String orderId = intent
					.getStringExtra("AutoPrintService.Extra.ORDER_ID");
			String shopId = intent
					.getStringExtra("AutoPrintService.Extra.SHOP_ID");
			// Nothing is printed when the order id extra is missing or empty.
			if (!TextUtils.isEmpty(orderId)) {
				TakeoutOrderDetailPO orderDetailPO = new TakeoutOrderDetailPO();
				orderDetailPO.buyerName = "test buyer";
				orderDetailPO.buyerAddress = "wangwang";
				// 构建TakeoutOrderVO数据(布局数据)
				TakeoutOrderVO orderDetailVO = new TakeoutOrderVO();
				orderDetailVO.setTakeoutOrderVOData(orderDetailPO);
				orderDetailVO.setOrderStatusDesc("商户配送中");
				// 打印数据
				PrintDO printDO = new PrintDO();
				// A missing or empty shop id falls back to "0".
				if (TextUtils.isEmpty(shopId)) {
					printDO.setShopId("0");
				} else {
					printDO.setShopId(shopId);
				}
				printDO.orderId = orderId;
				printDO.type = PrintType.TAKEOUT.type;
				// Printing goes ahead only when recordPrint returns true; a false result has
				// already been reported as a failure event.
				if (recordPrint(printDO)) {
					TakeoutPrintTpl printTpl = new TakeoutPrintTpl(orderDetailVO);
					PrintUtil.getInstance(MyShopApplication.sApplication).print(printTpl);
				}
			}
		} catch (Exception e) {
			TaoLog.Loge("AutoPrintFactory", e.getMessage());
		}
	}

	/**
	 * 自定义打印订单
	 * @param order
	 */
	public static void printCustom(JSONObject order) {
		try {
			String orderId = "orderID";
			String shopId = "shopId";
			// 构建TakeoutOrderDetailPO数据
			TakeoutOrderDetailPO orderDetailPO = new TakeoutOrderDetailPO();
			// fastjson's getJSONObject returns null for a missing key, so a missing seller, buyer,
			// items, fee or time object makes a later call throw. The catch then logs it and the
			// whole print is dropped.
			JSONObject seller = order.getJSONObject("seller");
			orderDetailPO.setStoreName(seller.getString("storeName"));
			orderDetailPO.storePhone = seller.getString("telNum");
			JSONObject buyer = order.getJSONObject("buyer");
			orderDetailPO.buyerName = buyer.getString("fullName");
			// Joined with single spaces, so area A, town B and address C give "A B C".
			orderDetailPO.buyerAddress = buyer.getString("area") + " "
					+ buyer.getString("town") + " "
					+ buyer.getString("address");
			orderDetailPO.buyerPhone = buyer.getString("telNum");
			orderDetailPO.setBuyerNoteNoInvoice(buyer.getString("buyerMessage"));
			
			ArrayList<TakeoutSubOrderListPO> subOrderList = new ArrayList<TakeoutSubOrderListPO>();
			JSONArray items = order.getJSONArray("items");
			for(int i = 0;i<items.size();i++){
				TakeoutSubOrderListPO subOrderListPO = new TakeoutSubOrderListPO();
				JSONObject obj = items.getJSONObject(i);
				subOrderListPO.buyAmount = obj.getInteger("quantity");
				subOrderListPO.setTitle(obj.getString("itemTitle"));
				subOrderListPO.skuName = obj.getString("skuName");
				// Turns a price in yuan into cents, e.g. 12.5 becomes 1250. The result is rounded
				// to the nearest cent.
				subOrderListPO.setPrice(Long.valueOf(Math.round(obj.getDouble("price")*100)));
				subOrderList.add(subOrderListPO);
			}
			orderDetailPO.setSubOrderList(subOrderList);
			
			// 构建TakeoutOrderVO数据(布局数据)
			TakeoutOrderVO orderDetailVO = new TakeoutOrderVO();
			orderDetailVO.setTakeoutOrderVOData(orderDetailPO);
			orderDetailVO.setOrderStatusDesc("商户配送中");
			JSONObject fee = order.getJSONObject("fee");
			orderDetailVO.setCarriage(fee.getString("postFee"));
			orderDetailVO.storePhone = orderDetailPO.storePhone;
			// Same yuan-to-cents rounding as item prices: 23.456 becomes 2346.
			orderDetailVO.setActualPayFee(Long.valueOf(Math.round(fee.getDouble("actualTotalFee")*100)));
			orderDetailVO.setTotalFee(fee.getString("totalFee"));
			orderDetailVO.discount_pay = fee.getString("discountFee");
			//获取订单Serial号
			String szSerialNo ="";  //序列号
			// The serial number stays empty when the order has no printId key.
			if(order.containsKey("printId")){
				szSerialNo = order.getString("printId");
			}
			orderDetailVO.setSerialNo(szSerialNo);
			
			JSONObject time = order.getJSONObject("time");
			// Times of three characters or fewer are ignored, leaving the VO's own value.
			if(time.getString("expectDeliveryTime").length()>3){
				orderDetailVO.requestSendTime = time.getString("expectDeliveryTime");
			}
			if(time.getString("createTime").length()>3){
				String ct = time.getString("createTime");
				// Drops everything from the last colon on, so "12:30:45" becomes "12:30". With no
				// colon, idx is -1, substring throws, and the catch drops the print.
				int idx = ct.lastIndexOf(":");
				orderDetailVO.createTime = time.getString("createTime").substring(0,idx);
			}
			
			// 打印数据
			PrintDO printDO = new PrintDO();

			if (TextUtils.isEmpty(shopId)) {
				printDO.setShopId("");
			} else {
				printDO.setShopId(shopId);
			}
			printDO.orderId = orderId;
			printDO.type = PrintType.TAKEOUT.type;
			// Printed directly, with no recordPrint check or failure event.
			TakeoutPrintTpl printTpl = new TakeoutPrintTpl(orderDetailVO);
			PrintUtil.getInstance(MyShopApplication.sApplication).print(printTpl);
		} catch (Exception e) {
			TaoLog.Loge("AutoPrintFactory", e.getMessage());
		}
	}
}
