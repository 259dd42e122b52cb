/*
 * Receives push SDK callbacks and turns each incoming payload into either a posted system
 * notification or a directly started activity. onBind stores the bound user ID on the SJYZApp
 * application object, where UploadPushIDTask later reads it through getPushID. onMessage and
 * onNotificationClicked both pass updateNotification a title/description JSON and a custom-content
 * JSON. updateNotification asks PushStr2Msg for a PushEntity, picks a target activity from its
 * type, and then either calls sendNotification for pass-through messages or starts the activity at
 * once for clicks. The tag, unbind and arrival callbacks only log.
 */
package com.cyvonia.kzwlg.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.homepage.SJYZActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.ModifyInfoActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.NoticeDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.BillDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.supply.SupplyDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.DetailCancelActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.DetailCompleteActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.DetailInTransportActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * 自定义的Receiver
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
	/** TAG to Log */
	public static final String TAG = "kzwlg.enterpriseclient";

	/** 判断是否为Push调用的Activity */
	public static final String ISPUSH = "isPush";

	/** 全局Application */
	private SJYZApp mApp;

	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个请求是否成功及返回的appid、channelid等信息会在这个回调中返回。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		// A failed bind reports a null user ID, so returning here leaves any push ID stored
		// earlier unchanged; errorCode itself is not checked.
		if (userId == null || "".equals(userId)) {
			return;
		}

		// The cast assumes the application class is SJYZApp; any other Application subclass makes
		// it throw ClassCastException.
		mApp = (SJYZApp) context.getApplicationContext();

		// 保存pushID
		if (mApp != null) {
			// UploadPushIDTask.upload reads this value through getPushID, so an upload started
			// before this callback sends whatever the application held at that time.
			mApp.setPushID(userId);
		}
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=" + "\"" + message + "\""
				+ " customContentString=" + customContentString;
		Log.i(TAG, messageString);

		try {
			// The pass-through body must itself be a JSON object; a non-JSON body throws, is
			// printed, and no notification is posted. optJSONObject yields null when
			// custom_content is missing or not an object, and PushStr2Msg turns that null into a
			// type-0 entity that takes the default branch.
			JSONObject messageJSON = new JSONObject(message);
			updateNotification(context, messageJSON,
					messageJSON.optJSONObject("custom_content"), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * 因为通知是由百度push自动创建的，所以这个函数里应该是获取通知的参数，然后跳转啥的。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\"" + " customContent=" + customContentString;
		Log.d(TAG, notifyString);
		try {
			// Builds the same title/description shape that onMessage receives, so
			// updateNotification reads both sources with the same optString keys.
			JSONObject messageJSON = new JSONObject();
			messageJSON.put("title", title);
			messageJSON.put("description", description);
			// false makes updateNotification start the activity directly, because the SDK has
			// already shown this notification. A customContentString that is not a JSON object
			// makes the constructor throw, and nothing opens.
			updateNotification(context, messageJSON, new JSONObject(
					customContentString), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		// Tag results are only logged; this receiver keeps no record of successful or failed tags.
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(TAG, responseString);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		// Unbinding is only logged; the push ID stored on the application is not cleared here.
		Log.d(TAG, responseString);
	}

	/**
	 * 更新App的Notification
	 * 
	 * @param context
	 * @param message
	 * @param customContentString
	 * @param needSendNotify
	 */
	private void updateNotification(Context context, JSONObject message,
			JSONObject customContentString, boolean needSendNotify) {
		PushStr2Msg pushMsg = new PushStr2Msg();
		PushEntity msg = pushMsg.transform2Msg(customContentString);
		Intent intent = new Intent();
		String msgTit = null;
		String msgCont = null;
		// 根据消息类型发出通知
		switch (msg.getType()) {
		case PushType.ENTERPRISE.TYPE_CLIENT_UPDATE:
			msgTit = message.optString("title");
			msgCont = message.optString("description");
			intent = new Intent(context.getApplicationContext(),
					SJYZActivity.class);
			intent.putExtra("data", msg);
			break;

		case PushType.ENTERPRISE.TYPE_DRIVER_QUOTE:
			msgTit = message.optString("title");
			msgCont = message.optString("description");
			intent = new Intent(context.getApplicationContext(),
					SupplyDetailActivity.class);
			intent.putExtra("data", msg);
			intent.putExtra(ISPUSH, true);
			break;

		case PushType.ENTERPRISE.TYPE_DRIVER_TRANSPORT:
			msgTit = message.optString("title");
			msgCont = message.optString("description");
			intent = new Intent(context.getApplicationContext(),
					DetailInTransportActivity.class);
			intent.putExtra("data", msg);
			intent.putExtra(ISPUSH, true);
			break;

		case PushType.ENTERPRISE.TYPE_DRIVER_CANCEL:
			msgTit = message.optString("title");
			msgCont = message.optString("description");
			intent = new Intent(context.getApplicationContext(),
					DetailCancelActivity.class);
			intent.putExtra("data", msg);
			intent.putExtra(ISPUSH, true);
			break;

		case PushType.ENTERPRISE.TYPE_DRIVER_FINISH:
			msgTit = message.optString("title");
			msgCont = message.optString("description");
			intent = new Intent(context.getApplicationContext(),
					DetailInTransportActivity.class);
			intent.putExtra("data", msg);
			intent.putExtra(ISPUSH, true);
			break;

		case PushType.ENTERPRISE.TYPE_SYSTEM_FINISH:
			msgTit = message.optString("title");
			msgCont = message.optString("description");
			intent = new Intent(context.getApplicationContext(),
					DetailCompleteActivity.class);
			intent.putExtra("data", msg);
			intent.putExtra(ISPUSH, true);
			break;

		// TYPE_BILL, TYPE_BAIL_REPARATION and TYPE_REWARD open the same BillDetailActivity; the
		// intents differ only in the type extra and the billId that PushStr2Msg filled in.
		case PushType.ENTERPRISE.TYPE_BILL:
			msgTit = message.optString("title");
			msgCont = message.optString("description");
			intent = new Intent(context.getApplicationContext(),
					BillDetailActivity.class);
			intent.putExtra(ISPUSH, true);
			intent.putExtra("data", msg);
			break;

		case PushType.ENTERPRISE.TYPE_BAIL_REPARATION:
			msgTit = message.optString("title");
			msgCont = message.optString("description");
			intent = new Intent(context.getApplicationContext(),
					BillDetailActivity.class);
			intent.putExtra(ISPUSH, true);
			intent.putExtra("data", msg);
			break;
		case PushType.ENTERPRISE.TYPE_REWARD:
			msgTit = message.optString("title");
			msgCont = message.optString("description");
			intent = new Intent(context.getApplicationContext(),
					BillDetailActivity.class);
			intent.putExtra(ISPUSH, true);
			intent.putExtra("data", msg);
			break;
                
        case PushType.ENTERPRISE.TYPE_NOTICE:
            msgTit = message.optString("title");
            msgCont = message.optString("description");
            intent = new Intent(context.getApplicationContext(),
                    NoticeDetailActivity.class);
            intent.putExtra("data", msg);
            intent.putExtra(ISPUSH, true);
            break;

		// Both authorisation results open ModifyInfoActivity without the entity or ISPUSH, so the
		// type extra added after the switch (701 or 702) is the only thing that tells them apart.
		case PushType.ENTERPRISE.TYPE_AUTH_NOPASS:
			msgTit = message.optString("title");
			msgCont = message.optString("description");
			intent = new Intent(context.getApplicationContext(),
					ModifyInfoActivity.class);
			break;

		case PushType.ENTERPRISE.TYPE_AUTH_PASS:
			msgTit = message.optString("title");
			msgCont = message.optString("description");
			intent = new Intent(context.getApplicationContext(),
					ModifyInfoActivity.class);
			break;

		// Type 0, which comes from a missing or non-numeric push_type, and any value not listed
		// above end up here and open SJYZActivity.
		default:
			msgTit = message.optString("title");
			msgCont = message.optString("description");
			intent = new Intent(context.getApplicationContext(),
					SJYZActivity.class);
			intent.putExtra("data", msg);
			break;
		}
		// Added after the switch so that every intent carries the numeric type, including those
		// routed by the default branch.
		intent.putExtra("type", msg.getType());
		// 检查
		if (!TextUtils.isEmpty(msgTit) && !TextUtils.isEmpty(msgCont)) {
			if (needSendNotify) {
				sendNotification(context, intent, msgTit, msgCont,
						msg.getType());
			} else {
				// Starting an activity from the application context rather than from an Activity
				// requires FLAG_ACTIVITY_NEW_TASK; without it Android throws at startActivity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}
		}
	}

	/**
	 * 发出通知
	 * 
	 * @param context
	 * @param intent
	 * @param title
	 * @param content
	 * @param type
	 */
	private void sendNotification(Context context, Intent intent,
			String title, String content, int type) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The sum modulo 2000 gives a value from 0 to 1999, used both as the PendingIntent request
		// code and as the notification ID. For example, a clock of 1000000000000 ms and type 205
		// gives 1000000000205 % 2000 = 205. Distinct codes keep FLAG_UPDATE_CURRENT from rewriting
		// the extras of another pending notification. Two pushes that land on the same code share
		// one notification slot and the later extras.
		int requestCode = (int) ((type + System.currentTimeMillis()) % 2000);
		SJYZLog.v("Notification", "requestCode:  " + requestCode);
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.kglogo_en)
				.setContentTitle(title).setContentText(content);
		mBuilder.setTicker(content);
		// 点击去除通知
		mBuilder.setAutoCancel(true);
		mBuilder.setContentIntent(contentIntent);
		// 默认通知
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(requestCode, mBuilder.build());
	}

	/**
	 * 取得APIKEY
	 * 
	 * @param context
	 * @param metaKey
	 * @return
	 */
	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		// A null context or key returns null without querying the package manager.
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				// Bundle.getString returns null when the key is absent or when its meta-data value
				// is not a string, for example a purely numeric value that the manifest stores as
				// a number.
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		// A NameNotFoundException is swallowed, so every failure path reaches this return with
		// apiKey still null.
		return apiKey;
	}

	/**
	 * Arrival of a notification shown by the SDK is only logged; routing happens when the
	 * notification is clicked, in onNotificationClicked.
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContent) {
		String notifyString = "通知到达 title=" + title + " description="
				+ description + " customContent=" + customContent;
		SJYZLog.v("Notification", notifyString);
	}
}
