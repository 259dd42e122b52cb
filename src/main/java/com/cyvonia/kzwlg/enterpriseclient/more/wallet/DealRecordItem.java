/*
 * Holds one row of a wallet transaction list as a Serializable bean, so it can be passed in an
 * Intent or Bundle. Callers fill it through setters and read it back through getters. itemType
 * picks the row kind from the three TYPE_ constants declared at the end of the class: a middle
 * row, a last row or a month heading. Only setExtraDes changes its input, turning null into an
 * empty string.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.wallet;

import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankCardItem;

import java.io.Serializable;

public class DealRecordItem implements Serializable {
	
	//交易任务条目类型
	private int itemType;
	//交易记录ID
	private String recid;
	//时间
	private long time;
	//交易方式字符换描述
	private String typeDes;
	//出入账金额
	private double amount;
	//交易状态字符串
	private String stateDes;
	//交易描述
	private String description;
	//交易描述条目
	private String extraDes;
	//交易月份字符串
	private String monthStr;
	/**
	 * Bank card tied to this record; it is carried along when the record is serialized.
	 */
	private BankCardItem bankcard;
	//账户信息
	private String content;
	//交易单状态
	private String tag;
	
	/**
	 * Expected to be one of TYPE_DEAL_MIDDLE (0), TYPE_DEAL_BOTTOM (1) or TYPE_MONTH (2); the
	 * setter does not check the value.
	 */
	public int getItemType() {
		return itemType;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	public String getRecid() {
		return recid;
	}
	public void setRecid(String recid) {
		this.recid = recid;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getTypeDes() {
		return typeDes;
	}
	public void setTypeDes(String typeDes) {
		this.typeDes = typeDes;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public String getStateDes() {
		return stateDes;
	}
	public void setStateDes(String stateDes) {
		this.stateDes = stateDes;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * Returns null only if setExtraDes has never been called, because the setter stores "" in
	 * place of null.
	 */
	public String getExtraDes() {
		return extraDes;
	}
	public void setExtraDes(String extraDes) {
		// A null argument is stored as "", so later reads after any set never see null.
		if(extraDes!=null){
			this.extraDes = extraDes;
		}else{
			this.extraDes = "";
		}
	}
	public String getMonthStr() {
		return monthStr;
	}
	public void setMonthStr(String monthStr) {
		this.monthStr = monthStr;
	}
	public BankCardItem getBankcard() {
		return bankcard;
	}
	public void setBankcard(BankCardItem bankcard) {
		this.bankcard = bankcard;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	//中间条目
	public static final int TYPE_DEAL_MIDDLE = 0;
	//最后条目
	public static final int TYPE_DEAL_BOTTOM = 1;
	//月份条目
	public static final int TYPE_MONTH = 2;

}
