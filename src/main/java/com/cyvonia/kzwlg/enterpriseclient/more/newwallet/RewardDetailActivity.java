/*
 * Shows one reward or transaction record: amount, type, status, time, description, and optional
 * bank-card, extra-description and tag rows. When launched with "isPush" true, it reads a
 * PushEntity from the "data" extra and fetches the full record by bill id from the DealsDetails
 * endpoint. Otherwise it takes a ready RewardItem from the "deal" extra and makes no request. Both
 * paths end in initData, which fills the views and hides rows whose data is missing, so initView
 * has to run first on either path. The fetched record is stored in dealRecord, the same field the
 * intent path fills.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankCardItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.RewardItem;
import com.cyvonia.kzwlg.enterpriseclient.util.DateFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.DecimalFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.push.PushEntity;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class RewardDetailActivity extends Activity {
	private SJYZApp app;
	private LayoutProportion layoutProportion;
	
	private ImageView img_back; // 返回图标
	private TextView tv_sum; // 金额
	private TextView tv_type; // 类型
	private TextView tv_status; // 状态
	private TextView tv_createTime; // 创建时间
	private TextView tv_description; // 说明
	private TextView tv_bankcard; // 银行卡信息
	private TextView tv_extraDes; // 额外说明
	private TextView tv_bankcardStr; //银行卡
	private TextView tv_extraDesStr; //额外说明
	private TextView tv_tag;
	private TextView tv_tagStr;
	private RelativeLayout tagLayout;
	
	private RelativeLayout titleLayout; // 头标题
	
	/**
	 * Record currently shown; set from the "deal" extra, or created and filled from the server
	 * reply on the push path.
	 */
	private RewardItem dealRecord;

	private ProgressDialog progressDialog;
	/**
	 * True when opened from a push; chooses between fetching the record and reading it from the
	 * intent.
	 */
	private boolean isPush;
	private PushEntity pushEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_detail);
		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();
		// Created here so doGetBillDetail can show it at once; DoGetBillDetail hides it when a
		// reply arrives.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		isPush = getIntent().getBooleanExtra("isPush", false);
		if (isPush) {
			pushEntity = (PushEntity) getIntent().getSerializableExtra("data");
			initView();
			// A push only carries an id, so the full record comes from the server; the views
			// already exist by the time the reply is handled.
			doGetBillDetail(pushEntity.getBillId());
		} else {
			// Expects a serialized RewardItem under "deal", which is shown as it is, with no
			// request.
			dealRecord = (RewardItem) getIntent().getSerializableExtra("deal");
			initView();
			initData(dealRecord);
		}
	}
	
	/**
	 * 接口请求----交易详情
	 * 
	 * @param recid
	 */
	private void doGetBillDetail(String recid) {
		// Shown before the request and hidden again in DoGetBillDetail.onPostExecute when the task
		// was not cancelled.
		progressDialog.show();
		DoGetBillDetail task = new DoGetBillDetail(this, null, null);
		// The request body is a JSON object holding the device id and the record id, shaped like
		// {"device": ..., "recid": ...}.
		JSONObject submit = new JSONObject();
		try {
			submit.put("device", app.getDeviceId_2());
			
			submit.put("recid", recid);
		} catch (Exception e) {
			// A failed put is only printed, and the request is still sent with whatever fields
			// were added.
			e.printStackTrace();
		}
		SJYZLog.v("DealsDetails", submit.toString());
		StringEntity entity = null;
		try {
			// Encodes the body as UTF-8 so non-ASCII text in the JSON is sent intact.
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(
				app.getRequestURL().req(RequestURL.Path.DealsDetails));
		post.setEntity(entity);
		// Runs the task with a single HttpJson that wraps the POST; the parsed JSON reply is
		// handled in onPostExecute below.
		task.execute(new HttpJson[] { new HttpJson(post) });

	}
	
	/**
	 * 接口请求----交易详情
	 */
	private class DoGetBillDetail extends BaseAsyncTask {

		/**
		 * Passes a null handler and a null task map to BaseAsyncTask; this class consumes the
		 * reply in its own onPostExecute.
		 */
		public DoGetBillDetail(Context context,
				Handler messageHandler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
			super(context, messageHandler, tasks);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A cancelled task skips all view work, including hiding the progress dialog.
			if (!isCancelled()) {
				Helper.hideProgress(progressDialog,
						RewardDetailActivity.this);
				SJYZLog.v("GetBillDetail", result.toString());
				// Helper.check decides whether the reply counts as a success; on failure the
				// reason from Helper.getErrReason is toasted and the views stay unfilled.
				if (Helper.check(result)) {
					// Record fields come from the nested "dealrecord" object. They are read with
					// opt getters, so missing keys give defaults (empty string, 0 for time, NaN
					// for amount) instead of exceptions.
					JSONObject dealrecord = result.optJSONObject("dealrecord");
					String type = dealrecord.optString("typedes");
					String description = dealrecord.optString("description");
					String statedes = dealrecord.optString("statedes");
					long time = dealrecord.optLong("time");
					double sum = dealrecord.optDouble("amount");
					// On the push path the field is still null, so a fresh item is made; otherwise
					// the existing item is overwritten field by field.
					if (dealRecord == null) {
						dealRecord = new RewardItem();
					}
					// recid is read from the top level of the reply, not from the "dealrecord"
					// object.
					dealRecord.setRecid(result.optString("recid"));
					dealRecord.setDescription(description);
					dealRecord.setAmount(sum);
					dealRecord.setStateDes(statedes);
					dealRecord.setTime(time);
					dealRecord.setTypeDes(type);
					dealRecord.setExtraDes(dealrecord.optString("extrades"));
					dealRecord.setContent(dealrecord.optString("content"));
					dealRecord.setTag(dealrecord.optString("tag"));
					
					// The card is attached only when the key holds an object; if no card is ever set,
					// initData hides the card rows.
					if (dealrecord.optJSONObject("bankcard") != null) {
						JSONObject cardObj = dealrecord
								.optJSONObject("bankcard");
						// Maps the flat card fields: "name" and "cardno" go on the card, and
						// "bank" is wrapped in a BankItem so initData can read
						// getBank().getName().
						BankCardItem card = new BankCardItem();
						card.setName(cardObj.optString("name"));
						card.setCardNo(cardObj.optString("cardno"));
						BankItem bank = new BankItem();
						bank.setName(cardObj.optString("bank"));
						card.setBank(bank);
						dealRecord.setBankcard(card);
					}
					// Renders through the same path as a record passed in the intent.
					initData(dealRecord);
				} else {
					T.showShort(RewardDetailActivity.this,
							Helper.getErrReason(result));
				}
			}
		}
	}

	/**
	 * Looks up every view initData writes to, so it must run before initData on both launch paths.
	 */
	private void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_createTime = (TextView) findViewById(R.id.tv_createtime);
		tv_description = (TextView) findViewById(R.id.tv_description);
		tv_bankcard = (TextView) findViewById(R.id.tv_bankcard);
		tv_extraDes = (TextView) findViewById(R.id.tv_extradescription);
		tv_bankcardStr = (TextView) findViewById(R.id.tv_bankcardstr);
		tv_extraDesStr = (TextView) findViewById(R.id.tv_extradescriptionstr);

		img_back = (ImageView) findViewById(R.id.img_titleback);
		tv_tagStr = (TextView) findViewById(R.id.tv_tagstr);
		tv_tag = (TextView) findViewById(R.id.tv_tag);
		tagLayout = (RelativeLayout) findViewById(R.id.tagLayout);
		
		// 重新设置titleLayout的高度
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		// 返回
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 数据初始化
	 * 
	 * @param recordItem
	 */
	private void initData(RewardItem recordItem) {
		// Zero and positive amounts get a leading "+"; negative ones rely on the formatter's own
		// minus sign. For example, 12.5 shows as "+" followed by the formatted 12.5, while -3
		// shows only the formatted -3.
		if (recordItem.getAmount() >= 0) {
			tv_sum.setText("+" + DecimalFormatUtil.price_Format.format(recordItem.getAmount()));
		} else {
			tv_sum.setText(DecimalFormatUtil.price_Format.format(recordItem.getAmount()));
		}
		tv_description.setText(recordItem.getDescription());
		tv_type.setText(recordItem.getTypeDes());
		tv_status.setText(recordItem.getStateDes());
		// time is a millisecond timestamp, formatted down to the minute.
		tv_createTime.setText(DateFormatUtil.YEAR_MONTH_DAY_HOUR_MINUTE_WITH_SPACE.format(recordItem.getTime()));
		// The label and the value are toggled together, so the bank-card row either appears whole
		// or not at all.
		if (recordItem.getBankcard() != null) {
			tv_bankcardStr.setVisibility(View.VISIBLE);
			tv_bankcard.setVisibility(View.VISIBLE);
			// Three lines: the holder name, the bank name, then the card number as formatted by
			// Helper.formatStr4BankCardWithStar.
			tv_bankcard.setText(new StringBuilder()
									.append(recordItem.getBankcard().getName())
									.append("\n")
									.append(recordItem.getBankcard().getBank().getName())
									.append("\n")
									.append(Helper.formatStr4BankCardWithStar(recordItem.getBankcard().getCardNo()))
									.toString());
		} else {
			tv_bankcardStr.setVisibility(View.GONE);
			tv_bankcard.setVisibility(View.GONE);
		}
		
		// A null or empty extra description hides both its label and its value.
		if (TextUtils.isEmpty(recordItem.getExtraDes())) {
			tv_extraDesStr.setVisibility(View.GONE);
			tv_extraDes.setVisibility(View.GONE);
		} else {
			tv_extraDesStr.setVisibility(View.VISIBLE);
			tv_extraDes.setVisibility(View.VISIBLE);
			SJYZLog.v("MyDebug", "dealRecord.getExtraDes():"+recordItem.getExtraDes());
			tv_extraDes.setText(recordItem.getExtraDes());
		}
		
		//附加信息
		if(TextUtils.isEmpty(recordItem.getContent())) {
			tagLayout.setVisibility(View.GONE);
		} else {
			// tv_tag shows the content and tv_tagStr shows the tag as its label; visibility
			// depends only on the content, and the tag itself is not checked.
			tv_tag.setText(recordItem.getContent());
			tv_tagStr.setText(recordItem.getTag());
			tagLayout.setVisibility(View.VISIBLE);
		}
	}
}
