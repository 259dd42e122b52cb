package com.cyvonia.kzwlg.enterpriseclient.smsobserver;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信数据库
 */
public class SMSObserver extends ContentObserver {
	public static final String TAG = "respone SMSObserver";
	/**
	 * 查询的短信列
	 */
	private static final String[] PROJECTION = new String[] { "_id",
			"type", "address", "body", "date", "thread_id",
			"read", "protocol" };
	/**
	 * 需要获取的短信类型
	 */
	private static final String SELECTION = "_id > %s and (type = 1)";
	private static final int COLUMN_INDEX_ID = 0;
	private static final int COLUMN_INDEX_TYPE = 1;
	private static final int COLUMN_INDEX_PHONE = 2;
	private static final int COLUMN_INDEX_BODY = 3;
	private static final int COLUMN_INDEX_PROTOCOL = 7;
	private static final int MAX_NUMS = 10; // 一次最大处理10条短信
	
	/**
	 * 内容解析者
	 */
	private ContentResolver mResolver;
	private Handler mHandler;
	/**
	 * Static, so it is shared by every observer; only rows with _id above it are queried.
	 */
	private static int MAX_ID = 0;

	/**
	 * 实例化有参构造署
	 *
	 * @param resolver
	 *            ContentResolver
	 * @param handler
	 *            Handler
	 */
	public SMSObserver(ContentResolver resolver, Handler handler) {
		// Passing the handler to super makes onChange run on that handler's thread.
		super(handler);
		mResolver = resolver;
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cr;
		try {
			// With MAX_ID 120 the selection reads "_id > 120 and (type = 1)".
			cr = mResolver.query(SMS.CONTENT_URI, PROJECTION, String.format(
					SELECTION, MAX_ID), null, null);
		} catch (SecurityException ex) {
			// 没有读取短信的权限
			return;
		}
		SJYZLog.i(TAG, "onChange : " + selfChange + "; " + MAX_ID + "; "
				+ String.format(SELECTION, MAX_ID));
		int rowID = 0;
		int phoneType = 0;
		String phoneNumber = "";
		String smsBody = "";
		int protocol = 0;
		int iter = 0;
		boolean sended = false;
		while (cr != null && cr.moveToFirst()) {
			rowID = cr.getInt(COLUMN_INDEX_ID);
			phoneType = cr.getInt(COLUMN_INDEX_TYPE);
			phoneNumber = cr.getString(COLUMN_INDEX_PHONE);
			smsBody = cr.getString(COLUMN_INDEX_BODY);
			protocol = cr.getInt(COLUMN_INDEX_PROTOCOL); // protocol为0的才是普通的短信
			if (!sended) {
				// A row qualifies only if protocol is 0, the body has the marker text and at least
				// a four-digit code is found. getVerifyNum returns "" when there is none, which
				// fails the length test.
				if (protocol == 0 && smsBody != null && smsBody.contains("司机驿站") && getVerifyNum(smsBody).trim().length()>=4) {
					sended = true;
					MessageItem obj = new MessageItem();
					obj.setId(rowID);
					obj.setType(phoneType);
					obj.setPhone(phoneNumber);
					obj.setBody(smsBody);
					obj.setProtocol(protocol);
					Message msg = new Message();
					msg.obj = obj;
					mHandler.sendMessage(msg);
				} else if (rowID > MAX_ID) {
					MAX_ID = rowID;
				}
			} else {
				// After a send, the next pass stores the row id and stops, so the same row is not
				// queried again.
				MAX_ID = rowID;
				break;
			}
				
			// iter is tested before it is incremented, so the loop stops after its twelfth pass.
			if (iter > MAX_NUMS) { // 最多读10条
				break;
			}
			iter++;
		}
	}
	
	/**
	 * Takes the first six-digit run, otherwise the first four-digit run, otherwise "". "code
	 * 123456" gives "123456"; "code 12345" gives "1234". A null argument throws.
	 */
	public static String getVerifyNum(String msgContent){
		String patternNum = "\\d{6}";
		Pattern p = Pattern.compile(patternNum);
		Matcher m = p.matcher(msgContent);
		String num = "";
		if(m.find()){
			num = m.group(0);
		} else {
			patternNum = "\\d{4}";
			p = Pattern.compile(patternNum);
			m = p.matcher(msgContent);
			if(m.find()){
				num = m.group(0);
			}
		}
		return num;
	}
}
