/*
 * Shows a form for quoting on one goods listing, or for accepting it at a fixed price, and hands
 * the edited object back to the caller through setResult. onCreate reads either an existing quote
 * or a goods object from the intent and seeds price and quantity. initView fills the labels by
 * goods type, and the two text watchers and the price-type buttons then re-decide whether the
 * submit button is enabled by comparing the inputs with those seeded values. Submitting validates
 * the inputs and starts QuoteTask with mHandler. The handler then finishes the activity with a
 * result on success, on updated goods or on deleted goods.
 */
package com.cyvonia.kzwlg.enterpriseclient.searchgoods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.bean.Goods;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.bean.GoodsQuote;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.task.QuoteTask;
import com.cyvonia.kzwlg.enterpriseclient.supply.SupplyUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.location.LocationUtils;

/**
 * 抢单时报价的对话框
 *
 */
public class GoodsQuoteActivity extends Activity {
	/**
	 * Hex colours parsed by setPriceTypeBtnSelected for the unselected and selected states of the
	 * two price-type buttons.
	 */
	private static final String COLOR_PRICETYPE_BG_NORMAL = "#efefef";
	private static final String COLOR_PRICETYPE_BG_SELECTED = "#f58332";
	private static final String COLOR_PRICETYPE_TEXT_NORMAL = "#999999";
	private static final String COLOR_PRICETYPE_TEXT_SELECTED = "#ffffff";

	/**
	 * Values of Message.what that mHandler reacts to; any other value only hides the progress
	 * dialog.
	 */
	public static final int MSG_QUOTE_SUCCESS = 101;
	public static final int MSG_QUOTE_FAIL_GOODS_UPDATE = 102;
	public static final int MSG_QUOTE_FAIL_GOODS_DELETE = 103;

	private LayoutProportion layoutProportion;
	private GoodsQuote quoteInfo;
	private Goods supplyInfo;
	/**
	 * Earlier quoted values, or 0 when there are none; the change checks treat 0 as "no earlier
	 * value", so any non-empty input then counts as a change.
	 */
	private double price = 0;
	private double quantity = 0;
	/**
	 * Stays at its default of 1 unless an earlier quote recorded type 0 or the user taps the
	 * whole-vehicle button; it is sent to QuoteTask only for goods type 2.
	 */
	private int quoteType =1;//0：整车报价，1：拉货费报价
	private ProgressDialog progressDialog;
	private ImageView img_titleback;
	private RelativeLayout title;
	private TextView tv_title, tv_src_dest, tv_supply_info, tv_price, tv_quote_unit, tv_quantity_unit;
	private EditText edt_quote, edt_quantity;
	private Button btn_telephone, btn_quote, btn_type_whole, btn_type_unit;
	private RelativeLayout rl_quote_input,rl_quantity_input,rl_pricetype;
	/**
	 * List row index returned unchanged in the success result; -1 when the caller passed none.
	 */
	private int position;
	/**
	 * Upper bound for the carried quantity, set only by initdata_Bulk and breakZiWuliu. It takes
	 * the second amount when that is positive, otherwise the first, and stays 0 when neither
	 * branch sets it.
	 */
	private double maxValue;

	private SJYZApp mApp;
	
	private MaterialDialog whiteDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quote2);

		// The "quote" extra means an existing quote is being edited; otherwise the "goods" extra
		// must be present, because supplyInfo is dereferenced right away and throughout initView.
		quoteInfo = (GoodsQuote) getIntent().getSerializableExtra("quote");
		
		position = getIntent().getIntExtra("position", -1);

		if (quoteInfo == null) {
			supplyInfo = (Goods) getIntent().getSerializableExtra("goods");
			// Only positive earlier values are copied, so a missing earlier quote leaves price and
			// quantity at 0.
			if (supplyInfo.getMyQuote() > 0) {
				price = supplyInfo.getMyQuote();
			}
			if (supplyInfo.getQuantity() > 0) {
				quantity = supplyInfo.getQuantity();
			}
		} else {
			price = quoteInfo.getPrice();
			if(quoteInfo.getQuantity()>0){
				quantity = quoteInfo.getQuantity();
			}
			// Taking the goods from the quote lets every later step use supplyInfo in both modes.
			supplyInfo = quoteInfo.getGoods();
		}

		mApp = (SJYZApp) getApplication();
		// Must be read before initView, which sizes the title bar from it.
		layoutProportion = mApp.getProportion();

		initView();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("处理中..");
		// 使用百度定位获取位置信息
		new LocationUtils(this).getBaiduLocationData();
	}

	private void initView() {
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		title = (RelativeLayout) findViewById(R.id.title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_src_dest = (TextView) findViewById(R.id.tv_src_dest);
		tv_supply_info = (TextView) findViewById(R.id.tv_supply_info);
		tv_price = (TextView) findViewById(R.id.tv_price);
		edt_quote = (EditText) findViewById(R.id.edt_quote);
		tv_quote_unit = (TextView) findViewById(R.id.tv_quote_unit);
		rl_quote_input = (RelativeLayout) findViewById(R.id.rl_quote_input);
		tv_quantity_unit = (TextView) findViewById(R.id.tv_quantity_unit);
		rl_quantity_input = (RelativeLayout) findViewById(R.id.rl_quantity_input);
		edt_quantity = (EditText) findViewById(R.id.edt_quantity);
		btn_quote = (Button) findViewById(R.id.btn_quote);
		btn_telephone = (Button) findViewById(R.id.btn_telephone);
		
		rl_pricetype = (RelativeLayout) findViewById(R.id.rl_pricetype);
		btn_type_whole = (Button) findViewById(R.id.btn_type_all);
		btn_type_unit = (Button) findViewById(R.id.btn_type_single);

		title.getLayoutParams().height = layoutProportion.titleH;
		
		// The watchers are attached before the setText calls below, so those programmatic fills
		// already run afterTextChanged and set the initial enabled state of the submit button.
		edt_quantity.addTextChangedListener(new QuantityInputWatcher());
		edt_quote.addTextChangedListener(new PriceInputWatcher());

		// Builds a route such as "A - B(约120公里)"; the city pair is added only when both places are
		// present, and the distance is added only when it is positive.
		String data = "";
		if (supplyInfo.getStartPlace() != null && supplyInfo.getEndPlace() != null) {
			data = data + supplyInfo.getStartPlace().getCity();
			data = data + " - " + supplyInfo.getEndPlace().getCity();
		}
		
		//检测货物类型（整车、大宗货物）
		if(supplyInfo.getGoodsType()!=2){
			initdata_Whole();
		}else{
			initdata_Bulk();
		}
		
		if (supplyInfo.getDistance() > 0) {
			data = data + "(约" + supplyInfo.getDistance() + "公里)";
		}
		tv_src_dest.setText(data);
		
		// 已有报价时显示原报价，否则显示货源价格
		if (price > 0) {
			edt_quote.setText(Helper.formatDouble(price));
		} else if (!Helper.isZero(supplyInfo.getPrice())) {
			edt_quote.setText(Helper.formatDouble(supplyInfo.getPrice()));
		}

		// A zero goods price is shown as "面议". Otherwise price types 0 to 3 choose the unit
		// suffix, and any other type leaves tv_price as it is.
		if (Helper.isZero(supplyInfo.getPrice())) {
			tv_price.setText("面议");
		} else {
			if(supplyInfo.getPriceType() == 0){
				tv_price.setText(Helper.formatDouble(supplyInfo.getPrice()) + "元/车");
			}else if(supplyInfo.getPriceType() == 1){
				tv_price.setText(Helper.formatDouble(supplyInfo.getPrice()) + SupplyUtil.getPriceTypeStr(supplyInfo.getPriceType(),supplyInfo.getUnit()));
			}else if(supplyInfo.getPriceType() == 2){
				tv_price.setText(Helper.formatDouble(supplyInfo.getPrice()) + "元/吨");
			}else if(supplyInfo.getPriceType() == 3){
				tv_price.setText(Helper.formatDouble(supplyInfo.getPrice()) + "元/方");
			}
		}
		// Restores the earlier quote type, but only when it was 0; otherwise quoteType stays 1 and
		// the highlight set by initdata_Bulk is kept.
		if (quoteInfo != null) {
			if(quoteInfo.getQuoteType()==0){
				quoteType = 0;
				setPriceTypeBtnSelected(btn_type_whole);
			}
		} else if (supplyInfo.getMyQuote() > 0) {
			if(supplyInfo.getQuoteType()==0){
				quoteType = 0;
				setPriceTypeBtnSelected(btn_type_whole);
			}
		}
		if (quoteInfo != null) {
			if (quoteInfo.getQuantity() > 0) {
				edt_quantity.setText(Helper.formatDouble(quoteInfo.getQuantity()));
			}
		} else if(supplyInfo.getQuantity() > 0){
			edt_quantity.setText(Helper.formatDouble(supplyInfo.getQuantity()));
		}

		// For fixed prices the input row is hidden, but edt_quote still holds the goods price
		// filled in above, and QuoteOnClick reads that price.
		if (supplyInfo.isFixedPrice()) {
			rl_quote_input.setVisibility(View.GONE);

			tv_title.setText("承接货源");
			btn_quote.setText("确认承接");
		} else {
			rl_quote_input.setVisibility(View.VISIBLE);

			tv_title.setText("报价");
			btn_quote.setText("确认报价");
		}

		btn_telephone.setOnClickListener(new TelephoneOnClick());
		btn_quote.setOnClickListener(new QuoteOnClick());
		img_titleback.setOnClickListener(new BtnTitleBackOnClick());
		btn_type_whole.setOnClickListener(new SwitchPriceTypeClick());
		btn_type_unit.setOnClickListener(new SwitchPriceTypeClick());
	}

	/**
	 * Builds the summary from the description, then the weight in 吨 with any volume after it, or
	 * the volume alone when weight1 is zero. For example weight1 10, weight2 12 and volume1 0 give
	 * "整车 - desc 10-12吨". It leaves maxValue untouched.
	 */
	private void initdata_Whole() {
		//设置报价的单位
		String data = "整车 - ";
		
		data=data+supplyInfo.getGoodsDes()+" ";
		tv_quote_unit.setText("(元/车)");
		//重量、体积
		if (Helper.isZero(supplyInfo.getWeight1())) {
			data = data + Helper.formatDouble(supplyInfo.getVolume1());
			if (!Helper.isZero(supplyInfo.getVolume2())) {
				data = data + "-" + Helper.formatDouble(supplyInfo.getVolume2());
			}
			data = data + "方";
		} else {
			data = data + Helper.formatDouble(supplyInfo.getWeight1());
			if (!Helper.isZero(supplyInfo.getWeight2())) {
				data = data + "-" + Helper.formatDouble(supplyInfo.getWeight2());
			}
			data = data + "吨";
			if (!Helper.isZero(supplyInfo.getVolume1())) {
				data = data + Helper.formatDouble(supplyInfo.getVolume1());
				if (!Helper.isZero(supplyInfo.getVolume2())) {
					data = data + "-" + Helper.formatDouble(supplyInfo.getVolume2());
				}
				data = data + "方";
			}
		}
		tv_supply_info.setText(data);
		rl_quantity_input.setVisibility(View.GONE);
		rl_pricetype.setVisibility(View.GONE);
	}

	/**
	 * Chooses the unit labels and maxValue from the price type, and type 0 is handed to
	 * breakZiWuliu. For example price type 2 with weight1 20 and weight2 30 gives "大宗 - desc
	 * 20-30吨" and maxValue 30.
	 */
	private void initdata_Bulk() {
		//设置报价的单位
		String data = "大宗 - ";
		
		data = data + supplyInfo.getGoodsDes() + " ";
		
		switch(supplyInfo.getPriceType()){
			case 0:
				tv_quote_unit.setText("(元/车)");
				tv_quantity_unit.setText("(车)");
				data = breakZiWuliu(data);
				//默认显示为整车
				setPriceTypeBtnSelected(btn_type_whole);
				break;
			case 1:
				setPriceTypeBtnSelected(btn_type_unit);
				// Unit 2 uses volume and unit 1 uses weight; any other unit adds no amount, leaves
				// the unit labels unchanged and leaves maxValue at 0.
				if (supplyInfo.getUnit() == 2) {
					//尺寸
					data = data + Helper.formatDouble(supplyInfo.getVolume1());
					maxValue = supplyInfo.getVolume1();
					if (supplyInfo.getVolume2() > 0) {
						data = data + "-";
						data = data + Helper.formatDouble(supplyInfo.getVolume2());
						maxValue = supplyInfo.getVolume2();
					}
					data = data + "方";
					tv_quote_unit.setText("(元/方)");
					tv_quantity_unit.setText("(方)");
				} else if (supplyInfo.getUnit() == 1) {
					//重量
					data = data + Helper.formatDouble(supplyInfo.getWeight1());
					maxValue = supplyInfo.getWeight1();
					if (supplyInfo.getWeight2() > 0) {
						data = data + "-";
						data = data + Helper.formatDouble(supplyInfo.getWeight2());
						maxValue = supplyInfo.getWeight2();
					}
					data = data + "吨";
					tv_quote_unit.setText("(元/吨)");
					tv_quantity_unit.setText("(吨)");
				}
				break;
			case 2:
				setPriceTypeBtnSelected(btn_type_unit);
				//尺寸
				data = data + Helper.formatDouble(supplyInfo.getWeight1());
				maxValue = supplyInfo.getWeight1();
				if (supplyInfo.getWeight2() > 0) {
					data = data + "-";
					data = data + Helper.formatDouble(supplyInfo.getWeight2());
					maxValue = supplyInfo.getWeight2();
				}
				data = data + "吨";
				tv_quote_unit.setText("(元/吨)");
				tv_quantity_unit.setText("(吨)");
				break;
			case 3:
				setPriceTypeBtnSelected(btn_type_unit);
				//尺寸
				data = data + Helper.formatDouble(supplyInfo.getVolume1());
				maxValue = supplyInfo.getVolume1();
				if (supplyInfo.getVolume2() > 0) {
					data = data + "-";
					data = data + Helper.formatDouble(supplyInfo.getVolume2());
					maxValue = supplyInfo.getVolume2();
				}
				data = data + "方";
				tv_quote_unit.setText("(元/方)");
				tv_quantity_unit.setText("(方)");
				break;
		}
		tv_supply_info.setText(data);
		rl_quantity_input.setVisibility(View.VISIBLE);
		rl_pricetype.setVisibility(View.VISIBLE);
	}

	/**
	 * Prefers weight over volume. Only the volume branch changes the unit labels to 方, so with
	 * weight the caller's "(元/车)" and "(车)" labels stay.
	 */
	private String breakZiWuliu(String data) {
		//尺寸
	 	if(!Helper.isZero(supplyInfo.getWeight1()) && supplyInfo.getWeight1()>0){
			data = data + Helper.formatDouble(supplyInfo.getWeight1());
			maxValue = supplyInfo.getWeight1();
			if (supplyInfo.getWeight2() > 0) {
				data = data + "-";
				data = data + Helper.formatDouble(supplyInfo.getWeight2());
				maxValue = supplyInfo.getWeight2();
			}
			data = data + "吨";
	 	}else if(!Helper.isZero(supplyInfo.getVolume1()) && supplyInfo.getVolume1()>0){
			data = data + Helper.formatDouble(supplyInfo.getVolume1());
			maxValue = supplyInfo.getVolume1();
			if (supplyInfo.getVolume2() > 0) {
				data = data + "-";
				data = data + Helper.formatDouble(supplyInfo.getVolume2());
				maxValue = supplyInfo.getVolume2();
			}
			data = data + "方";
		 	tv_quote_unit.setText("(元/方)");
			tv_quantity_unit.setText("(方)");
	 	}
	 	return data;
	}
	
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity. Every message hides the progress dialog first, whatever its code.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(progressDialog, GoodsQuoteActivity.this);
			switch (msg.what) {
			case MSG_QUOTE_SUCCESS:
				if (supplyInfo.isFixedPrice()) {
					T.showShort(GoodsQuoteActivity.this, "承接货源成功");
				} else {
					T.showShort(GoodsQuoteActivity.this, "报价成功");
				}

				Intent intentForSuccess = new Intent();
				intentForSuccess.putExtra("position", position);
				// 这一步是为了保存所填的数据
				Bundle data = msg.getData();
				if (data != null) {
					if (quoteInfo == null) {
						supplyInfo.setMyQuote(data.getDouble("price"));
						supplyInfo.setQuantity(data.getDouble("quantity"));
						// The quote type is written back only for goods type 2, because only that
						// path sends the user's quoteType.
						if(supplyInfo.getGoodsType() == 2){
							supplyInfo.setQuoteType(quoteType);
						}
						intentForSuccess.putExtra("goods", supplyInfo);
					} else {
						quoteInfo.setState(0);// 待确认
						quoteInfo.setPrice(data.getDouble("price"));
						quoteInfo.setQuantity(data.getDouble("quantity"));
						if(supplyInfo.getGoodsType() == 2){
							quoteInfo.setQuoteType(quoteType);
						}
						quoteInfo.setGoods(supplyInfo);
						intentForSuccess.putExtra("quoteInfo", quoteInfo);
					}
					// The caller can tell the two cases apart by the extra key: "goods" for a
					// first quote, "quoteInfo" when a quote was edited.
					intentForSuccess.setAction("QuoteSuccess");
					setResult(Activity.RESULT_OK, intentForSuccess);
					GoodsQuoteActivity.this.finish();
				} else {
					if (supplyInfo.isFixedPrice()) {
						T.showShort(GoodsQuoteActivity.this, "承接货源出现异常，请刷新后重试");
					} else {
						T.showShort(GoodsQuoteActivity.this, "报价出现异常，请刷新后重试");
					}
				}
				
				break;
			case MSG_QUOTE_FAIL_GOODS_UPDATE:
				showErrorDialog(1, msg);
				break;
			case MSG_QUOTE_FAIL_GOODS_DELETE:
				// The goods are marked -1 before the dialog opens, so the goods returned for
				// retcode 2 carry that state.
				supplyInfo.setState(-1);
				showErrorDialog(2, msg);
				break;
			// Shows msg.obj as a toast; that object must be a String, or the cast throws.
			case 13715:
				T.showShort(GoodsQuoteActivity.this, (String)msg.obj);
				break;
			default:
				break;
			}
			return true;
		}
	});

	/**
	 * 货源状态不对时的处理，确认后关闭Activity
	 * @param retcode 1：货源已更新，2：货源已删除
	 * @param msg
	 */
	private void showErrorDialog(final int retcode, Message msg) {
		// Expects msg.obj to be the refreshed Goods and the data to hold a "description" string.
		// The dialog cannot be cancelled and has only a confirm button. Confirming returns retcode
		// 1, with quote state 2 and the new goods, or retcode 2, with quote state 3 and the
		// current goods, then finishes.
		Bundle data = msg.getData();
		final Goods newSupply = (Goods) msg.obj;
		String des = data.getString("description");

		whiteDialog = new MaterialDialog(this, false);
		whiteDialog.setTitle("提示信息");
		whiteDialog.setMessage(des);
		whiteDialog.setConfirmBtnText("好的");
		whiteDialog.setCancelBtnVisible(false);
		whiteDialog.setCancelable(false);
		whiteDialog.setConfirmListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				whiteDialog.dismiss();
				if (retcode == 1) {
					Intent intent = new Intent();
					if (quoteInfo == null) {
						intent.putExtra("goods", newSupply);
					} else {
						quoteInfo.setState(2);
						quoteInfo.setGoods(newSupply);
						intent.putExtra("quoteInfo", quoteInfo);
					}
					intent.putExtra("retcode", 1);
					GoodsQuoteActivity.this.setResult(Activity.RESULT_OK, intent);
					GoodsQuoteActivity.this.finish();
				} else if (retcode == 2) {
					Intent intent = new Intent();
					if (quoteInfo == null) {
						intent.putExtra("goods", supplyInfo);
					} else {
						quoteInfo.setState(3);
						quoteInfo.setGoods(supplyInfo);
						intent.putExtra("quoteInfo", quoteInfo);
					}
					intent.putExtra("retcode", 2);
					GoodsQuoteActivity.this.setResult(Activity.RESULT_OK, intent);
					GoodsQuoteActivity.this.finish();
				}
			}
		});
		whiteDialog.showDialog();
		
	}

	/**
	 * 电话按钮的点击事件
	 *
	 */
	private class TelephoneOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Assumes the goods carry an enterprise; a null enterprise would throw here.
			Helper.callPhone(GoodsQuoteActivity.this, supplyInfo.getEnterprise().getTelephone());
		}

	}

	/**
	 * 报价按钮的点击事件
	 *
	 */
	private class QuoteOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String priceStr = edt_quote.getText().toString().trim();
			String quanlityStr = edt_quantity.getText().toString().trim();
			
			// An empty price field does nothing, with no message.
			if (!TextUtils.isEmpty(priceStr)) {
				double price = 0;
				try {
					price = Double.parseDouble(priceStr);
				} catch (Exception e) {
					e.printStackTrace();
					T.showShort(GoodsQuoteActivity.this, "请填入正确的报价");
					return;
				}

				if (Helper.isZero(price)) {// 用户输入的值为0
					T.showShort(GoodsQuoteActivity.this, "请填入正确的报价");
				} else {
					// Goods type 2 needs a quantity greater than 0 and no greater than maxValue:
					// with maxValue 30, 30 is accepted and 30.5 is refused. Other goods send
					// quantity 0 and type 0.
					if(supplyInfo.getGoodsType()==2){//定量报价
						double quanlity = 0;
						try {
							quanlity = Double.parseDouble(quanlityStr);
						} catch (Exception e) {
							e.printStackTrace();
							T.showShort(GoodsQuoteActivity.this, "请填写承运量");
							return;
						}
						
						if(quanlity<=0){
							T.showShort(GoodsQuoteActivity.this, "请填写承运量");
						}
						else if(quanlity>maxValue){
							T.showShort(GoodsQuoteActivity.this, "承运量不能大于发货量最大值");
						}else{
							progressDialog.show();
							// QuoteTask gets mHandler, so its result comes back as one of the
							// messages handled above, and that handler also hides the dialog shown
							// here.
							new QuoteTask(GoodsQuoteActivity.this, mHandler, null).quote(supplyInfo, price,quanlity,quoteType);
						}
					}else{
						progressDialog.show();
						new QuoteTask(GoodsQuoteActivity.this, mHandler, null).quote(supplyInfo, price,0,0);
					}
				}
			}
		}
	}

	/**
	 * 标题栏返回按钮的点击事件
	 *
	 */
	private class BtnTitleBackOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			GoodsQuoteActivity.this.finish();
		}
	}

	private class PriceInputWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/**
		 * 限制输入最多两位小数，去除"0"开始的数字
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Cuts the text to two decimals, so "12.345" becomes "12.34". A lone "." becomes "0.",
			// and "05" falls back to "0". Each setText runs this watcher again with the corrected
			// text, which then passes unchanged.
			if (s.toString().contains(".")) {
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
					edt_quote.setText(s);
					edt_quote.setSelection(s.length());
				}
			}
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				edt_quote.setText(s);
				edt_quote.setSelection(2);
			}

			if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
				if (!s.toString().substring(1, 2).equals(".")) {
					edt_quote.setText(s.subSequence(0, 1));
					edt_quote.setSelection(1);
					return;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Pairs the new price text with the current quantity text.
			setBtnQuoteEnabled(isPriceAndQuantityChanged(s.toString(), edt_quantity.getText().toString().trim()));
		}
	}
	

	private class QuantityInputWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/**
		 * 限制输入最多两位小数，去除"0"开始的数字
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.toString().contains(".")) {
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
					edt_quantity.setText(s);
					edt_quantity.setSelection(s.length());
				}
			}
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				edt_quantity.setText(s);
				edt_quantity.setSelection(2);
			}

			if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
				if (!s.toString().substring(1, 2).equals(".")) {
					edt_quantity.setText(s.subSequence(0, 1));
					edt_quantity.setSelection(1);
					return;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Pairs the current price text with the new quantity text.
			setBtnQuoteEnabled(isPriceAndQuantityChanged(edt_quote.getText().toString().trim(), s.toString()));
		}
	}
	
	
	/**
	 * Enables submit when the price or quantity differs from its seeded value, or when both fields
	 * are filled and the price type differs from the earlier quote.
	 */
	private boolean isPriceAndQuantityChanged(String priceStr,String quantityStr) {
		return isPriceChanged(priceStr) || isQuantityChanged(quantityStr) || (
				!TextUtils.isEmpty(priceStr) && !TextUtils.isEmpty(quantityStr) && isQuotePriceTypeChanged()
				);
	}
	
	/**
	 * With a seeded price of 500, "500" gives false and "520" gives true. A quote in state 2
	 * always counts as changed, and unparseable text also counts as changed, so QuoteOnClick gets
	 * to report the error.
	 */
	private boolean isPriceChanged(String priceStr) {
		boolean priceChanged = false;
		try {
			if (!TextUtils.isEmpty(priceStr)) {
				if (!Helper.isZero(price)) {
					// 从列表进入报价或承接, price > 0
					priceChanged = (price != Double.parseDouble(priceStr));
					if (quoteInfo != null && quoteInfo.getState() == 2) {// 价格错乱
						priceChanged = true;
					}
				} else {
					priceChanged = true;// 首次初始化时用来使按钮可用
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			priceChanged = true;
		}
		return priceChanged;
	}

	/**
	 * Applies only to goods type 2; for other goods it returns false, so their button state
	 * depends only on the price.
	 */
	private boolean isQuantityChanged(String quantityStr) {
		boolean priceChanged = false;
		if(supplyInfo.getGoodsType() == 2){//定量报价
			try {
				if (!TextUtils.isEmpty(quantityStr)) {
					if (!Helper.isZero(quantity)) {
						// 从列表进入报价或承接, quantity > 0
						priceChanged = (quantity != Double.parseDouble(quantityStr));
						if (quoteInfo != null && quoteInfo.getState() == 2) {// 价格错乱
							priceChanged = true;
						}
					} else {
						priceChanged = true;// 首次初始化时用来使按钮可用
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				priceChanged = true;
			}
		}
		return priceChanged;
	}
	
	/**
	 * Compares against the earlier quote's type, taken from quoteInfo, or from the goods when
	 * myQuote is positive. With no earlier quote it returns false.
	 */
	private boolean isQuotePriceTypeChanged() {
		boolean priceTypeChanged = false;
		if (quoteInfo != null) {
			priceTypeChanged = supplyInfo.getGoodsType() == 2 && 
					(quoteInfo.getQuoteType() != quoteType);
		} else if (supplyInfo.getMyQuote() > 0) {
			priceTypeChanged = supplyInfo.getGoodsType() == 2 && 
					(supplyInfo.getQuoteType() != quoteType);
		}
		return priceTypeChanged;
	}

	/**
	 * Swaps the background drawable together with the enabled flag, so the look matches the state.
	 */
	private void setBtnQuoteEnabled(boolean enabled) {
		btn_quote.setEnabled(enabled);
		if (enabled) {
			btn_quote.setBackgroundResource(R.drawable.btn_orange_x);
		} else {
			btn_quote.setBackgroundResource(R.drawable.btn_gray_a);
		}
	}

	/**
	 * 切换报价类型
	 *
	 */
	private class SwitchPriceTypeClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Both buttons share this listener and the view id decides which one was tapped. The
			// per-unit label follows the goods unit: 2 gives 方 and anything else gives 吨. After
			// that the enabled state is recomputed.
			if (v.getId() == R.id.btn_type_all) {
				quoteType = 0;
				setPriceTypeBtnSelected(btn_type_whole);				
				tv_quote_unit.setText("(元/车)");
			} else {
				quoteType = 1;
				setPriceTypeBtnSelected(btn_type_unit);
				if(supplyInfo.getUnit() == 2){
					tv_quote_unit.setText("(元/方)");
				}else{
					tv_quote_unit.setText("(元/吨)");
				}
				
			}
			setBtnQuoteEnabled(isPriceAndQuantityChanged(
					edt_quote.getText().toString().trim(), edt_quantity.getText().toString().trim()
					));
		}

	}

	/**
	 * Resets both buttons to normal before highlighting the given one, so exactly one looks
	 * selected.
	 */
	private void setPriceTypeBtnSelected(Button btn) {
		btn_type_whole.setBackgroundColor(Color.parseColor(COLOR_PRICETYPE_BG_NORMAL));
		btn_type_unit.setBackgroundColor(Color.parseColor(COLOR_PRICETYPE_BG_NORMAL));
		btn_type_whole.setTextColor(Color.parseColor(COLOR_PRICETYPE_TEXT_NORMAL));
		btn_type_unit.setTextColor(Color.parseColor(COLOR_PRICETYPE_TEXT_NORMAL));

		btn.setBackgroundColor(Color.parseColor(COLOR_PRICETYPE_BG_SELECTED));
		btn.setTextColor(Color.parseColor(COLOR_PRICETYPE_TEXT_SELECTED));
	}
	
}
