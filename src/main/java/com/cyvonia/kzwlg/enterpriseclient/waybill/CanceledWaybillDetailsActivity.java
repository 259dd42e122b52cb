/*
 * Shows a canceled waybill's driver, route, cargo figures, creation time and cancel time, and lets
 * the user confirm the cancellation, file a complaint, open the driver's details or call the
 * driver. onCreate either renders a WaybillInfo passed in the intent at once, or, for a push or a
 * bare id, builds a placeholder holding only the id, shows the progress dialog and fetches the
 * waybill with GetWaybillById. The fetch result returns through mHandler, which stores serverTime
 * and the waybill before calling initData. The waybillInfo and serverTime fields are shared by
 * initData, the handler and every click listener. When confirming or complaining succeeds, that
 * button is hidden, and checkBottomLayout then hides the bottom bar once both buttons are gone.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.kzwlg.enterpriseclient.finddriver.DriverDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.ConfirmCancelWaybillTask;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.GetWaybillById;
import com.cyvonia.kzwlg.push.PushEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 已作废运单详情
 */
public class CanceledWaybillDetailsActivity extends Activity{
	
	/**
	 * Public message codes that mHandler switches on, so other classes can refer to them.
	 */
	public static final int MSG_STOP_PROGRESS = 100;//停止加载框
	public static final int MSG_CONFIRM_CANCEL_SUCCESS = 101;
	public static final int MSG_GETWAYBILLBYID_SUCCESS = 102;//获取运单完成
	
	/**
	 * Request code for the complaint screen, matched in onActivityResult to hide the complain
	 * button after a successful complaint.
	 */
	private static final int FORRESULT_COMPLAIN_SUCCESS = 1001;
	
	private ProgressDialog progressDialog;
	private SJYZApp mApp;
	/**
	 * 布局分辨率适配
	 */
	private LayoutProportion layoutProportion;
	private MaterialDialog orangeDialog;
	
	/**
	 * Either the full waybill from the intent, or a placeholder that has only its recid set until
	 * the fetch result replaces it in mHandler.
	 */
	private WaybillInfo waybillInfo;
	private boolean isPush;
	private PushEntity pushEntity;
	
	/**
	 * Reference time for deciding whether dates show their year. It comes from the intent or from
	 * the fetch result, and otherwise falls back to the device clock.
	 */
	private long serverTime;
	
	private RelativeLayout titleLayout;
	private ImageView img_titleback;
	private ImageView img_logo;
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
	private TextView tv_tradeTime;
	private RelativeLayout cancelTimeLayout;
	private TextView tv_cancelTime;
	private Button btn_confirm;
	private Button btn_complain;
	private RelativeLayout driverLayout;
	private LinearLayout lineFreight;
	private LinearLayout lineVolume;
	private LinearLayout lineWeight;
	private RelativeLayout bottomLayout;

	
	/**
	 * Created during field initialisation on the thread that builds the activity, so messages are
	 * handled there. The callback returns true for every message, including unknown codes, so the
	 * Handler's own handleMessage is never reached.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STOP_PROGRESS:
				Helper.hideProgress(progressDialog,CanceledWaybillDetailsActivity.this);
				break;
			case MSG_CONFIRM_CANCEL_SUCCESS:
				btn_confirm.setVisibility(View.GONE);
				checkBottomLayout();
				break;
			case MSG_GETWAYBILLBYID_SUCCESS:
				// If the result bundle has no "servertime" entry, the device clock is used
				// instead.
				serverTime = msg.getData().getLong("servertime",System.currentTimeMillis());
				waybillInfo = (WaybillInfo) msg.obj;
				if (waybillInfo!=null) {
					initData();
				}else{
					// Only this failure branch hides the progress dialog. The success branch
					// leaves it to initData's caller flow.
					Helper.hideProgress(progressDialog,CanceledWaybillDetailsActivity.this);
					showToast("获取数据异常，请到列表刷新后重试");
				}
				break;
			case 13715:// 服务端错误信息
				// msg.obj is cast to String. A null text is skipped by showToast.
				showToast((String) msg.obj);
				break;
			default:
				break;
			}
			return true;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_canceled_waybill_details);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();

		// initView reads layoutProportion.titleH, so the proportion must be fetched before this
		// call.
		initView();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("处理中..");
		
		isPush = getIntent().getBooleanExtra("isPush", false);
		if (isPush) {
			waybillInfo = new WaybillInfo();
			// The push payload supplies only the waybill id. The id is stored in the placeholder
			// so confirm and complain have a recid even before the fetch completes.
			pushEntity = (PushEntity) getIntent().getSerializableExtra("data");
			waybillInfo.setRecid(pushEntity.getWaybillId());
			progressDialog.show();
			new GetWaybillById(this,mHandler,null).doRequest(pushEntity.getWaybillId());
		}else{
			waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("data");
			serverTime = getIntent().getLongExtra("servertime", System.currentTimeMillis());
			// If no waybill object was passed, the string extra "waybill" is treated as the id and
			// the record is fetched, as in the push path.
			if (waybillInfo==null) {
				waybillInfo = new WaybillInfo();
				String waybillId = getIntent().getStringExtra("waybill");
				waybillInfo.setRecid(waybillId);
				progressDialog.show();
				new GetWaybillById(this,mHandler,null).doRequest(waybillId);
			}else{
				// A waybill passed in the intent is rendered immediately, using the servertime
				// extra read above.
				initData();
			}
		}
	}
	
	/**
	 * @Description: GUI组件初始化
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
		tv_tradeTime = (TextView) findViewById(R.id.tv_tradeTime);
		cancelTimeLayout = (RelativeLayout) findViewById(R.id.cancelTimeLayout);
		tv_cancelTime = (TextView) findViewById(R.id.tv_cancelTime);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_complain = (Button) findViewById(R.id.btn_complain);
		driverLayout = (RelativeLayout) findViewById(R.id.driverLayout);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomlayout);
		
		driverLayout.setOnClickListener(new DriverLayoutOnClick());
		img_titleback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title bar height is taken from the screen-proportion helper rather than from the
		// layout file.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		btn_confirm.setOnClickListener(new BtnConfirmOnClick());
		btn_complain.setOnClickListener(new BtnComplainOnClick());
		img_phone.setOnClickListener(new BtnPhoneOnClick());
		
	}

	/**
	 * @Description: 数据初始化
	 */
	private void initData() {
		// Driver fields are filled only when driver info exists. Otherwise the views keep their
		// layout defaults. Only certificate state 2 shows the badge.
		if (waybillInfo.getDriverInfo()!=null) {
			tv_driver_name.setText(waybillInfo.getDriverInfo().getName());
			tv_driver_phonenum.setText(waybillInfo.getDriverInfo().getTelephone());
			tv_car_num.setText(waybillInfo.getDriverInfo().getPlateNo());
			if (waybillInfo.getDriverInfo().getCertificateState()==2) {
				img_certificate.setVisibility(View.VISIBLE);
			}else{
				img_certificate.setVisibility(View.GONE);
			}
		}
		// Each end of the route uses the region name formatted from its code, and falls back to
		// the raw name when that is empty. For example, a start that formats to "A" and an end
		// that formats to "" with dest name "B" gives "A-B".
		String routeStr = "";
		String startCity = Helper.showFormatXzqh(this, waybillInfo.getGoodsInfo().getSrc_code());
		if (TextUtils.isEmpty(startCity)) {
			routeStr = routeStr+waybillInfo.getGoodsInfo().getSrc_name();
		}else{
			routeStr = routeStr+startCity;
		}
		routeStr = routeStr + "-";
		String endCity = Helper.showFormatXzqh(this, waybillInfo.getGoodsInfo().getDest_code());
		if (TextUtils.isEmpty(endCity)) {
			routeStr = routeStr+waybillInfo.getGoodsInfo().getDest_name();
		}else{
			routeStr = routeStr+endCity;
		}
		tv_route.setText(routeStr);
		tv_description.setText(waybillInfo.getGoodsInfo().getDescription());
		// A zero weight hides both the row and its divider line. Otherwise the value is formatted
		// and suffixed with the tonne unit. Volume and freight below follow the same rule.
		if (Helper.isZero(waybillInfo.getGoodsInfo().getWeight_L())) {
			weightLayout.setVisibility(View.GONE);
			lineWeight.setVisibility(View.GONE);
		}else{
			tv_weight.setText(Helper.formatDouble(waybillInfo.getGoodsInfo().getWeight_L())+"吨");
		}
		if (Helper.isZero(waybillInfo.getGoodsInfo().getVolume_L())) {
			volumeLayout.setVisibility(View.GONE);
			lineVolume.setVisibility(View.GONE);
		}else{
			tv_volume.setText(Helper.formatDouble(waybillInfo.getGoodsInfo().getVolume_L())+"方");
		}
		if (Helper.isZero(waybillInfo.getGoodsInfo().getFreight())) {
			freightLayout.setVisibility(View.GONE);
			lineFreight.setVisibility(View.GONE);
		}else{
			String freight = Helper.formatDouble(waybillInfo.getGoodsInfo().getFreight())+"元";
			tv_freight.setText(freight);
		}
		
		// Date.getYear is year minus 1900 on both sides, so the comparison still matches calendar
		// years in the default time zone. For the same year the year is dropped, giving "MM-dd
		// HH:mm". Otherwise "yyyy-MM-dd HH:mm" is used.
		if (new Date(serverTime).getYear()==new Date(waybillInfo.getCreateTime()).getYear()) {
			SimpleDateFormat sDateWithoutYearFormat = new SimpleDateFormat("MM-dd HH:mm");
			tv_tradeTime.setText(sDateWithoutYearFormat.format(new Date(waybillInfo.getCreateTime())));
		}else{
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			tv_tradeTime.setText(sDateFormat.format(new Date(waybillInfo.getCreateTime())));
		}
		
		// The cancel time uses the same same-year rule as the creation time.
		if (new Date(serverTime).getYear()==new Date(waybillInfo.getCancelTime()).getYear()) {
			SimpleDateFormat sDateWithoutYearFormat = new SimpleDateFormat("MM-dd HH:mm");
			tv_cancelTime.setText(sDateWithoutYearFormat.format(new Date(waybillInfo.getCancelTime())));
		}else{
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			tv_cancelTime.setText(sDateFormat.format(new Date(waybillInfo.getCancelTime())));
		}
		
		// Button visibility follows the waybill's flags. checkBottomLayout then hides the bar if
		// neither button is shown.
		if (waybillInfo.isNeedCancel()) {
			btn_confirm.setVisibility(View.VISIBLE);
		}else{
			btn_confirm.setVisibility(View.GONE);
		}
		if (waybillInfo.isCanComplaint()) {
			btn_complain.setVisibility(View.VISIBLE);
		}else{
			btn_complain.setVisibility(View.GONE);
		}
		
		checkBottomLayout();
	}
	
	/**
	 * @Description: 点击确认按钮
	 */
	private class BtnConfirmOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			showAskConfirmDialog();
		}
		
	}
	
	/**
	 * @Description: 弹出确认框并请求确认取消运单
	 */
	private void showAskConfirmDialog() {
		// Each tap builds a new dialog and stores it in the field. The listeners dismiss whichever
		// dialog the field holds at the time they run.
		orangeDialog = new MaterialDialog(this,false);
		orangeDialog.setTitle("提示信息");
		// The driver's name appears in the prompt only when it is non-empty. Otherwise a generic
		// driver wording is used.
		if (waybillInfo.getDriverInfo()!=null
				&&!TextUtils.isEmpty(waybillInfo.getDriverInfo().getName())) {
			orangeDialog.setMessage("您和"+waybillInfo.getDriverInfo().getName()+"的运单确认取消？");
		}else{
			orangeDialog.setMessage("您和司机的运单确认取消？");
		}
		orangeDialog.setConfirmBtnText("是");
		orangeDialog.setCancelBtnText("否");
		orangeDialog.setConfirmListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.setMessage("正在确认取消运单，请稍候");
				progressDialog.show();
				// The task reports back through mHandler. On success MSG_CONFIRM_CANCEL_SUCCESS
				// hides the confirm button.
				new ConfirmCancelWaybillTask(CanceledWaybillDetailsActivity.this,mHandler,null).doRequest(waybillInfo.getRecid());
				orangeDialog.dismiss();
			}
		});
		orangeDialog.setCancelListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				orangeDialog.dismiss();
			}
		});
		orangeDialog.showDialog();
	}
	
	/**
	 * @Description: 点击投诉按钮
	 */
	private class BtnComplainOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(CanceledWaybillDetailsActivity.this, WaybillComplainActivity.class);
			// The whole waybill is passed along. A RESULT_OK reply under
			// FORRESULT_COMPLAIN_SUCCESS hides the complain button.
			intent.putExtra("data", waybillInfo);
			startActivityForResult(intent,FORRESULT_COMPLAIN_SUCCESS);
		}
		
	}
	
	/**
	 * @Description: 点击司机布局
	 */
	private class DriverLayoutOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Tapping the driver area does nothing when the waybill has no driver info.
			if (waybillInfo.getDriverInfo()!=null) {
				Intent intent = new Intent();
				intent.setClass(CanceledWaybillDetailsActivity.this, DriverDetailActivity.class);
				intent.putExtra("data", waybillInfo.getDriverInfo());
				startActivity(intent);
			}
		}
		
	}
	
	/**
	 * @Description: 点击司机电话
	 */
	private class BtnPhoneOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			if (waybillInfo.getDriverInfo()!=null
					&&!TextUtils.isEmpty(waybillInfo.getDriverInfo().getTelephone())) {
				// ACTION_CALL dials straight away rather than opening the dialer, which on Android
				// requires the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + waybillInfo.getDriverInfo().getTelephone()));
				startActivity(intent);
			}else{
				showToast("没有司机号码，无法拨打电话");
			}
			
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * @Description: 显示Toast弹出框
	 * @param msg
	 */
	private void showToast(String msg){
		// Null messages are silently ignored instead of showing an empty toast.
		if (msg!=null){
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as backing out of the complaint screen, leaves the
		// buttons as they were.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case FORRESULT_COMPLAIN_SUCCESS:// 投诉带回结果
				btn_complain.setVisibility(View.GONE);
				checkBottomLayout();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * @Description: 检测按钮是否隐藏
	 */
	private void checkBottomLayout(){
		// The bar is hidden only when both buttons are GONE. INVISIBLE does not count, and nothing
		// in this class shows the bar again.
		if (btn_complain.getVisibility()==View.GONE&&btn_confirm.getVisibility()==View.GONE) {
			bottomLayout.setVisibility(View.GONE);
		}
	}
	
}
