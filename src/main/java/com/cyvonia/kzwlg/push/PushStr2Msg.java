/*
 * Converts the custom-content JSON of a push into a PushEntity: it reads the integer push_type,
 * stores it as the entity's type, and copies the single ID or URI field that this type carries.
 */
package com.cyvonia.kzwlg.push;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;

import org.json.JSONObject;

/**
 * 百度推送文字解析类
 */
public class PushStr2Msg {

	private static String TAG = "kzwlg.enterpriseclient";

	/**
	 * 将百度推送过来的JSON文字，按照类型分贩转换成对象
	 * 
	 * @param msgStr
	 * @return object
	 */
	public PushEntity transform2Msg(JSONObject msgStr) {
		PushEntity pushEntity = new PushEntity();

		// A null object returns an entity with type 0, which MyPushMessageReceiver routes to its
		// default branch.
		if (msgStr == null || "".equals(msgStr.toString())) {
			return pushEntity;
		}
		JSONObject content = msgStr;

		if (content == null || "".equals(content.toString())) {
			return pushEntity;
		}

		// 公共字段,type字段
		int type = content.optInt("push_type");

		SJYZLog.i(TAG, content.toString());

		// Keys map to fields as follows: update_uri to updateUri, notice_id to noticeId, goods_id
		// to supplyId, waybill_id to waybillId for the four waybill types, and bill_id to billId
		// for the three bill types. optString stores an empty string, not null, when a key is
		// absent.
		switch (type) {
		// 客户端更新推送
		case PushType.ENTERPRISE.TYPE_CLIENT_UPDATE:
			pushEntity.setType(type);
			pushEntity.setUpdateUri(content.optString("update_uri"));
			break;

		// 公告推送
		case PushType.ENTERPRISE.TYPE_NOTICE:
			pushEntity.setType(type);
			pushEntity.setNoticeId(content.optString("notice_id"));
			break;

		// 货源信息推送
		case PushType.ENTERPRISE.TYPE_DRIVER_QUOTE:
			pushEntity.setType(type);
			pushEntity.setSupplyId(content.optString("goods_id"));
			break;

		// 认证通过通知
		case PushType.ENTERPRISE.TYPE_AUTH_PASS:
			pushEntity.setType(type);
			break;

		// 认证未通过通知
		case PushType.ENTERPRISE.TYPE_AUTH_NOPASS:
			pushEntity.setType(type);
			break;

		// 系统取消运输信息推送
		case PushType.ENTERPRISE.TYPE_DRIVER_CANCEL:
			pushEntity.setType(type);
			pushEntity.setWaybillId(content.optString("waybill_id"));
			break;

		// 司机开始承运推送
		case PushType.ENTERPRISE.TYPE_DRIVER_TRANSPORT:
			pushEntity.setType(type);
			pushEntity.setWaybillId(content.optString("waybill_id"));
			break;

		// 司机完成运单推送
		case PushType.ENTERPRISE.TYPE_DRIVER_FINISH:
			pushEntity.setType(type);
			pushEntity.setWaybillId(content.optString("waybill_id"));
			break;

		// 系统自动完成运单推送
		case PushType.ENTERPRISE.TYPE_SYSTEM_FINISH:
			pushEntity.setType(type);
			pushEntity.setWaybillId(content.optString("waybill_id"));
			break;

		// 新帐单推送
		case PushType.ENTERPRISE.TYPE_BILL:
			pushEntity.setType(type);
			pushEntity.setBillId(content.optString("bill_id"));
			break;

		// 保证金赔付/管理费赔付推送
		case PushType.ENTERPRISE.TYPE_BAIL_REPARATION:
			pushEntity.setType(type);
			pushEntity.setBillId(content.optString("bill_id"));
			break;

		// 奖励推送
		case PushType.ENTERPRISE.TYPE_REWARD:
			pushEntity.setType(type);
			pushEntity.setBillId(content.optString("bill_id"));
			break;

		// Unlisted values still keep their type, so the receiver's default branch can pass that
		// number on in the type extra.
		default:
			pushEntity.setType(type);
			break;
		}

		return pushEntity;
	}
}
