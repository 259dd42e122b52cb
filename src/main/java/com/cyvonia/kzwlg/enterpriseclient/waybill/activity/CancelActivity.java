/*
 * Lets the user pick one of four reasons for cancelling a waybill passed in the launching Intent,
 * then submits it through DoCancelWaybillTask and, on success, returns the waybill's recid to the
 * caller. Each of the four row click listeners writes the shared reasonType field and calls
 * setChooseView to redraw the check marks. BtnCancelClickListener later reads reasonType to build
 * the reason text. The task reports back through mHandler, which hides the progress dialog, shows
 * messages, and finishes the activity with RESULT_OK. The INTENT_FROM_SEARCH_GOODS flag swaps the
 * wording of the second and third reasons.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.DoCancelWaybillTask;

/**
 * 选择取消的原因
 */
public class CancelActivity extends Activity {

	/**
	 * Boolean extra key read in onCreate; when it is true, the REASON_DR_* texts replace the
	 * REASON_EN_* texts both on screen and in the submitted reason.
	 */
	public static final String INTENT_FROM_SEARCH_GOODS = "intent_from_search_goods";
	/**
	 * These strings serve both as the row labels and as the reason value sent to
	 * DoCancelWaybillTask.
	 */
	private static final String REASON_AGREEMENT = "我已与对方协商取消";
	private static final String REASON_OTHER = "其他";
	private static final String REASON_EN_NOTSHIP = "我不发货了";
	private static final String REASON_EN_DRINOTCOME = "对方不来拉货";
	private static final String REASON_DR_NOTCOME = "我不拉货了";
	private static final String REASON_DR_ENNOTSHIP = "对方不发货";

	/**
	 * These match the literals 1 to 4 used in setChooseView's switch; reasonType 0 means no choice
	 * has been made yet.
	 */
	private static final int REASON_TYPE_AGREEMENT = 1;
	private static final int REASON_TYPE_NOTSHIP = 2;
	private static final int REASON_TYPE_DRINOTCOME = 3;
	private static final int REASON_TYPE_OTHER = 4;

	private LayoutProportion layoutProportion;
	private RelativeLayout titleLayout;
	private ImageView img_titleback;

	private ImageView img_agreement;
	private ImageView img_other;
	private EditText edt_other;
	private Button btn_cancel;

	private RelativeLayout agreementLayout;
	private RelativeLayout otherLayout;
	private RelativeLayout notShipLayout;
	private RelativeLayout driNotComeLayout;

	/**
	 * Stays 0 until a row is tapped, and BtnCancelClickListener's default branch then asks the
	 * user to choose.
	 */
	private int reasonType = 0;

	private WaybillInfo waybillInfo;

	private SJYZApp mApp;

	private ImageView img_notShip;
	private ImageView img_driNotCome;

	private TextView tv_notShip;
	private TextView tv_driverNotCome;

	private ProgressDialog progressDialog;
	
	private boolean isFromSearchGoods = false;

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread constructing the
	 * activity; returning true marks every message as handled.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// waybill cancelled
			case WaybillConst.MSG_CANCEL_SUCCESS:
				Intent data = new Intent();
				// The caller receives the recid under "waybill_id" together with RESULT_OK in its
				// activity result.
				data.putExtra("waybill_id", waybillInfo.getRecid());
				CancelActivity.this.setResult(RESULT_OK, data);
				CancelActivity.this.finish();
				break;
			// error message to show
			case 13715:
				if (msg.obj != null) {
					T.showShort(CancelActivity.this, msg.obj.toString());
				}
				break;
			// request finished
			case WaybillConst.MSG_STOP_PROGRESS:
				Helper.hideProgress(progressDialog, CancelActivity.this);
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
		setContentView(R.layout.activity_waybill_cancel);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中...");
		
		// Must be read before initView, which uses this flag to pick the row labels.
		isFromSearchGoods = getIntent().getBooleanExtra(INTENT_FROM_SEARCH_GOODS, false);
		
		initView();
		// If the extra is missing, only a toast is shown: the cancel button gets no listener, so
		// tapping it does nothing, while the back and reason rows still respond.
		waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("waybill");
		if (waybillInfo == null) {
			T.showShort(this, "加载失败");
		} else {
			initListener();
		}
	}

	private void initListener() {
		btn_cancel.setOnClickListener(new BtnCancelClickListener());
	}

	private void initView() {

		titleLayout = (RelativeLayout) findViewById(R.id.title);
		// Uses layoutProportion, so mApp.getProportion() must run before initView.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;

		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CancelActivity.this.finish();
			}
		});

		img_agreement = (ImageView) findViewById(R.id.img_agreement);
		img_other = (ImageView) findViewById(R.id.img_other);
		img_notShip = (ImageView) findViewById(R.id.img_notShip);
		img_driNotCome = (ImageView) findViewById(R.id.img_driverNotCome);
		edt_other = (EditText) findViewById(R.id.edt_other);

		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		agreementLayout = (RelativeLayout) findViewById(R.id.agreementLayout);
		otherLayout = (RelativeLayout) findViewById(R.id.otherLayout);
		notShipLayout = (RelativeLayout) findViewById(R.id.notShipLayout);
		driNotComeLayout = (RelativeLayout) findViewById(R.id.driverNotComeLayout);

		tv_notShip = (TextView) findViewById(R.id.tv_notShip);
		tv_driverNotCome = (TextView) findViewById(R.id.tv_driverNotCome);

		agreementLayout.setOnClickListener(new AgreementClickListener());
		otherLayout.setOnClickListener(new OtherClickListener());
		notShipLayout.setOnClickListener(new NotShipClickListener());
		driNotComeLayout.setOnClickListener(new DriNotComeClickListener());
		
		// Only the second and third rows change wording; the agreement and other rows keep the
		// same text for both callers.
		if(isFromSearchGoods){
			tv_notShip.setText(REASON_DR_NOTCOME);
			tv_driverNotCome.setText(REASON_DR_ENNOTSHIP);
		}else{
			tv_notShip.setText(REASON_EN_NOTSHIP);
			tv_driverNotCome.setText(REASON_EN_DRINOTCOME);
		}
	}

	/**
	 * Hides all four marks first so exactly one is visible afterwards. The text field is shown
	 * only for type 4; for any other value, such as 0, all marks stay hidden and edt_other is left
	 * unchanged.
	 */
	private void setChooseView(int type) {

		img_agreement.setVisibility(View.INVISIBLE);
		img_other.setVisibility(View.INVISIBLE);
		img_driNotCome.setVisibility(View.INVISIBLE);
		img_notShip.setVisibility(View.INVISIBLE);

		switch (type) {
		case 1:
			img_agreement.setVisibility(View.VISIBLE);
			edt_other.setVisibility(View.GONE);
			break;
		case 2:
			img_notShip.setVisibility(View.VISIBLE);
			edt_other.setVisibility(View.GONE);
			break;
		case 3:
			img_driNotCome.setVisibility(View.VISIBLE);
			edt_other.setVisibility(View.GONE);
			break;
		case 4:
			img_other.setVisibility(View.VISIBLE);
			edt_other.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private class OtherClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			reasonType = REASON_TYPE_OTHER;
			setChooseView(reasonType);
		}
	}

	private class DriNotComeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			reasonType = REASON_TYPE_DRINOTCOME;
			setChooseView(reasonType);
		}
	}

	private class NotShipClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			reasonType = REASON_TYPE_NOTSHIP;
			setChooseView(reasonType);
		}
	}

	private class AgreementClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			reasonType = REASON_TYPE_AGREEMENT;
			setChooseView(reasonType);
		}
	}

	private class BtnCancelClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// reason stays null whenever validation fails, which blocks the submit check below.
			// For example, type 4 with "  " trims to empty, shows a toast, and sends nothing.
			String reason = null;
			// Only filled for REASON_TYPE_OTHER; the other types pass null as the extra
			// description.
			String extraldes = null;

			switch (reasonType) {
			case REASON_TYPE_AGREEMENT:
				reason = REASON_AGREEMENT;
				break;
			case REASON_TYPE_NOTSHIP:
				// Uses the same text chosen for the label in initView, so the submitted reason
				// matches what the user saw.
				if(isFromSearchGoods){
					reason = REASON_DR_NOTCOME;
				}else{
					reason = REASON_EN_NOTSHIP;
				}
				break;
			case REASON_TYPE_DRINOTCOME:
				if(isFromSearchGoods){
					reason = REASON_DR_ENNOTSHIP;
				}else{
					reason = REASON_EN_DRINOTCOME;
				}
				break;
			case REASON_TYPE_OTHER:
				extraldes = edt_other.getText().toString().trim();
				if (TextUtils.isEmpty(extraldes)) {
					T.showShort(CancelActivity.this, "请填写原因");
				} else {
					reason = REASON_OTHER;
				}
				break;
			default:
				T.showShort(CancelActivity.this, "请选择取消原因");
				break;
			}
			// Also requires a non-empty recid; if it is empty, the tap does nothing and shows no
			// message.
			if (!TextUtils.isEmpty(reason)
					&& !TextUtils.isEmpty(waybillInfo.getRecid())) {
				// The dialog stays up until the handler receives MSG_STOP_PROGRESS.
				progressDialog.show();
				new DoCancelWaybillTask(CancelActivity.this, mHandler, null).exe(
						waybillInfo.getRecid(), reason, extraldes);
			}
		}
	}
}
