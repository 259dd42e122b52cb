package com.cyvonia.kzwlg.enterpriseclient.supply;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.QuoteInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one quote on a supply and lets the user accept it; the outcome goes back to the caller
 * through setResult.
 */
public class QuoteDetailActivity extends Activity {
	private LayoutProportion layoutProportion;
	private RequestURL reqUrl;
	private SupplyInfo supplyInfo;
	private QuoteInfo quoteInfo;
	private ImageView img_titleback;
	private TextView tv_supply_type, tv_src, tv_dest, tv_weight,
			tv_description, tv_loadingtime, tv_driver, tv_freight,
			tv_extrades,tv_driverStr;
	private RelativeLayout rl_trade;
	private SJYZApp mApp;
	private ProgressDialog progressDialog;
	private int position;
	private int retcode;
	private String unfinishBillStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quote_detail);
		mApp = (SJYZApp) this.getApplication();
		layoutProportion = mApp.getProportion();
		reqUrl = mApp.getRequestURL();
		supplyInfo = (SupplyInfo) getIntent().getSerializableExtra("goods");
		quoteInfo = (QuoteInfo) getIntent().getSerializableExtra("quote");
		// position is -1 and retcode is 0 when the extras are absent; only retcode 2 reads the
		// unfinished-bill text.
		position = getIntent().getIntExtra("position", -1);
		retcode = getIntent().getIntExtra("retcode", 0);
		if(retcode == 2){
			unfinishBillStr = getIntent().getStringExtra("unfinishbill");
		}
		// unfinishBillStr must be set before initView, which shows it, and initView must run
		// before fillValues, which writes into the views it finds.
		initView();
		fillValues();
		//进度框
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载内容中...");
	}

	private void initView() {
		RelativeLayout title = (RelativeLayout) this.findViewById(R.id.title);
		title.getLayoutParams().height = layoutProportion.titleH;
		img_titleback = (ImageView) findViewById(R.id.img_titleback);

		tv_src = (TextView) findViewById(R.id.tv_src);
		tv_dest = (TextView) findViewById(R.id.tv_dest);
		tv_supply_type = (TextView) findViewById(R.id.tv_supply_type);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_description = (TextView) findViewById(R.id.tv_description);
		tv_loadingtime = (TextView) findViewById(R.id.tv_loadingtime);
		tv_driver = (TextView) findViewById(R.id.tv_driver);
		tv_freight = (TextView) findViewById(R.id.tv_freight);

		rl_trade = (RelativeLayout) this.findViewById(R.id.rl_trade);
		tv_extrades = (TextView) this.findViewById(R.id.tv_extrades);
		tv_driverStr = (TextView) this.findViewById(R.id.tv_driverStr);

		img_titleback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		rl_trade.setOnClickListener(new TradeSupplyOnClick());
		//初始化未完成运单提示语
		if(!TextUtils.isEmpty(unfinishBillStr)){
			tv_extrades.setText(unfinishBillStr);
			tv_extrades.setVisibility(View.VISIBLE);
		}
		
	}

	private void fillValues() {
		if (supplyInfo != null) {
			tv_src.setText(supplyInfo.getStartcity());
			tv_dest.setText(supplyInfo.getEndcity());
			// Unit 2 shows volume in 方 and unit 1 shows weight in 吨, with the second bound added
			// as "-high" only when positive. Any other unit shows the weight, or the volume when
			// the weight is zero, and appends the volume when both are set.
			if (supplyInfo.getUnit() == 2) {
				String volume = Helper.formatDouble(supplyInfo.getVolume1());
				if (supplyInfo.getVolume2() > 0) {
					volume += "-";
					volume += Helper.formatDouble(supplyInfo.getVolume2());
				}
				volume += "方";
				tv_weight.setText(volume);
			} else if (supplyInfo.getUnit() == 1) {
				String weight = Helper.formatDouble(supplyInfo.getWeight1());
				if (supplyInfo.getWeight2() > 0) {
					weight += "-";
					weight += Helper.formatDouble(supplyInfo.getWeight2());
				}
				weight += "吨";
				tv_weight.setText(weight);
			} else {
				String weightOrVol = "";
				if (Helper.isZero(supplyInfo.getWeight1())) {
					weightOrVol += Helper.formatDouble(supplyInfo.getVolume1());
					if (!Helper.isZero(supplyInfo.getVolume2())) {
						weightOrVol += "-"
								+ Helper.formatDouble(supplyInfo.getVolume2());
					}
					weightOrVol += "方";
				} else {
					weightOrVol += Helper.formatDouble(supplyInfo.getWeight1());
					if (!Helper.isZero(supplyInfo.getWeight2())) {
						weightOrVol += "-"
								+ Helper.formatDouble(supplyInfo.getWeight2());
					}
					weightOrVol += "吨";
					if (!Helper.isZero(supplyInfo.getVolume1())) {
						weightOrVol += Helper
								.formatDouble(supplyInfo.getVolume1());
						if (!Helper.isZero(supplyInfo.getVolume2())) {
							weightOrVol += "-"
									+ Helper.formatDouble(supplyInfo
											.getVolume2());
						}
						weightOrVol += "方";
					}
				}
				tv_weight.setText(weightOrVol);
			}
			tv_description.setText(supplyInfo.getGoodsDes());
			// The loading time is worded relative to the current time.
			tv_loadingtime.setText(Helper.getSupplyPlanTimeStr(supplyInfo.getLoadingTime(),System.currentTimeMillis(),true) + "装车");
			if (supplyInfo.getGoodsType() == 1) {
				// 整车
				tv_supply_type.setText("整车");
				tv_supply_type.setVisibility(View.VISIBLE);
			} else if (supplyInfo.getGoodsType() == 2) {
				// 大宗
				tv_supply_type.setText("大宗");
				tv_supply_type.setVisibility(View.VISIBLE);
			} else {
				tv_supply_type.setVisibility(View.GONE);
			}

			if (quoteInfo != null) {
				// A price of 0 or less shows as 面议. Price types 0 to 3 each pick their own unit
				// text; any other type leaves the freight text unchanged.
				if (quoteInfo.getPrice() > 0) {
					if (supplyInfo.getPriceType() == 0) {
						tv_freight.setText(Helper.formatDouble(quoteInfo
								.getPrice()) + "元/车");
					} else if (supplyInfo.getPriceType() == 1) {
						String freightStr = Helper.formatDouble(quoteInfo
								.getPrice()) + SupplyUtil.getPriceTypeStr(supplyInfo.getPriceType(), supplyInfo.getUnit()) + "(承接" +  Helper.formatDouble(quoteInfo
										 .getQuantity());
						if(supplyInfo.getUnit() == 2){
							freightStr += "方)";
						}else{
							freightStr += "吨)";
						}
						tv_freight.setText(freightStr);
					} else if (supplyInfo.getPriceType() == 2) {
						tv_freight.setText(Helper.formatDouble(quoteInfo
								.getPrice()) + "元/吨" + "(承接" + Helper.formatDouble(quoteInfo.getQuantity()) + "吨)");
					} else if (supplyInfo.getPriceType() == 3) {
						tv_freight.setText(Helper.formatDouble(quoteInfo
								.getPrice()) + "元/方" + "(承接" + Helper.formatDouble(quoteInfo.getQuantity()) + "方)");
					}
				} else {
					tv_freight.setText("面议");
				}
				// The driver's name wins; otherwise the enterprise name is shown and the label is
				// changed to 承运企业.
				if (quoteInfo.getDriver() != null) {
					tv_driver.setText(quoteInfo.getDriver().getName());
				}else if(quoteInfo.getEnterprise().getRecid()!= null){
					tv_driver.setText(quoteInfo.getEnterprise().getName());
					tv_driverStr.setText("承运企业");
				}
			} else {
				T.showShort(this, "报价信息错误");
			}
		}else{
			T.showShort(this, "货源异常");
		}
	}
	
	private void goBack(){
		// Position and quote go back under the action "updateFreight" only when retcode is
		// non-zero; otherwise the activity finishes without setting a result.
		if (retcode != 0) {
			Intent resultIntent = new Intent();
			resultIntent.setAction("updateFreight");
			resultIntent.putExtra("position", position);
			resultIntent.putExtra("quote", quoteInfo);
			this.setResult(RESULT_OK, resultIntent);
		}
		this.finish();
	}

	private class TradeSupplyOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both objects are read by dorequest, so the request is only built when both are
			// present.
			if (supplyInfo != null && quoteInfo != null) {
				TradeSupplyTask tradeTask = new TradeSupplyTask(
						QuoteDetailActivity.this, null, null);
				tradeTask.dorequest(supplyInfo.getRecId());
			} else {
				T.showShort(QuoteDetailActivity.this, "报价信息不完整，请刷新后重试");
			}

		}

	}

	// 交易货源
	private class TradeSupplyTask extends BaseAsyncTask {
		private SJYZApp app;

		/**
		 * In this activity the handler and the task map are passed as null.
		 */
		public TradeSupplyTask(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> workingallTasks) {
			super(context, handler, workingallTasks);
			app = (SJYZApp) context.getApplicationContext();
		}

		public void dorequest(String goods) {
			JSONObject jobj = new JSONObject();
			try {
				jobj.put("identity", app.getDeviceId_2());
				JSONObject reqdata = new JSONObject();
				reqdata.put("goods", supplyInfo.getRecId());
				// The driver takes precedence over the enterprise: usertype 1 marks a driver and 2
				// an enterprise. With neither, undertaker and usertype are left out of reqdata.
				if(quoteInfo.getDriver()!= null && !TextUtils.isEmpty(quoteInfo.getDriver().getRecid())){
					reqdata.put("undertaker", quoteInfo.getDriver().getRecid());
					reqdata.put("usertype", 1);
				}else if(quoteInfo.getEnterprise()!= null && !TextUtils.isEmpty(quoteInfo.getEnterprise().getRecid())){
					reqdata.put("undertaker", quoteInfo.getEnterprise().getRecid());
					reqdata.put("usertype", 2);
				}
				reqdata.put("version", quoteInfo.getVersion());
				jobj.put("reqdata", reqdata);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			SJYZLog.v("TradeSupplyTask", jobj.toString());
			StringEntity reqentity = null;
			try {
				// The JSON body is encoded as UTF-8 so Chinese text is sent intact.
				reqentity = new StringEntity(jobj.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpPost postmethod = new HttpPost(
					reqUrl.req("/servlets/en/goods/trade"));
			postmethod.setEntity(reqentity);
			this.execute(new HttpJson[] { new HttpJson(postmethod) });
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			Helper.hideProgress(progressDialog, QuoteDetailActivity.this);
			// On success the waybill id is returned only if respdata is present, and the activity
			// closes. On failure it stays open and shows the error reason.
			if (Helper.check(result)) {
				T.showShort(QuoteDetailActivity.this, "运单成交完成");
				Intent intent = new Intent();
				JSONObject respData = result.optJSONObject("respdata");
				if(respData != null){
					intent.putExtra("waybill_id", respData.optString("waybill"));
				}
				QuoteDetailActivity.this.setResult(RESULT_OK,intent);
				QuoteDetailActivity.this.finish();
			} else {
				T.showShort(QuoteDetailActivity.this, Helper.getErrReason(result));
			}
		}
	}

	// 监听返回按钮事件
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on ACTION_DOWN and consumed, so goBack sets the result instead of the
		// default back handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
}
