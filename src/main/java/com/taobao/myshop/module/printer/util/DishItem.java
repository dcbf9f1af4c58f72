/*
 * One order line: SKU, dish name and count, with price and sum kept as strings. The public fields
 * and the setters write the same values.
 */
package com.taobao.myshop.module.printer.util;

public class DishItem {
	public String skuname;
	public String dishname;
	public int dishcount;
	public String dishprice;
	public String dishsum;

	public void setSkuname(String skuname) {
		this.skuname = skuname;
	}

	public void setDishname(String dishname) {
		this.dishname = dishname;
	}

	public void setDishcount(int dishcount) {
		this.dishcount = dishcount;
	}

	public void setDishprice(String dishprice) {
		this.dishprice = dishprice;
	}

	public void setDishsum(String dishsum) {
		this.dishsum = dishsum;
	}
}
