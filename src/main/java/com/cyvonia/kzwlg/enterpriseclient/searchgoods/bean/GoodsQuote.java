package com.cyvonia.kzwlg.enterpriseclient.searchgoods.bean;

import java.io.Serializable;

/**
 * This enterprise's quote on goods found in the search.
 */
public class GoodsQuote implements Serializable {

	private static final long serialVersionUID = 971104053508836283L;

	private Goods goods;
	private double price;
	private double quantity;
	private int state; // 0待确认 2货源已修改 3货源已删除
	private int quoteType;
	private long time;

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getQuoteType() {
		return quoteType;
	}

	public void setQuoteType(int quoteType) {
		this.quoteType = quoteType;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
