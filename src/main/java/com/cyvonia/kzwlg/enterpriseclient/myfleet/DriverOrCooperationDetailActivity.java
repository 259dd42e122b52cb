/*
 * Shows one driver's profile from a DriverInfo passed in the launching Intent, and lets the user
 * call or text that driver, open the driver's waybill history or rating list, and remove the
 * driver from or add them to the fleet. onCreate runs initUI, setLayout and setData4UI in that
 * order. The first binds views and listeners, the second sizes rows as fractions of the screen,
 * and the third fills the rows and picks the mode from the TYPE extra. The submit button starts
 * SubmitAsyncTask, whose result is posted to mHandler. The handler toasts the server's description
 * and, on success, sets MyFleetActivity's static refresh flags and either hides the bottom bar or
 * finishes with the driver's recid.
 */
package com.cyvonia.kzwlg.enterpriseclient.myfleet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.nearbydriver.DriverRatingListActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.DensityUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL.Path;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 司机或合作司机详情
 * 
 * @see DriverInfo
 */
public class DriverOrCooperationDetailActivity extends Activity {

	/**
	 * Intent extra keys read in setData4UI; a caller puts an int under TYPE and a serializable
	 * DriverInfo under DRIVER_INFO.
	 */
	public static final String TYPE = "type";
	public static final String DRIVER_INFO = "driverInfo";
	/**
	 * Layout ratios: heights scale with screen height, text sizes and paddings with screen width.
	 * On a 1080x1920 screen the title bar is (int)(0.085*1920)=163 px tall and the title text is
	 * 0.06*1080=64.8 px.
	 */
	private final float TITLE_HEIGHT = 0.085f;
	private final float TITLE_TEXT_SIZE = 0.06f;
	/**
	 * With a 1920 px screen height the bottom bar becomes (int)(0.11*1920)=211 px.
	 */
	private final float BOTTOM_HEIGHT = 0.11f;
	/**
	 * Fraction of screen width used as padding on every row and as the left indent of each
	 * separator line; 0.05*1080 gives 54 px.
	 */
	private final float PADDING_left_ANDE_RIGHT = 0.05f;
	private final float UP_TOP_AND_BOTTOM_PADDING = 0.04f;
	private final float TEXT_SIZE = 0.047f;
	/**
	 * Prints ratings and car length with at most one decimal and no trailing zero, so 5.0 shows as
	 * "5" and 4.26 as "4.3".
	 */
	private DecimalFormat formatter = new DecimalFormat("#.#");
	// 屏幕高度
	private float height;
	// 屏幕宽度
	private float width;

	/**
	 * Star image views and their numeric labels for the credit and attitude ratings; setData4UI
	 * fills both pairs.
	 */
	private ImageView img_rateReliable = null;
	private ImageView img_rateAttitude = null;
	private TextView tv_rateReliable_value = null;
	private TextView tv_rateAttitude_value = null;

	/**
	 * Shown when a submit starts and cancelled in SubmitAsyncTask.onPostExecute.
	 */
	private ProgressDialog dialog;
	private MaterialDialog orangeTitleDialog;

	private RelativeLayout titleLayout, upLayout, cooperationTimeLayout,
			phoneNumLayout, idCardLayout, carNumLayout, carTypeLayout, loadLayout,
			buttomlayout;
	private LinearLayout line1, line2, line3, line4, line5, line6,
			creditRatingLayout;

	private TextView tv_title,tv_name, tv_cooperationTime, tv_phoneNum,
			tv_idCard, tv_carNum, tv_carType, tv_load, tv_cooperationTimeStr,
			tv_phoneNumStr, tv_idcardStr, tv_carNumStr, tv_carTypeStr,
			tv_loadStr;
	private ImageView img_messageSend, img_phoneCall, img_titleback, img_photo,
			img_waybill_details;
	private Button btn_submit;

	// 司机类型 0正式司机 1合作司机
	private int type;
	private DriverInfo driverInfo;
	private SJYZApp app;

	/**
	 * Values of Message.what handled by mHandler; PHOTO expects a Bitmap in msg.obj and puts it
	 * into img_photo.
	 */
	private final int SUCCEED = 0;
	private final int FAIL = 1;
	private final int PHOTO = 2;

	/**
	 * Created without a Looper argument, so it handles messages on the thread that builds the
	 * activity, where the views may be changed.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCEED:
				
				// msg.obj holds the description string taken from the server reply.
				T.showShort(DriverOrCooperationDetailActivity.this,
						(CharSequence) msg.obj);
				if (type == 1) {// 合作司机
					// 8 is the value of View.GONE, so after a successful add the submit bar
					// disappears and the screen stays open; the flag tells MyFleetActivity to
					// reload.
					buttomlayout.setVisibility(8);
					MyFleetActivity.IS_REFRESH = true;
				} else {
					MyFleetActivity.IS_REFRESH = true;
					MyFleetActivity.isOnMyfleet = true;//在我的车队界面判断是否自动刷新界面
					// After a successful removal the screen closes and hands the driver's recid
					// back to the caller with RESULT_OK.
					Intent intent = new Intent();
					intent.putExtra("recid", driverInfo.getRecid());
					setResult(RESULT_OK, intent);
					finish();
				}
				break;

			case FAIL:
				T.showShort(DriverOrCooperationDetailActivity.this,
						(String) msg.obj);
				break;

			case PHOTO:
				Bitmap bitmap = (Bitmap) msg.obj;
				img_photo.setImageBitmap(bitmap);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 类描述：删除 或者 添加司机请求
	 * 
	 *
	 */
	private class SubmitAsyncTask extends BaseAsyncTask {

		private SJYZApp app;
		private RequestURL requestURL;

		public SubmitAsyncTask(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
			super(context, handler, map);
			app = (SJYZApp) context.getApplicationContext();
			requestURL = new RequestURL(context);
		}

		/**
		 * Builds a JSON body of the form {"device": deviceID, "driver": driverID} and sends it as
		 * UTF-8. It goes to the RemoveDriver path when type is 0 and to the AddDriver path for any
		 * other value. The request itself is run by BaseAsyncTask through HttpJson.
		 */
		public void execute(String deviceID, String driverID, int type) {
			JSONObject submit = new JSONObject();
			try {
				submit.put("device", deviceID);
				submit.put("driver", driverID);
			} catch (Exception e) {
			}
			SJYZLog.v("DriverOrCooperationDetailActivity", submit.toString());
			StringEntity entity = null;
			try {
				entity = new StringEntity(submit.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			HttpPost post = null;
			if (type == 0) {
				post = new HttpPost(requestURL.req(Path.RemoveDriver));
				
			} else {
				post = new HttpPost(requestURL.req(Path.AddDriver));
				
			}
			post.setEntity(entity);
			super.execute(new HttpJson(post));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			// The dialog is closed before the result is checked, so it goes away on success and
			// failure alike.
			dialog.cancel();
			// Helper.check decides which message is sent; both branches pass the reply's
			// "description" field, or an empty string when optString finds none, as the toast
			// text.
			if (Helper.check(result)) {

				Message msg = Message.obtain();
				msg.what = SUCCEED;
				msg.obj = result.optString("description");
				mHandler.sendMessage(msg);
				
			} else {

				Message msg = Message.obtain();
				msg.what = FAIL;
				msg.obj = result.optString("description");
				mHandler.sendMessage(msg);
				
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_driver_or_cooperation_detail);
		// initUI must run first because setLayout and setData4UI use the views it binds; setLayout
		// also sets app, which the submit listener reads later.
		initUI();
		setLayout();
		setData4UI();

	}

	private void initUI() {

		// Screen size in pixels; every size computed below depends on these two values.
		height = getResources().getDisplayMetrics().heightPixels;
		width = getResources().getDisplayMetrics().widthPixels;

		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		upLayout = (RelativeLayout) findViewById(R.id.upLayout);
		cooperationTimeLayout = (RelativeLayout) findViewById(R.id.cooperationTimeLayout);
		phoneNumLayout = (RelativeLayout) findViewById(R.id.phoneNumLayout);
		idCardLayout = (RelativeLayout) findViewById(R.id.idCardLayout);
		carNumLayout = (RelativeLayout) findViewById(R.id.carNumLayout);
		carTypeLayout = (RelativeLayout) findViewById(R.id.carTypeLayout);
		img_rateReliable = (ImageView) findViewById(R.id.img_rateReliable);
		img_rateAttitude = (ImageView) findViewById(R.id.img_rateAttitude);
		tv_rateReliable_value = (TextView) findViewById(R.id.tv_rateReliable_value);
		tv_rateAttitude_value = (TextView) findViewById(R.id.tv_rateAttitude_value);
		loadLayout = (RelativeLayout) findViewById(R.id.loadLayout);
		creditRatingLayout = (LinearLayout) findViewById(R.id.creditRatingLayout);
		buttomlayout = (RelativeLayout) findViewById(R.id.buttomlayout);
		line1 = (LinearLayout) findViewById(R.id.line1);
		line2 = (LinearLayout) findViewById(R.id.line2);
		line3 = (LinearLayout) findViewById(R.id.line3);
		line4 = (LinearLayout) findViewById(R.id.line4);
		line5 = (LinearLayout) findViewById(R.id.line5);
		line6 = (LinearLayout) findViewById(R.id.line6);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_cooperationTime = (TextView) findViewById(R.id.tv_cooperationTime);
		tv_phoneNum = (TextView) findViewById(R.id.tv_phoneNum);
		tv_idCard = (TextView) findViewById(R.id.tv_idCard);
		tv_carNum = (TextView) findViewById(R.id.tv_carNum);
		tv_carType = (TextView) findViewById(R.id.tv_carType);
		tv_load = (TextView) findViewById(R.id.tv_load);
		tv_cooperationTimeStr = (TextView) findViewById(R.id.tv_cooperationTimeStr);
		tv_phoneNumStr = (TextView) findViewById(R.id.tv_phoneNumStr);
		tv_idcardStr = (TextView) findViewById(R.id.tv_idcardStr);
		tv_carNumStr = (TextView) findViewById(R.id.tv_carNumStr);
		tv_carTypeStr = (TextView) findViewById(R.id.tv_carTypeStr);
		tv_loadStr = (TextView) findViewById(R.id.tv_loadStr);
		img_photo = (ImageView) findViewById(R.id.img_photo);
		img_phoneCall = (ImageView) findViewById(R.id.img_phoneCall);
		img_messageSend = (ImageView) findViewById(R.id.img_messageSend);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_waybill_details = (ImageView) findViewById(R.id.img_waybill_details);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		// Row labels use 0.047 of the width and values use 0.044, so on a 1080 px wide screen they
		// get 50.76 px and 47.52 px.
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * TITLE_TEXT_SIZE);
		btn_submit.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * TITLE_TEXT_SIZE);
		TextView[] tv_str = { tv_name, tv_cooperationTimeStr, tv_phoneNumStr,
				tv_idcardStr, tv_carNumStr, tv_carTypeStr, tv_loadStr };
		setTextSize(tv_str, width * TEXT_SIZE);

		TextView[] tvs = { tv_cooperationTime, tv_phoneNum, tv_idCard,
				tv_carNum, tv_carType, tv_load };
		setTextSize(tvs, width * 0.044f);

		img_phoneCall.setOnClickListener(new PhoneClickListener());
		img_messageSend.setOnClickListener(new MessageClickListener());
		img_titleback.setOnClickListener(new BackClicListener());
		btn_submit.setOnClickListener(new SubmitClickListener());
		img_waybill_details.setOnClickListener(new WaybillDetailsClickListener());

		// One dialog is built here and reused for every submit.
		dialog = new ProgressDialog(this);
		dialog.setMessage("请求中...");

	}

	/**
	 * 设置界面
	 */
	private void setLayout() {
		// Replaces the heights from the XML layout with screen-relative ones.
		titleLayout.getLayoutParams().height = (int) (TITLE_HEIGHT * height);
		buttomlayout.getLayoutParams().height = (int) (BOTTOM_HEIGHT * height);

		// The application object supplies the device id that SubmitClickListener sends.
		app = (SJYZApp) getApplication();

		int paddingLeftAndRight = (int) (width * PADDING_left_ANDE_RIGHT);
		cooperationTimeLayout.setPadding(paddingLeftAndRight,
				paddingLeftAndRight, paddingLeftAndRight, paddingLeftAndRight);
		phoneNumLayout.setPadding(paddingLeftAndRight, paddingLeftAndRight,
				paddingLeftAndRight, paddingLeftAndRight);
		idCardLayout.setPadding(paddingLeftAndRight, paddingLeftAndRight,
				paddingLeftAndRight, paddingLeftAndRight);
		carNumLayout.setPadding(paddingLeftAndRight, paddingLeftAndRight,
				paddingLeftAndRight, paddingLeftAndRight);
		carTypeLayout.setPadding(paddingLeftAndRight, paddingLeftAndRight,
				paddingLeftAndRight, paddingLeftAndRight);
		loadLayout.setPadding(paddingLeftAndRight, paddingLeftAndRight,
				paddingLeftAndRight, paddingLeftAndRight);
		creditRatingLayout.setPadding(paddingLeftAndRight, paddingLeftAndRight,
				paddingLeftAndRight, paddingLeftAndRight);
		// The header block gets a smaller vertical padding of 0.04 of the width, e.g. (int)43.2=43
		// px on a 1080 px screen.
		upLayout.setPadding(paddingLeftAndRight,
				(int) (UP_TOP_AND_BOTTOM_PADDING * width), paddingLeftAndRight,
				(int) (UP_TOP_AND_BOTTOM_PADDING * width));

		// Each separator is a 2 px full-width line placed below its row by a RelativeLayout rule
		// and indented on the left by the row padding. These params replace the ones from XML, so
		// each line and its row must be siblings in a RelativeLayout.
		LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
		lineParams.addRule(RelativeLayout.BELOW, R.id.cooperationTimeLayout);
		lineParams.setMargins(paddingLeftAndRight, 0, 0, 0);
		line1.setLayoutParams(lineParams);

		LayoutParams lineParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
		lineParams1.addRule(RelativeLayout.BELOW, R.id.phoneNumLayout);
		lineParams1.setMargins(paddingLeftAndRight, 0, 0, 0);
		line2.setLayoutParams(lineParams1);

		LayoutParams lineParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
		lineParams2.addRule(RelativeLayout.BELOW, R.id.idCardLayout);
		lineParams2.setMargins(paddingLeftAndRight, 0, 0, 0);
		line3.setLayoutParams(lineParams2);

		LayoutParams lineParams3 = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
		lineParams3.addRule(RelativeLayout.BELOW, R.id.carNumLayout);
		lineParams3.setMargins(paddingLeftAndRight, 0, 0, 0);
		line4.setLayoutParams(lineParams3);

		LayoutParams lineParams4 = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
		lineParams4.addRule(RelativeLayout.BELOW, R.id.carTypeLayout);
		lineParams4.setMargins(paddingLeftAndRight, 0, 0, 0);
		line5.setLayoutParams(lineParams4);

		LayoutParams lineParams5 = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
		lineParams5.addRule(RelativeLayout.BELOW, R.id.loadLayout);
		lineParams5.setMargins(paddingLeftAndRight, 0, 0, 0);
		line6.setLayoutParams(lineParams5);

	}

	/**
	 * 设置数据
	 */
	private void setData4UI() {

		android.content.Intent intent = getIntent();
		// TYPE falls back to 0 when absent, which selects the fleet-driver mode.
		driverInfo = (DriverInfo) intent.getSerializableExtra(DRIVER_INFO);
		type = intent.getIntExtra(TYPE, 0);

		// Without a DriverInfo no field is filled and the texts from the XML layout stay.
		if (driverInfo != null) {
			// In type 0 the screen shows a delete button, with no cooperation-time row and no
			// waybill link. Every other type shows a join button, the cooperation time and the
			// waybill link.
			if (type == 0) {// 正式司机
				tv_title.setText("司机详情");
				btn_submit.setText("删除");
				cooperationTimeLayout.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
				img_waybill_details.setVisibility(View.INVISIBLE);
			} else {// 合作司机
				btn_submit.setText("加入车队");
				cooperationTimeLayout.setVisibility(View.VISIBLE);
				line1.setVisibility(View.VISIBLE);
				img_waybill_details.setVisibility(View.VISIBLE);
				tv_cooperationTime.setText(driverInfo.getCooperationTime() + "");
			}

			// When isInvehicle is true the bottom bar with the submit button is hidden, so no add
			// or remove request can start from this screen.
			if (driverInfo.isInvehicle()) {
				buttomlayout.setVisibility(View.GONE);
			} else {
				buttomlayout.setVisibility(View.VISIBLE);
			}

			tv_phoneNum.setText(driverInfo.getTelephone());
			tv_idCard.setText(driverInfo.getIdentity());
			tv_name.setText(driverInfo.getName());
			tv_carNum.setText(driverInfo.getPlateNo());

			// 载重
			if (driverInfo.getLoad() > 0) {
				tv_load.setText(Helper.formatDouble(driverInfo.getLoad()) + "吨");
			} else {

				tv_load.setText("未填写");
			}

			// 信誉度
			if (!(driverInfo.getCredit() > 0)) {
				tv_rateReliable_value.setTextColor(Color.parseColor("#8f8f8f"));
				tv_rateReliable_value.setText("暂无");
			} else {
				tv_rateReliable_value.setTextColor(Color.parseColor("#f58332"));
				tv_rateReliable_value.setText(formatter.format(driverInfo
						.getCredit()));
			}
			// 服务态度
			if (!(driverInfo.getAttitude() > 0)) {
				tv_rateAttitude_value.setTextColor(Color.parseColor("#8f8f8f"));
				tv_rateAttitude_value.setText("暂无");
			} else {
				tv_rateAttitude_value.setTextColor(Color.parseColor("#f58332"));
				tv_rateAttitude_value.setText(formatter.format(driverInfo
						.getAttitude()));
			}

			// Stars are drawn even for a zero rating, because setRatingbarValue keeps at least one
			// pixel column.
			setRatingbarValue(img_rateReliable, driverInfo.getCredit());
			setRatingbarValue(img_rateAttitude, driverInfo.getAttitude());

			// 车辆型号
			String carType = driverInfo.getCarType();
			// A car type with a positive length gives a text like "9.6米 " followed by the type.
			// With no car type the placeholder is shown whatever the length.
			if (!TextUtils.isEmpty(carType)) {
				if (driverInfo.getSizeLength() > 0) {
					tv_carType.setText(formatter.format(driverInfo
							.getSizeLength()) + "米 " + carType);
				} else {
					tv_carType.setText(carType);
				}
			} else {
				tv_carType.setText("未填写");
			}

			boolean isHasPhoto = driverInfo.isHasphoto();
			if (isHasPhoto) {

				driverInfo.getRecid();

			}

			// The rating list can only be opened when at least one of the two ratings is positive.
			if (driverInfo.getAttitude() > 0 || driverInfo.getCredit() > 0 ) {//判断是否有星级评分
				creditRatingLayout.setOnClickListener(new RatingLayoutClickListener());
			}

		}
	}

	/**
	 * 设置评星，宽度按评分比例截取
	 * 
	 * @param ratingbar
	 * @param value
	 */
	private void setRatingbarValue(ImageView ratingbar, double value) {

		// The rating is read on a 0 to 5 scale; for a value of 3.5 the rate is 0.7.
		float rate = (float) value / 5;

		Bitmap resource = BitmapFactory.decodeResource(getResources(),
				R.drawable.five_star_orange);

		int ratingbarWidth;
		ratingbarWidth = (int) (resource.getWidth() * rate);
		// Bitmap.createBitmap rejects a zero width, hence the floor of 1. With a 200 px source
		// bitmap and rate 0.7 the crop keeps the left 140 px, and any value above 5 is capped at
		// the full width.
		if (ratingbarWidth <= 0) {
			ratingbarWidth = 1;
		} else if (ratingbarWidth > resource.getWidth()) {
			ratingbarWidth = resource.getWidth();
		}
		Bitmap ratingValue = Bitmap.createBitmap(resource, 0, 0, ratingbarWidth,
				resource.getHeight());
		ratingbar.setImageBitmap(ratingValue);

		// The view is sized to 70*rate dp by 14 dp, which is 49 dp wide for rate 0.7, so the
		// visible width follows the rating.
		LayoutParams lp = new LayoutParams(
				DensityUtil.dip2px(DriverOrCooperationDetailActivity.this,
						70 * rate), DensityUtil.dip2px(DriverOrCooperationDetailActivity.this, 14));
		ratingbar.setLayoutParams(lp);

	}

	/**
	 * Sizes are set in raw pixels; a null array is skipped.
	 */
	private void setTextSize(TextView[] tvs, float size) {

		if (tvs != null) {

			for (int i = 0; i < tvs.length; i++) {

				tvs[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
		}
	}

	/**
	 * 类描述：打电话的监听器
	 * 
	 */
	private class PhoneClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The number is read from the displayed text rather than from driverInfo and is
			// trimmed first. A blank number gives a toast instead of an intent.
			String phone_number = tv_phoneNum.getText().toString();
			phone_number = phone_number.trim();
			if (phone_number != null && !phone_number.equals("")) {
				// ACTION_CALL places the call directly instead of opening the dialer first.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phone_number));
				startActivity(intent);
			} else {
				T.showShort(DriverOrCooperationDetailActivity.this, "该司机没有手机号");
			}
		}
	}

	/**
	 * 类描述：发消息的click监听
	 * 
	 */
	private class MessageClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// 发送短信
			String phone_number = tv_phoneNum.getText().toString();
			phone_number = phone_number.trim();

			if (phone_number != null && !phone_number.equals("")) {
				// The smsto: URI opens a messaging app with the number already filled in.
				Uri smsToUri = Uri.parse("smsto:" + phone_number);
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				startActivity(intent);
			} else {
				T.showShort(DriverOrCooperationDetailActivity.this, "该司机没有手机号");
			}
		}
	}

	private class BackClicListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			// The static flag is set by a successful submit, so after an add the driver's recid is
			// reported back with RESULT_OK when the user leaves.
			if(MyFleetActivity.IS_REFRESH){

				Intent intent = new Intent();
				intent.putExtra("recid", driverInfo.getRecid());
				setResult(RESULT_OK, intent);
			}

			finish();
		}
	}

	private class SubmitClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Each tap starts a new task with no task map. The dialog stays up until onPostExecute
			// cancels it.
			dialog.show();
			new SubmitAsyncTask(DriverOrCooperationDetailActivity.this, mHandler,
					null).execute(app.getDeviceId_2(), driverInfo.getRecid(),
					type);
		}
	}

	/**
	 * 查看运单信息
	 * 
	 *
	 */
	private class WaybillDetailsClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			android.content.Intent intent = new android.content.Intent(
					DriverOrCooperationDetailActivity.this,
					WayBillRecordActivity.class);
			// The driver's recid is passed under the key "device", with the driver's name
			// alongside.
			intent.putExtra("device",
					driverInfo.getRecid());
			intent.putExtra("name",
					driverInfo.getName());
			startActivity(intent);

		}
	}

	/**
	 * 查看司机评价列表
	 * 
	 *
	 */
	private class RatingLayoutClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(DriverOrCooperationDetailActivity.this,
					DriverRatingListActivity.class);
			// The rating list gets the driver's recid under the "recid" key.
			intent.putExtra("recid",
					driverInfo.getRecid());
			startActivity(intent);

		}
	}

}
