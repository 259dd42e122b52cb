/*
 * Shows one unfinished waybill and lets the user mark it delivered, cancel it, call the driver,
 * open tracking or open the driver's profile. The waybill comes from the launching intent, or,
 * when only an id is known, from GetWaybillById, whose reply reaches mHandler and then initData.
 * Finish and cancel each go through a yes/no dialog, a request task and a reply on mHandler. On
 * success the screen either hands the id back to the list that started it or opens the finished or
 * canceled detail screen, and then closes. waybillInfo, serverTime, progressDialog and
 * orangeDialog are shared by the lifecycle code, the dialogs and the handler.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

import com.cyvonia.kzwlg.enterpriseclient.finddriver.DriverDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.TrackingActivity;
import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.CancelWaybillTask;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.FinishWaybillTask;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.GetWaybillById;
import com.cyvonia.kzwlg.push.PushEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UnfinishedWaybillDetailsActivity extends Activity {

	/**
	 * Application object; onCreate uses it only to read the layout proportion.
	 */
	public SJYZApp app;
	/**
	 * Boolean intent extra key; when true, finish and cancel results go back through setResult
	 * instead of opening a follow-up detail screen.
	 */
	public static final String INTENT_FROM_WAYBILL_LIST = "intent_from_waybill_list";

	private boolean isFromWaybillList;

	private WaybillInfo waybillInfo = null;

	/**
	 * Values of Message.what that the request tasks post to mHandler; 100 only hides the progress
	 * dialog.
	 */
	public static final int MSG_STOP_PROGRESS = 100;
	public static final int MSG_FINISH_WAYBILL_SUCCESS = 101;
	public static final int MSG_CANCEL_WAYBILL_SUCCESS = 102;
	public static final int MSG_GETWAYBILLBYID_SUCCESS = 103;

	private RelativeLayout titleLayout;

	private ImageView img_titleback;

	private ImageView img_avatar;
	private TextView tv_driver_name;
	private TextView tv_driver_phonenum;
	private TextView tv_car_num;
	private ImageView img_certificate;
	private ImageView img_phone;

	private RelativeLayout routeLayout;
	private TextView tv_route;

	private RelativeLayout descriptionLayout;
	private TextView tv_description;

	private RelativeLayout weightLayout;
	private TextView tv_weight;

	private RelativeLayout volumeLayout;
	private TextView tv_volume;

	private RelativeLayout freightLayout;
	private TextView tv_freight;

	private RelativeLayout tradeTimeLayout;
	private TextView tv_tradeTime;

	private Button btn_confirm;

	private Button btn_cancel;

	private MaterialDialog orangeDialog;

	private ProgressDialog progressDialog;

	private RelativeLayout driverLayout;

	private RelativeLayout shipAddrLayout;
	private TextView tv_shipAddress;

	private RelativeLayout unloadAddrLayout;
	private TextView tv_unloadAddress;

	private LinearLayout lineWeightLayout;

	private LinearLayout lineVolume;

	private LinearLayout lineFreight;

	private LinearLayout lineShipAddr;

	private LinearLayout lineUnloadAddr;

	private RelativeLayout planTimeLayout;
	private TextView tv_planTime;
	/**
	 * Reference "now" for the plan-time text and the year check in initData; taken from the intent
	 * or the fetch reply, not from the device clock unless no value is supplied.
	 */
	private long serverTime;

	/**
	 * Set from the "isPush" extra; when true the waybill id is taken from the serialized
	 * PushEntity under "data" rather than a WaybillInfo.
	 */
	private boolean isPush = false;

	private ImageView img_track;

	private LayoutProportion layoutProportion;

	private PushEntity pushEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_unfinished_waybill_details);

		// 获取屏幕相关信息
		app = (SJYZApp) getApplication();
		// Read before initView, which sizes the title bar from layoutProportion.titleH and would
		// fail on a null proportion.
		layoutProportion = app.getProportion();

		initView();
		// One progress dialog serves the fetch, finish and cancel requests; its message is changed
		// before each show.
		progressDialog = new ProgressDialog(UnfinishedWaybillDetailsActivity.this);
		progressDialog.setMessage("请求中..");
		isFromWaybillList = getIntent().getBooleanExtra(INTENT_FROM_WAYBILL_LIST, false);
		isPush = getIntent().getBooleanExtra("isPush", false);

		// On the push path only the id is known, so a placeholder WaybillInfo carries the recid
		// until the fetch reply replaces it, and serverTime stays 0 until then.
		if (isPush) {
			waybillInfo = new WaybillInfo();
			pushEntity = (PushEntity) getIntent().getSerializableExtra("data");
			waybillInfo.setRecid(pushEntity.getWaybillId());
			progressDialog.show();
			new GetWaybillById(UnfinishedWaybillDetailsActivity.this, mHandler, null).doRequest(pushEntity.getWaybillId());
		} else {
			waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("data");

			// Falls back to the device clock when the caller passed no "servertime".
			serverTime = getIntent().getLongExtra("servertime", System.currentTimeMillis());
			// A caller may pass only a string id under "waybill"; the screen then loads the full
			// record the same way as the push path.
			if (waybillInfo == null) {
				waybillInfo = new WaybillInfo();
				String waybillId = getIntent().getStringExtra("waybill");
				waybillInfo.setRecid(waybillId);
				progressDialog.show();
				new GetWaybillById(UnfinishedWaybillDetailsActivity.this, mHandler, null).doRequest(waybillId);
			} else {
				initData();
			}
		}

	}

	/**
	 * Every message is consumed (returns true); unknown codes fall to default and do nothing.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Intent intentwaybill;
			Intent intent;
			switch (msg.what) {

			case MSG_STOP_PROGRESS:
				Helper.hideProgress(progressDialog, UnfinishedWaybillDetailsActivity.this);
				break;

			case MSG_FINISH_WAYBILL_SUCCESS:
				if (isFromWaybillList) {
					intent = new Intent();
					intent.putExtra("waybill", waybillInfo.getRecid());
					// Flags hold the message code, 101 here and 102 for cancel, so the caller gets
					// RESULT_OK in both cases and must read the flags to tell the two outcomes
					// apart.
					intent.setFlags(MSG_FINISH_WAYBILL_SUCCESS);
					UnfinishedWaybillDetailsActivity.this.setResult(Activity.RESULT_OK, intent);
				} else {
					intentwaybill = new Intent(UnfinishedWaybillDetailsActivity.this, FinishedWaybillDetailsActivity.class);
					intentwaybill.putExtra("waybill", waybillInfo.getRecid());
					startActivity(intentwaybill);
				}

				// The screen closes on success in both branches, so the unfinished view of this
				// waybill is never left open after it changes state.
				finish();
				break;
			case MSG_CANCEL_WAYBILL_SUCCESS:
				if (isFromWaybillList) {
					intent = new Intent();
					intent.putExtra("waybill", waybillInfo.getRecid());
					intent.setFlags(MSG_CANCEL_WAYBILL_SUCCESS);
					UnfinishedWaybillDetailsActivity.this.setResult(Activity.RESULT_OK, intent);
				} else {
					intentwaybill = new Intent(UnfinishedWaybillDetailsActivity.this, CanceledWaybillDetailsActivity.class);
					intentwaybill.putExtra("waybill", waybillInfo.getRecid());
					startActivity(intentwaybill);
				}

				finish();
				break;
			case MSG_GETWAYBILLBYID_SUCCESS:
				Helper.hideProgress(progressDialog, UnfinishedWaybillDetailsActivity.this);
				serverTime = msg.getData().getLong("servertime", System.currentTimeMillis());
				waybillInfo = (WaybillInfo) msg.obj;
				// This second read has no default and is the value kept, so a reply without
				// "servertime" leaves serverTime at 0 even though the line above supplied the
				// clock.
				serverTime = msg.getData().getLong("servertime");
				// A null reply leaves the views as the layout defines them and shows a toast; no
				// listeners are attached because initData never runs.
				if (waybillInfo != null) {
					initData();
				} else {
					showToast("获取数据异常，请到列表刷新后重试");
				}

				break;
			// Codes 502 and 503 carry a prompt string in msg.obj; answering yes repeats the finish
			// request with the second argument true, while the first attempt from
			// showAskConfirmDialog passes false.
			case 502:
			case 503:
				orangeDialog = new MaterialDialog(UnfinishedWaybillDetailsActivity.this, false);
				orangeDialog.setTitle("提示信息");
				orangeDialog.setMessage((String) msg.obj);
				orangeDialog.setConfirmBtnText("是");
				orangeDialog.setCancelBtnText("否");
				orangeDialog.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						progressDialog.setMessage("正在确认完成运单，请稍候");
						progressDialog.show();
						new FinishWaybillTask(UnfinishedWaybillDetailsActivity.this, mHandler, null).doRequest(waybillInfo.getRecid(), true);
						orangeDialog.dismiss();
					}
				});
				orangeDialog.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						orangeDialog.dismiss();
					}

				});
				orangeDialog.showDialog();
				break;
			// Code 13715 only shows the text in msg.obj; showToast ignores a null string.
			case 13715:
				showToast((String) msg.obj);
				break;
			default:
				break;
			}
			return true;
		}
	});

	/**
	 * Binds views and the back button only; the action listeners are attached in initData, so none
	 * of them can run before waybillInfo holds a loaded record.
	 */
	private void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_avatar = (ImageView) findViewById(R.id.img_avatar);
		tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
		tv_driver_phonenum = (TextView) findViewById(R.id.tv_driver_phonenum);
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		img_certificate = (ImageView) findViewById(R.id.img_certificate);
		img_phone = (ImageView) findViewById(R.id.img_phone);
		img_track = (ImageView) findViewById(R.id.img_track);

		routeLayout = (RelativeLayout) findViewById(R.id.routeLayout);
		tv_route = (TextView) findViewById(R.id.tv_route);
		planTimeLayout = (RelativeLayout) findViewById(R.id.planTimeLayout);
		tv_planTime = (TextView) findViewById(R.id.tv_planTime);

		descriptionLayout = (RelativeLayout) findViewById(R.id.descriptionLayout);
		tv_description = (TextView) findViewById(R.id.tv_description);

		weightLayout = (RelativeLayout) findViewById(R.id.weightLayout);
		tv_weight = (TextView) findViewById(R.id.tv_weight);

		volumeLayout = (RelativeLayout) findViewById(R.id.volumeLayout);
		tv_volume = (TextView) findViewById(R.id.tv_volume);

		freightLayout = (RelativeLayout) findViewById(R.id.freightLayout);
		tv_freight = (TextView) findViewById(R.id.tv_freight);

		tradeTimeLayout = (RelativeLayout) findViewById(R.id.tradeTimeLayout);
		tv_tradeTime = (TextView) findViewById(R.id.tv_tradeTime);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		driverLayout = (RelativeLayout) findViewById(R.id.driverLayout);

		lineWeightLayout = (LinearLayout) findViewById(R.id.line3);

		lineVolume = (LinearLayout) findViewById(R.id.line4);

		lineFreight = (LinearLayout) findViewById(R.id.line5);

		shipAddrLayout = (RelativeLayout) findViewById(R.id.shipAddrLayout);
		tv_shipAddress = (TextView) findViewById(R.id.tv_shipAddress);
		lineShipAddr = (LinearLayout) findViewById(R.id.lineShipAddr);

		unloadAddrLayout = (RelativeLayout) findViewById(R.id.unloadAddrLayout);
		tv_unloadAddress = (TextView) findViewById(R.id.tv_unloadAddress);
		lineUnloadAddr = (LinearLayout) findViewById(R.id.lineUnloadAddr);

		img_titleback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Title bar height comes from the app-wide proportion rather than the layout file.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;

	}

	/**
	 * Fills every field from waybillInfo; getGoodsInfo() is dereferenced without a check, so only
	 * the driver block is optional.
	 */
	private void initData() {
		if (waybillInfo.getDriverInfo() != null) {
			tv_driver_name.setText(waybillInfo.getDriverInfo().getName());
			tv_driver_phonenum.setText(waybillInfo.getDriverInfo().getTelephone());
			tv_car_num.setText(waybillInfo.getDriverInfo().getPlateNo());

			// Only certificate state 2 shows the certificate badge; any other value hides it.
			if (waybillInfo.getDriverInfo().getCertificateState() == 2) {
				img_certificate.setVisibility(View.VISIBLE);
			} else {
				img_certificate.setVisibility(View.GONE);
			}
		}

		// The route is "start-end", where each side uses the formatted region name for its code if
		// Helper returns one and otherwise the raw name; for example, an empty formatted start and
		// a formatted end of B give "srcName-B".
		String routeStr = "";
		String startCity = Helper.showFormatXzqh(UnfinishedWaybillDetailsActivity.this, waybillInfo.getGoodsInfo().getSrc_code());
		if (TextUtils.isEmpty(startCity)) {
			routeStr += waybillInfo.getGoodsInfo().getSrc_name();
		} else {
			routeStr += startCity;
		}

		routeStr += "-";

		String endCity = Helper.showFormatXzqh(UnfinishedWaybillDetailsActivity.this, waybillInfo.getGoodsInfo().getDest_code());
		if (TextUtils.isEmpty(endCity)) {
			routeStr += waybillInfo.getGoodsInfo().getDest_name();
		} else {
			routeStr += endCity;
		}
		tv_route.setText(routeStr);

		tv_description.setText(waybillInfo.getGoodsInfo().getDescription());

		// A zero weight hides both the row and its separator line; the volume and freight checks
		// below work the same way.
		if (Helper.isZero(waybillInfo.getGoodsInfo().getWeight_L())) {
			weightLayout.setVisibility(View.GONE);
			lineWeightLayout.setVisibility(View.GONE);

		} else {
			tv_weight.setText(Helper.formatDouble(waybillInfo.getGoodsInfo().getWeight_L()) + "吨");

		}

		if (Helper.isZero(waybillInfo.getGoodsInfo().getVolume_L())) {
			volumeLayout.setVisibility(View.GONE);
			lineVolume.setVisibility(View.GONE);

		} else {
			tv_volume.setText(Helper.formatDouble(waybillInfo.getGoodsInfo().getVolume_L()) + "方");
		}

		if (Helper.isZero(waybillInfo.getGoodsInfo().getFreight())) {
			freightLayout.setVisibility(View.GONE);
			lineFreight.setVisibility(View.GONE);

		} else {
			String freight = Helper.formatDouble(waybillInfo.getGoodsInfo().getFreight()) + "元";
			tv_freight.setText(freight);
		}

		// Plan time text is worked out against serverTime, not the phone clock.
		tv_planTime.setText(Helper.getSupplyPlanTimeStr(waybillInfo.getGoodsInfo().getShip_time(), serverTime, true));

		Date now = new Date(serverTime);
		Date tradeDate = new Date(waybillInfo.getCreateTime());
		// Compares calendar years of server "now" and the creation time in the default time zone:
		// the same year shows month-day hour:minute, any other year adds the year.
		if (now.getYear() == tradeDate.getYear()) {
			SimpleDateFormat sDateWithoutYearFormat = new SimpleDateFormat("MM-dd HH:mm");
			tv_tradeTime.setText(sDateWithoutYearFormat.format(new Date(waybillInfo.getCreateTime())));
		} else {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			tv_tradeTime.setText(sDateFormat.format(new Date(waybillInfo.getCreateTime())));
		}

		// Empty or null addresses hide the row and its separator instead of showing a blank value.
		if (TextUtils.isEmpty(waybillInfo.getGoodsInfo().getShipAddress())) {
			shipAddrLayout.setVisibility(View.GONE);
			lineShipAddr.setVisibility(View.GONE);
		} else {
			tv_shipAddress.setText(waybillInfo.getGoodsInfo().getShipAddress());
		}

		if (TextUtils.isEmpty(waybillInfo.getGoodsInfo().getUnloadAddress())) {
			unloadAddrLayout.setVisibility(View.GONE);
			lineUnloadAddr.setVisibility(View.GONE);
		} else {
			tv_unloadAddress.setText(waybillInfo.getGoodsInfo().getUnloadAddress());
		}

		// Listeners are attached here, after data is loaded, since each one reads waybillInfo.
		btn_confirm.setOnClickListener(new BtnConfirmOnClick());

		btn_cancel.setOnClickListener(new BtnCancelOnClick());

		img_phone.setOnClickListener(new BtnPhoneOnClick());

		img_track.setOnClickListener(new BtnTrackOnClick());

		driverLayout.setOnClickListener(new DriverLayoutOnClick());

	}

	/**
	 * Builds a new yes/no dialog each time and stores it in orangeDialog so the listeners can
	 * dismiss it; the driver's name is used in the prompt only when driver info and a non-empty
	 * name exist.
	 */
	private void showAskConfirmDialog() {
		orangeDialog = new MaterialDialog(UnfinishedWaybillDetailsActivity.this, false);
		orangeDialog.setTitle("提示信息");
		if (waybillInfo.getDriverInfo() != null && !TextUtils.isEmpty(waybillInfo.getDriverInfo().getName())) {
			orangeDialog.setMessage("您和" + waybillInfo.getDriverInfo().getName() + "的运单确认已经运达目的地？");
		} else {
			orangeDialog.setMessage("您和司机的运单确认已经运达目的地？");
		}

		orangeDialog.setConfirmBtnText("是");
		orangeDialog.setCancelBtnText("否");
		orangeDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.setMessage("正在确认完成运单，请稍候");
				progressDialog.show();
				// First finish attempt passes false; a 502 or 503 reply on mHandler leads to the
				// second attempt with true.
				new FinishWaybillTask(UnfinishedWaybillDetailsActivity.this, mHandler, null).doRequest(waybillInfo.getRecid(), false);
				orangeDialog.dismiss();
			}
		});
		orangeDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orangeDialog.dismiss();
			}

		});
		orangeDialog.showDialog();
	}

	/**
	 * Same pattern as the finish dialog; on yes, CancelWaybillTask posts its result to mHandler,
	 * where code 102 closes the screen.
	 */
	private void showAskCancelDialog() {
		orangeDialog = new MaterialDialog(UnfinishedWaybillDetailsActivity.this, false);
		orangeDialog.setTitle("提示信息");
		if (waybillInfo.getDriverInfo() != null && !TextUtils.isEmpty(waybillInfo.getDriverInfo().getName())) {
			orangeDialog.setMessage("您和" + waybillInfo.getDriverInfo().getName() + "的运单确认取消？");
		} else {
			orangeDialog.setMessage("您和司机的运单确认取消？");
		}

		orangeDialog.setConfirmBtnText("是");
		orangeDialog.setCancelBtnText("否");
		orangeDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.setMessage("正在取消运单，请稍候");
				progressDialog.show();
				// The request is sent before the dialog is dismissed; progressDialog stays visible
				// until mHandler hides it.
				new CancelWaybillTask(UnfinishedWaybillDetailsActivity.this, mHandler, null).doRequest(waybillInfo.getRecid());
				orangeDialog.dismiss();
			}
		});
		orangeDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orangeDialog.dismiss();
			}

		});
		orangeDialog.showDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Null messages are silently dropped.
	 */
	private void showToast(String str) {
		if (str != null) {
			Toast.makeText(UnfinishedWaybillDetailsActivity.this, str, Toast.LENGTH_SHORT).show();
		}
	}

	/** 确认运单 */
	private class BtnConfirmOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showAskConfirmDialog();
		}
	}

	/** 取消运单 */
	private class BtnCancelOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showAskCancelDialog();
		}
	}

	/** 拨打电话 */
	private class BtnPhoneOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// ACTION_CALL starts the call directly instead of opening the dialer, which on Android
			// needs the CALL_PHONE permission; no phone number gives a toast instead.
			if (waybillInfo.getDriverInfo() != null && !TextUtils.isEmpty(waybillInfo.getDriverInfo().getTelephone())) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + waybillInfo.getDriverInfo().getTelephone()));
				startActivity(intent);
			} else {
				showToast("没有司机号码，无法拨打电话");
			}

		}
	}

	/** 查看运单位置 */
	private class BtnTrackOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(UnfinishedWaybillDetailsActivity.this, TrackingActivity.class);
			// Tracking receives only the recid under "waybill_id".
			intent.putExtra("waybill_id", waybillInfo.getRecid());
			startActivity(intent);
		}
	}

	/** 查看司机详情 */
	private class DriverLayoutOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Without driver info the tap does nothing; otherwise the driver object is passed
			// whole under "data".
			if (waybillInfo.getDriverInfo() != null) {
				Intent intent = new Intent();
				intent.setClass(UnfinishedWaybillDetailsActivity.this, DriverDetailActivity.class);
				intent.putExtra("data", waybillInfo.getDriverInfo());
				startActivity(intent);
			}

		}
	}

}
