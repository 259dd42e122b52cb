/*
 * Runs the form a shipper uses to publish a new freight listing or edit an existing one. onCreate
 * fills one shared SupplyBean from one of three sources: a bean passed in the intent, a listing or
 * inquiry sheet converted by toSupplyBean, or a blank bean whose start city comes from the
 * enterprise profile. Picker activities return through onActivityResult and update that bean and
 * the labels. The submit click copies the typed fields into the bean, validates them and calls
 * doSubmit, which posts JSON. DoSubmit then closes the form, shows the error, or on a 403 asks the
 * user and resubmits with confirmation. The back paths compare the form with the bean and ask
 * before discarding changes.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyBean;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.bean.InquirySheetInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.Optsharepre_interface;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL.Path;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.view.WhiteTitleListDialog;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen keeps its state in fields rather than views. supplyInfo is read by submit, doSubmit,
 * finishActivty and showAbandonDialog, and onCreate never leaves it null. shipAddress,
 * unloadAddress and planTime hold picker results until submit copies them across.
 */
public class SendGoodsActivity extends Activity {
	
	private LayoutProportion layoutProportion;
	
	private RequestURL requestUrl;
	private SJYZApp mApp;
	private TextView tv_src, tv_dest, tv_planTime, tv_carType, tv_carLength;
	private TextView tv_shipAddr, tv_unloadAddr;
	private EditText edt_description, edt_volume, edt_weight, edt_freight, edt_remarks;
	private CheckBox cb_onlyMyFleet;
	private Optsharepre_interface sharePre;
	private RelativeLayout descriptionLayout, shipAddrLayout, unloadAddrLayout;
	private RelativeLayout weightLayout, volumeLayout, freightLayout, remarksLayout;
	private RelativeLayout onlyMyFleetLayout;
	private ImageView descriptionHistoryImg;
	/**
	 * Day offset chosen in the time picker, or looked up from Helper.IntervalDateMap in initData.
	 * It defaults to 0, which initData labels as today. Submit only accepts values from 0 to 7.
	 */
	private int planTime;
	private SupplyBean supplyInfo;
	private ArrayList<String> descriptionHistory;
	private ProgressDialog progressDialog;
	private MaterialDialog abandonDialog;
	
	private final String TOAST_START_CITY_NOCHOSE = "请选择始发地";
	private final String TOAST_END_CITY_NOCHOSE = "请选择目的地";
	private final String TOAST_PLAN_TIME_NOCHOSE = "请选择装车时间";
	private final String TOAST_DESCRIPTION_ERROR = "请填写货源描述";
	private final String TOAST_VOLUME_OR_WEIGHT_ERROR = "请至少填写货物的重量或体积";
	
	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them to decide which
	 * field a returned intent fills.
	 */
	private final static int FORRESULT_SOURCE = 1001;
	private final static int FORRESULT_DESTINATION = 1002;
	private final static int FORRESULT_PLAN_TIME = 1003;
	private final static int FORRESULT_CAR_TYPE = 1004;
	private final static int FORRESULT_CAR_LENGTH = 1005;
	private final static int FORRESULT_SHIPADDRESS = 1006;
	private final static int FORRESULT_UNLOADADDRESS = 1007;
	
	private SrcDescriptionHistoryAdapter srcDesAdapter;
	private String shipAddress;//发货地址
	private String unloadAddress;//卸货地址
	
	/**
	 * Once set, this flag is never cleared. Any OK picker result sets it, even one that returns
	 * the same value, and so does picking a history entry. finishActivty can also set it from
	 * field comparisons. When it is true, leaving the screen asks for confirmation.
	 */
	private boolean hasModify = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ship_now1);
		requestUrl = new RequestURL(this);
		mApp = (SJYZApp) this.getApplication();
		layoutProportion = mApp.getProportion();
		sharePre = new Optsharepre_interface(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		initView();
		// Sources are checked in order: a ready SupplyBean first, then a listing ("goods") or an
		// inquiry sheet converted by toSupplyBean. The result is null only when none of the three
		// extras is present.
		supplyInfo = (SupplyBean) this.getIntent().getSerializableExtra("intent_supplybean");
		if(supplyInfo == null) {
			supplyInfo = toSupplyBean((SupplyInfo) getIntent().getSerializableExtra("goods"),
					(InquirySheetInfo) getIntent().getSerializableExtra("intent_sheet"));
		}
		
		if(supplyInfo != null) {
			// Label for the loading-day choice. initData maps it to a day offset and falls back to
			// 0 when the map has no entry for it.
			String intervalDateStr = this.getIntent().getStringExtra("intent_intervaldate");
			initData(supplyInfo, intervalDateStr);
		} else {
			// Blank form. The start city is prefilled from the enterprise profile only when both
			// the profile and its location name are present. Otherwise the source is left empty
			// and submit will insist on it.
			supplyInfo = new SupplyBean();
			if(mApp.getEnterpriseInfo() != null) {
				String startCity = mApp.getEnterpriseInfo().getLocationName();
				if(startCity != null) {
					supplyInfo.setSrc_code(mApp.getEnterpriseInfo().getLocationCode());
					supplyInfo.setSrc_name(mApp.getEnterpriseInfo().getLocationName());
					tv_src.setText(mApp.getEnterpriseInfo().getLocationName());
				}
			}
		}
		
	}
	
	private void initView() {
		ImageView img_titleback = (ImageView)findViewById(R.id.img_titleback);
		RelativeLayout rl_title = (RelativeLayout)findViewById(R.id.title);
		LinearLayout srcLayout = (LinearLayout)findViewById(R.id.srcLayout);
		tv_src = (TextView)findViewById(R.id.tv_src);
		LinearLayout destLayout = (LinearLayout)findViewById(R.id.destLayout);
		tv_dest = (TextView)findViewById(R.id.tv_dest);
		RelativeLayout planTimeLayout = (RelativeLayout)findViewById(R.id.planTimeLayout);
		tv_planTime = (TextView)findViewById(R.id.tv_planTime);
		
		descriptionLayout = (RelativeLayout)findViewById(R.id.descriptionLayout);
		shipAddrLayout = (RelativeLayout)findViewById(R.id.shipAddressLayout);
		unloadAddrLayout = (RelativeLayout)findViewById(R.id.unloadLayout);
		tv_shipAddr = (TextView)findViewById(R.id.tv_shipaddr);
		tv_unloadAddr = (TextView)findViewById(R.id.tv_unloadAddr);
		edt_description = (EditText)findViewById(R.id.edt_description);
		weightLayout = (RelativeLayout)findViewById(R.id.weightLayout);
		edt_weight = (EditText)findViewById(R.id.edt_weight);
		volumeLayout = (RelativeLayout)findViewById(R.id.volumeLayout);
		edt_volume = (EditText)findViewById(R.id.edt_volume);
		RelativeLayout carTypeLayout = (RelativeLayout)findViewById(R.id.carTypeLayout);
		tv_carType = (TextView)findViewById(R.id.tv_carType);
		RelativeLayout carLengthLayout = (RelativeLayout)findViewById(R.id.carLengthLayout);
		tv_carLength = (TextView)findViewById(R.id.tv_carLength);
		freightLayout = (RelativeLayout)findViewById(R.id.freightLayout);
		edt_freight = (EditText)findViewById(R.id.edt_freight);
		remarksLayout = (RelativeLayout)findViewById(R.id.remarksLayout);
		edt_remarks = (EditText)findViewById(R.id.edt_remarks);
		cb_onlyMyFleet = (CheckBox)findViewById(R.id.cb_onlyMyFleet);
		// Starts unchecked. initData may check it afterwards from the prefilled bean.
		cb_onlyMyFleet.setChecked(false);
		Button btn_submit = (Button)findViewById(R.id.btn_submit);
		descriptionHistoryImg = (ImageView)findViewById(R.id.descriptionHistoryImg);
		onlyMyFleetLayout = (RelativeLayout)findViewById(R.id.onlyMyFleetlayout);
		onlyMyFleetLayout.setOnClickListener(new OnlyMyFleetLayoutOnClick());
		
		// The title bar height comes from the app-wide LayoutProportion rather than from the
		// layout XML.
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		img_titleback.setOnClickListener(new titleBackOnClick());
		srcLayout.setOnClickListener(new srcLayoutOnClick());
		destLayout.setOnClickListener(new destLayoutOnClick());
		planTimeLayout.setOnClickListener(new deliveryTimeLayoutOnClick());
		carTypeLayout.setOnClickListener(new carTypeLayoutOnClick());
		carLengthLayout.setOnClickListener(new carLengthLayoutOnClick());
		shipAddrLayout.setOnClickListener(new ShipAddrOnClickListener());
		unloadAddrLayout.setOnClickListener(new UnloadAddrOnClickListener());
		descriptionHistoryImg.setOnClickListener(new btnDescriptionHistoryOnClick());
		btn_submit.setOnClickListener(new btnSubmitOnClick());
		
		// All five edits share one listener class, which looks at the focused view's id to choose
		// the layout to highlight.
		edt_description.setOnFocusChangeListener(new ChangeLayoutBgListener());
		edt_weight.setOnFocusChangeListener(new ChangeLayoutBgListener());
		edt_volume.setOnFocusChangeListener(new ChangeLayoutBgListener());
		edt_freight.setOnFocusChangeListener(new ChangeLayoutBgListener());
		edt_remarks.setOnFocusChangeListener(new ChangeLayoutBgListener());
		
		// Only the three numeric fields get a watcher, so their text is normalized by
		// Helper.formatDecimalNum as the user types.
		edt_weight.addTextChangedListener(new EdtTextWatcher(edt_weight));
		edt_freight.addTextChangedListener(new EdtTextWatcher(edt_freight));
		edt_volume.addTextChangedListener(new EdtTextWatcher(edt_volume));
		
		//初始化历史记录内容
		if(sharePre.getDataFromPres("srcDescriptionHistory") != null && 
				!"".equals(sharePre.getDataFromPres("srcDescriptionHistory"))) {
			try {
				JSONArray history = new JSONArray(sharePre.getDataFromPres("srcDescriptionHistory"));
				if(history != null && history.length() > 0) {
					descriptionHistoryImg.setVisibility(View.VISIBLE);
				} else {
					descriptionHistoryImg.setVisibility(View.GONE);
				}
				getDescriptionHistory(history);
			} catch (JSONException e) {
				descriptionHistoryImg.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies the JSON array into the in-memory list that the dialog and submit use. An entry that
	 * cannot be read as a string is skipped. An empty array leaves the list null and hides the
	 * history button.
	 */
	private void getDescriptionHistory(JSONArray history) {
		if(history != null && history.length() > 0) {
			descriptionHistory = new ArrayList<String>();
			for(int i = 0; i < history.length(); i++) {
				try {
					descriptionHistory.add(history.getString(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			descriptionHistory = null;
			descriptionHistoryImg.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers are ignored. On RESULT_OK, data is read without a null check, so every
		// picker must return an intent.
		if(resultCode == RESULT_OK){
			hasModify = true;
			switch (requestCode) {
			case FORRESULT_SOURCE:
				CityData srcCityData = (CityData) data.getSerializableExtra("city_data");
				tv_src.setTextColor(Color.parseColor("#000000"));
				// The label shows the code formatted by Helper.showFormatXzqh, while the bean
				// stores both the raw code and the city name. doSubmit sends only the code.
				tv_src.setText(Helper.showFormatXzqh(this,srcCityData.getCode()));
				supplyInfo.setSrc_code(srcCityData.getCode());
				supplyInfo.setSrc_name(srcCityData.getName());
				break;
			//目的地
			case FORRESULT_DESTINATION:
				CityData destCityData = (CityData) data.getSerializableExtra("city_data");
				tv_dest.setTextColor(Color.parseColor("#000000"));
				tv_dest.setText(Helper.showFormatXzqh(this,destCityData.getCode()));
				supplyInfo.setDest_code(destCityData.getCode());
				supplyInfo.setDest_name(destCityData.getName());
				break;
				//装车时间
			case FORRESULT_PLAN_TIME:
				String time=data.getStringExtra("time");
				// A missing "day" extra falls back to 0, the same default as initData.
				planTime = data.getIntExtra("day", 0);
				tv_planTime.setText(time);
				break;
				//车类型
			case FORRESULT_CAR_TYPE:
				String carTypeCode= data.getStringExtra("code");
				String carTypeStr= data.getStringExtra("cartype");
				// An empty code means no restriction. The bean then stores the default label as
				// its type name, and doSubmit sends the empty code as "cartype".
				if(TextUtils.isEmpty(carTypeCode)) {
					tv_carType.setText("不限");
					carTypeStr = "不限";
				} else {
					tv_carType.setText(carTypeStr);
				}
				supplyInfo.setCarTypeCode(carTypeCode);
				supplyInfo.setCarTypeName(carTypeStr);
				break;
				//车身长度
			case FORRESULT_CAR_LENGTH:
				// A length of 0, which is also the default when the extra is missing, means
				// unrestricted. It is still stored, but doSubmit leaves "carlength" out when the
				// value is zero.
				double carLength = data.getDoubleExtra("sizelength", 0);
				 if(carLength == 0){
					 tv_carLength.setText("不限");
				}else{
					tv_carLength.setText(Helper.formatDouble(carLength));
				}
				 supplyInfo.setCarLength(carLength);
				break;
			case FORRESULT_SHIPADDRESS:
				// The address is kept only in this field. Submit copies it into the bean, storing
				// an empty string when it is blank.
				shipAddress = data.getStringExtra("address");
				if(!TextUtils.isEmpty(shipAddress)) {
					tv_shipAddr.setText(shipAddress);
				} else {
					tv_shipAddr.setText("");
				}
				break;
			case FORRESULT_UNLOADADDRESS:
				unloadAddress = data.getStringExtra("address");
				if(!TextUtils.isEmpty(unloadAddress)) {
					tv_unloadAddr.setText(unloadAddress);
				} else {
					tv_unloadAddr.setText("");
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 重新发布的货源（货源详情页的goods）或询价单（intent_sheet）转为表单的新货源，两者都没有时为null；
	 * 修改货源（intent_modify）时保留goods的id
	 */
	private SupplyBean toSupplyBean(SupplyInfo goods, InquirySheetInfo sheet) {
		// When both sources are present, the listing wins and the inquiry sheet is ignored.
		if(goods == null && sheet == null) {
			return null;
		}
		SupplyBean bean = new SupplyBean();
		if(goods != null) {
			// The record id is kept only when editing. doSubmit then posts to ModifyGoods. Without
			// the id, republishing creates a new listing through PublishGoods.
			if(getIntent().getBooleanExtra("intent_modify", false)) {
				bean.setId(goods.getRecId());
			}
			bean.setSrc_code(goods.getStartcitycode());
			bean.setSrc_name(goods.getStartcity());
			bean.setDest_code(goods.getEndcitycode());
			bean.setDest_name(goods.getEndcity());
			bean.setDescription(goods.getGoodsDes());
			bean.setWeight_L(goods.getWeight1());
			bean.setWeight_H(goods.getWeight2());
			bean.setVolume_L(goods.getVolume1());
			bean.setVolume_H(goods.getVolume2());
			bean.setCarTypeCode(goods.getCarTypeCode());
			bean.setCarTypeName(goods.getCarType());
			bean.setCarLength(goods.getCarLength());
			bean.setFreight(goods.getPrice());
			bean.setRemarks(goods.getMemo());
			bean.setToMyVehicle(goods.isOnlyVehicle());
			if(goods.getStartPlace() != null) {
				bean.setShipAddress(goods.getStartPlace().getFullAddr());
			}
			if(goods.getEndPlace() != null) {
				bean.setUnloadAddress(goods.getEndPlace().getFullAddr());
			}
		} else {
			bean.setSrc_code(sheet.getStartCityCode());
			bean.setSrc_name(sheet.getStartCity());
			bean.setDest_code(sheet.getEndCityCode());
			bean.setDest_name(sheet.getEndCity());
			bean.setDescription(sheet.getGoodsDes());
			// 询价单的数量单位：1吨 2方
			if(sheet.getUnit() == 2) {
				bean.setVolume_L(sheet.getQuantity());
			} else {
				bean.setWeight_L(sheet.getQuantity());
			}
			bean.setShipAddress(sheet.getLoadingAddr());
			bean.setUnloadAddress(sheet.getUnloadingAddr());
			bean.setRemarks(sheet.getMemo());
		}
		return bean;
	}

	/**
	 * Fills the views from a prefilled bean. Numeric fields are written only when greater than 0,
	 * so zero values leave the edit empty and submit reads them back as 0. The upper weight and
	 * volume values are not shown, but they stay in the bean and doSubmit still sends them when
	 * they are non-zero.
	 */
	private void initData(SupplyBean bean, String intervalDateStr){
		tv_dest.setTextColor(Color.parseColor("#000000"));
		tv_src.setTextColor(Color.parseColor("#000000"));
		tv_src.setText(bean.getSrc_name());
		tv_dest.setText(bean.getDest_name());
		edt_description.setText(bean.getDescription());
		if(Helper.IntervalDateMap.get(intervalDateStr) != null) {
			planTime = Helper.IntervalDateMap.get(intervalDateStr);
			tv_planTime.setText(intervalDateStr);
		} else {
			planTime = 0;
			tv_planTime.setText("今天");
		}
		if(bean.getWeight_L() > 0) {
			edt_weight.setText(Helper.formatDouble(bean.getWeight_L()));
		}
		if(bean.getVolume_L() > 0) {
			edt_volume.setText(Helper.formatDouble(bean.getVolume_L()));
		}
		if(bean.getVolume_L() > 0) {
			edt_volume.setText(Helper.formatDouble(bean.getVolume_L()));
		}
		if(!TextUtils.isEmpty(bean.getCarTypeName())) {
			tv_carType.setText(bean.getCarTypeName());
		}
		if(bean.getCarLength() > 0) {
			tv_carLength.setText(Helper.formatDouble(bean.getCarLength()));
		}
		if(bean.getFreight() > 0) {
			edt_freight.setText(Helper.formatDouble(bean.getFreight()));
		}
		if(!TextUtils.isEmpty(bean.getRemarks())) {
			edt_remarks.setText(bean.getRemarks());
		}
		// Addresses are copied into the fields as well as the labels, because submit rebuilds the
		// bean's addresses from these fields.
		if(!TextUtils.isEmpty(bean.getShipAddress())) {
			shipAddress = bean.getShipAddress();
			tv_shipAddr.setText(bean.getShipAddress());
		}
		if(!TextUtils.isEmpty(bean.getUnloadAddress())) {
			unloadAddress = bean.getUnloadAddress();
			tv_unloadAddr.setText(bean.getUnloadAddress());
		}
		cb_onlyMyFleet.setChecked(bean.isToMyVehicle());
	}
	
	/**
	 * Highlights the row around whichever numeric or text edit has focus, and restores the white
	 * background when focus leaves.
	 */
	private class ChangeLayoutBgListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.edt_description:
				changeLayoutBg(descriptionLayout, hasFocus);
				break;
			case R.id.edt_weight:
				changeLayoutBg(weightLayout, hasFocus);
				break;
			case R.id.edt_volume:
				changeLayoutBg(volumeLayout, hasFocus);
				break;
			case R.id.edt_freight:
				changeLayoutBg(freightLayout, hasFocus);
				break;
			case R.id.edt_remarks:
				changeLayoutBg(remarksLayout, hasFocus);
				break;
			default:
				break;
			}
		}
	
	}
	
	/**
	 * Swaps the background between the focused drawable and plain white.
	 */
	private void changeLayoutBg(View view, boolean hasFocus){
		if(hasFocus){
			view.setBackgroundResource(R.drawable.edt_bg_a);
		}else{
			view.setBackgroundResource(R.color.white);
		}
	}
	
	/**
	 * The adapter is built on the first open and then reused. The dialog is only reachable through
	 * the history button, which initView shows only when stored history exists.
	 */
	private void showDescriptionHistoryDialog() {
		final WhiteTitleListDialog mdialog = new WhiteTitleListDialog(this, true);
		if(srcDesAdapter == null) {
			srcDesAdapter = new SrcDescriptionHistoryAdapter(this, descriptionHistory);
		}
		mdialog.setTitle("历史记录");
		mdialog.setAdapter(srcDesAdapter);
		mdialog.setItemClickListener(new OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards the click against positions beyond the list, such as extra rows an
				// adapter may add.
				if(position < descriptionHistory.size()) {
					hasModify = true;
					edt_description.setText(descriptionHistory.get(position));
					mdialog.dismiss();
				}
			}
		});
		mdialog.showDialog();
	}
	
	//更新记录
	private void updateDescriptionInFile() {
		if((descriptionHistory != null) && (descriptionHistory.size() > 0)) {
			JSONArray array = new JSONArray();
			for(int i = 0; i < descriptionHistory.size(); i++) {
				array.put(descriptionHistory.get(i));
			}
			sharePre.editPres("srcDescriptionHistory", array.toString());
		} 
	}
	
	/**
	 * Builds {"device", "goods": {...}} and adds "confirm": true when resubmitting after the 403
	 * prompt. The progress dialog opened here is closed in DoSubmit.onPostExecute.
	 */
	private void doSubmit(boolean isConfirmModify) {
		progressDialog.show();
		DoSubmit task = new DoSubmit(this, null, null);
		JSONObject submit = new JSONObject();
		JSONObject goods = new JSONObject();
		
		try {
			submit.put("device", mApp.getDeviceId_2());
			
			if(!TextUtils.isEmpty(supplyInfo.getId())) {
				goods.put("recid", supplyInfo.getId());
			}
			// "days", the cities, "des", "weight1", "volume1", "cartype" and "tomyvehicle" are
			// always sent. The optional fields below are left out when they are zero or empty.
			goods.put("days", planTime);
			goods.put("startcity", supplyInfo.getSrc_code());
			goods.put("endcity", supplyInfo.getDest_code());
			goods.put("des", supplyInfo.getDescription());
			goods.put("weight1", supplyInfo.getWeight_L());
			
			if(!Helper.isZero(supplyInfo.getWeight_H())) {
				goods.put("weight2", supplyInfo.getWeight_H());
			}
			
			goods.put("volume1", supplyInfo.getVolume_L());
			
			if(!Helper.isZero(supplyInfo.getVolume_H())) {
				goods.put("volume2", supplyInfo.getVolume_H());
			}
			
			goods.put("cartype", supplyInfo.getCarTypeCode());
			
			if(!Helper.isZero(supplyInfo.getCarLength())) {
				goods.put("carlength", supplyInfo.getCarLength());
			}
			
			if(!Helper.isZero(supplyInfo.getFreight())) {
				goods.put("freight", supplyInfo.getFreight());
			}
			if(!TextUtils.isEmpty(supplyInfo.getRemarks())) {
				goods.put("memo", supplyInfo.getRemarks());
			}
			if(!TextUtils.isEmpty(supplyInfo.getShipAddress())) {
				goods.put("startaddress", supplyInfo.getShipAddress());
			}
			if(!TextUtils.isEmpty(supplyInfo.getUnloadAddress())) {
				goods.put("endaddress", supplyInfo.getUnloadAddress());
			}
			goods.put("tomyvehicle", supplyInfo.isToMyVehicle());
			submit.put("goods", goods);
			if(isConfirmModify) {
				submit.put("confirm", true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("PublishGoods",submit.toString());
		
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HttpPost post;
		// An empty id means a new listing (PublishGoods). Any id, which toSupplyBean keeps only in
		// modify mode or which comes from a passed-in bean, routes to ModifyGoods.
		if(TextUtils.isEmpty(supplyInfo.getId())) {
			post = new HttpPost(requestUrl.req(Path.PublishGoods));
		} else {
			post = new HttpPost(requestUrl.req(Path.ModifyGoods));
		}
		post.setEntity(entity);
		
		task.execute(new HttpJson(post));
	}
	
	/**
	 * The hardware back key goes through the same change check as the title back arrow. The event
	 * is consumed so the activity is not closed directly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivty();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//监听backImage返回按钮
	private class titleBackOnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			finishActivty();
		}
	}
	
	/**
	 * Decides whether leaving needs confirmation. For a new listing, any text in weight, volume,
	 * freight or remarks counts as a change. For an existing one, each field is compared with the
	 * bean. The bean also holds the values from the last submit tap, because submit writes into it
	 * before validating.
	 */
	private void finishActivty() {
		
		String weightStr = edt_weight.getText().toString();
		String volumeStr = edt_volume.getText().toString();
		String freightStr = edt_freight.getText().toString();
		String remarkStr = edt_remarks.getText().toString();
		
		//新发布的货源
		if(TextUtils.isEmpty(supplyInfo.getId())) {
			if(!TextUtils.isEmpty(weightStr) || !TextUtils.isEmpty(volumeStr) || !TextUtils.isEmpty(freightStr)
					|| !TextUtils.isEmpty(remarkStr)) {
				hasModify = true;
			}
		} else {
			//重量
			double weight = 0;
			// Empty or unparsable text counts as 0. For example, if the bean weight is 12.5, the
			// text "12.5" compares equal, but a cleared field gives 0, which differs and marks the
			// form modified.
			try {
				weight = Double.valueOf(weightStr);
			} catch (Exception e) {
			}
			double volume = 0;
			try {
				volume = Double.valueOf(volumeStr);
			} catch (Exception e) {
			}
			double freight = 0;
			try {
				freight = Double.valueOf(freightStr);
			} catch (Exception e) {
			}
			try {
				if(weight != supplyInfo.getWeight_L()) {
					hasModify = true;
				}
			} catch (Exception e) {
			}
			try {
				if(volume != supplyInfo.getVolume_L()) {
					hasModify = true;
				}
			} catch (Exception e) {
			}
			//运费
			try {
				if(freight != supplyInfo.getFreight()) {
					hasModify = true;
				}
			} catch (Exception e) {
			}
			//备注
			if(!TextUtils.isEmpty(remarkStr)) {
				if(!TextUtils.isEmpty(supplyInfo.getRemarks())) {
					//比较
					if(!remarkStr.equals(supplyInfo.getRemarks())) {
						hasModify = true;
					}
				} else {
					//原先没有备注，现在有备注
					hasModify = true;
				}
			} else {
				//原先有备注，现在没有备注
				if(!TextUtils.isEmpty(supplyInfo.getRemarks())) {
					hasModify = true;
				}
			}
		}
		
		if(hasModify) {
			showAbandonDialog();
		} else {
			this.finish();
		}
	}
	
	/**
	 * The dialog is built once and then reused, so its message is fixed from the bean id at first
	 * display. Confirming closes the screen without saving anything.
	 */
	public void showAbandonDialog() {
		
		if(abandonDialog == null) {
			abandonDialog = new MaterialDialog(this, false);
			if(TextUtils.isEmpty(supplyInfo.getId())) {
				abandonDialog.setMessage("是否放弃发货？");
			} else {
				abandonDialog.setMessage("是否放弃修改？");
			}
			abandonDialog.setConfirmListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					abandonDialog.dismiss();
					finish();
				}
			});
			
			abandonDialog.setCancelListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					abandonDialog.dismiss();
				}
			});
		
		}
		abandonDialog.showDialog();
	}
	
	/*inner class*/
	
	//按钮历史记录
	private class btnDescriptionHistoryOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			showDescriptionHistoryDialog();
		}
	}
	
	//监听OnlyMyFleetlayout
	private class OnlyMyFleetLayoutOnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Tapping anywhere on the row toggles the checkbox.
			cb_onlyMyFleet.setChecked(!cb_onlyMyFleet.isChecked());
		}
	}
	//开始地点
	private class srcLayoutOnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SendGoodsActivity.this, XzqhActivity.class);
			// Both city pickers open the region chooser with province selection turned off, so a
			// city-level code comes back.
			intent.putExtra("canSelectProvince", false);
			startActivityForResult(intent, FORRESULT_SOURCE);
		}
	}
	
	//目的地
	private class destLayoutOnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SendGoodsActivity.this, XzqhActivity.class);
			intent.putExtra("canSelectProvince", false);
			startActivityForResult(intent, FORRESULT_DESTINATION);
		}
	}
	//装车时间
	private class deliveryTimeLayoutOnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SendGoodsActivity.this,SelectTimeActivity.class);
			// Passes the current day offset so the picker can open on the existing choice.
			intent.putExtra("day", planTime);
			startActivityForResult(intent, FORRESULT_PLAN_TIME);
		}
	}
	//要求车类型
	private class carTypeLayoutOnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SendGoodsActivity.this,ChooseCarTypeListActivity.class);
			startActivityForResult(intent, FORRESULT_CAR_TYPE);
		}
	}
	//要求车身长度
	private class carLengthLayoutOnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SendGoodsActivity.this,SelectCarLengthActivity.class);
			startActivityForResult(intent, FORRESULT_CAR_LENGTH);
		}
	}
	
	//发货地址
	private class ShipAddrOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SendGoodsActivity.this,SupplyDetailAddressActivity.class);
			// Type 1 opens the picker for the loading address and type 2 for the unloading
			// address. An existing address is passed in so it can be edited.
			intent.putExtra("type", 1);
			if(!TextUtils.isEmpty(shipAddress)) {
				intent.putExtra("address", shipAddress);
			}
			startActivityForResult(intent, FORRESULT_SHIPADDRESS);
		}
	}
	
	//卸货地址
	private class UnloadAddrOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SendGoodsActivity.this,SupplyDetailAddressActivity.class);
			intent.putExtra("type", 2);
			if(!TextUtils.isEmpty(unloadAddress)) {
				intent.putExtra("address", unloadAddress);
			}
			startActivityForResult(intent, FORRESULT_UNLOADADDRESS);
		}
	}
	
	//提交
	private class btnSubmitOnClick implements OnClickListener{
		/**
		 * Every field is copied into the bean before any validation. A rejected submit therefore
		 * still changes the bean, and those values are what finishActivty compares against later.
		 */
		@Override
		public void onClick(View v) {
			
			String description = edt_description.getText().toString().trim();
			String remark = edt_remarks.getText().toString().trim();
			
			//体积
			double volume = 0;
			try {
				volume = Double.parseDouble(edt_volume.getText().toString());
			} catch (NumberFormatException e) {
			}
			//重量
			double weight = 0;
			try {
				weight = Double.parseDouble(edt_weight.getText().toString());
			} catch (NumberFormatException e) {
			}
			//运费
			double freight = 0;
			try {
				freight = Double.parseDouble(edt_freight.getText().toString());
			} catch (NumberFormatException e) {
			}
			//定向指派
			boolean toMyVehicle = cb_onlyMyFleet.isChecked();
			
			supplyInfo.setDescription(description);
			supplyInfo.setVolume_L(volume);
			supplyInfo.setWeight_L(weight);
			supplyInfo.setFreight(freight);
			supplyInfo.setRemarks(remark);
			supplyInfo.setToMyVehicle(toMyVehicle);
			
			//发货地址
			if(!TextUtils.isEmpty(shipAddress)) {
				supplyInfo.setShipAddress(shipAddress);
			} else {
				supplyInfo.setShipAddress("");
			}
			
			//卸货地址
			if(!TextUtils.isEmpty(unloadAddress)) {
				supplyInfo.setUnloadAddress(unloadAddress);
			} else {
				supplyInfo.setUnloadAddress("");
			}
			
			//判断信息的完整性
			if(supplyInfo != null && !TextUtils.isEmpty(supplyInfo.getSrc_code())) {
				if(TextUtils.isEmpty(supplyInfo.getDest_code())) {
					Helper.displayToast(SendGoodsActivity.this, TOAST_END_CITY_NOCHOSE);
					
				} else if(planTime < 0 || planTime > 7){
					Helper.displayToast(SendGoodsActivity.this, TOAST_PLAN_TIME_NOCHOSE);
					
				} else if(TextUtils.isEmpty(supplyInfo.getDescription())) {
					Helper.displayToast(SendGoodsActivity.this, TOAST_DESCRIPTION_ERROR);
					
				} else if(Helper.isZero(supplyInfo.getVolume_L())
						&& Helper.isZero(supplyInfo.getWeight_L())) {
					Helper.displayToast(SendGoodsActivity.this, TOAST_VOLUME_OR_WEIGHT_ERROR);
					
				} else {
					doSubmit(false);
				}
			} else {
				Helper.displayToast(SendGoodsActivity.this, TOAST_START_CITY_NOCHOSE);
			}
			
			// History is updated on every tap with a non-empty description, whether or not
			// validation passed. The entry moves to the front and the list is trimmed to five. For
			// example, [a,b,c,d,e] plus "f" becomes [f,a,b,c,d], and plus "c" becomes [c,a,b,d,e].
			if(description != null && !"".equals(description)) {
				if(descriptionHistory != null) {
					for(int i = 0; i < descriptionHistory.size(); i++) {
						if(description.equals(descriptionHistory.get(i))) {
							descriptionHistory.remove(i);
						}
					}
					descriptionHistory.add(0, description);
					if(descriptionHistory.size() > 5) {
						descriptionHistory.remove(descriptionHistory.size() - 1);
 					}
				} else {
					descriptionHistory = new ArrayList<String>();
					descriptionHistory.add(description);
				}
				updateDescriptionInFile();
			}
		}
	}
	
	/**
	 * Handles the server reply. It passes a null handler and map to BaseAsyncTask, so the task is
	 * not tracked in a shared task map.
	 */
	private class DoSubmit extends BaseAsyncTask {
		
		private MaterialDialog orangeDialog;
		
		public DoSubmit(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
			super(context, handler, map);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			
			try {
				// The dismissal is wrapped in a try block so a failure while closing the progress
				// dialog cannot stop the reply handling below.
				progressDialog.dismiss();
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			if(!isCancelled()) {
				// On success, the server's reason text is shown, RESULT_OK is returned to the
				// caller and the form closes. The 403 code gets a yes/no dialog, where yes calls
				// doSubmit(true) to send "confirm". Any other error code only shows its reason.
				if(Helper.check(result)) {
					Helper.displayToast(SendGoodsActivity.this, Helper.getErrReason(result));
					SendGoodsActivity.this.setResult(RESULT_OK);
					SendGoodsActivity.this.finish();
				} else {
					if(Helper.getErrCode(result) == 403) {
						orangeDialog = new MaterialDialog(SendGoodsActivity.this, false);
						orangeDialog.setTitle("提示信息");
						orangeDialog.setMessage(Helper.getErrReason(result));
						orangeDialog.setConfirmBtnText("是");
						orangeDialog.setCancelBtnText("否");
						orangeDialog.setConfirmListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								doSubmit(true);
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
					} else {
						Helper.displayToast(SendGoodsActivity.this, Helper.getErrReason(result));
					}
				}
			}
		}
	}
	
	/**
	 * Keeps each numeric edit in the form produced by Helper.formatDecimalNum.
	 */
	private class EdtTextWatcher implements TextWatcher{
		private EditText edt;
		public EdtTextWatcher(EditText edt){
			this.edt = edt;
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			String inputStr = s.toString();
			if(!TextUtils.isEmpty(inputStr)){
				String str = Helper.formatDecimalNum(inputStr);
				// Calling setText fires this watcher again. The cycle ends once formatting returns
				// the text unchanged. The caret is moved to the end because setText would
				// otherwise reset its position.
				if(!inputStr.equals(str)){
					edt.setText(str);
					edt.setSelection(str.length());
				}
			}
		}
	}
	
}
