/*
 * Shows the details of one transaction record, reached by one of two paths. When the "isPush"
 * extra is true, a PushEntity is read from the "data" extra and the record is fetched from the
 * DealsDetails endpoint by its deal id. The response then fills a DealRecordItem and calls
 * initData. Otherwise a DealRecordItem from the "deal" extra is shown directly. Both paths call
 * initView first, because initData writes into the views it looks up. initData hides the bank
 * card, extra description and tag sections when their data is absent.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.wallet;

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
import com.cyvonia.kzwlg.enterpriseclient.util.DateFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.DecimalFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.push.PushEntity;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 
 * 账单详情
 * 
 */
public class BillDetailActivity extends Activity {

	/**
	 * Supplies the title bar height applied in initView.
	 */
	private LayoutProportion layoutProportion;

	private SJYZApp app;

	private ProgressDialog progressDialog;

	/**
	 * Comes from the "deal" extra, or on the push path is created when the server response
	 * arrives.
	 */
	private DealRecordItem dealRecord;

	private boolean isPush;
	private PushEntity pushEntity;

	private ImageView img_back;
	private RelativeLayout titleLayout;
	private RelativeLayout tagLayout;

	private TextView tv_sum;
	private TextView tv_type;
	private TextView tv_status;
	private TextView tv_createTime;
	private TextView tv_description;
	private TextView tv_bankcard;
	private TextView tv_bankcardStr;

	private TextView tv_extraDes;
	private TextView tv_extraDesStr;

	private TextView tv_tag;
	private TextView tv_tagStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billdetail);

		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");

		// Defaults to false, so an intent without the flag takes the non-push path.
		isPush = getIntent().getBooleanExtra("isPush", false);
		if (isPush) {
			pushEntity = (PushEntity) getIntent().getSerializableExtra("data");
			initView();
			doGetBillDetail(pushEntity.getDealId());
		} else {
			dealRecord = (DealRecordItem) getIntent().getSerializableExtra(
					"deal");
			initView();
			initData(dealRecord);
		}

	}

	/**
	 * Sends a JSON body with the device id and the given recid as a UTF-8 POST, and shows the
	 * progress dialog until DoGetBillDetail handles the reply. A failure while building the JSON
	 * is only printed, and the request is still sent.
	 */
	private void doGetBillDetail(String recid) {
		progressDialog.show();
		// The task gets no handler and no task map; its result is handled entirely in
		// onPostExecute.
		DoGetBillDetail task = new DoGetBillDetail(this, null, null);

		JSONObject submit = new JSONObject();
		try {
			submit.put("device", app.getDeviceId_2());
			submit.put("recid", recid);

		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("DealsDetails", submit.toString());

		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(app.getRequestURL().req(
				RequestURL.Path.DealsDetails));
		post.setEntity(entity);

		task.execute(new HttpJson(post));

	}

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

		// Sets the title bar height from the app's layout proportions rather than from the XML
		// value.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;

		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData(DealRecordItem dealRecord) {

		// Amounts of 0.1 or more get a "+" prefix; for example, 12.5 is shown as "+" followed by
		// the formatted value, while 0.05 or a negative amount is shown with no prefix added.
		if (dealRecord.getAmount() >= 0.1) {
			tv_sum.setText("+"
					+ DecimalFormatUtil.price_Format.format(dealRecord
							.getAmount()));
		} else {
			tv_sum.setText(DecimalFormatUtil.price_Format.format(dealRecord
					.getAmount()));
		}
		tv_description.setText(dealRecord.getDescription());
		tv_type.setText(dealRecord.getTypeDes());
		tv_status.setText(dealRecord.getStateDes());
		tv_createTime
				.setText(DateFormatUtil.YEAR_MONTH_DAY_HOUR_MINUTE_WITH_SPACE
						.format(dealRecord.getTime()));

		// When a card is present, its label and value are shown as three lines: holder name, bank
		// name and masked card number. Otherwise both views are hidden.
		if (dealRecord.getBankcard() != null) {
			tv_bankcardStr.setVisibility(View.VISIBLE);
			tv_bankcard.setVisibility(View.VISIBLE);
			tv_bankcard.setText(dealRecord.getBankcard().getName() + "\n"
					+ dealRecord.getBankcard().getBank().getName() + "\n"
					+ Helper.formatStr4BankCardWithStar(dealRecord.getBankcard()
							.getCardNo()));

		} else {
			tv_bankcardStr.setVisibility(View.GONE);
			tv_bankcard.setVisibility(View.GONE);
		}

		// TextUtils.isEmpty treats both null and "" as empty, so either one hides the extra
		// description row and its label.
		if (TextUtils.isEmpty(dealRecord.getExtraDes())) {
			tv_extraDesStr.setVisibility(View.GONE);
			tv_extraDes.setVisibility(View.GONE);
		} else {
			tv_extraDesStr.setVisibility(View.VISIBLE);
			tv_extraDes.setVisibility(View.VISIBLE);
			SJYZLog.v("MyDebug", "dealRecord.getExtraDes():"
					+ dealRecord.getExtraDes());
			tv_extraDes.setText(dealRecord.getExtraDes());

		}

		// The tag section is shown only when content is non-empty; tv_tagStr receives the tag and
		// tv_tag receives the content.
		if (TextUtils.isEmpty(dealRecord.getContent())) {
			tagLayout.setVisibility(View.GONE);
		} else {
			tv_tag.setText(dealRecord.getContent());
			tv_tagStr.setText(dealRecord.getTag());
			tagLayout.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Handles the DealsDetails reply on the UI thread and maps its "dealrecord" object onto
	 * dealRecord.
	 */
	private class DoGetBillDetail extends BaseAsyncTask {

		public DoGetBillDetail(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> hashSet) {
			super(context, handler, hashSet);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A cancelled task touches neither the dialog nor the views.
			if (!isCancelled()) {
				// The progress dialog is hidden before the result is checked, so it closes on
				// success and on failure alike.
				Helper.hideProgress(progressDialog, BillDetailActivity.this);
				SJYZLog.v("ValidateWalletCaptcha", result.toString());

				// Helper.check decides success; on failure the reason from Helper.getErrReason is
				// shown as a toast and the views stay unchanged.
				if (Helper.check(result)) {
					JSONObject dealrecord = result.optJSONObject("dealrecord");
					String type = dealrecord.optString("typedes");
					String description = dealrecord.optString("description");
					String statedes = dealrecord.optString("statedes");
					// With org.json, a missing "time" gives 0, a missing "amount" gives NaN, and
					// missing strings give "".
					long time = dealrecord.optLong("time");
					double sum = dealrecord.optDouble("amount");

					// On the push path no record came from the intent, so one is created here;
					// otherwise the intent's record is overwritten field by field.
					if (dealRecord == null)
						dealRecord = new DealRecordItem();

					// recid is read from the top-level response, not from the dealrecord object.
					dealRecord.setRecid(result.optString("recid"));

					dealRecord.setDescription(description);
					dealRecord.setAmount(sum);
					dealRecord.setStateDes(statedes);
					dealRecord.setTime(time);
					dealRecord.setTypeDes(type);
					dealRecord.setExtraDes(dealrecord.optString("extrades"));
					dealRecord.setContent(dealrecord.optString("content"));
					dealRecord.setTag(dealrecord.optString("tag"));
					
					// Without a "bankcard" key the record's existing card is kept, which on the
					// push path is none, so initData hides the card rows.
					if(dealrecord.has("bankcard"))
					{
						JSONObject cardObj = dealrecord.optJSONObject("bankcard");
						BankCardItem card = new BankCardItem();
						card.setName(cardObj.optString("name"));
						card.setCardNo(cardObj.optString("cardno"));
						
						// The bank gets only its name from the card's "bank" field; no recid is
						// set.
						BankItem bank = new BankItem();
						bank.setName(cardObj.optString("bank"));
						card.setBank(bank);
						
						dealRecord.setBankcard(card);
					}
					
					
					// Fills the views again with the merged record, using the same rules as the
					// non-push path.
					initData(dealRecord);

				} else {

					Helper.displayToast(BillDetailActivity.this,
							Helper.getErrReason(result));

				}

			}
		}

	}

}
