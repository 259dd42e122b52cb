/*
 * Holds a parsed push payload. It carries a numeric type, either a PushType.ENTERPRISE code or
 * whatever other value push_type held, plus at most one ID or URI that PushStr2Msg fills according
 * to that type, with the other fields left null. It is Serializable so MyPushMessageReceiver can
 * attach it to an Intent as the "data" extra.
 */
package com.cyvonia.kzwlg.push;

import java.io.Serializable;

/**
 * 推送消息文字百度推送原来自定义内容中的消息体的data部分
 */
public class PushEntity implements Serializable {

	private int type;

	/** 公告id */
	private String noticeId;

	/** 货源id **/
	private String supplyId;

	/** 运单id **/
	private String waybillId;

	/** 账单 账单id **/
	private String billId;

	/** 终端更新uri **/
	private String updateUri;

	/**
	 * Fixing the ID keeps the serialized form stored in intent extras from depending on an ID
	 * computed from the class shape.
	 */
	private static final long serialVersionUID = 2486926294542529187L;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getSupplyId() {
		return supplyId;
	}

	public void setSupplyId(String supplyId) {
		this.supplyId = supplyId;
	}

	public String getWaybillId() {
		return waybillId;
	}

	public void setWaybillId(String waybillId) {
		this.waybillId = waybillId;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public String getUpdateUri() {
		return updateUri;
	}

	public void setUpdateUri(String updateUri) {
		this.updateUri = updateUri;
	}

}
