/*
 * Shows a completed waybill: the driver, route, cargo figures and finish time, plus either an
 * evaluate button or the evaluations already given. onCreate builds the views through initView,
 * then takes one of two paths. If the intent carries a full waybill, initData draws it at once. If
 * the screen was opened from a push, or with only an id, it shows a progress dialog and asks
 * GetWaybillById to fetch the waybill; mHandler receives the result, replaces waybillInfo and
 * calls initData. Every click listener reads the shared waybillInfo field, and onActivityResult
 * updates that field after an evaluation and redraws the screen.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.WaybillEvaluateActivity;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.DriverDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.TrackingActivity;
import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.EvaluateInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.DensityUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.GetWaybillById;
import com.cyvonia.kzwlg.push.PushEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FinishedWaybillDetailsActivity extends Activity {

	/**
	 * Read once in onCreate to get the layout proportion.
	 */
	private SJYZApp			mApp;
	/**
	 * Supplies titleH, which sets the title bar height in initView.
	 */
	private LayoutProportion	layoutProportion;
	/**
	 * In the fetch paths this starts as an empty object holding only the recid, and the handler
	 * replaces it when the fetched waybill arrives.
	 */
	private WaybillInfo		waybillInfo;
	/**
	 * Taken from the isPush extra; true selects the fetch path in onCreate.
	 */
	private boolean			isPush;
	/**
	 * Only its waybill id is used, as the fetch key and the placeholder recid.
	 */
	private PushEntity		pushEntity;
	// 获取的服务器时间
	private long			serverTime;
	// 执行了评价完成
	private static final int	FORRESULT_EVALUATE_SUCCESS		= 1001;
	// 停止进度框
	public static final int	MSG_STOP_PROGRESS				= 100;
	// 评价运单成功
	public static final int	MSG_EVALUATE_WAYBILL_SUCCESS	= 101;
	// 异步获取运单成功时发送消息
	public static final int	MSG_GETWAYBILLBYID_SUCCESS		= 102;
	// 运单头布局
	private RelativeLayout	titleLayout;
	// 运单头返回按钮
	private ImageView		img_titleback;
	// 司机头像
	private ImageView		img_logo;
	// 司机姓名
	private TextView		tv_driver_name;
	// 司机手机号
	private TextView		tv_driver_phonenum;
	// 司机车牌号
	private TextView		tv_car_num;
	// 司机证书图标
	private ImageView		img_certificate;
	// 电话图标
	private ImageView		img_phone;
	private RelativeLayout	routeLayout;
	// 路由
	private TextView		tv_route;
	private RelativeLayout	descriptionLayout;
	// 货物信息
	private TextView		tv_description;
	private RelativeLayout	weightLayout;
	/**
	 * Divider for the weight row; it is hidden together with weightLayout when the weight is zero.
	 */
	private LinearLayout	lineWeight;
	// 重量
	private TextView		tv_weight;
	private RelativeLayout	volumeLayout;
	/**
	 * Divider for the volume row; it is hidden together with volumeLayout when the volume is zero.
	 */
	private LinearLayout	lineVolume;
	// 体积
	private TextView		tv_volume;
	private RelativeLayout	freightLayout;
	/**
	 * Divider for the freight row; it is hidden together with freightLayout when the freight is
	 * zero.
	 */
	private LinearLayout	lineFreight;
	// 运费
	private TextView		tv_freight;
	private RelativeLayout	finishTimeLayout;
	// 完成时间
	private TextView		tv_finishTime;
	// 司机信息布局
	private RelativeLayout	driverLayout;
	// 评价信息布局
	private RelativeLayout	ratingLayout;
	// 提交评价按钮
	private Button			btn_rating;
	// 查看物流信息按钮
	private ImageView		img_track;
	// 司机可信度评分
	private TextView		tv_drRateReliable_value;
	// 司机服务态度评分
	private TextView		tv_drRateAttitude_value;
	// 企业可信度评分
	private TextView		tv_enRateReliable_value;
	// 企业服务态度评分
	private TextView		tv_enRateAttitude_value;
	// 司机可信度图片
	private ImageView		img_drRateReliable;
	// 司机服务态度图片
	private ImageView		img_drRateAttitude;
	// 企业可信度图片
	private ImageView		img_enRateReliable;
	// 企业服务态度图片
	private ImageView		img_enRateAttitude;
	// 司机备注
	private TextView		tv_dr_remark;
	// 企业备注
	private TextView		tv_en_remark;
	// 司机评分布局
	private RelativeLayout	drRateLayout;
	// 企业评分布局
	private RelativeLayout	enRateLayout;

	private MaterialDialog	orangeDialog;
	// 等待界面
	private ProgressDialog		progressDialog;

	// 处理UI界面
	private Handler			mHandler	= new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// 处理界面变化
			switch (msg.what) {
				// Reply to the fetch. The bundle's servertime feeds the same-year check in
				// initData and falls back to the device clock when it is missing.
				case MSG_GETWAYBILLBYID_SUCCESS:
					serverTime = msg.getData().getLong("servertime", System.currentTimeMillis());
					// A null obj means no waybill came back: the dialog is hidden, a toast is
					// shown, and the screen keeps its empty views.
					if (msg.obj != null) {
						// 用获取到的完整运单数据替换当前变量
						waybillInfo = (WaybillInfo) msg.obj;
						// This branch does not hide the progress dialog; only MSG_STOP_PROGRESS
						// and the null branch hide it here.
						initData();
					} else {// 没有获取到运单数据
						Helper.hideProgress(progressDialog, FinishedWaybillDetailsActivity.this);
						showToast("\u83b7\u53d6\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u5230\u5217\u8868\u5237\u65b0\u540e\u91cd\u8bd5");
					}
					break;
				case MSG_STOP_PROGRESS:
					Helper.hideProgress(progressDialog, FinishedWaybillDetailsActivity.this);
					break;
				// msg.obj is cast straight to String and shown as a toast; a null obj shows
				// nothing because showToast skips it.
				case 13715:
					showToast((String) msg.obj);
					break;
				default:
					break;
			}
			// Returning true marks every message as handled, unknown codes included.
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_finished_waybill_details);
		mApp = (SJYZApp) getApplication();
		// Has to be set before initView, which reads titleH.
		layoutProportion = mApp.getProportion();

		// initView must run before initData, because initData writes into the views it looks up.
		initView();

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("\u8bf7\u6c42\u4e2d...");
		isPush = getIntent().getBooleanExtra("isPush", false);

		if (isPush) { // 如果是通知跳转，因为数据都是空的所以这里只是加上运单ID，走异步获取逻辑
			// The placeholder carries the recid so the track button already works while the fetch
			// is still pending.
			waybillInfo = new WaybillInfo();
			pushEntity = (PushEntity) getIntent().getSerializableExtra("data");
			waybillInfo.setRecid(pushEntity.getWaybillId());
			// 显示框
			progressDialog.show();
			// Only the id is sent; the full waybill comes back later through mHandler.
			new GetWaybillById(this, mHandler, null).doRequest(pushEntity.getWaybillId());
		} else {
			waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("data");
			// Used with the passed waybill for the year check; defaults to the device clock.
			serverTime = getIntent().getLongExtra("servertime", System.currentTimeMillis());
			// If no waybill object was passed, the id is read from the "waybill" string extra and
			// fetched the same way as for a push.
			if (waybillInfo == null) {// 只传了运单ID，也是走异步获取方法的
				waybillInfo = new WaybillInfo();
				String waybillId = getIntent().getStringExtra("waybill");
				waybillInfo.setRecid(waybillId);
				progressDialog.show();
				new GetWaybillById(this, mHandler, null).doRequest(waybillId);
			} else {// 已传入运单数据时直接显示
				initData();
			}
		}
	}

	/**
	 * Looks up every view, wires the back, phone, driver, evaluate and track listeners, and sets
	 * the title bar height.
	 */
	private void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_logo = (ImageView) findViewById(R.id.img_logo);
		tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
		tv_driver_phonenum = (TextView) findViewById(R.id.tv_driver_phonenum);
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		img_certificate = (ImageView) findViewById(R.id.img_certificate);
		img_phone = (ImageView) findViewById(R.id.img_phone);

		routeLayout = (RelativeLayout) findViewById(R.id.routeLayout);
		tv_route = (TextView) findViewById(R.id.tv_route);

		descriptionLayout = (RelativeLayout) findViewById(R.id.descriptionLayout);
		tv_description = (TextView) findViewById(R.id.tv_description);

		weightLayout = (RelativeLayout) findViewById(R.id.weightLayout);
		lineWeight = (LinearLayout) findViewById(R.id.line3);
		tv_weight = (TextView) findViewById(R.id.tv_weight);

		volumeLayout = (RelativeLayout) findViewById(R.id.volumeLayout);
		lineVolume = (LinearLayout) findViewById(R.id.line4);
		tv_volume = (TextView) findViewById(R.id.tv_volume);

		freightLayout = (RelativeLayout) findViewById(R.id.freightLayout);
		lineFreight = (LinearLayout) findViewById(R.id.line5);
		tv_freight = (TextView) findViewById(R.id.tv_freight);

		finishTimeLayout = (RelativeLayout) findViewById(R.id.finishTimeLayout);
		tv_finishTime = (TextView) findViewById(R.id.tv_finishTime);

		driverLayout = (RelativeLayout) findViewById(R.id.driverLayout);
		// Tapping the driver block opens the driver details, but only when driver info exists.
		driverLayout.setOnClickListener(new DriverLayoutOnClick());

		ratingLayout = (RelativeLayout) findViewById(R.id.ratingLayout);
		btn_rating = (Button) findViewById(R.id.btn_rating);
		img_track = (ImageView) findViewById(R.id.img_track);

		tv_drRateReliable_value = (TextView) findViewById(R.id.tv_drRateReliable_value);
		tv_drRateAttitude_value = (TextView) findViewById(R.id.tv_drRateAttitude_value);
		tv_enRateReliable_value = (TextView) findViewById(R.id.tv_enRateReliable_value);
		tv_enRateAttitude_value = (TextView) findViewById(R.id.tv_enRateAttitude_value);

		img_drRateReliable = (ImageView) findViewById(R.id.img_drRateReliable);
		img_drRateAttitude = (ImageView) findViewById(R.id.img_drRateAttitude);
		img_enRateReliable = (ImageView) findViewById(R.id.img_enRateReliable);
		img_enRateAttitude = (ImageView) findViewById(R.id.img_enRateAttitude);

		tv_dr_remark = (TextView) findViewById(R.id.tv_dr_remark);
		tv_en_remark = (TextView) findViewById(R.id.tv_en_remark);

		drRateLayout = (RelativeLayout) findViewById(R.id.drRateLayout);
		enRateLayout = (RelativeLayout) findViewById(R.id.enRateLayout);

		img_titleback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The height is changed on the layout params the view already has from setContentView, so
		// no new params object is needed.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;

		img_phone.setOnClickListener(new BtnPhoneOnClick());
		btn_rating.setOnClickListener(new BtnEvaluateOnClick());
		img_track.setOnClickListener(new BtnTrackOnClick());
	}

	/**
	 * 评价成功或者进入界面时初始化布局数据
	 */
	private void initData() {
		// 先判断是否能评价，能的就不用其评价信息了
		if (waybillInfo.isCanEvaluate()) {
			// An evaluable waybill shows only the button; any stored evaluations are not drawn.
			btn_rating.setVisibility(View.VISIBLE);
			ratingLayout.setVisibility(View.GONE);
		} else {// 无法评价就判断有无评价信息，没有评价信息就两个都要隐藏，有则展示
			// The driver's evaluation is shown only inside this branch. With no enterprise
			// evaluation, both the button and the rating block are hidden, even if a driver
			// evaluation exists.
			if (waybillInfo.getEnterpriseEvaluate() != null) {
				ratingLayout.setVisibility(View.VISIBLE);
				btn_rating.setVisibility(View.GONE);

				enRateLayout.setVisibility(View.VISIBLE);
				// Scores go through Helper.formatDouble and get a unit suffix appended.
				tv_enRateReliable_value.setText(Helper.formatDouble(waybillInfo.getEnterpriseEvaluate().getCredit())
						+ "\u5206");
				tv_enRateAttitude_value.setText(Helper.formatDouble(waybillInfo.getEnterpriseEvaluate().getAttitude())
						+ "\u5206");
				// A null or empty remark is replaced with fixed placeholder text.
				if (TextUtils.isEmpty(waybillInfo.getEnterpriseEvaluate().getRemark())) {
					tv_en_remark.setText("\u65e0\u5907\u6ce8");
				} else {
					tv_en_remark.setText(waybillInfo.getEnterpriseEvaluate().getRemark());
				}
				// Each star image is cropped in proportion to its score; see setRatingbarValue.
				setRatingbarValue(img_enRateReliable, waybillInfo.getEnterpriseEvaluate().getCredit());
				setRatingbarValue(img_enRateAttitude, waybillInfo.getEnterpriseEvaluate().getAttitude());

				if (waybillInfo.getDriverEvaluate() != null) {
					drRateLayout.setVisibility(View.VISIBLE);
					tv_drRateReliable_value.setText(Helper.formatDouble(waybillInfo.getDriverEvaluate().getCredit())
							+ "\u5206");
					tv_drRateAttitude_value.setText(Helper.formatDouble(waybillInfo.getDriverEvaluate().getAttitude())
							+ "\u5206");
					if (TextUtils.isEmpty(waybillInfo.getDriverEvaluate().getRemark())) {
						tv_dr_remark.setText("\u65e0\u5907\u6ce8");
					} else {
						tv_dr_remark.setText(waybillInfo.getDriverEvaluate().getRemark());
					}
					setRatingbarValue(img_drRateReliable, waybillInfo.getDriverEvaluate().getCredit());
					setRatingbarValue(img_drRateAttitude, waybillInfo.getDriverEvaluate().getAttitude());
				} else { // 司机没有评价的情况
					// The enterprise part stays visible while only the driver part is hidden.
					drRateLayout.setVisibility(View.GONE);
				}
			} else { // 完全没有评价的情况
				ratingLayout.setVisibility(View.GONE);
				btn_rating.setVisibility(View.GONE);
			}
		}

		// 给司机信息
		if (waybillInfo.getDriverInfo() != null) {
			// Without driver info these views keep whatever text they already had.
			tv_driver_name.setText(waybillInfo.getDriverInfo().getName());
			tv_driver_phonenum.setText(waybillInfo.getDriverInfo().getTelephone());
			tv_car_num.setText(waybillInfo.getDriverInfo().getPlateNo());
			// The certificate icon is shown only when the state equals 2.
			if (waybillInfo.getDriverInfo().getCertificateState() == 2) {
				img_certificate.setVisibility(View.VISIBLE);
			} else {
				img_certificate.setVisibility(View.GONE);
			}
		}

		// 路由信息组合
		String routeStr = "";
		// The route is built as "start-end". Each end uses the region text from
		// Helper.showFormatXzqh and falls back to the raw name when that text is empty, so an
		// unresolved start code with the name "A" and a resolved end "B" gives "A-B".
		String startCity = Helper.showFormatXzqh(this, waybillInfo.getGoodsInfo().getSrc_code());
		if (TextUtils.isEmpty(startCity)) {
			routeStr += waybillInfo.getGoodsInfo().getSrc_name();
		} else {
			routeStr += startCity;
		}

		// 中间 "-"
		routeStr += "-";

		String endCity = Helper.showFormatXzqh(this, waybillInfo.getGoodsInfo().getDest_code());
		if (TextUtils.isEmpty(endCity)) {
			routeStr += waybillInfo.getGoodsInfo().getDest_name();
		} else {
			routeStr += endCity;
		}
		tv_route.setText(routeStr);
		// 给货物信息
		tv_description.setText(waybillInfo.getGoodsInfo().getDescription());

		// Nothing in this class sets these rows back to visible, so a row hidden for a zero value
		// stays hidden on later initData calls.
		if (Helper.isZero(waybillInfo.getGoodsInfo().getWeight_L())) {
			weightLayout.setVisibility(View.GONE);
			lineWeight.setVisibility(View.GONE);
		} else {
			tv_weight.setText(Helper.formatDouble(waybillInfo.getGoodsInfo().getWeight_L()) + "\u5428");
		}

		if (Helper.isZero(waybillInfo.getGoodsInfo().getVolume_L())) {
			volumeLayout.setVisibility(View.GONE);
			lineVolume.setVisibility(View.GONE);
		} else {
			tv_volume.setText(Helper.formatDouble(waybillInfo.getGoodsInfo().getVolume_L()) + "\u65b9");
		}

		if (Helper.isZero(waybillInfo.getGoodsInfo().getFreight())) {
			freightLayout.setVisibility(View.GONE);
			lineFreight.setVisibility(View.GONE);
		} else {
			String freight = Helper.formatDouble(waybillInfo.getGoodsInfo().getFreight()) + "\u5143";
			tv_freight.setText(freight);
		}

		// A zero finish time leaves the field blank.
		if (Helper.isZero(waybillInfo.getFinishTime())) {
			tv_finishTime.setText("");
		} else {
			// 与服务器时间同一年时不显示年份
			if (new Date(serverTime).getYear() == new Date(waybillInfo.getFinishTime()).getYear()) {
				// The year is dropped when the finish time falls in the same year as serverTime;
				// otherwise the full format with the year is used. Both sides are compared in the
				// device's default time zone.
				SimpleDateFormat sDateWithoutYearFormat = new SimpleDateFormat("MM-dd HH:mm");
				tv_finishTime.setText(sDateWithoutYearFormat.format(new Date(waybillInfo.getFinishTime())));
			} else {
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				tv_finishTime.setText(sDateFormat.format(new Date(waybillInfo.getFinishTime())));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 显示Toast
	private void showToast(String msg) {
		// Null messages are skipped without any feedback.
		if (msg != null)
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show(); // 提示内容
	}

	// 拨打电话
	private class BtnPhoneOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A call needs both driver info and a non-empty phone number. ACTION_CALL dials
			// straight away instead of opening the dialer.
			if (waybillInfo.getDriverInfo() != null && !TextUtils.isEmpty(waybillInfo.getDriverInfo().getTelephone())) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ waybillInfo.getDriverInfo().getTelephone()));
				startActivity(intent);
			} else {
				showToast("\u6ca1\u6709\u53f8\u673a\u53f7\u7801\uff0c\u65e0\u6cd5\u62e8\u6253\u7535\u8bdd");
			}
		}
	}

	// 司机详情页面
	private class DriverLayoutOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// When there is no driver info the tap is ignored silently.
			if (waybillInfo.getDriverInfo() != null) {
				Intent intent = new Intent();
				intent.setClass(FinishedWaybillDetailsActivity.this, DriverDetailActivity.class);
				intent.putExtra("data", waybillInfo.getDriverInfo());
				startActivity(intent);
			}
		}
	}

	// 跟踪导航界面
	private class BtnTrackOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(FinishedWaybillDetailsActivity.this, TrackingActivity.class);
			// Only the recid is passed, which is already set on the placeholder waybill in the
			// fetch paths.
			intent.putExtra("waybill_id", waybillInfo.getRecid());
			startActivity(intent);
		}
	}

	// 评价界面
	private class BtnEvaluateOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(FinishedWaybillDetailsActivity.this, WaybillEvaluateActivity.class);
			intent.putExtra("data", waybillInfo);
			// The request code lets onActivityResult recognise the reply from the evaluation
			// screen.
			startActivityForResult(intent, FORRESULT_EVALUATE_SUCCESS);
		}
	}

	/**
	 * 设置星星显示--按评分占满分的比例从左到右裁剪星星图片
	 * 
	 * @param ratingbar
	 * @param value
	 */
	private void setRatingbarValue(ImageView ratingbar, double value) {
		// 评分占满分(5分)的比例
		float rate = (float) value / 5;

		// The full five-star image is decoded from resources on every call.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.five_star_orange);
		// 星星的宽度
		int x = (int) (bitmap.getWidth() * rate);
		// A score of 0 or below would give a crop width of 0, which Bitmap.createBitmap rejects,
		// so the width is raised to 1; a score above 5 is capped at the full width. For example,
		// 3.5 on a 200-pixel image gives a rate of 0.7 and keeps the left 140 pixels.
		if (x <= 0) {
			x = 1;
		} else if (x > bitmap.getWidth()) {
			x = bitmap.getWidth();
		}
		// 源图片，相对左端的偏移，相对于顶端的偏移，截图宽度，截图高度
		Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, x, bitmap.getHeight());
		ratingbar.setImageBitmap(b);
		// A full score maps to a 70dp by 14dp view, so the rate of 0.7 from the example gives a
		// 49dp-wide view.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(FinishedWaybillDetailsActivity.this, 70 * rate),
				DensityUtil.dip2px(FinishedWaybillDetailsActivity.this, 14));
		ratingbar.setLayoutParams(lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as the user backing out, leaves the waybill
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case FORRESULT_EVALUATE_SUCCESS:// 评价状态走这个方法说明成功了，直接修改运单参数，界面更新结束
					// Setting canEvaluate to false sends initData into the display branch, which
					// hides the button. The driver evaluation keeps whatever value it had before.
					EvaluateInfo evaluate = (EvaluateInfo) data.getSerializableExtra("data");
					waybillInfo.setEnterpriseEvaluate(evaluate);
					waybillInfo.setCanEvaluate(false);
					initData();
					break;
				default:
					break;
			}
		}
	}
}
