/*
 * Shows one driver's quote for a supply listing, using the "goods" and "quote" intent extras:
 * name, load, vehicle, verification icons, two star ratings, completed-trip count and quoted
 * freight. A background count task reports to countHandler, which fills in the trip count. Tapping
 * trade shows a progress dialog and runs a pre-trade check whose reply goes to
 * CheckBeforeTradeHandler, which either opens QuoteDetailActivity for a result or shows a blocking
 * dialog for codes 1 and 2. That screen's result either replaces the shown quote after a freight
 * change or finishes this screen with a waybill id. Leaving by back or the title arrow reports a
 * freight change to the caller only if one happened.
 */
package com.cyvonia.kzwlg.enterpriseclient.supply;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.QuoteInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyInfo;
import com.cyvonia.kzwlg.enterpriseclient.nearbydriver.DriverFlowListActivity;
import com.cyvonia.kzwlg.enterpriseclient.nearbydriver.DriverRatingListActivity;
import com.cyvonia.kzwlg.enterpriseclient.nearbydriver.task.GetDriverCountTask;
import com.cyvonia.kzwlg.enterpriseclient.supply.task.CheckBeforeTradeTask;
import com.cyvonia.kzwlg.enterpriseclient.util.DensityUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import java.text.DecimalFormat;

/**
 * ‘明细报价’成交界面 报价明细
 */
public class QuoteDriverDetailActivity extends Activity {

	/**
	 * Request code for every QuoteDetailActivity launch here; onActivityResult acts only on
	 * results carrying this code.
	 */
	private static final int FORRESULT_TRADE = 1001;

	// 标题栏控件定义
	private RelativeLayout titleLayout = null;
	private ImageView img_titleback = null;

	private ImageView img_rateReliable = null;
	private ImageView img_rateAttitude = null;
	private ImageView img_phone = null;
	// 司机名字
	private TextView tv_name = null;
	private TextView tv_cartype = null;
	private TextView tv_load = null;
	private TextView tv_count = null;
	private RelativeLayout ratingLayout = null;

	private ImageView img_authicon1;
	private ImageView img_authicon2;
	private ImageView img_authicon3;

	private TextView tv_rateReliable_value = null;
	private TextView tv_rateAttitude_value = null;

	private RelativeLayout flowLayout = null;

	private boolean hasCallDriver = false;

	private SupplyInfo supplyInfo = null;

	private QuoteInfo quoteInfo = null;
	private DriverInfo driverInfo = null;
	private TextView tv_freight;
	private Button btn_trade;

	private SJYZApp app = null;
	private LayoutProportion proportion = null;

	/**
	 * Keeps at most one decimal and drops a trailing zero, so 12.34 shows as "12.3" and 8.0 as
	 * "8".
	 */
	private DecimalFormat formatter = new DecimalFormat("#.#");

	private MaterialDialog whiteDialog;

	private ProgressDialog progressDialog;

	private CheckBeforeTradeHandler checkQuoteHandler;

	/**
	 * Taken from the intent, falling back to the device clock when the extra is absent; it is only
	 * forwarded to DriverFlowListActivity.
	 */
	private long servertime;

	/**
	 * The caller's list index, or -1 when absent; it goes to the pre-trade check and back to the
	 * caller in goBack so the caller can update that entry.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quote_driverdetails);
		app = (SJYZApp) getApplication();
		proportion = app.getProportion();
		// Created before any trade click can happen, because TradeOnClick hands this handler to
		// the check task.
		checkQuoteHandler = new CheckBeforeTradeHandler();

		// Must run before initData, which writes into the views looked up here; it also reads
		// proportion, so it comes after proportion is set.
		initView();
		position = this.getIntent().getIntExtra("position", -1);
		supplyInfo = (SupplyInfo) this.getIntent().getSerializableExtra("goods");
		quoteInfo = (QuoteInfo) this.getIntent().getSerializableExtra("quote");
		servertime = this.getIntent().getLongExtra("servertime", System.currentTimeMillis());
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		// When either extra is missing only a toast is shown and initData is skipped, so the
		// phone, flow, rating and trade listeners are never attached and only going back works.
		if (quoteInfo == null || supplyInfo == null) {
			// 报价或货源信息为空
			T.showShort(this, "数据获取失败");
		} else {
			this.driverInfo = this.quoteInfo.getDriver();
			// The count for this driver's recid arrives later on countHandler, which fills
			// tv_count.
			new GetDriverCountTask(this, countHandler, null).doRequest(this.quoteInfo.getDriver().getRecid());
			initData();
		}
	}

	/**
	 * @Title: initView
	 * @Description: 初始化view的界面
	 * @return void 返回类型
	 */
	private void initView() {
		this.titleLayout = (RelativeLayout) findViewById(R.id.title);
		tv_rateReliable_value = (TextView) this.findViewById(R.id.tv_rateReliable_value);
		tv_rateAttitude_value = (TextView) this.findViewById(R.id.tv_rateAttitude_value);

		tv_name = (TextView) this.findViewById(R.id.tv_driver_name);
		tv_load = (TextView) this.findViewById(R.id.tv_load);
		tv_cartype = (TextView) this.findViewById(R.id.tv_cartype);

		img_authicon1 = (ImageView) this.findViewById(R.id.img_authicon1);
		img_authicon2 = (ImageView) this.findViewById(R.id.img_authicon2);
		img_authicon3 = (ImageView) this.findViewById(R.id.img_authicon3);

		img_phone = (ImageView) this.findViewById(R.id.img_phone);
		img_rateReliable = (ImageView) this.findViewById(R.id.img_rateReliable);
		img_rateAttitude = (ImageView) this.findViewById(R.id.img_rateAttitude);
		img_titleback = (ImageView) this.findViewById(R.id.img_titleback);

		this.flowLayout = (RelativeLayout) this.findViewById(R.id.flowLayout);
		ratingLayout = (RelativeLayout) this.findViewById(R.id.ratingLayout);

		tv_count = (TextView) this.findViewById(R.id.tv_count);
		tv_freight = (TextView) this.findViewById(R.id.tv_freight);
		btn_trade = (Button) this.findViewById(R.id.btn_trade);

		// 修改控件的高度
		this.titleLayout.getLayoutParams().height = proportion.titleH;

		this.img_titleback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();

			}
		});

	}

	/**
	 * @Title: initData
	 * @Description: 初始化页面的数据
	 * @return void 返回类型
	 */
	private void initData() {
		tv_name.setText(driverInfo.getName());
		// A load of zero or less counts as not filled in.
		if (driverInfo.getLoad() > 0) {
			tv_load.setText(formatter.format(driverInfo.getLoad()) + "吨");
		} else {
			tv_load.setText("未填写");
		}

		String cartype = driverInfo.getCarType();
		if (!TextUtils.isEmpty(cartype)) {
			// The length is prefixed only when positive, so a length of 9.6 with a car type shows
			// as "9.6米 " followed by that type.
			if (driverInfo.getSizeLength() > 0) {
				tv_cartype.setText(formatter.format(driverInfo.getSizeLength()) + "米 " + cartype);
			} else {
				tv_cartype.setText(cartype);
			}
		} else {
			tv_cartype.setText("未填写");
		}

		this.refreshAuthStatus();

		// A missing rating, or one of zero or below, means no rating yet, so the value is greyed
		// out instead of showing 0.
		if (!(driverInfo.getCredit() > 0)) {
			tv_rateReliable_value.setTextColor(Color.parseColor("#8f8f8f"));
			tv_rateReliable_value.setText("暂无");

		} else {
			tv_rateReliable_value.setText(formatter.format(driverInfo.getCredit()));
		}

		if (!(driverInfo.getAttitude() > 0)) {
			tv_rateAttitude_value.setTextColor(Color.parseColor("#8f8f8f"));
			tv_rateAttitude_value.setText("暂无");
		} else {
			tv_rateAttitude_value.setText(formatter.format(driverInfo.getAttitude()));
		}

		// Each bar is cropped to the rating's share of five stars; see setRatingbarValue.
		this.setRatingbarValue(img_rateReliable, driverInfo.getCredit());
		this.setRatingbarValue(img_rateAttitude, driverInfo.getAttitude());

		img_phone.setOnClickListener(new BtnPhoneOnClick());
		this.flowLayout.setOnClickListener(new FlowLayoutClickListener());
		// The rating list opens only when at least one of the two ratings is positive; with none,
		// tapping the area does nothing.
		if (driverInfo.getAttitude() > 0 || driverInfo.getCredit() > 0) {
			this.ratingLayout.setOnClickListener(new RatingLayoutClickListener());
		}
		tv_freight.setText(Helper.formatDouble(quoteInfo.getFreight()) + "元");

		btn_trade.setOnClickListener(new TradeOnClick());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 
	 * @Title: setRatingbarValue
	 * @Description: 设置自定义评分条的控件的值
	 * @param ratingbar
	 * @param value
	 * @return void 返回类型
	 */
	private void setRatingbarValue(ImageView ratingbar, double value) {
		// Maps a 0–5 rating to a fraction of the five-star image: a rating of 4 gives 0.8, so 80%
		// of the bitmap's width is kept and the view is sized to 56dp wide and 14dp high.
		float valueRatio = (float) value / 5;

		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.five_star_orange);

		int w = (int) (bitmap.getWidth() * valueRatio);
		// Bitmap.createBitmap needs a width from 1 up to the source width, so a rating of zero
		// still crops 1 pixel and ratings above 5 keep the full image.
		if (w <= 0) {
			w = 1;
		} else if (w > bitmap.getWidth()) {
			w = bitmap.getWidth();
		}

		// Cropping from the left edge leaves whole stars on the left and a partial star at the
		// cut.
		Bitmap splitBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, bitmap.getHeight());

		ratingbar.setImageBitmap(splitBitmap);
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(this, 70 * valueRatio), DensityUtil.dip2px(this, 14));
		ratingbar.setLayoutParams(linearParams);
	}

	private void refreshAuthStatus() {
		// Packs the three checks into decimal digits: identity in the hundreds, driver licence in
		// the tens, vehicle licence in the ones, and state 2 counts as verified. For example,
		// identity plus vehicle licence gives 101, which puts the identity icon in slot 1 and the
		// vehicle icon in slot 2. Icons fill the slots from the left, so shown icons have no gaps
		// between them.
		int caseValue = 0;
		if (driverInfo.getIdentityState() == 2) {
			caseValue = 100;
		}

		if (driverInfo.getDriverlicState() == 2) {
			caseValue += 10;
		}

		if (this.driverInfo.getVehiclelicState() == 2) {
			caseValue += 1;
		}

		switch (caseValue) {
		case 0:
			img_authicon1.setImageDrawable(null);
			img_authicon2.setImageDrawable(null);
			img_authicon3.setImageDrawable(null);
			break;

		case 1:// 行驶证
			img_authicon1.setImageResource(R.drawable.xgxi_xing_icon);
			img_authicon2.setImageDrawable(null);
			img_authicon3.setImageDrawable(null);
			break;

		case 10:// 驾驶证
			img_authicon1.setImageResource(R.drawable.xgxi_jia_icon);
			img_authicon2.setImageDrawable(null);
			img_authicon3.setImageDrawable(null);
			break;

		case 11:// 驾驶证+行驶证
			img_authicon1.setImageResource(R.drawable.xgxi_jia_icon);
			img_authicon2.setImageResource(R.drawable.xgxi_xing_icon);
			img_authicon3.setImageDrawable(null);
			break;

		case 100:// 身份认证
			img_authicon1.setImageResource(R.drawable.xgxi_shen_icon);
			img_authicon2.setImageDrawable(null);
			img_authicon3.setImageDrawable(null);
			break;

		case 101:// 身份认证+行驶证
			img_authicon1.setImageResource(R.drawable.xgxi_shen_icon);
			img_authicon2.setImageResource(R.drawable.xgxi_xing_icon);
			img_authicon3.setImageDrawable(null);
			break;

		case 110:// 身份认证+驾驶证
			img_authicon1.setImageResource(R.drawable.xgxi_shen_icon);
			img_authicon2.setImageResource(R.drawable.xgxi_jia_icon);
			img_authicon3.setImageDrawable(null);
			break;
		case 111:// 身份认证+驾驶证+行驶证
			img_authicon1.setImageResource(R.drawable.xgxi_shen_icon);
			img_authicon2.setImageResource(R.drawable.xgxi_jia_icon);
			img_authicon3.setImageResource(R.drawable.xgxi_xing_icon);
			break;

		default:
			break;
		}
	}

	/**
	 * what 0 finishes with RESULT_OK; any other code shows the String in obj, or a generic failure
	 * text when that is empty.
	 */
	private Handler tradeHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(progressDialog, QuoteDriverDetailActivity.this);
			if (msg.what == 0) {
				setResult(RESULT_OK);
				finish();
			} else {
				String des = (String) msg.obj;
				if (!TextUtils.isEmpty(des)) {
					T.showShort(QuoteDriverDetailActivity.this, des);
				} else {
					T.showShort(QuoteDriverDetailActivity.this, "操作失败");
				}
			}
			return true;
		}
	});

	private Handler countHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Only what 0 updates the text, with the count in arg1; other codes leave tv_count as
			// it was.
			if (msg.what == 0) {
				tv_count.setText("已完成运输" + msg.arg1 + "单");
			}
			return true;

		}
	});

	/**
	 * 
	 * @ClassName: RatingLayoutClickListener
	 * @Description: 运输详情评价列表点击事件
	 */
	private class RatingLayoutClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(QuoteDriverDetailActivity.this, DriverRatingListActivity.class);
			intent.putExtra("recid", driverInfo.getRecid());
			QuoteDriverDetailActivity.this.startActivity(intent);
		}
	}

	/**
	 * 
	 * @ClassName: FlowLayoutClickListener
	 * @Description: 运输流水列表点击事件
	 * 
	 */
	private class FlowLayoutClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(QuoteDriverDetailActivity.this, DriverFlowListActivity.class);
			intent.putExtra("recid", driverInfo.getRecid());
			intent.putExtra("servertime", servertime);
			QuoteDriverDetailActivity.this.startActivity(intent);
		}
	}

	/**
	 * 
	 * @ClassName: BtnPhoneOnClick
	 * @Description: 拨打电话事件监听器
	 */
	private class BtnPhoneOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			hasCallDriver = true;

			// 获取电话信息
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + driverInfo.getTelephone()));
			QuoteDriverDetailActivity.this.startActivity(intent);
		}
	}

	private class TradeOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Shown before the request starts and hidden again in CheckBeforeTradeHandler when the
			// reply arrives.
			progressDialog.show();
			new CheckBeforeTradeTask(QuoteDriverDetailActivity.this, checkQuoteHandler, null).dorequest(supplyInfo,
					quoteInfo, position);
		}
	}

	private class CheckBeforeTradeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Helper.hideProgress(progressDialog, QuoteDriverDetailActivity.this);
			Intent intent = new Intent();
			intent.setClass(QuoteDriverDetailActivity.this, QuoteDetailActivity.class);
			intent.putExtra("goods", supplyInfo);
			// The quote handed on is the one the check task returns in obj, not the field, so the
			// next screen sees the checked quote.
			intent.putExtra("quote", (QuoteInfo) msg.obj);
			// Codes 0 and any unlisted code both proceed to QuoteDetailActivity; only 1 and 2 stop
			// at a dialog first.
			switch (msg.what) {
			case 0:
				startActivityForResult(intent, FORRESULT_TRADE);
				break;
			case 1:
				showErrorDialog(1, msg);
				break;
			case 2:
				showErrorDialog(2, msg);
				break;
			default:
				startActivityForResult(intent, FORRESULT_TRADE);
				break;
			}
		}
	}

	private void showErrorDialog(final int retcode, Message msg) {
		final Bundle data = msg.getData();
		// This local shadows the field, so the retcode 2 path forwards the quote from the message.
		final QuoteInfo quoteInfo = (QuoteInfo) msg.obj;
		String des = data.getString("description");
		whiteDialog = new MaterialDialog(this, false);
		whiteDialog.setTitle("提示信息");
		whiteDialog.setMessage(des);
		whiteDialog.setConfirmBtnText("好的");
		whiteDialog.setCancelBtnVisible(false);
		// With no cancel button and no back dismissal, the user can only close the dialog through
		// the confirm listener below.
		whiteDialog.setCancelable(false);
		whiteDialog.setConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				whiteDialog.dismiss();
				// Code 1 returns RESULT_OK with action "refreshList" and closes this screen so the
				// caller reloads its list. Code 2 opens QuoteDetailActivity with retcode 2 and
				// adds the unfinished bill id when the reply supplied one.
				if (retcode == 1) {
					Intent retIntent = new Intent();
					retIntent.putExtra("retcode", 1);
					retIntent.setAction("refreshList");
					setResult(RESULT_OK, retIntent);
					finish();
				} else if (retcode == 2) {
					Intent intent = new Intent();
					intent.setClass(QuoteDriverDetailActivity.this, QuoteDetailActivity.class);
					intent.putExtra("goods", supplyInfo);
					intent.putExtra("quote", quoteInfo);
					if (data != null) {
						String unfinishid = data.getString("unfinishbill");
						if (!TextUtils.isEmpty(unfinishid)) {
							intent.putExtra("unfinishbill", unfinishid);
						}
					}
					intent.putExtra("retcode", 2);
					startActivityForResult(intent, FORRESULT_TRADE);
				}
			}
		});
		whiteDialog.showDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FORRESULT_TRADE:
				// 是从修改报价便过来的
				if ("updateFreight".equals(data.getAction())) {
					// The freight was changed on the detail screen: the new quote replaces the
					// field and the price, and the flag makes goBack report it.
					QuoteInfo tmpQuoteInfo = (QuoteInfo) data.getSerializableExtra("quote");
					if (tmpQuoteInfo != null) {
						hasUpdateFreight = true;
						quoteInfo = tmpQuoteInfo;
						tv_freight.setText(Helper.formatDouble(tmpQuoteInfo.getFreight()) + "元");
					}
				} else {
					// Any other OK result means the trade went through, so the waybill id is
					// passed up and this screen closes too.
					Intent intent = new Intent();
					intent.putExtra("waybill_id", data.getStringExtra("waybill_id"));
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			}
		}
	}

	/**
	 * Set only in onActivityResult and read in goBack; it decides whether leaving sends the
	 * updated quote back.
	 */
	private boolean hasUpdateFreight = false;

	private void goBack() {
		// 修改了运费才返回结果通知更新
		if (hasUpdateFreight) {
			Intent intent = new Intent();
			intent.setAction("updateFreight");
			intent.putExtra("position", position);
			intent.putExtra("quote", quoteInfo);
			setResult(RESULT_OK, intent);
		}
		// Without a freight change no result is set, so the caller receives RESULT_CANCELED.
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		boolean bool = false;
		// Only the key-down of back is handled, so the matching key-up does not call goBack again;
		// returning true stops the default back handling from also running.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			bool = true;
		} else {
			bool = super.dispatchKeyEvent(event);
		}
		return bool;
	};
}
