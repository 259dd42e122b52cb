/*
 * Wraps one row of a goods list: type holds one of the TYPE_ codes and says what the row shows,
 * and goodsInfo carries a listing for a TYPE_SUPPLY row.
 */
package com.cyvonia.kzwlg.enterpriseclient.searchgoods.bean;

public class GoodsListItem {
	public final static int TYPE_SUPPLY = 0;// 一般货源项
	public final static int TYPE_REQUEST_NEARBY = 1;// 无法直达，请求附近货源
	public final static int TYPE_NEARBY_DIVIDER = 2;//「附近的货源」标签项
	public final static int TYPE_NO_NEARBY_SUPPLY = 3;// 附近没有货源
	public final static int TYPE_NO_MORE_SUPPLY = 4;// 没有更多货源信息
	
	/**
	 * Reads 0, TYPE_SUPPLY, until setType is called.
	 */
	private int type;
	/**
	 * Null until set, as it can stay for marker rows.
	 */
	private Goods goodsInfo;// 货源信息
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Goods getGoodsInfo() {
		return goodsInfo;
	}
	public void setGoodsInfo(Goods goodsInfo) {
		this.goodsInfo = goodsInfo;
	}
}
