/*
 * Lets the user look up a driver by mobile number and then add that driver to their fleet. A
 * lookup starts when the search icon is tapped or when the input reaches 11 characters; after the
 * number passes the regex, QueryCarAsyncTask posts it to the server. On success it parses the
 * reply into the shared driverInfo field and sends QUERY_SUCCEED to mHandler, which calls
 * setData4UI to fill the views. The add button then sends driverInfo's recid through
 * AddDriver4FleetAsyncTask, whose success message makes the handler finish the activity. Both
 * tasks show the shared progress dialog before they start and hide it when they end.
 */
package com.cyvonia.kzwlg.enterpriseclient.myfleet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.DensityUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class AddDriverActivity extends Activity {

	/**
	 * Multiplied by the screen width in initParam, and applied to all four sides of each info row,
	 * not only left and right. For example, a width of 1080 px gives (int) 54.0 = 54 px.
	 */
	private final float PADDING_left_ANDE_RIGHT = 0.05f; // 左右缩进量 占总宽 的比例

	/**
	 * Used for the left-hand label texts: a width of 1080 px gives 50.76 px.
	 */
	private final float TEXT_SIZE = 0.047f; // 文字大小 占总宽 的比例
	/**
	 * Used only for the add button text: a width of 1080 px gives 64.8 px.
	 */
	private final float TITLE_TEXT_SIZE = 0.06f; // 大标题 文字大小 占总宽
													// 的比例
	private float height, width; // 屏幕宽高

	/**
	 * Null until a query succeeds, because only QueryCarAsyncTask assigns it. The add click reads
	 * its recid. A later failed query keeps the old value but hides the section that holds the
	 * button.
	 */
	private DriverInfo driverInfo; // 司机实体

	// 标题 title
	private RelativeLayout titleLayout;
	private ImageView img_titleBack;
	// 输入框 edittext
	private EditText edt_phoneNum;
	private ImageView img_search;
	// 左侧 5个
	private TextView tv_nameStr;
	private TextView tv_idcardStr;
	private TextView tv_carNumStr;
	private TextView tv_carTypeStr;
	private TextView tv_car_lwhStr;
	// 右侧 item
	private TextView tv_name_phone;
	private TextView tv_id;
	private TextView tv_carNum;
	private TextView tv_carType;
	// 信用模块 2个
	private ImageView img_rateReliable = null;
	private ImageView img_rateAttitude = null;
	private TextView tv_rateReliable_value = null;
	private TextView tv_rateAttitude_value = null;
	// 按钮
	private Button btn_add;
	
	// 司机信息区域
	private ScrollView driverInfoLayout;
	// ui 需要进行屏幕适配的控件
	private RelativeLayout nameLayout;
	private RelativeLayout idCardLayout;
	private RelativeLayout carNumLayout;
	private RelativeLayout carTypeLayout;
	private RelativeLayout carLWHLayout;
	private LinearLayout creditRatingLayout;
	private RelativeLayout searchLayout;
	private RelativeLayout buttomlayout;
	// 线
	private LinearLayout line1;
	private LinearLayout line2;
	private LinearLayout line3;
	private LinearLayout line4;
	private LinearLayout line5;

	private ImageView img_Bottomdiver;
	// 查询结果 状态码
	private final int QUERY_SUCCEED = 0;
	
	/**
	 * Shared by both tasks and created in initUi. It cannot be cancelled, so it blocks input until
	 * onPostExecute hides it through Helper.hideProgress.
	 */
	private ProgressDialog dialog;
	
	// 添加结果 状态码
	private final int ADD_SUCCEED = 3;

	/**
	 * Supplies the pixel heights of the title and bottom bars in initParam, so it must be read in
	 * onCreate before initParam runs.
	 */
	private LayoutProportion layoutProportion;
	private SJYZApp mApp;
	// 添加司机按钮接口
	private class SubmitClciListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Shows the dialog before the request starts, because onPostExecute is where it gets
			// hidden. The tasks map is passed as null.
			dialog.show();
			new AddDriver4FleetAsyncTask(AddDriverActivity.this, mHandler, null).execute(driverInfo.getRecid());
		}

	}
	// 查询接口
	private class SearchClicListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Hides the keyboard before validating, so the toast and the results are not covered.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edt_phoneNum.getWindowToken(), 0);
			String phoneNum = edt_phoneNum.getText().toString();
			if (phoneNum == null || phoneNum.equals("")) {
				T.showShort(AddDriverActivity.this, "请输入司机手机号");
				return;
			}
			// Accepts exactly 11 digits with a leading 1. For example, "12345678901" matches,
			// while "22345678901" and a 10-digit input do not.
			Pattern p = Pattern
					.compile("^1[0-9]{10}$");// 11位手机验证

			Matcher m = p.matcher(phoneNum);
			if (m.matches()) {
				dialog.show();
				new QueryCarAsyncTask(AddDriverActivity.this, mHandler, null).execute(phoneNum);
			} else {
				T.showShort(AddDriverActivity.this, "请输入正确的手机号");
			}
		}

	}

	// 修改设定的文字大小
	private void setTextSize(TextView[] tvs, float textSize) {
		// Only the array itself is checked for null. Each element is used directly and must have
		// been found by findViewById.
		if (tvs != null) {
			for (int i = 0; i < tvs.length; i++) {
				tvs[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
		}
	}

	/**
	 * Looks up one driver by telephone and turns the reply into a DriverInfo. Results go back
	 * through mHandler instead of setting the views directly.
	 */
	private class QueryCarAsyncTask extends BaseAsyncTask {

		public QueryCarAsyncTask(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
			super(context, handler, tasks);
			requestURL = new RequestURL(context);
		}
		private RequestURL requestURL;

		/**
		 * Builds the body {"identity": device id, "reqdata": {"telephone": number}}, posts it to
		 * the by-telephone path, and passes it to the inherited execute(HttpJson) overload to run.
		 */
		public void execute(String phoneNum) {
			JSONObject httpjson = new JSONObject();
			JSONObject reqdata = new JSONObject();
			try {
				httpjson.put("identity", mApp.getDeviceId_2());
				reqdata.put("telephone", phoneNum);
				httpjson.put("reqdata", reqdata);
			} catch (Exception e) {
			}
			SJYZLog.v("GetDriverByTelephone", httpjson.toString());
			StringEntity entity = null;
			try {
				// If encoding fails, entity stays null and the post is sent with no body.
				entity = new StringEntity(httpjson.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpPost post = new HttpPost(requestURL.req("/servlets/en/driver/bytelephone"));
			post.setEntity(entity);
			execute(new HttpJson(post));
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// The dialog is hidden first, so it closes on every path: success, missing data or
			// error.
			super.onPostExecute(json);
			Helper.hideProgress(dialog, AddDriverActivity.this);
			// Only when Helper.check accepts the reply is "respdata" read. Otherwise the result
			// area is hidden and Helper.getErrReason supplies the toast text.
			if (Helper.check(json)) {
				JSONObject respdata = json.optJSONObject("respdata");
				if (respdata != null) {
					// Assigns the activity's field, not the local of the same name inside
					// parseJson, so the add button later posts this driver's recid.
					driverInfo = parseJson(respdata);

					Message message = Message.obtain();
					message.what = QUERY_SUCCEED;
					message.obj = driverInfo;
					mHandler.sendMessage(message);
				} else {
					// A successful reply with no "respdata" object hides the results and the add
					// bar, so no add can be started from this reply.
					driverInfoLayout.setVisibility(View.GONE);
					buttomlayout.setVisibility(View.GONE);
					img_Bottomdiver.setVisibility(View.GONE);
					T.showShort(AddDriverActivity.this, "服务器返回数据异常");
				}
			} else {
				driverInfoLayout.setVisibility(View.GONE);
				buttomlayout.setVisibility(View.GONE);
				img_Bottomdiver.setVisibility(View.GONE);
				T.showShort(AddDriverActivity.this, Helper.getErrReason(json));
			}
		}

		/**
		 * Uses opt* reads so that missing keys never throw. Absent numbers become 0, hasphoto
		 * becomes false and the two state ints become 0. setData4UI treats a length or rating of 0
		 * as "none".
		 */
		private DriverInfo parseJson(JSONObject json2) {
			DriverInfo driverInfo = new DriverInfo();

			// user_info
			driverInfo.setRecid(json2.optString("recid"));
			driverInfo.setTelephone(json2.optString("telephone"));
			driverInfo.setName(json2.optString("name"));

			// car_info
			driverInfo.setPlateNo(json2.optString("plateno"));
			driverInfo.setCarType(json2.optString("cartype"));
			driverInfo.setSizeHeight(json2.optDouble("sizeheight", 0));
			driverInfo.setSizeLength(json2.optDouble("sizelength", 0));
			driverInfo.setSizeWidth(json2.optDouble("sizewidth", 0));
			driverInfo.setLoad(json2.optDouble("load", 0));

			// driver_info
			driverInfo.setFlow1(json2.optString("flow1"));
			driverInfo.setFlow2(json2.optString("flow2"));

			// credit_info
			driverInfo.setCredit(json2.optDouble("credit", 0));
			driverInfo.setAttitude(json2.optDouble("attitude", 0));

			// hasphoto
			driverInfo.setHasphoto(json2.optBoolean("hasphoto", false));
			
			//证件和驾驶证是否审核
			driverInfo.setIdentityState(json2.optInt("identitystate"));
			driverInfo.setVehiclelicState(json2.optInt("vehiclelicstate"));

			return driverInfo;
		}
	}

	// 填充数据到 UI 上
	private void setData4UI(DriverInfo driverInfo) {
		// Shows the info area, the bottom bar and the divider, which failed queries hide.
		driverInfoLayout.setVisibility(View.VISIBLE);
		buttomlayout.setVisibility(View.VISIBLE);
		img_Bottomdiver.setVisibility(View.VISIBLE);
		// 姓名与联系方式
		tv_name_phone.setText(driverInfo.getName());
		// 车牌号
		if (!TextUtils.isEmpty(driverInfo.getPlateNo())) {
			tv_carNum.setText(driverInfo.getPlateNo());
		} else {
			tv_carNum.setText("");
		}
		// 车型
		if (driverInfo.getSizeLength() > 0) {
			tv_carType.setText(formatter.format(driverInfo.getSizeLength()) + "米 " + driverInfo.getCarType());
		} else {
			tv_carType.setText(driverInfo.getCarType());
		}
		// 评分, 如果为“暂无”,则文字变为灰色，否则橙色
		if(driverInfo.getCredit() <= 0) {
			tv_rateReliable_value.setTextColor(Color.parseColor("#8f8f8f"));
			tv_rateReliable_value.setText("暂无");
		} else {
			tv_rateReliable_value.setTextColor(Color.parseColor("#f58332"));
			tv_rateReliable_value.setText(formatter.format(driverInfo.getCredit()));
		}
		if(driverInfo.getAttitude() <= 0) {
			tv_rateAttitude_value.setTextColor(Color.parseColor("#8f8f8f"));
			tv_rateAttitude_value.setText("暂无");
		} else {
			tv_rateAttitude_value.setTextColor(Color.parseColor("#f58332"));
			tv_rateAttitude_value.setText(formatter.format(driverInfo.getAttitude()));
		}
		// The star images are sized from the raw values, even when the text shows "暂无".
		setRatingbarValue(img_rateReliable, driverInfo.getCredit());
		setRatingbarValue(img_rateAttitude, driverInfo.getAttitude());
	}
	
	/**
	 * Draws a partial five-star bar by cropping the orange five-star bitmap to value/5 of its
	 * width. For example, 3.5 gives a ratio of 0.7, so a 200 px source is cropped to 140 px and
	 * the view is 49 dp wide by 14 dp high.
	 */
	private void setRatingbarValue(ImageView ratingbar, double value) {
		float ratio = (float) value/5;
		Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.five_star_orange);
		int width = (int) (src.getWidth() * ratio);
		// Clamps the crop width to between 1 px and the full width. Bitmap.createBitmap rejects a
		// width of 0, so a value of 0 keeps a 1 px slice, and a value above 5 shows all five
		// stars.
		width = width > 0 ? (width > src.getWidth() ? src.getWidth() : width) : 1;
		Bitmap ratingBitmap = Bitmap.createBitmap(src, 0, 0, width, src.getHeight());
		ratingbar.setImageBitmap(ratingBitmap);
		// The view width uses the unclamped ratio, so a value of 0 gives a 0 dp wide view and
		// values above 5 grow past 70 dp.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 70*ratio), DensityUtil.dip2px(this, 14));
		ratingbar.setLayoutParams(params);
	}

	/**
	 * Sends the chosen driver's recid to the add-driver endpoint and reports success to mHandler
	 * as ADD_SUCCEED. It reads the device id through its own app reference instead of mApp.
	 */
	private class AddDriver4FleetAsyncTask extends BaseAsyncTask {

		private SJYZApp app;
		private RequestURL requestURL;
		public AddDriver4FleetAsyncTask(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
			super(context, handler, tasks);
			app = (SJYZApp) context.getApplicationContext();
			requestURL = new RequestURL(context);
		}

		/**
		 * Builds the body {"identity": device id, "reqdata": {"driver": recid}}. A null recid
		 * makes the put fail silently, and the request is still sent.
		 */
		public void execute(String recid) {
			JSONObject httpjson = new JSONObject();
			JSONObject reqdata = new JSONObject();
			try {
				httpjson.put("identity", app.getDeviceId_2());
				reqdata.put("driver", recid);
				httpjson.put("reqdata", reqdata);
			} catch (Exception e) {
			}
			SJYZLog.v("AddDriver", httpjson.toString());
			StringEntity entity = null;
			try {
				entity = new StringEntity(httpjson.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpPost post = new HttpPost(requestURL.req("/servlets/en/cooperation/adddriver"));
			post.setEntity(entity);
			execute(new HttpJson(post));
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			Helper.hideProgress(dialog, AddDriverActivity.this);
			// On success the fixed text "添加成功" is handed to the handler, which shows it and closes
			// the screen. On failure the user stays here with the error toast.
			if (Helper.check(json)) {
				String reason = "添加成功";

				Message message = Message.obtain();
				message.what = ADD_SUCCEED;
				message.obj = reason;
				mHandler.sendMessage(message);
			} else {
				T.showShort(AddDriverActivity.this, Helper.getErrReason(json));
			}
		}
	}

	/**
	 * Shows at most one decimal place and drops trailing zeros. It is initialised with the other
	 * fields before onCreate, so setData4UI can use it even though it is declared lower down.
	 */
	private DecimalFormat formatter = new DecimalFormat("#.#");
	/**
	 * Built when the activity is constructed on the main thread, so it takes that thread's looper
	 * and its messages update the views on the UI thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case QUERY_SUCCEED:
				DriverInfo driverInfo = (DriverInfo) msg.obj;
				setData4UI(driverInfo);
				break;

			case ADD_SUCCEED:
				String reason = (String) msg.obj;
				T.showShort(AddDriverActivity.this, reason);
				// Sets the two static flags on MyFleetActivity and then closes this screen.
				MyFleetActivity.IS_REFRESH = true;
				MyFleetActivity.isOnMyfleet = true;
				finish();
				break;

			default:
				break;
			}
			// Returning false means the Handler's own handleMessage is also called after this
			// callback.
			return false;
		}
	});
	// 输入满 11 位时自动校验并查询司机
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() == 11) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edt_phoneNum.getWindowToken(), 0);

				Pattern p = Pattern
						.compile("^1[0-9]{10}$");// 11位手机验证

				Matcher m = p.matcher(s);
				if (m.matches()) {
					dialog.show();
					new QueryCarAsyncTask(AddDriverActivity.this, mHandler, null).execute(s.toString());
				} else {
					T.showShort(AddDriverActivity.this, "请输入正确的手机号");
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * initUi must run after setContentView, because it looks up views. initParam must run after
	 * initUi and after layoutProportion is read, because it uses width and the proportion heights.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_drivercar);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		initUi();
		initParam();
		// 延迟弹出 软键盘
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200);
	}

	private void initUi() {
		// Reads the screen size first, because every text size below is a fraction of width.
		height = getResources().getDisplayMetrics().heightPixels;
		width = getResources().getDisplayMetrics().widthPixels;
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		nameLayout = (RelativeLayout) findViewById(R.id.nameLayout);
		idCardLayout = (RelativeLayout) findViewById(R.id.idCardLayout);
		carNumLayout = (RelativeLayout) findViewById(R.id.carNumLayout);
		carTypeLayout = (RelativeLayout) findViewById(R.id.carTypeLayout);
		carLWHLayout = (RelativeLayout) findViewById(R.id.carLWHLayout);
		creditRatingLayout = (LinearLayout) findViewById(R.id.creditRatingLayout);
		searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
		img_titleBack = (ImageView) findViewById(R.id.img_titleback);
		edt_phoneNum = (EditText) findViewById(R.id.edt_phoneNum);
		img_search = (ImageView) findViewById(R.id.img_search);
		driverInfoLayout = (ScrollView) findViewById(R.id.driverInfoLayout);
		buttomlayout = (RelativeLayout) findViewById(R.id.buttomlayout);
		img_rateReliable = (ImageView) findViewById(R.id.img_rateReliable);
		img_rateAttitude = (ImageView) findViewById(R.id.img_rateAttitude);
		tv_rateReliable_value = (TextView) findViewById(R.id.tv_rateReliable_value);
		tv_rateAttitude_value = (TextView) findViewById(R.id.tv_rateAttitude_value);
		btn_add = (Button) findViewById(R.id.btn_submit);
		line1 = (LinearLayout) findViewById(R.id.line1);
		line2 = (LinearLayout) findViewById(R.id.line2);
		line3 = (LinearLayout) findViewById(R.id.line3);
		line4 = (LinearLayout) findViewById(R.id.line4);
		line5 = (LinearLayout) findViewById(R.id.line5);
		img_Bottomdiver = (ImageView) findViewById(R.id.img_Bottomdiver);
		tv_name_phone = (TextView) findViewById(R.id.tv_name);
		tv_id = (TextView) findViewById(R.id.tv_idCard);
		tv_carNum = (TextView) findViewById(R.id.tv_carNum);
		tv_carType = (TextView) findViewById(R.id.tv_carType);
		
		tv_nameStr = (TextView) findViewById(R.id.tv_nameStr);
		tv_idcardStr = (TextView) findViewById(R.id.tv_idcardStr);
		tv_carNumStr = (TextView) findViewById(R.id.tv_carNumStr);
		tv_carTypeStr = (TextView) findViewById(R.id.tv_carTypeStr);
		tv_car_lwhStr = (TextView) findViewById(R.id.tv_car_lwhStr);
		
		
		btn_add.setTextSize(TypedValue.COMPLEX_UNIT_PX, width
				* TITLE_TEXT_SIZE);
		// 左侧默认值
		TextView[] tv_str = {tv_idcardStr,tv_nameStr,tv_carNumStr,tv_carTypeStr,tv_car_lwhStr};
		setTextSize(tv_str, width * TEXT_SIZE);
		//右侧默认值
		TextView[] tvs = { tv_id,tv_carNum, tv_carType,};
		// The right-hand values use 0.044 of the width, which is 47.52 px at 1080 px.
		// tv_name_phone is in neither array and keeps its size from the layout.
		setTextSize(tvs, width * 0.044f);

		img_search.setOnClickListener(new SearchClicListener());
		btn_add.setOnClickListener(new SubmitClciListener());
		img_titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both click listeners and the watcher use this dialog only when the user acts, so it can
		// be created after they are registered.
		dialog = new ProgressDialog(this);
		dialog.setMessage("请求中...");
		dialog.setCancelable(false);

		edt_phoneNum.addTextChangedListener(mTextWatcher);
	}

	private void initParam() {
		// Truncates to whole pixels: 0.05 × 1080 = 54 px of padding for every row below.
		int paddingLeftAndRight = (int) (width * PADDING_left_ANDE_RIGHT);
		// 设置美工切图 适应布局
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		buttomlayout.getLayoutParams().height = layoutProportion.bottomH;
		nameLayout.setPadding(paddingLeftAndRight, paddingLeftAndRight,
				paddingLeftAndRight, paddingLeftAndRight);
		idCardLayout.setPadding(paddingLeftAndRight, paddingLeftAndRight,
				paddingLeftAndRight, paddingLeftAndRight);
		carNumLayout.setPadding(paddingLeftAndRight, paddingLeftAndRight,
				paddingLeftAndRight, paddingLeftAndRight);
		carTypeLayout.setPadding(paddingLeftAndRight, paddingLeftAndRight,
				paddingLeftAndRight, paddingLeftAndRight);
		carLWHLayout.setPadding(paddingLeftAndRight, paddingLeftAndRight,
				paddingLeftAndRight, paddingLeftAndRight);
		creditRatingLayout.setPadding(paddingLeftAndRight, paddingLeftAndRight,
				paddingLeftAndRight, paddingLeftAndRight);
		// Scales a 70 px search bar from a 1136 px tall design to the real height. For example,
		// 1920 × 70 / 1136 ≈ 118.3, which becomes 118 px.
		searchLayout.getLayoutParams().height = (int) (height * 70 / 1136);
		
		// Each divider is MATCH_PARENT wide (-1) and 2 px high, placed below its row and indented
		// on the left by the row padding.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, 2);
		params.addRule(RelativeLayout.BELOW,R.id.nameLayout);
		params.setMargins(paddingLeftAndRight, 0, 0, 0);
		line1.setLayoutParams(params);
		
	    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(-1, 2);
	    params1.addRule(RelativeLayout.BELOW,R.id.idCardLayout);
	    params1.setMargins(paddingLeftAndRight, 0, 0, 0);
	    line2.setLayoutParams(params1);
	    
	    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1, 2);
	    params2.addRule(RelativeLayout.BELOW,R.id.carNumLayout);
	    params2.setMargins(paddingLeftAndRight, 0, 0, 0);
	    line3.setLayoutParams(params2);
	    
	    RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(-1, 2);
	    params3.addRule(RelativeLayout.BELOW,R.id.carTypeLayout);
	    params3.setMargins(paddingLeftAndRight, 0, 0, 0);
	    line4.setLayoutParams(params3);
	    
	    RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(-1, 2);
	    params4.addRule(RelativeLayout.BELOW,R.id.carLWHLayout);
	    params4.setMargins(paddingLeftAndRight, 0, 0, 0);
	    line5.setLayoutParams(params4);
	    
	    
	    RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(-1, 2);
	    params5.setMargins(paddingLeftAndRight, 0, 0, 0);
	}
}
