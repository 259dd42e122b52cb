/*
 * Shows one freight supply record in detail and lets the user delete it, republish or modify it,
 * open its quote list, fill in missing address data, view the loading and unloading points on a
 * map, or call a contact. The record comes either from the launching intent, drawn at once and
 * then refreshed, or, for a push launch, only as an id fetched through GetSupplyByIdTask, whose
 * reply arrives in mHandler. initUI binds the views first, and initPopWindow must run before
 * initData because initData toggles rows that live inside the popup. Child screens report back
 * through onActivityResult by request code. The screen can return RESULT_OK to its caller after a
 * delete, republish, modify, trade or address change.
 */
package com.cyvonia.kzwlg.enterpriseclient.supply;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyInfo;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.FillAndModAddrInfoActivity;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.SendGoodsActivity;
import com.cyvonia.kzwlg.enterpriseclient.supply.task.DeleteSupplyTask;
import com.cyvonia.kzwlg.enterpriseclient.supply.task.GetSupplyByIdTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.push.PushEntity;

public class SupplyDetailActivity extends Activity {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult maps each reply back to the
	 * action that started it.
	 */
	private static final int FORRESULT_MODIFY = 1003;
	private static final int FORRESULT_REPEAT = 1002;
	private static final int FORRESULT_TRADE = 1001;
	private static final int FORRESULT_ADDITIONAL_INFO = 1007;
	/**
	 * Key under which deleteHandler returns the deleted record's id to the caller.
	 */
	public static final String INTENT_GOODSID = "intent_goodsid";
	/**
	 * Key for the loading-time text that ModifyOnClick passes to SendGoodsActivity.
	 */
	public static final String INTENT_INTERVALDATE = "intent_intervaldate";
	/**
	 * Key of the serialized SupplyInfo that onCreate reads for a non-push launch.
	 */
	public static final String INTENT_SUPPLY = "intent_SupplyInfo";
	/**
	 * Message codes handled by mHandler. Code 101 carries the fetched SupplyInfo in obj and the
	 * server time in its data bundle, and 100 only hides the progress dialog. Code 102 has no case
	 * here.
	 */
	public static final int MSG_GET_SUPPLY_BY_ID_SUCCESS = 101;
	public static final int MSG_STOP_PROGRESS = 100;
	public static final int MSG_UPDATE_INFO_BY_ID_SUCCESS = 102;
	private SJYZApp app;
	private Button btn_quote;
	private Button btn_retry;
	private RelativeLayout failureLayout;
	private ImageView img_titileBack;
	/**
	 * Read from the isPush extra. When true, the delete, republish and modify paths finish without
	 * setting a result.
	 */
	private boolean isPush;
	private LayoutProportion layoutProportion;
	private LinearLayout lineAboveOrderNum, lineOrderNum, lineQuote,
			lineHasBid, lineCarInfo, lineBroderProject, lineMemoInfo;

	// 补录地址信息
	private RelativeLayout rl_addInfo;
	private RelativeLayout rl_orderNum;
	private RelativeLayout rl_quote, rl_HasBid, rl_broder_project,
	rl_popup_divider;
	private RelativeLayout rl_car_info, rl_repeat, rl_modify;
	private RelativeLayout rl_memo;
	private LinearLayout lineAboveConsigneeBody, lineConsigneeBody,
	lineConsignorBody, ll_consigneeBody, ll_consignorBody;
	private TextView tv_consignor_enname, tv_consignor_contact,
			tv_consignor_addr, tv_consignee_enname, tv_consignee_contact,
			tv_consignee_addr, tv_car_info;
	private RelativeLayout rl_consignor_enname, rl_consignee_enname,
			rl_consignor_addr, rl_consignee_addr, rl_consignor_contact,
			rl_consignee_contact;
	private TextView tv_order_num;

	/**
	 * The record on screen. Each successful fetch replaces it, and the address screen's result
	 * patches it in place. The action listeners read this field when clicked, so they act on the
	 * latest record; ContactPhoneOnClick instead captures its number when it is created.
	 */
	private SupplyInfo supplyInfo;
	private TextView tv_bid_state, tv_quote, tv_weight, tv_des, tv_time_all,
	tv_supply_type, tv_memo;
	private RelativeLayout rl_surplus_weight;

	private TextView tv_delete;

	private TextView tv_broder_project;


	private TextView tv_startPlace_city;

	private TextView tv_endPlace_city;
	private TextView tv_freightStr;

	private TextView tv_freight;

	private TextView tv_source;
	private TextView tv_surplus_weight;

	private TextView tv_createTime;
	private PushEntity pushEntity;

	/**
	 * Reference time for the relative loading-time text. It starts as the intent extra or the
	 * device clock and is replaced by the fetch reply's servertime, which Bundle.getLong reads as
	 * 0 if the key is absent.
	 */
	private long serverTime;

	private RelativeLayout titleLayout;

	/**
	 * Menu under the title's right button. It holds rl_repeat, rl_modify and rl_popup_divider, so
	 * those fields stay null until initPopWindow has run.
	 */
	private PopupWindow popupWindow;

	private ProgressDialog progressDialog = null;
	private MaterialDialog orangeDialog;
	private ImageView title_right_btn;
	private TextView tv_modify;
	/**
	 * Set when the address screen returns OK; finishActivity then reports RESULT_OK to the caller.
	 */
	private boolean hasOrgChanged = false;
	private boolean isFromSheet = false;// 是否是询价单托管的货源
	
	/**
	 * Receives the outcome of DeleteSupplyTask. A what of 0 means success with the record id in
	 * obj; any other value carries error text in obj. The progress dialog is hidden first in both
	 * cases.
	 */
	private Handler deleteHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 停止进度条
			Helper.hideProgress(progressDialog, SupplyDetailActivity.this);
			if (msg.what == 0) {
				// 删除成功
				String goodID = (String) msg.obj;
				T.showShort(SupplyDetailActivity.this, "删除成功");
				// For a push launch the screen finishes without setting a result, so the caller
				// gets the default RESULT_CANCELED.
				if (!isPush) {// 删除成功后,带回货源的id，用于刷新
					Intent intent = new Intent();
					intent.putExtra(INTENT_GOODSID, goodID);
					intent.setAction("delete");
					setResult(RESULT_OK, intent);
				}
				finish();
			} else {
				T.showShort(SupplyDetailActivity.this, (String) msg.obj);
			}
			return true;
		}
	});

	/**
	 * Receives GetSupplyByIdTask replies. A successful fetch rebuilds the popup and redraws every
	 * row. The success case does not hide the progress dialog; only MSG_STOP_PROGRESS does that
	 * here.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_SUPPLY_BY_ID_SUCCESS:// 根据货源id获取货源信息成功
				SupplyInfo supply = (SupplyInfo) msg.obj;
				serverTime = msg.getData().getLong("servertime");
				// A null record keeps the previous data on screen and only shows a toast.
				if (supply != null) {
					supplyInfo = supply;
					// Rebuilt before initData so the popup rows that initData toggles exist, and
					// so the modify row's label matches the new state.
					initPopWindow();
					initData(supplyInfo);
				} else {
					showToast("服务器返回数据异常");
				}
				break;
			case MSG_STOP_PROGRESS:
				Helper.hideProgress(progressDialog, SupplyDetailActivity.this);
				break;
			}

			// 服务器错误
			if (msg.what == 13715) {
				showToast((String) msg.obj);
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_supplydetails1);

		// The titleH value of this proportion object sizes the title bar and offsets the popup.
		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();

		supplyInfo = (SupplyInfo) getIntent().getSerializableExtra(
				INTENT_SUPPLY);
		// Falls back to the device clock when the caller passes no server time.
		serverTime = getIntent().getLongExtra("servertime",
				System.currentTimeMillis());

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("获取数据中，请稍后...");
		// Views must be bound before either branch below, since both branches touch them.
		initUI();
		isPush = getIntent().getBooleanExtra("isPush", false);
		// A push launch carries only a PushEntity, so supplyInfo becomes a placeholder holding
		// just the id. initPopWindow and initData wait for the fetch reply in mHandler, and until
		// then the detail rows keep their layout defaults.
		if (isPush) {
			supplyInfo = new SupplyInfo();
			pushEntity = (PushEntity) getIntent().getSerializableExtra("data");
			supplyInfo.setRecId(pushEntity.getSupplyId());

			progressDialog.show();
			new GetSupplyByIdTask(this, mHandler, null).doRequest(pushEntity
					.getSupplyId());
		} else {
			progressDialog.show();
			// The passed record is drawn immediately below, then redrawn when this request's reply
			// reaches mHandler.
			new GetSupplyByIdTask(this, mHandler, null).doRequest(supplyInfo
					.getRecId());

			// 初始化popwindow
			initPopWindow();

			// initPopWindow has just run. initData needs this because it sets visibility on
			// rl_modify, rl_repeat and rl_popup_divider for states 2 and -1.
			initData(supplyInfo);
		}
	}

	/**
	 * Fills every detail row from one record and shows or hides each row together with its divider
	 * line. In all shown callers data and supplyInfo are the same object, so the mix of the two
	 * below reads one record. It also reassigns isFromSheet and btn_quote's listener on each call,
	 * so it may be called repeatedly.
	 */
	private void initData(SupplyInfo data) {
		// A non-empty inquiry sheet code sets the flag that is later forwarded to the address
		// screen.
		if(!TextUtils.isEmpty(data.getInquirySheetCode())){
			isFromSheet = true;
		}else{
			isFromSheet = false;
		}
			// Only states 2 and -1 change the action views. Any other state leaves btn_quote, the
			// popup rows and failureLayout as they were.
			if (data.getState() == 2) { // 已失效的货源

				btn_quote.setVisibility(View.GONE);
				rl_modify.setVisibility(View.GONE);
				rl_popup_divider.setVisibility(View.GONE);
				rl_repeat.setVisibility(View.VISIBLE);
				
			} else if (data.getState() == -1) {// 若该货源为删除状态，显示失败界面

				// A deleted record shows the failure layout, whose retry button opens the
				// republish flow.
				failureLayout.setVisibility(View.VISIBLE);

				btn_quote.setVisibility(View.GONE);
				rl_modify.setVisibility(View.VISIBLE);
				rl_popup_divider.setVisibility(View.VISIBLE);
				rl_repeat.setVisibility(View.VISIBLE);
				
			}
		/** 起始地 */
		tv_startPlace_city.setText(data.getStartcity());

		/** 目的地 */
		tv_endPlace_city.setText(data.getEndcity());

		/** 货量 */
		// totalQuantity表示合约量，若有合约量则显示合约量，否则显示剩余量
		if (!TextUtils.isEmpty(supplyInfo.getTotalQuantity())) {
			// tv_weight shows the contract quantity as given. The remaining amount goes to the
			// surplus row only for a record that is not in state 2 and has price type 1, the same
			// type that makes that row visible below.
			tv_weight.setText(supplyInfo.getTotalQuantity());
			tv_weight.setVisibility(View.VISIBLE);
			if (supplyInfo.getState() != 2
					&& data.getPriceType() == 1) {
				setWeightOrVolume(data, tv_surplus_weight);
			}
		} else {
			// Without a contract quantity, the main weight text is built from the weight or volume
			// range instead.
			setWeightOrVolume(data, tv_weight);
		}

		/** 货\柜名称 */
		tv_des.setText(data.getGoodsDes());
		// Goods types 1 and 2 get a label; any other type hides it.
		if (data.getGoodsType() == 1) {
			tv_supply_type.setText("整车");
			tv_supply_type.setVisibility(View.VISIBLE);
		} else if (data.getGoodsType() == 2) {
			tv_supply_type.setText("大宗");
			tv_supply_type.setVisibility(View.VISIBLE);
		} else {
			tv_supply_type.setVisibility(View.GONE);
		}
		/** 运价类型 判断*/
		if (supplyInfo.getPriceType() == 1) {
			// The surplus row shows only for price type 1, while tv_time_all is visible in both
			// branches.
			rl_surplus_weight.setVisibility(View.VISIBLE);
			tv_time_all.setVisibility(View.VISIBLE);
		} else {
			rl_surplus_weight.setVisibility(View.GONE);
			tv_time_all.setVisibility(View.VISIBLE);
		}

		/** 装车时间*/
		String timeStr = Helper.getSupplyPlanTimeStr(
				supplyInfo.getLoadingTime(), serverTime, true) + "装车";

		// getSupplyPlanTimeStr is called with true here and with false in ModifyOnClick. The
		// suffix 装车 is added only for display.
		tv_time_all.setText(timeStr);

		SJYZLog.d("MyDebug", "装车时间:" + Helper.formatTimeMMddHHmm(supplyInfo.getLoadingTime()));

		// An empty memo hides both the row and its divider.
		if (!TextUtils.isEmpty(supplyInfo.getMemo())) {
			rl_memo.setVisibility(View.VISIBLE);
			tv_memo.setText(data.getMemo());
			lineMemoInfo.setVisibility(View.VISIBLE);
		} else {
			lineMemoInfo.setVisibility(View.GONE);
			rl_memo.setVisibility(View.GONE);
		}
		/** 车型 */
		String carType = "";
		// carType is kept so the length branch below can put it in front of the length.
		if (!TextUtils.isEmpty(data.getCarType())) {
			carType = data.getCarType();
			rl_car_info.setVisibility(View.VISIBLE);
			tv_car_info.setText(data.getCarType());
			lineCarInfo.setVisibility(View.VISIBLE);
		} else {
			rl_car_info.setVisibility(View.GONE);
			lineCarInfo.setVisibility(View.GONE);
		}

		/** 车长 */
		if (data.getCarLength() > 0) {
			// With both values the row reads the type, a space, the formatted length and 米. With
			// no type the text starts with the space.
			String carInfo = carType + " "
					+ Helper.formatDouble(data.getCarLength()) + "米";
			rl_car_info.setVisibility(View.VISIBLE);
			lineCarInfo.setVisibility(View.VISIBLE);
			tv_car_info.setText(carInfo);
		} else {
			// With no length, the divider is hidden only if the type branch already hid the row,
			// so a row with only a type keeps its line.
			if(rl_car_info.getVisibility() == View.GONE){
				lineCarInfo.setVisibility(View.GONE);
			}
		}

		/** 运价描述 显示 */
		if (data.isFixedPrice()) {
			// The label depends on isFixedPrice alone, independent of the price type used for the
			// unit below.
			tv_freightStr.setText("一口价");
		} else {
			tv_freightStr.setText("运价");
		}
		/** 运价*/
		if (data.getPrice() > 0) {
			// Price type picks the unit: 0 is per truck, 2 per ton, 3 per cubic metre, and 1
			// delegates to SupplyUtil with the record's unit. Any other type leaves the previous
			// text in tv_freight.
			if (data.getPriceType() == 0) {
				// 一口价
				tv_freight.setText(Helper.formatDouble(data.getPrice()) + "元/车");
			} else if (data.getPriceType() == 1) {
				tv_freight.setText(Helper.formatDouble(data.getPrice())
						+ SupplyUtil.getPriceTypeStr(data.getPriceType(),
								data.getUnit()));
			} else if (data.getPriceType() == 2) {
				tv_freight.setText(Helper.formatDouble(data.getPrice()) + "元/吨");
			} else if (data.getPriceType() == 3) {
				tv_freight.setText(Helper.formatDouble(data.getPrice()) + "元/方");
			}
		} else {
			// A price of zero or below shows 面议 instead of a number.
			tv_freight.setText("面议");
		}
		/** 发货方 */
		if (supplyInfo.getConsignor() != null) {
			// The whole consignor body hides when organization, name and address are all empty,
			// even if a phone number exists. Each row inside is then set on its own.
			ContactsInfo consignor = supplyInfo.getConsignor();
			// 若发货方机构，名字，地址都为空则不显示
			if (TextUtils.isEmpty(consignor.getOrganization())
					&& TextUtils.isEmpty(consignor.getName())
					&& TextUtils.isEmpty(consignor.getAddress())) {
				ll_consignorBody.setVisibility(View.GONE);
				lineConsignorBody.setVisibility(View.GONE);
			} else {
				ll_consignorBody.setVisibility(View.VISIBLE);
				lineConsignorBody.setVisibility(View.VISIBLE);
			}
			/** 发货方 企业名*/
			if (!TextUtils.isEmpty(consignor.getOrganization())) {
				tv_consignor_enname.setText(consignor.getOrganization());
				rl_consignor_enname.setVisibility(View.VISIBLE);
			} else {
				rl_consignor_enname.setVisibility(View.GONE);
			}
			/** 发货方 企业地址*/
			if (!TextUtils.isEmpty(consignor.getAddress())) {
				tv_consignor_addr.setText(consignor.getAddress());
				rl_consignor_addr.setVisibility(View.VISIBLE);
			} else {
				// The placeholder text is written even though the row is hidden.
				tv_consignor_addr.setText("未填写");
				rl_consignor_addr.setVisibility(View.GONE);
			}
			/** 发货方 企业联系人电话*/
			// 若联系人姓名为空，显示手机号，若都为空，不显示
			if (!TextUtils.isEmpty(consignor.getName())) {
				rl_consignor_contact.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(consignor.getPhoneNum())) {
					tv_consignor_contact.setText(consignor.getName() + " "
							+ consignor.getPhoneNum());
				} else {
					tv_consignor_contact.setText(consignor.getName());
				}

				// The listener keeps the phone number as read now. An empty number makes a tap
				// show a toast instead of dialing.
				rl_consignor_contact.setOnClickListener(new ContactPhoneOnClick(
						consignor.getPhoneNum()));
			} else {
				if (!TextUtils.isEmpty(consignor.getPhoneNum())) {
					rl_consignor_contact.setVisibility(View.VISIBLE);
					// With no name but a phone number, the text shows 未填写 while a tap still dials
					// the number.
					tv_consignor_contact.setText("未填写");
					rl_consignor_contact
					.setOnClickListener(new ContactPhoneOnClick(consignor
							.getPhoneNum()));
				} else {
					rl_consignor_contact.setVisibility(View.GONE);
				}
			}
		} else {
			ll_consignorBody.setVisibility(View.GONE);
			lineConsignorBody.setVisibility(View.GONE);
		}
		/** 收货方 */
		if (supplyInfo.getConsignee() != null) {
			// The consignee section follows the same rules as the consignor section above.
			ContactsInfo consignee = data.getConsignee();
			if (TextUtils.isEmpty(consignee.getOrganization())
					&& TextUtils.isEmpty(consignee.getName())
					&& TextUtils.isEmpty(consignee.getAddress())) {
				ll_consigneeBody.setVisibility(View.GONE);
				lineConsigneeBody.setVisibility(View.GONE);
			} else {
				ll_consigneeBody.setVisibility(View.VISIBLE);
				lineConsigneeBody.setVisibility(View.VISIBLE);
			}
			/** 收货方 企业名*/
			if (!TextUtils.isEmpty(consignee.getOrganization())) {
				tv_consignee_enname.setText(consignee.getOrganization());
				rl_consignee_enname.setVisibility(View.VISIBLE);
			} else {
				rl_consignee_enname.setVisibility(View.GONE);
			}
			/** 收货方 企业地址*/
			if (!TextUtils.isEmpty(consignee.getAddress())) {
				tv_consignee_addr.setText(consignee.getAddress());
				rl_consignee_addr.setVisibility(View.VISIBLE);
			} else {
				tv_consignee_addr.setText("未填写");
				rl_consignee_addr.setVisibility(View.GONE);
			}
			/** 收货方 企业联系人电话*/
			if (!TextUtils.isEmpty(consignee.getName())) {
				rl_consignee_contact.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(consignee.getPhoneNum())) {
					tv_consignee_contact.setText(consignee.getName() + " "
							+ consignee.getPhoneNum());
				} else {
					tv_consignee_contact.setText(consignee.getName());
				}

				rl_consignee_contact.setOnClickListener(new ContactPhoneOnClick(
						consignee.getPhoneNum()));
			} else {
				if (!TextUtils.isEmpty(consignee.getPhoneNum())) {
					rl_consignee_contact.setVisibility(View.VISIBLE);
					tv_consignee_contact.setText("未填写");
					rl_consignee_contact
					.setOnClickListener(new ContactPhoneOnClick(consignee
							.getPhoneNum()));
				} else {
					rl_consignee_contact.setVisibility(View.GONE);
				}
			}
		} else {
			ll_consigneeBody.setVisibility(View.GONE);
			lineConsigneeBody.setVisibility(View.GONE);
		}

		// The divider between the two parties shows only when both bodies are visible. For
		// example, a visible consignor with a hidden consignee leaves it gone.
		if (ll_consignorBody.getVisibility() == View.VISIBLE
				&& ll_consigneeBody.getVisibility() == View.VISIBLE) {
			lineAboveConsigneeBody.setVisibility(View.VISIBLE);
		} else {
			lineAboveConsigneeBody.setVisibility(View.GONE);
		}

		/** 货源类型和订单号 */
		if (!TextUtils.isEmpty(data.getSource())) {

			// tv_source gets the source plus 订单号 even when no order number follows.
			tv_source.setText(data.getSource() + "订单号");

			if (!TextUtils.isEmpty(data.getOrdernumber())) {
				rl_orderNum.setVisibility(View.VISIBLE);
				tv_order_num.setText(data.getOrdernumber());
				lineAboveOrderNum.setVisibility(View.VISIBLE);
				lineOrderNum.setVisibility(View.VISIBLE);
			} else {
				rl_orderNum.setVisibility(View.GONE);
				lineOrderNum.setVisibility(View.GONE);
				lineAboveOrderNum.setVisibility(View.GONE);
			}

		} else {
			rl_orderNum.setVisibility(View.GONE);
			lineAboveOrderNum.setVisibility(View.GONE);
			lineOrderNum.setVisibility(View.GONE);
		}
		/** 报价 & 是否投标*/
		if (data.getQuote() > 0) {
			// A quote of zero or below hides the row and its line.
			rl_quote.setVisibility(View.VISIBLE);
			tv_quote.setText(Helper.formatDouble(data.getQuote()) + "元");
			lineQuote.setVisibility(View.VISIBLE);
		} else {
			rl_quote.setVisibility(View.GONE);
			lineQuote.setVisibility(View.GONE);
		}
		// Bid states 1, 2 and -1 show in progress, won and lost; any other value hides the row.
		if (data.getBidState() == 1) {
			rl_HasBid.setVisibility(View.VISIBLE);
			lineHasBid.setVisibility(View.VISIBLE);
			tv_bid_state.setText("投标中");
		} else if (data.getBidState() == 2) {
			rl_HasBid.setVisibility(View.VISIBLE);
			lineHasBid.setVisibility(View.VISIBLE);
			tv_bid_state.setText("已中标");
		} else if (data.getBidState() == -1) {
			rl_HasBid.setVisibility(View.VISIBLE);
			lineHasBid.setVisibility(View.VISIBLE);
			tv_bid_state.setText("未中标");
		} else {
			rl_HasBid.setVisibility(View.GONE);
			lineHasBid.setVisibility(View.GONE);
		}

		/** 创建时间*/
		if (data.getPublishTime() > 0) {
			// A publish time of zero or below shows a dash.
			tv_createTime.setText(Helper.formatTimeMMddHHmm(data.getPublishTime()));
		} else {
			tv_createTime.setText("-");
		}

		// Reassigned on every call. The quote list is opened with FORRESULT_TRADE.
		btn_quote.setOnClickListener(new ToQuoteListOnClick());

		// The project row is shown based on the project id, while the text shown is the project
		// name.
		if (!TextUtils.isEmpty(supplyInfo.getProjectId())) {
			lineBroderProject.setVisibility(View.VISIBLE);
			rl_broder_project.setVisibility(View.VISIBLE);
			tv_broder_project.setText(supplyInfo.getProjectName());
		} else {
			rl_broder_project.setVisibility(View.GONE);
			lineBroderProject.setVisibility(View.GONE);
		}
	}

	/**
	 * Acts only on RESULT_OK; any other result code leaves the screen unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FORRESULT_TRADE:
				// The quote list reports back through the action extra. The value trade closes
				// this screen with RESULT_OK, and any other action, or none, refetches the record.
				String action = data.getStringExtra("action");
				if (TextUtils.equals("trade", action)) {
					Intent intentForTrade = new Intent();
					// Unlike the republish and modify cases, this result is set even for a push
					// launch.
					setResult(RESULT_OK, intentForTrade);
					finish();
				} else {
					progressDialog.show();
					new GetSupplyByIdTask(this, mHandler, null)
							.doRequest(supplyInfo.getRecId());
				}
				break;
			case FORRESULT_REPEAT:// 重新发布
				// Republishing and modifying both close the detail screen, and only a non-push
				// launch reports RESULT_OK to its caller.
				if (!isPush) {
					Intent intentForRepeat = new Intent();
					setResult(RESULT_OK, intentForRepeat);
				}
				finish();
				break;
			case FORRESULT_MODIFY:// 修改货源
				if (!isPush) {
					Intent intentForModify = new Intent();
					setResult(RESULT_OK, intentForModify);
				}
				finish();
				break;
			case FORRESULT_ADDITIONAL_INFO:// 补录地址完成
				// Marks the change so that finishActivity returns RESULT_OK later. The screen
				// stays open and is redrawn with the returned contacts; a null contact hides its
				// section in initData.
				hasOrgChanged = true;
				ContactsInfo consignor = (ContactsInfo) data.getSerializableExtra("consignor");
				ContactsInfo consignee = (ContactsInfo) data.getSerializableExtra("consignee");
				supplyInfo.setConsignor(consignor);
				supplyInfo.setConsignee(consignee);
				initData(supplyInfo);
				break;
			}
		}
	}

	/** 初始化UI */
	private void initUI() {
		// Binds views and wires the listeners that do not depend on the record. The popup rows are
		// bound in initPopWindow, not here.
		titleLayout = (RelativeLayout) findViewById(R.id.title);

		img_titileBack = (ImageView) findViewById(R.id.img_titleback);
		title_right_btn = (ImageView) findViewById(R.id.title_right_btn);
		tv_startPlace_city = (TextView) findViewById(R.id.tv_startPlace_city); // 起始地市
		tv_endPlace_city = (TextView) findViewById(R.id.tv_endPlace_city); // 目的市

		tv_supply_type = (TextView) findViewById(R.id.tv_supply_type); // 整车 大宗
		tv_weight = (TextView) findViewById(R.id.tv_weight); // 重量方
		tv_des = (TextView) findViewById(R.id.tv_des); // 品名

		tv_time_all = (TextView) findViewById(R.id.tv_time_all); // 装车时间
		rl_surplus_weight = (RelativeLayout) findViewById(R.id.rl_surplus_weight);// 剩余量提醒
		tv_surplus_weight = (TextView) findViewById(R.id.tv_surplus_weight);

		rl_orderNum = (RelativeLayout) findViewById(R.id.rl_orderNum);// 货源订单号
		rl_quote = (RelativeLayout) findViewById(R.id.rl_quote);// 我的报价
		rl_HasBid = (RelativeLayout) findViewById(R.id.rl_HasBid);// 是否投标

		// 根据是否显示判断 显示上方的线
		lineQuote = (LinearLayout) findViewById(R.id.lineQuote);
		lineHasBid = (LinearLayout) findViewById(R.id.lineHasBid);

		tv_source = (TextView) findViewById(R.id.tv_source); // 货源类型&订单号
		tv_order_num = (TextView) findViewById(R.id.tv_order_num); // 订单号
		tv_quote = (TextView) findViewById(R.id.tv_quote); // 报价
		tv_bid_state = (TextView) findViewById(R.id.tv_has_bid); // 投标状态

		lineAboveOrderNum = (LinearLayout) findViewById(R.id.lineAboveOrderNum);
		lineOrderNum = (LinearLayout) findViewById(R.id.lineOrderNum);

		lineQuote = (LinearLayout) findViewById(R.id.lineQuote);
		lineHasBid = (LinearLayout) findViewById(R.id.lineHasBid);

		lineCarInfo = (LinearLayout) findViewById(R.id.lineCarInfo);
		lineMemoInfo = (LinearLayout) findViewById(R.id.lineMemoInfo);

		rl_memo = (RelativeLayout) findViewById(R.id.rl_memo);
		tv_memo = (TextView) findViewById(R.id.tv_memo);

		tv_consignor_enname = (TextView) findViewById(R.id.tv_consignor_enname); // 发货方
		tv_consignor_addr = (TextView) findViewById(R.id.tv_consignor_addr);
		tv_consignor_contact = (TextView) findViewById(R.id.tv_consignor_contact);

		tv_consignee_enname = (TextView) findViewById(R.id.tv_consignee_enname);// 收货方
		tv_consignee_addr = (TextView) findViewById(R.id.tv_consignee_addr);
		tv_consignee_contact = (TextView) findViewById(R.id.tv_consignee_contact);

		rl_car_info = (RelativeLayout) findViewById(R.id.rl_car_info);// 车型 车长
		tv_car_info = (TextView) findViewById(R.id.tv_car_info);

		tv_createTime = (TextView) findViewById(R.id.tv_createTime); // 发布时间

		tv_freightStr = (TextView) findViewById(R.id.tv_freightStr); // 运价 描述:一口价
		// 运价
		tv_freight = (TextView) findViewById(R.id.tv_freight);

		tv_delete = (TextView) findViewById(R.id.tv_delete);
		btn_quote = (Button) findViewById(R.id.btn_quote);
		failureLayout = (RelativeLayout) findViewById(R.id.failureLayout);
		rl_addInfo = (RelativeLayout) findViewById(R.id.rl_addInfo); //补录地址信息
		// The address row and the failure layout's retry button are wired once here, regardless of
		// the record's state.
		rl_addInfo.setOnClickListener(new SetAdditionalInfoOnClick());
		btn_retry = (Button) findViewById(R.id.btn_retry);
		btn_retry.setOnClickListener(new RetryOnClick());

		ll_consignorBody = (LinearLayout) findViewById(R.id.ll_consignorBody);
		ll_consigneeBody = (LinearLayout) findViewById(R.id.ll_consigneeBody);

		rl_consignor_addr = (RelativeLayout) findViewById(R.id.rl_consignor_addr);
		rl_consignee_addr = (RelativeLayout) findViewById(R.id.rl_consignee_addr);
		// A tap on either address row opens the map screen when that party has a usable location.
		rl_consignor_addr.setOnClickListener(new StartPlaceLayoutOnClick());
		rl_consignee_addr.setOnClickListener(new EndPlaceLayoutOnClick());

		rl_consignor_contact = (RelativeLayout) findViewById(R.id.rl_consignor_contact);
		rl_consignee_contact = (RelativeLayout) findViewById(R.id.rl_consignee_contact);

		rl_consignor_enname = (RelativeLayout) findViewById(R.id.rl_consignor_enname);
		rl_consignee_enname = (RelativeLayout) findViewById(R.id.rl_consignee_enname);

		lineConsignorBody = (LinearLayout) findViewById(R.id.lineConsignorBody);
		lineConsigneeBody = (LinearLayout) findViewById(R.id.lineConsigneeBody);
		lineAboveConsigneeBody = (LinearLayout) findViewById(R.id.lineAboveConsigneeBody);

		// Sets the title bar height from the shared proportion, the same value BtnMoreOnClick adds
		// to place the popup.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;

		rl_broder_project = (RelativeLayout) findViewById(R.id.rl_broder_project);
		tv_broder_project = (TextView) findViewById(R.id.tv_broder_project);
		lineBroderProject = (LinearLayout) findViewById(R.id.lineBroderProject);

		img_titileBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		tv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 提醒用户是否要删除
				if (!TextUtils.isEmpty(supplyInfo.getRecId())) {
					// Delete asks for confirmation only when the record has an id; otherwise the
					// tap does nothing.
					orangeDialog = new MaterialDialog(SupplyDetailActivity.this, false);
					orangeDialog.setTitle("提示信息");
					if (supplyInfo.getState() == 2 || supplyInfo.getState() == -1) {
						orangeDialog.setMessage("确定删除这条货源？");
					} else {
						orangeDialog.setMessage("确定删除这条货源？");
					}
					orangeDialog.setConfirmBtnText("是");
					orangeDialog.setCancelBtnText("否");
					orangeDialog.setConfirmListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The progress message is switched to the delete text before the
							// request, and deleteHandler handles the outcome.
							progressDialog.setMessage("正在删除货源，请稍候");
							progressDialog.show();
							new DeleteSupplyTask(SupplyDetailActivity.this,
									deleteHandler, null).deleteGoods(supplyInfo
									.getRecId());
							// The confirm dialog closes while the request runs; the progress
							// dialog stays until deleteHandler hides it.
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
			}
		});
		// Opens the popup menu below the title bar.
		title_right_btn.setOnClickListener(new BtnMoreOnClick());
	}

	/**
	 * 详情页结束，反馈是否进行了机构的修改
	 */
	protected void finishActivity() {
		// Both the title back icon and the back key come here. Without an address change no result
		// is set here, so any earlier setResult or the default RESULT_CANCELED stands.
		if (hasOrgChanged) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/** 拨打联系人电话 */
	private class ContactPhoneOnClick implements OnClickListener {
		/**
		 * Number captured when initData wires the row. It may be empty or null, which onClick
		 * turns into a toast.
		 */
		private String phoneNum;

		public ContactPhoneOnClick(String phone) {
			this.phoneNum = phone;
		}

		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(phoneNum)) {
				T.showShort(SupplyDetailActivity.this, "未填写号码，无法拨打电话");
			} else {
				Helper.callPhone(SupplyDetailActivity.this, phoneNum);
			}
		}
	}

	/**
	 * Skips null text, so a message without an obj shows nothing.
	 */
	private void showToast(String msg) {
		if (msg != null) {
			T.showShort(this, msg);
		}
	}

	/** 初始化popwindow*/
	private void initPopWindow() {
		// Builds a new popup on each call, so each fetch reply replaces the previous popup along
		// with the three row fields.
		View popView = View.inflate(this, R.layout.supply_more_popup_bg, null);

		popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// A non-null background is set because PopupWindow needs one on older Android versions to
		// dismiss on outside touches.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		rl_popup_divider = (RelativeLayout) popView.findViewById(R.id.rl_popup_divider);
		rl_repeat = (RelativeLayout) popView.findViewById(R.id.rl_repeat);
		rl_repeat.setOnClickListener(new RetryOnClick());
		rl_modify = (RelativeLayout) popView.findViewById(R.id.rl_modify);
		
		tv_modify = (TextView) popView.findViewById(R.id.tv_modify);
		// A deleted record turns the modify row into a second republish entry; other states keep
		// it as modify. This reads supplyInfo, so a push launch that builds the popup before the
		// fetch sees the placeholder's state.
		if(supplyInfo.getState() == -1){
			tv_modify.setText("重新发布");
			rl_modify.setOnClickListener(new RetryOnClick());
		}else{
			tv_modify.setText("修改货源");
			rl_modify.setOnClickListener(new ModifyOnClick());
		}
	}

	@SuppressWarnings("deprecation")
	public void showPop(View parent, int x, int y) {
		// Covers a push launch where the menu is opened before the fetch reply has built the
		// popup.
		if (popupWindow == null) {
			initPopWindow();
		}
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		// Focus and outside touch are set after showing, so update() is needed to apply them to
		// the visible window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	/**
	 * Dismisses the menu if it has been built and does nothing before initPopWindow.
	 */
	public void hidePop() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/** 显示载重或容量 */
	private void setWeightOrVolume(SupplyInfo data, TextView tv) {
		// 如果是方，则只显示方（若有1-2）
		if (data.getUnit() == 2) {
			// Unit 2 shows volume only: volume1, then a dash and volume2 when volume2 is above
			// zero, then 方.
			String volumeStr = Helper.formatDouble(data.getVolume1());
			if (data.getVolume2() > 0) {
				volumeStr += "-";
				volumeStr += Helper.formatDouble(data.getVolume2());
			}
			volumeStr += "方";
			tv.setText(volumeStr);
		} else if (data.getUnit() == 1) { // 如果是按吨，则只显示载重（若有1-2）
			// Unit 1 follows the same pattern with the two weights and 吨.
			String weightStr = Helper.formatDouble(data.getWeight1());
			if (data.getWeight2() > 0) {
				weightStr += "-";
				weightStr += Helper.formatDouble(data.getWeight2());
			}
			weightStr += "吨";
			tv.setText(weightStr);
		} else { // 其他情况，显示载重及容量
			String text = "";
			// Any other unit shows volume alone when weight1 is zero; otherwise it shows weight,
			// then volume, with no separator. For example, weight1 10, weight2 0, volume1 30 and
			// volume2 40 give the formatted 10, then 吨, then the formatted 30, a dash, the
			// formatted 40 and 方 in one string.
			if (Helper.isZero(data.getWeight1())) {
				text += Helper.formatDouble(data.getVolume1());
				if (!Helper.isZero(data.getVolume2())) {
					text += "-" + Helper.formatDouble(data.getVolume2());
				}
				text += "方";
			} else {
				text += Helper.formatDouble(data.getWeight1());
				if (!Helper.isZero(data.getWeight2())) {
					text += "-" + Helper.formatDouble(data.getWeight2());
				}
				text += "吨";
				if (!Helper.isZero(data.getVolume1())) {
					text += Helper.formatDouble(data.getVolume1());
					if (!Helper.isZero(data.getVolume2())) {
						text += "-" + Helper.formatDouble(data.getVolume2());
					}
					text += "方";
				}
			}
			tv.setText(text);
		}

	}
	
	private class EndPlaceLayoutOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// 跳转到装卸货地点地图界面
			if (supplyInfo.getConsignee() != null && !Helper.isLocFailed(supplyInfo.getConsignee().getLat(), supplyInfo.getConsignee().getLng())) {
				// Only a non-null consignee whose coordinates pass Helper.isLocFailed opens the
				// map. The ContactsInfo itself is passed as location, and isEndPlace true marks
				// the unloading point.
				Intent intent = new Intent();
				intent.setClass(SupplyDetailActivity.this, SrcDestMapReviewActivity.class);
				intent.putExtra("location", supplyInfo.getConsignee());
				intent.putExtra("isEndPlace", true);
				startActivity(intent);
			}else{
				T.showShort(SupplyDetailActivity.this, "暂无该地点经纬度位置信息");
			}
		}
	}

	private class StartPlaceLayoutOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// 跳转到装卸货地点地图界面
			if (supplyInfo.getConsignor() != null && !Helper.isLocFailed(supplyInfo.getConsignor().getLat(), supplyInfo.getConsignor().getLng())) {
				// Mirrors the consignee case, using the consignor and isEndPlace false.
				Intent intent = new Intent();
				intent.setClass(SupplyDetailActivity.this, SrcDestMapReviewActivity.class);
				intent.putExtra("location", supplyInfo.getConsignor());
				intent.putExtra("isEndPlace", false);
				startActivity(intent);
			}else{
				T.showShort(SupplyDetailActivity.this, "暂无该地点经纬度位置信息");
			}
		}
	}

	private class ToQuoteListOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// 跳转到报价列表页面
			Intent intent = new Intent();
			// The quote list's result returns through FORRESULT_TRADE, where a trade closes this
			// screen and anything else refetches.
			intent.setClass(SupplyDetailActivity.this, QuoteListActivity.class);
			intent.putExtra("goods", supplyInfo);
			startActivityForResult(intent, FORRESULT_TRADE);
		}
	}

	/** title上的btn点击事件*/
	public class BtnMoreOnClick implements OnClickListener {
		/** 显示popwindow*/
		@Override
		public void onClick(View v) {
			// Anchors the popup at the button's screen x and titleH below its top, so it opens
			// beneath the title bar.
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			y = y + layoutProportion.titleH;
			showPop(v, x, y);
		}
	}
	
	/**重新发布*/
	private class RetryOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// 先跳转到发布货源详情页面
			Intent intent = new Intent();
			// Opens the send screen with the current record and no modify flag; FORRESULT_REPEAT
			// then closes this screen.
			intent.setClass(SupplyDetailActivity.this, SendGoodsActivity.class);
			intent.putExtra("goods", supplyInfo);
			startActivityForResult(intent, FORRESULT_REPEAT);
		}
		
	}
	
	/**修改货源*/
	private class ModifyOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(SupplyDetailActivity.this, SendGoodsActivity.class);
			intent.putExtra("goods", supplyInfo);
			// The modify flag and the loading-time text from getSupplyPlanTimeStr with false set
			// this launch apart from the republish launch of the same screen.
			intent.putExtra("intent_modify", true);
			intent.putExtra(INTENT_INTERVALDATE, Helper.getSupplyPlanTimeStr(supplyInfo.getLoadingTime(), serverTime, false));
			startActivityForResult(intent, FORRESULT_MODIFY);
		}
		
	}
	
	/**补录地址信息*/
	private class SetAdditionalInfoOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// 跳转到补录地址信息界面
			Intent intent = new Intent(SupplyDetailActivity.this, FillAndModAddrInfoActivity.class);
			// Passes both contacts and the record, tells the address screen to send its own
			// request, blocks city changes, and forwards isFromSheet as set by the last initData.
			intent.putExtra("intent_need_request", true);
			intent.putExtra("consignor", supplyInfo.getConsignor());
			intent.putExtra("consignee", supplyInfo.getConsignee());
			intent.putExtra("recid", supplyInfo.getRecId());
			intent.putExtra("goods", supplyInfo);
			intent.putExtra("intent_from_sheet", isFromSheet);
			intent.putExtra("intent_can_modify_city", false);
			startActivityForResult(intent, FORRESULT_ADDITIONAL_INFO);
		}
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on ACTION_DOWN and consumed, so finishActivity rather than the default
		// back handling decides the result. Other keys, and the back key's ACTION_UP, go to the
		// default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				finishActivity();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
}
