/*
 * Turns an order-detail JSON object into a PrintData record for the takeout print template.
 * setJsonObject reads tradeInfo, serviceAddress, orderFee with its extraFeeDetail array, and
 * orderItems. It fills the title, shop, buyer, address, remark, dishes and fees, and converts each
 * amount with toDecimal. getPrintString loads the layout for the configured font and paper size
 * through XmlUtil and caches it in static fields shared by every instance, then formats the data
 * into it.
 */
package com.taobao.myshop.module.printer;

import com.taobao.diandian.printer.ConfigMgr;
import com.taobao.diandian.printer.PrintTpl;
import com.taobao.diandian.printer.templatemgr.TemplateXml;
import com.taobao.myshop.module.printer.util.DishItem;
import com.taobao.myshop.module.printer.util.OctopusExtraFeeListItem;
import com.taobao.myshop.module.printer.util.PrintData;
import com.taobao.myshop.module.printer.util.XmlUtil;
import com.taobao.myshop.module.shop.entity.ShopModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OctopusOrderDetailPrintTemplate extends PrintTpl {
	
	private JSONObject detailJson;
	/**
	 * This cache and the two keys below are shared across instances, so a layout loaded by one
	 * print is reused by later prints until the font id or paper size changes.
	 */
	private static String xmlString = "";
	private static String theme = "";
	private static String papesize = "";
	
	public OctopusOrderDetailPrintTemplate(JSONObject detailJson) {
		this.detailJson = detailJson;
	}
	
	@Override
	public void setJsonObject(TemplateXml xml) {
		try {
			// getJSONObject and getJSONArray throw if a key is missing, and the catch then sets an
			// empty PrintData. Fields read with opt* default to empty or 0 instead.
			JSONObject order_info = detailJson.getJSONObject("tradeInfo");
			JSONObject address_info = detailJson.getJSONObject("serviceAddress");
			JSONObject order_fee_info = detailJson.getJSONObject("orderFee");
			JSONArray extra_fee_list = order_fee_info.getJSONArray("extraFeeDetail");
			JSONArray dish_list = detailJson.getJSONArray("orderItems");
			
			
			PrintData data = new PrintData();
			data.setTitle("#" + detailJson.optString("printOrderId") + "章鱼店长");
			data.setShopname(ShopModel.getInstance().shopName);
			data.setOrdertime(order_info.optString("acceptTime"));
			data.setRequestdelivertime(detailJson.optString("deliveryTime"));
			data.setBuyertel(address_info.optString("mobile"));
			data.setBuyer(address_info.optString("name"));
			data.setAddress(address_info.optString("area") + " " + address_info.optString("address"));
			// An empty buyerMessage prints as "备注：无".
			data.setBuymessage("备注：" + (detailJson.optString("buyerMessage").length() > 0? detailJson.optString("buyerMessage") : "无"));
			ArrayList<DishItem> dishs = new ArrayList<DishItem>();
			for(int i = 0; i < dish_list.length(); i ++ ){
				JSONObject dsih_info = dish_list.getJSONObject(i);
				DishItem dish = new DishItem();
				dish.setDishname(dsih_info.optString("itemTitle"));
				dish.setSkuname(parseSku(dsih_info.optString("sku")));
				dish.setDishcount(dsih_info.optInt("quantity"));
				dish.setDishprice(toDecimal(dsih_info.optString("originalPrice")));
				// Each dish's sum is set to "0" rather than computed.
				dish.setDishsum("0");
				dishs.add(dish);
			}
			data.setDishlist(dishs);
			data.setTotal_pay(toDecimal(order_fee_info.optString("totalPrice")));
			ArrayList<OctopusExtraFeeListItem> extrafees = new ArrayList<OctopusExtraFeeListItem>();
			for(int i = 0; i < extra_fee_list.length(); i ++ ){
				JSONObject extra_fee = extra_fee_list.getJSONObject(i);
				OctopusExtraFeeListItem fee = new OctopusExtraFeeListItem();
				fee.fee_title = extra_fee.optString("feeContent");
				fee.fee_value = toDecimal(extra_fee.optString("fee"));
				extrafees.add(fee);
			}
			data.setExtraFeeList(extrafees);
			data.setActual_pay(toDecimal(order_fee_info.optString("actualPaidFee")));
			data.setStorephone(ShopModel.getInstance().businessPhone);
			
			xml.setobject(data);

        } catch (Exception e) {
            e.printStackTrace();
            xml.setobject(new PrintData());
        }
	}

	/**
	 * Returns the part after the first colon, or an empty string if there is none. For example,
	 * "size:large" gives "large", "a:b:c" gives "b", and "plain" gives "".
	 */
	private String parseSku(String sku) {
		String skuname = "";
		if(sku.split(":").length > 1){
			skuname = sku.split(":")[1];
		}
		return skuname;
	}

	/**
	 * Divides by 100 and formats with two decimals, so "1250" gives "12.50". Any input that does
	 * not parse, including an empty string, is returned unchanged.
	 */
	private static String toDecimal(String x) {
		try{
			double d = Double.parseDouble(x);
			double y = d / 100;
			DecimalFormat df = new DecimalFormat("0.00");
			x = df.format(y);
		} catch (Exception e){
			
		}
		return x;
	}

	@Override
	public String getXmlFile() {
		return "takeout.xml";
	}

	@Override
	public String getPrintString(TemplateXml xml, String xmlname) {
		// The layout is reloaded only when the font or paper setting differs from the cached keys.
		// If loading fails, the keys stay as they were, so the next call retries while the
		// previous xmlString is still used.
		if(!theme.equals(ConfigMgr.getFontId()) || !papesize.equals(ConfigMgr.getPaperSize())){
			String newTheme = ConfigMgr.getFontId();
			String newPapesize = ConfigMgr.getPaperSize();
			try {
				xmlString = XmlUtil.XmlToString(xmlname, newTheme, newPapesize);
				theme = newTheme;
				papesize = newPapesize;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return xml.getFormatStringFromXML(xmlString);
	}

}
