/*
 * Shows one freight listing with its owner's details and lets the user quote on it, take it at a
 * fixed price, cancel a quote or open route navigation. The listing comes from intent extras or,
 * for a push, only its id; either way GetGoodsByIdTask refetches it, and the reply in mHandler
 * stores it and calls initData, which fills every view and picks the button states. The fields
 * supplyInfo, quoteInfo, enterpriseInfo and serverTime are shared by all handlers, and each change
 * re-runs initData. The supplyModified flag decides whether goBack hands the updated object back
 * to the caller. initView must run before any initData call, and initData needs a non-null
 * supplyInfo with start and end places.
 */
package com.cyvonia.kzwlg.enterpriseclient.searchgoods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnterpriseInfo;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.bean.Goods;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.bean.GoodsQuote;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.task.CancelQuoteTask;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.task.GetGoodsByIdTask;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.task.QuoteTask;
import com.cyvonia.kzwlg.enterpriseclient.supply.SupplyUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.DensityUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.ImageLoader;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.push.PushEntity;

/**
 * The screen works from three pieces of state: the displayed listing (supplyInfo), an optional
 * quote record (quoteInfo) and a flag that marks changes. The three Handlers below change this
 * state from task results, and each then calls initData so the screen is drawn again.
 */
public class GoodsDetailsActivity extends Activity {
	private RelativeLayout titleLayout;
	private ImageView img_titleback;
	private TextView tv_report;
	private ImageView img_logo;
	private TextView tv_enterprise_name;
	private TextView tv_enterprise_phonenum;
	private RelativeLayout enterpriseLayout;
	private RelativeLayout startPlaceLayout;
	private RelativeLayout endPlaceLayout;
	private RelativeLayout distanceLayout;
	private ImageView img_startPlace_loc;
	private TextView tv_startPlace_distance;
	private TextView tv_startPlace_city;
	private TextView tv_startPlace_addr;
	private TextView tv_endPlace_distance;
	private TextView tv_endPlace_city;
	private TextView tv_endPlace_addr;
	private ImageView img_endPlace_loc;
	private TextView tv_distance;
	private TextView tv_supply_type;
	private TextView tv_des_weight;
	private TextView tv_carlength_type;
	private TextView tv_loadingtime;
	private TextView tv_priceStr;
	private TextView tv_price;
	private RelativeLayout rl_memo;// 备注父节点
	private TextView tv_memo;// 备注
	private TextView tv_myquote;// 我的报价
	private RelativeLayout rl_myquote;
	private TextView tv_myquantity;// 我的承运量
	private RelativeLayout rl_myquantity;
	private ImageView img_fkp;
	private ImageView img_hzg;
	private ImageView img_certificate;
	private ImageView img_phone;
	/**
	 * Set whenever the listing or quote changes on this screen: after a quote result, a cancel, a
	 * fixed-price take or a modified-listing notice. goBack returns data to the caller only when
	 * it is true.
	 */
	private boolean supplyModified;// 是否修改
	/**
	 * Set only when the enterprise detail screen returns new info; finishActivity reads it to
	 * choose the DISTRADE result.
	 */
	private boolean isHasupdate = false;// 是否有企业信息的更新
	private Goods supplyInfo;
	private EnterpriseInfo enterpriseInfo;
	/**
	 * Row index in the caller's list, -1 when the extra is missing; it is sent back so the caller
	 * can find the row to update or remove.
	 */
	private int positionInList;
	/**
	 * Non-null when the screen is opened from a quote record. initData then takes the button
	 * layout from the quote's state instead of the listing's state.
	 */
	private GoodsQuote quoteInfo;
	private TextView tv_hint;
	/**
	 * Reference time for the loading-time text. It starts as the intent value or the device clock,
	 * and every fetch reply replaces it.
	 */
	private long serverTime;// 服务器返回的当前时间
	private Button btn_cancel_quote;
	private Button btn_quote;
	private RelativeLayout btnSubmitLayout;
	private LinearLayout lv_bottom_divider;
	private MaterialDialog deleteDialog;
	private TextView tv_suggest;// 对应一口价的提示或者是面议的提示
	private ProgressDialog progressDialog;
	private LayoutProportion layoutProportion;// 布局适配类
	private MaterialDialog whiteDialog;
	private boolean isPush;// 是否推送过来的
	private PushEntity pushEntity;
	private SJYZApp app;
	private LinearLayout lineEndPlace; // 目的地，这一块的展示不能要

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_detail);

		app = (SJYZApp) getApplication();
		// Read before initView, because initView uses titleH and screenW from it.
		layoutProportion = app.getProportion();
		serverTime = getIntent().getLongExtra("servertime",
				System.currentTimeMillis());
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		initView();
		isPush = getIntent().getBooleanExtra("isPush", false);
		// A push carries only the listing id, so a stub Goods holds the rec id until the fetch
		// reply replaces it. The progress dialog stays up until a MSG_STOP_PROGRESS message
		// reaches mHandler.
		if (isPush) {
			supplyInfo = new Goods();
			pushEntity = (PushEntity) getIntent().getSerializableExtra("data");
			supplyInfo.setRecId(pushEntity.getSupplyId());
			progressDialog.show();
			new GetGoodsByIdTask(GoodsDetailsActivity.this, mHandler, null)
					.doRequest(pushEntity.getSupplyId());
		} else {
			// A quote record takes precedence, and its embedded goods become the listing;
			// otherwise the listing comes from the "data" extra. Nothing is drawn here, because
			// initData waits for the fetch reply.
			quoteInfo = (GoodsQuote) getIntent().getSerializableExtra("quote");
			if (quoteInfo == null) {
				supplyInfo = (Goods) getIntent().getSerializableExtra("data");
			} else {
				supplyInfo = quoteInfo.getGoods();
			}
			positionInList = getIntent().getIntExtra("position", -1);
			enterpriseInfo = supplyInfo.getEnterprise();
			new GetGoodsByIdTask(GoodsDetailsActivity.this, mHandler, null)
					.doRequest(supplyInfo.getRecId());
			// The report label is hidden only on the non-push path; on the push path it keeps its
			// layout visibility.
			tv_report.setVisibility(View.GONE);
		}

	}

	/*
	 * 初始化组件
	 */
	private void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		// The layout's fixed title height is replaced by the app-wide scaled height.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		tv_report = (TextView) findViewById(R.id.tv_report);
		img_logo = (ImageView) findViewById(R.id.img_logo);
		tv_enterprise_name = (TextView) findViewById(R.id.tv_enterprise_name);
		tv_enterprise_phonenum = (TextView) findViewById(R.id.tv_enterprise_phonenum);
		img_fkp = (ImageView) findViewById(R.id.img_fkp);
		img_hzg = (ImageView) findViewById(R.id.img_hzg);
		img_certificate = (ImageView) findViewById(R.id.img_certificate);

		img_phone = (ImageView) findViewById(R.id.img_phone);
		enterpriseLayout = (RelativeLayout) findViewById(R.id.enterpriseLayout);
		startPlaceLayout = (RelativeLayout) findViewById(R.id.startPlaceLayout);
		endPlaceLayout = (RelativeLayout) findViewById(R.id.endPlaceLayout);
		distanceLayout = (RelativeLayout) findViewById(R.id.distanceLayout);
		lineEndPlace=(LinearLayout) findViewById(R.id.lineEndPlace);
		
		tv_startPlace_distance = (TextView) findViewById(R.id.tv_startPlace_distance);
		tv_startPlace_city = (TextView) findViewById(R.id.tv_startPlace_city);
		tv_startPlace_addr = (TextView) findViewById(R.id.tv_startPlace_addr);
		tv_endPlace_distance = (TextView) findViewById(R.id.tv_endPlace_distance);
		tv_endPlace_city = (TextView) findViewById(R.id.tv_endPlace_city);
		tv_endPlace_addr = (TextView) findViewById(R.id.tv_endPlace_addr);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		img_startPlace_loc = (ImageView) findViewById(R.id.img_startPlace_loc);
		img_endPlace_loc = (ImageView) findViewById(R.id.img_endPlace_loc);

		tv_supply_type = (TextView) findViewById(R.id.tv_supply_type);
		tv_des_weight = (TextView) findViewById(R.id.tv_des_weight);
		tv_carlength_type = (TextView) findViewById(R.id.tv_carlength_type);
		tv_loadingtime = (TextView) findViewById(R.id.tv_loadingtime);

		rl_memo = (RelativeLayout) findViewById(R.id.rl_memo);
		tv_memo = (TextView) findViewById(R.id.tv_memo);
		tv_priceStr = (TextView) findViewById(R.id.tv_priceStr);
		tv_price = (TextView) findViewById(R.id.tv_price);
		rl_myquote = (RelativeLayout) findViewById(R.id.rl_myquote);
		tv_myquote = (TextView) findViewById(R.id.tv_myquote);

		rl_myquantity = (RelativeLayout) findViewById(R.id.rl_myquantity);
		tv_myquantity = (TextView) findViewById(R.id.tv_myquantity);
		btn_cancel_quote = (Button) findViewById(R.id.btn_cancel_quote);
		btn_quote = (Button) findViewById(R.id.btn_quote);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		btnSubmitLayout = (RelativeLayout) findViewById(R.id.btnSubmitLayout);
		lv_bottom_divider = (LinearLayout) findViewById(R.id.lv_bottom_divider);
		tv_suggest = (TextView) findViewById(R.id.tv_suggest);
		enterpriseLayout.setOnClickListener(new EnterpriseLayoutOnClick());

		// 设置企业名称占的最大宽度 此处写死
		int enterpriseNameWidth = DensityUtil
				.dip2px(
						this,
						DensityUtil.px2dip(this, layoutProportion
								.screenW) - 140);
		tv_enterprise_name.setMaxWidth(enterpriseNameWidth);
		img_titleback.setOnClickListener(new TitleBackOnClick());
		btn_cancel_quote.setOnClickListener(new BtnCancelQuoteOnClick());
		btn_quote.setOnClickListener(new BtnQuoteOnClick());
		img_phone.setOnClickListener(new BtnPhoneOnClick());
	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		// With no enterprise known yet, the header is left untouched instead of being cleared.
		if (enterpriseInfo != null) {
			if (enterpriseInfo.getAvatar() != null
					&& !TextUtils.isEmpty(enterpriseInfo.getAvatar().getFid())) {
				// The avatar is requested only when a non-empty file id exists, so the logo view
				// keeps its layout image otherwise.
				ImageLoader mImageLoader = new ImageLoader(this);
				mImageLoader.loadImage(enterpriseInfo.getAvatar().getFid(),
						img_logo, 2);
			}
			tv_enterprise_name.setText(enterpriseInfo.getName());
			// Contact way is preferred over telephone; BtnPhoneOnClick applies the same rule, so
			// the number shown is the one that gets dialled.
			if (!TextUtils.isEmpty(enterpriseInfo.getContactway())) {
				tv_enterprise_phonenum.setText(enterpriseInfo.getContactway());
			} else {
				tv_enterprise_phonenum.setText(enterpriseInfo.getTelephone());
			}
			if (enterpriseInfo.isHasClaim()) {
				img_fkp.setVisibility(View.VISIBLE);
			} else {
				img_fkp.setVisibility(View.GONE);
			}
			if (enterpriseInfo.isCooperated()) {
				img_hzg.setVisibility(View.VISIBLE);
			} else {
				img_hzg.setVisibility(View.GONE);
			}
			if (enterpriseInfo.isCertificated()) {
				img_certificate.setVisibility(View.VISIBLE);
			} else {
				img_certificate.setVisibility(View.GONE);
			}
		}
		// getStartPlace and getEndPlace are dereferenced without checks, so a listing without
		// either place makes this method throw.
		tv_startPlace_city.setText(supplyInfo.getStartPlace().getCity());
		if (!TextUtils.isEmpty(supplyInfo.getStartPlace().getFullAddr())) {
			tv_startPlace_addr.setText(supplyInfo.getStartPlace().getFullAddr());
			tv_startPlace_addr.setVisibility(View.VISIBLE);
		} else {
			tv_startPlace_addr.setVisibility(View.GONE);
		}
		tv_endPlace_city.setText(supplyInfo.getEndPlace().getCity());
		if (!TextUtils.isEmpty(supplyInfo.getEndPlace().getFullAddr())) {
			tv_endPlace_addr.setText(supplyInfo.getEndPlace().getFullAddr());
			tv_endPlace_addr.setVisibility(View.VISIBLE);
		} else {
			tv_endPlace_addr.setVisibility(View.GONE);
		}
		// A positive distance shows "约N公里" and makes the bar open the route screen; for example,
		// 120 gives "约120公里". The end-place line is hidden in both branches.
		if (supplyInfo.getDistance() > 0) {
			tv_distance.setText("约" + supplyInfo.getDistance() + "公里");
			distanceLayout.setVisibility(View.VISIBLE);
			distanceLayout.setOnClickListener(new NaviOnClick());
			lineEndPlace.setVisibility(View.GONE); 
		} else {
			lineEndPlace.setVisibility(View.GONE); //添加隐藏目的地
			distanceLayout.setVisibility(View.GONE);
		}

		// The description is followed by the amount. Unit 2 means volume in 方, unit 1 means weight
		// in 吨, and any other unit is inferred from which values are non-zero. Example: desc "钢材",
		// unit 1, weight1 10, weight2 12 gives "钢材 10-12吨". With weight2 at 0 it gives "钢材 10吨".
		String des_weight = supplyInfo.getGoodsDes() + " ";
		if (supplyInfo.getUnit() == 2) {
			des_weight += Helper.formatDouble(supplyInfo.getVolume1());
			if (supplyInfo.getVolume2() > 0) {
				des_weight += "-";
				des_weight += Helper.formatDouble(supplyInfo.getVolume2());
			}
			des_weight += "方";
		} else if (supplyInfo.getUnit() == 1) {
			des_weight += Helper.formatDouble(supplyInfo.getWeight1());
			if (supplyInfo.getWeight2() > 0) {
				des_weight += "-";
				des_weight += Helper.formatDouble(supplyInfo.getWeight2());
			}
			des_weight += "吨";
		} else {
			if (Helper.isZero(supplyInfo.getWeight1())) {
				des_weight += Helper.formatDouble(supplyInfo.getVolume1());
				if (!Helper.isZero(supplyInfo.getVolume2())) {
					des_weight += "-"
							+ Helper.formatDouble(supplyInfo.getVolume2());
				}
				des_weight += "方";
			} else {
				des_weight += Helper.formatDouble(supplyInfo.getWeight1());
				if (!Helper.isZero(supplyInfo.getWeight2())) {
					des_weight += "-"
							+ Helper.formatDouble(supplyInfo.getWeight2());
				}
				des_weight += "吨";
				if (!Helper.isZero(supplyInfo.getVolume1())) {
					des_weight += Helper
							.formatDouble(supplyInfo.getVolume1());
					if (!Helper.isZero(supplyInfo.getVolume2())) {
						des_weight += "-"
								+ Helper.formatDouble(supplyInfo.getVolume2());
					}
					des_weight += "方";
				}
			}
		}
		// Goods type 1 and 2 get a label; any other value hides the tag.
		if (supplyInfo.getGoodsType() == 1) {
			tv_supply_type.setText("整车");
			tv_supply_type.setVisibility(View.VISIBLE);
		} else if (supplyInfo.getGoodsType() == 2) {
			tv_supply_type.setText("大宗");
			tv_supply_type.setVisibility(View.VISIBLE);
		} else {
			tv_supply_type.setVisibility(View.GONE);
		}
		tv_des_weight.setText(des_weight);

		// Car type is followed by the length when there is one (e.g. "厢式6.8米"). With length alone
		// the text is "车长6.8米", and with neither the view is hidden.
		String carTypeLength = "";
		if (!TextUtils.isEmpty(supplyInfo.getCarType())) {
			carTypeLength += supplyInfo.getCarType();
			if (!Helper.isZero(supplyInfo.getCarLength())) {
				carTypeLength += Helper.formatDouble(supplyInfo.getCarLength())
						+ "米";
			}
		} else if (!Helper.isZero(supplyInfo.getCarLength())) {
			carTypeLength += "车长"
					+ Helper.formatDouble(supplyInfo.getCarLength()) + "米";
		}
		if (TextUtils.isEmpty(carTypeLength)) {
			tv_carlength_type.setVisibility(View.GONE);
		} else {
			tv_carlength_type.setText(carTypeLength);
			tv_carlength_type.setVisibility(View.VISIBLE);
		}

		// These defaults for button and suggestion text may be overwritten by the quote-state
		// branches further down.
		if (supplyInfo.isFixedPrice()) {
			tv_priceStr.setText("一口价");
			btn_quote.setText("承接货源");
			tv_suggest.setText("*建议您承接前先和企业沟通");
		} else {
			tv_priceStr.setText("运价");
			btn_quote.setText("我要报价");
			tv_suggest.setText("*建议您报价前先和企业沟通");
		}
		// A zero price reads "面议" whatever the price type. Price types 0 to 3 pick the suffix,
		// type 1 asking SupplyUtil with the unit; any other type leaves the text from the previous
		// draw.
		if (Helper.isZero(supplyInfo.getPrice())) {
			tv_price.setText("面议");
		} else {
			if (supplyInfo.getPriceType() == 0) {
				tv_price.setText(Helper.formatDouble(supplyInfo.getPrice())
						+ "元/车");
			} else if (supplyInfo.getPriceType() == 1) {
				tv_price.setText(Helper.formatDouble(supplyInfo.getPrice())
						+ SupplyUtil.getPriceTypeStr(supplyInfo.getPriceType(),
								supplyInfo.getUnit()));
			} else if (supplyInfo.getPriceType() == 2) {
				tv_price.setText(Helper.formatDouble(supplyInfo.getPrice())
						+ "元/吨");
			} else if (supplyInfo.getPriceType() == 3) {
				tv_price.setText(Helper.formatDouble(supplyInfo.getPrice())
						+ "元/方");
			}
		}
		if (TextUtils.isEmpty(supplyInfo.getMemo())) {
			tv_memo.setVisibility(View.GONE);
			rl_memo.setVisibility(View.GONE);
		} else {
			tv_memo.setVisibility(View.VISIBLE);
			rl_memo.setVisibility(View.VISIBLE);
			tv_memo.setText(supplyInfo.getMemo());
		}
		// Quote states seen in this class: 0 after a successful fixed-price take, 2 after
		// showErrorDialog reports a changed listing, 3 after it reports a deleted one.
		if (quoteInfo != null) {
			// States 1 and 3 offer only cancelling. The "my quote" row shows when the quote record
			// has a price, but its amount and unit come from the listing's myQuote and quoteType.
			if (quoteInfo.getState() == 1 || quoteInfo.getState() == 3) {
				// 失败的查看状态
				btn_cancel_quote.setVisibility(View.VISIBLE);
				btn_quote.setVisibility(View.GONE);
				if (supplyInfo.isFixedPrice()) {
					btn_cancel_quote.setText("取消承接");
				} else {
					btn_cancel_quote.setText("取消报价");
				}
				if (quoteInfo.getPrice() > 0) {
					rl_myquote.setVisibility(View.VISIBLE);
					if (supplyInfo.getQuoteType() == 0) {
						tv_myquote.setText(Helper.formatDouble(supplyInfo
								.getMyQuote()) + "元/车");
					} else if (supplyInfo.getQuoteType() == 1) {
						tv_myquote.setText(Helper.formatDouble(supplyInfo
								.getMyQuote())
								+ SupplyUtil.getPriceTypeStr(supplyInfo
										.getQuoteType(), supplyInfo.getUnit()));
					} else if (supplyInfo.getQuoteType() == 2) {
						tv_myquote.setText(Helper.formatDouble(supplyInfo
								.getMyQuote()) + "元/吨");
					} else if (supplyInfo.getQuoteType() == 3) {
						tv_myquote.setText(Helper.formatDouble(supplyInfo
								.getMyQuote()) + "元/方");
					}
				} else {
					rl_myquote.setVisibility(View.GONE);
				}
				tv_hint.setText("建议尽量选择线上支付的货源，线上支付的货源更保障");
				tv_hint.setTextColor(Color.parseColor("#8f8f8f"));
				tv_hint.setVisibility(View.GONE);
				tv_loadingtime.setText(Helper.getSupplyPlanTimeStr(
						supplyInfo.getLoadingTime(), serverTime, true)
						+ "装车");
			} else if (quoteInfo.getState() == 2) {
				if (supplyInfo.isFixedPrice()) {
					btn_cancel_quote.setVisibility(View.VISIBLE);
					btn_cancel_quote.setText("取消承接");
					if (supplyInfo.getGoodsType() == 2) {
						btn_quote.setText("修改承运量");
						btn_quote.setVisibility(View.VISIBLE);
					} else {
						btn_quote.setVisibility(View.GONE);
					}
				} else {
					btn_cancel_quote.setVisibility(View.VISIBLE);
					btn_quote.setVisibility(View.VISIBLE);
					btn_cancel_quote.setText("取消报价");
					btn_quote.setText("重新报价");
				}
				// 显示最近一次报价
				if (supplyInfo.getQuoteType() == 0) {
					tv_myquote.setText(Helper.formatDouble(supplyInfo
							.getMyQuote()) + "元/车");
				} else if (supplyInfo.getQuoteType() == 1) {
					tv_myquote.setText(Helper.formatDouble(supplyInfo
							.getMyQuote())
							+ SupplyUtil.getPriceTypeStr(supplyInfo
									.getQuoteType(), supplyInfo.getUnit()));
				} else if (supplyInfo.getQuoteType() == 2) {
					tv_myquote.setText(Helper.formatDouble(supplyInfo
							.getMyQuote()) + "元/吨");
				} else if (supplyInfo.getQuoteType() == 3) {
					tv_myquote.setText(Helper.formatDouble(supplyInfo
							.getMyQuote()) + "元/方");
				}
				tv_hint.setText("货源信息已修改，原报价已失效，请重新报价");
				tv_hint.setTextColor(Color.RED);
				tv_hint.setVisibility(View.VISIBLE);
				tv_loadingtime.setText(Helper.getSupplyPlanTimeStr(
						supplyInfo.getLoadingTime(), serverTime, true)
						+ "装车");
			} else {
				tv_loadingtime.setText(Helper.getSupplyPlanTimeStr(
						supplyInfo.getLoadingTime(), serverTime, true)
						+ "装车");
				if (quoteInfo.getPrice() > 0) {
					if (supplyInfo.isFixedPrice()) {
						btn_cancel_quote.setVisibility(View.VISIBLE);
						btn_cancel_quote.setText("取消承接");
						if (supplyInfo.getGoodsType() == 2) {
							btn_quote.setText("修改承运量");
							btn_quote.setVisibility(View.VISIBLE);
						} else {
							btn_quote.setVisibility(View.GONE);
						}
					} else {
						btn_cancel_quote.setVisibility(View.VISIBLE);
						btn_quote.setVisibility(View.VISIBLE);
						btn_cancel_quote.setText("取消报价");
						btn_quote.setText("重新报价");
					}
					rl_myquote.setVisibility(View.VISIBLE);
					if (supplyInfo.getQuoteType() == 0) {
						tv_myquote.setText(Helper.formatDouble(supplyInfo
								.getMyQuote()) + "元/车");
					} else if (supplyInfo.getQuoteType() == 1) {
						tv_myquote.setText(Helper.formatDouble(supplyInfo
								.getMyQuote())
								+ SupplyUtil.getPriceTypeStr(supplyInfo
										.getQuoteType(), supplyInfo.getUnit()));
					} else if (supplyInfo.getQuoteType() == 2) {
						tv_myquote.setText(Helper.formatDouble(supplyInfo
								.getMyQuote()) + "元/吨");
					} else if (supplyInfo.getQuoteType() == 3) {
						tv_myquote.setText(Helper.formatDouble(supplyInfo
								.getMyQuote()) + "元/方");
					}
					tv_hint.setText("建议尽量选择线上支付的货源，线上支付的货源更保障");
					tv_hint.setTextColor(Color.parseColor("#8f8f8f"));
					tv_hint.setVisibility(View.GONE);
				} else {
					if (supplyInfo.isFixedPrice()) {
						btn_cancel_quote.setVisibility(View.GONE);
						btn_quote.setText("承接货源");
						btn_quote.setVisibility(View.VISIBLE);
					} else {
						btn_cancel_quote.setVisibility(View.GONE);
						btn_quote.setVisibility(View.VISIBLE);
						btn_quote.setText("我要报价");
					}
					rl_myquote.setVisibility(View.GONE);
					tv_hint.setText("建议尽量选择线上支付的货源，线上支付的货源更保障");
					tv_hint.setTextColor(Color.parseColor("#8f8f8f"));
					tv_hint.setVisibility(View.GONE);
				}

			}
			// The quoted quantity is shown only for goods type 2. Its suffix comes from the unit
			// (1 gives 吨, 2 gives 方, anything else nothing), e.g. "30吨".
			if (quoteInfo.getQuantity() > 0) {
				String unitStr = "";
				if (supplyInfo.getUnit() == 1) {
					unitStr = "吨";
				} else if (supplyInfo.getUnit() == 2) {
					unitStr = "方";
				}
				if (supplyInfo.getGoodsType() == 2) {
					rl_myquantity.setVisibility(View.VISIBLE);
					tv_myquantity.setText(Helper.formatDouble(quoteInfo
							.getQuantity()) + unitStr);
				} else {
					rl_myquantity.setVisibility(View.GONE);
				}
			} else {
				rl_myquantity.setVisibility(View.GONE);
			}
		} else {
			// Without a quote record the listing state decides. State -1 is set when a take fails
			// because the listing was deleted, and states 2 and -1 both go to the closed branch
			// below, where only cancelling an existing quote is offered.
			if (supplyInfo.getState() != 2 && supplyInfo.getState() != -1) {
				tv_loadingtime.setText(Helper.getSupplyPlanTimeStr(
						supplyInfo.getLoadingTime(), serverTime, true)
						+ "装车");
				// A positive myQuote means the user already quoted, so the suggestion line is
				// hidden and the change or cancel buttons appear.
				if (supplyInfo.getMyQuote() > 0) {
					tv_suggest.setVisibility(View.GONE);
					if (supplyInfo.isFixedPrice()) {
						btn_cancel_quote.setVisibility(View.VISIBLE);
						btn_cancel_quote.setText("取消承接");
						if (supplyInfo.getGoodsType() == 2) {
							btn_quote.setText("修改承运量");
							btn_quote.setVisibility(View.VISIBLE);
						} else {
							btn_quote.setVisibility(View.GONE);
						}
					} else {
						btn_cancel_quote.setVisibility(View.VISIBLE);
						btn_quote.setVisibility(View.VISIBLE);
						btn_cancel_quote.setText("取消报价");
						btn_quote.setText("重新报价");
					}
					rl_myquote.setVisibility(View.VISIBLE);
					if (supplyInfo.getQuoteType() == 0) {
						tv_myquote.setText(Helper.formatDouble(supplyInfo
								.getMyQuote()) + "元/车");
					} else if (supplyInfo.getQuoteType() == 1) {
						tv_myquote.setText(Helper.formatDouble(supplyInfo
								.getMyQuote())
								+ SupplyUtil.getPriceTypeStr(supplyInfo
										.getQuoteType(), supplyInfo.getUnit()));
					} else if (supplyInfo.getQuoteType() == 2) {
						tv_myquote.setText(Helper.formatDouble(supplyInfo
								.getMyQuote()) + "元/吨");
					} else if (supplyInfo.getQuoteType() == 3) {
						tv_myquote.setText(Helper.formatDouble(supplyInfo
								.getMyQuote()) + "元/方");
					}
					btnSubmitLayout.setVisibility(View.VISIBLE);
					lv_bottom_divider.setVisibility(View.VISIBLE);
				} else {
					tv_suggest.setVisibility(View.VISIBLE);
					if (supplyInfo.isFixedPrice()) {
						btn_cancel_quote.setVisibility(View.GONE);
						btn_quote.setVisibility(View.VISIBLE);
						btn_quote.setText("承接货源");
					} else {
						btn_cancel_quote.setVisibility(View.GONE);
						btn_quote.setVisibility(View.VISIBLE);
						btn_quote.setText("我要报价");
					}
					rl_myquote.setVisibility(View.GONE);
					btnSubmitLayout.setVisibility(View.VISIBLE);
					lv_bottom_divider.setVisibility(View.VISIBLE);
				}
			} else {
				tv_loadingtime.setText(Helper.getSupplyPlanTimeStr(
						supplyInfo.getLoadingTime(), serverTime, true)
						+ "装车");

				if (supplyInfo.getMyQuote() > 0) {
					if (supplyInfo.isFixedPrice()) {
						btn_cancel_quote.setVisibility(View.VISIBLE);
						btn_cancel_quote.setText("取消承接");
						btn_quote.setVisibility(View.GONE);
					} else {
						btn_cancel_quote.setVisibility(View.VISIBLE);
						btn_quote.setVisibility(View.GONE);
						btn_cancel_quote.setText("取消报价");
					}
					rl_myquote.setVisibility(View.VISIBLE);
					if (supplyInfo.getQuoteType() == 0) {
						tv_myquote.setText(Helper.formatDouble(supplyInfo
								.getMyQuote()) + "元/车");
					} else if (supplyInfo.getQuoteType() == 1) {
						tv_myquote.setText(Helper.formatDouble(supplyInfo
								.getMyQuote())
								+ SupplyUtil.getPriceTypeStr(supplyInfo
										.getQuoteType(), supplyInfo.getUnit()));
					} else if (supplyInfo.getQuoteType() == 2) {
						tv_myquote.setText(Helper.formatDouble(supplyInfo
								.getMyQuote()) + "元/吨");
					} else if (supplyInfo.getQuoteType() == 3) {
						tv_myquote.setText(Helper.formatDouble(supplyInfo
								.getMyQuote()) + "元/方");
					}
					btnSubmitLayout.setVisibility(View.VISIBLE);
					lv_bottom_divider.setVisibility(View.VISIBLE);
				} else {
					// A closed listing with no quote from this user has no possible action, so the
					// whole submit bar and its divider are hidden.
					btn_cancel_quote.setVisibility(View.GONE);
					btn_quote.setVisibility(View.GONE);
					btn_quote.setText("报价");
					rl_myquote.setVisibility(View.GONE);
					btnSubmitLayout.setVisibility(View.GONE);
					lv_bottom_divider.setVisibility(View.GONE);
				}

			}
			// Unlike the quote-record branch, the quantity here is shown for any goods type
			// whenever it is positive.
			if (supplyInfo.getQuantity() > 0) {
				String unitStr = "";
				if (supplyInfo.getUnit() == 1) {
					unitStr = "吨";
				} else if (supplyInfo.getUnit() == 2) {
					unitStr = "方";
				}
				rl_myquantity.setVisibility(View.VISIBLE);
				tv_myquantity.setText(Helper.formatDouble(supplyInfo
						.getQuantity()) + unitStr);
			} else {
				rl_myquantity.setVisibility(View.GONE);
			}
		}

		// 如果经纬度获取失败或者我的位置获取失败 这块不显示
		if (!Helper.isLocFailed(supplyInfo.getStartPlace().getLat(),
				supplyInfo.getStartPlace().getLng())
				&& app.getMyLocPosition()!=null) {
			// The distance text is hidden in both branches; the coordinate and own-location checks
			// decide only the pin icon and whether tapping opens navigation.
			tv_startPlace_distance.setVisibility(View.GONE);
			img_startPlace_loc.setVisibility(View.VISIBLE);
			startPlaceLayout.setOnClickListener(new NaviOnClick());
		} else {
			tv_startPlace_distance.setVisibility(View.GONE);
			img_startPlace_loc.setVisibility(View.GONE);
		}

		if (!Helper.isLocFailed(supplyInfo.getEndPlace().getLat(),
				supplyInfo.getEndPlace().getLng()) && app.getMyLocPosition()!=null) {
			tv_endPlace_distance.setVisibility(View.GONE);
			img_endPlace_loc.setVisibility(View.VISIBLE);
			endPlaceLayout.setOnClickListener(new NaviOnClick());
		} else {
			tv_endPlace_distance.setVisibility(View.GONE);
			img_endPlace_loc.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens change nothing here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Reply from GoodsQuoteActivity. A returned quote replaces quoteInfo and brings its
			// goods; otherwise a bare "goods" extra is used. These keys, and retcode 1 for
			// "listing was updated", match what showErrorDialog itself returns.
			case FORRESULT_QUOTE:
				supplyModified = true;
				Goods updateSupply = null;
				GoodsQuote updateQuote = (GoodsQuote) data
						.getSerializableExtra("quoteInfo");
				if (updateQuote != null) {
					quoteInfo = updateQuote;
					updateSupply = quoteInfo.getGoods();
				} else {
					updateSupply = (Goods) data
							.getSerializableExtra("goods");
				}
				if (updateSupply != null) {
					supplyInfo = updateSupply;
					initData();
					int retcode = data.getIntExtra("retcode", 0);
					if (retcode == 1) {
						T.showShort(this, "货源数据已更新");
					}
				} else {
					T.showShort(this, "服务器返回数据错误，请返回列表刷新");
				}
				break;
			// Only the enterprise embedded in supplyInfo is replaced; isHasupdate makes
			// finishActivity report the change.
			case FORRESULT_ENTERPRISEDETAIL:
				EnterpriseInfo enInfo = (EnterpriseInfo) data
						.getSerializableExtra("data");
				if (enInfo != null) {
					isHasupdate = true;
					supplyInfo.setEnterprise(enInfo);
				}
				break;
			}
		}
	}

	/*
	 * 关闭此界面时调用
	 */
	private void finishActivity() {

		// With an enterprise update the result carries the DISTRADE action; otherwise the result
		// stays as set earlier.
		if (isHasupdate) {
			Intent intentDistrade = new Intent();
			intentDistrade.setAction(ACTION_DISTRADE_SUPPLY);
			setResult(RESULT_OK, intentDistrade);
			finish();
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first press, not to auto-repeat while the key is
		// held.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finishActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/*
	 * 获取报价单并更新
	 */
	private void getSupplyById(String supplyId) {
		// The reply arrives in mHandler as MSG_GET_SUPPLY_BY_ID_SUCCESS, MSG_SUPPLY_NOT_EXIST or
		// MSG_SUPPLY_MODIFIED.
		new GetGoodsByIdTask(GoodsDetailsActivity.this, mHandler, null)
				.doRequest(supplyId);
	}

	/**
	 * Message codes the task classes post back: mHandler handles 100 and 104 to 106, and
	 * fixedPriceQuoteHandler handles 101 to 103.
	 */
	public static final int MSG_STOP_PROGRESS = 100;
	public static final int MSG_QUOTE_SUCCESS = 101;
	public static final int MSG_QUOTE_FAIL_GOODS_UPDATE = 102;
	public static final int MSG_QUOTE_FAIL_GOODS_DELETE = 103;
	public static final int MSG_GET_SUPPLY_BY_ID_SUCCESS = 104;
	public static final int MSG_SUPPLY_NOT_EXIST = 105;
	public static final int MSG_SUPPLY_MODIFIED = 106;
	public static final int MSG_REFRESH_REPORT_STATE = 109;// 刷新举报状态

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity, which
	 * is the main thread, and may touch views. Returning true keeps Handler.handleMessage from
	 * also running.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// The message text is in obj. The try/catch absorbs the exception thrown when no white
			// dialog has been created yet.
			case 13715:
			
				try {
					whiteDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				T.showShort(GoodsDetailsActivity.this, (String) msg.obj);
				break;
			case MSG_STOP_PROGRESS:
				Helper.hideProgress(progressDialog, GoodsDetailsActivity.this);
				break;
			case MSG_GET_SUPPLY_BY_ID_SUCCESS:
				Goods supply = (Goods) msg.obj;
				// Stored even when the goods is null; a missing key gives 0, because
				// Bundle.getLong returns 0 by default.
				serverTime = msg.getData().getLong("servertime");
				if (supply != null) {
					supplyInfo = supply;
					// The quote record is kept pointing at the fresh goods, so goBack and the
					// quote screen work with the fetched data.
					if (quoteInfo != null) {
						quoteInfo.setGoods(supplyInfo);
					}
					enterpriseInfo = supplyInfo.getEnterprise();
					initData();
				} else {
					T.showShort(GoodsDetailsActivity.this, "数据获取失败，请尝试查看货源列表");
				}
				break;
			case MSG_SUPPLY_NOT_EXIST:
				String descriptionNotExist = msg.getData().getString(
						"description");
				// With no server text, a default message is built from the owner's enterprise
				// name.
				if (TextUtils.isEmpty(descriptionNotExist)) {
					descriptionNotExist = "当前货源已被货主"
							+ supplyInfo.getEnterprise().getName()
							+ "删除，去看看别的货源吧亲";
				}
				whiteDialog = new MaterialDialog(GoodsDetailsActivity.this,
						false);
				whiteDialog.setTitle("提示信息");
				whiteDialog.setMessage(descriptionNotExist);
				whiteDialog.setConfirmBtnText("返回");
				whiteDialog.setCancelBtnVisible(false);
				whiteDialog.setCancelable(false);
				// The dialog cannot be dismissed any other way; confirming returns the listing and
				// its position under ACTION_SUPPLY_NOT_EXIST, so the caller can drop the row.
				whiteDialog.setConfirmListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("data", supplyInfo);
						intent.putExtra("position", positionInList);
						intent.setAction(ACTION_SUPPLY_NOT_EXIST);
						setResult(RESULT_OK, intent);
						whiteDialog.dismiss();
						finish();
					}

				});
				whiteDialog.showDialog();
				break;
			case MSG_SUPPLY_MODIFIED:
				// Any earlier notice is closed first, so two non-cancelable dialogs never stack.
				if (whiteDialog != null) {
					whiteDialog.dismiss();
				}
				supplyModified = true;
				String description = msg.getData().getString("description");
				if (TextUtils.isEmpty(description)) {
					description = "当前货源已被货主"
							+ supplyInfo.getEnterprise().getName()
							+ "修改，先看看最新的信息再抢货吧亲";
				}
				final Goods newSupply = (Goods) msg.obj;
				whiteDialog = new MaterialDialog(GoodsDetailsActivity.this,
						false);
				whiteDialog.setTitle("提示信息");
				whiteDialog.setMessage(description);
				whiteDialog.setConfirmBtnText("更新信息");
				whiteDialog.setCancelBtnVisible(false);
				whiteDialog.setCancelable(false);
				whiteDialog.setConfirmListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						whiteDialog.dismiss();
						// If the message carried the new listing it is drawn at once; otherwise it
						// is fetched again by id, and the reply comes back through this handler.
						if (newSupply != null) {
							supplyInfo = newSupply;
							enterpriseInfo = supplyInfo.getEnterprise();
							initData();
						} else {
							getSupplyById(supplyInfo.getRecId());
						}
					}

				});
				whiteDialog.showDialog();
				break;
			}
			return true;
		}
	});

	// 取消报价后更新
	private Handler cancelQuoteHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Code 0 means the cancel succeeded. Clearing myQuote makes initData show the
			// fresh-quote buttons. When opened from a quote record, the screen then closes at once
			// with ACTION_SUPPLY_MODIFIED and no extras.
			if (msg.what == 0) {
				T.showShort(GoodsDetailsActivity.this, "报价已取消");
				supplyInfo.setMyQuote(0);
				supplyModified = true;
				if (quoteInfo != null) {
					quoteInfo.setPrice(0);
					quoteInfo.setTime(0);
				}
				initData();
				if (quoteInfo != null) {
					Intent intent = new Intent();
					intent.setAction(ACTION_SUPPLY_MODIFIED);
					setResult(RESULT_OK, intent);
					finish();
				}
			} else {
				T.showShort(GoodsDetailsActivity.this, (String) msg.obj);
			}
			return true;
		}
	});

	/*
	 * 显示删除对话框
	 */
	private void showDeleteDialog(String startCity, String endCity,
			final String recid) {
		// An earlier delete dialog is dismissed before a new one replaces the field, so only one
		// is ever shown.
		if (deleteDialog != null) {
			deleteDialog.dismiss();
		}
		deleteDialog = new MaterialDialog(this, false);
		deleteDialog.setTitle("提示信息");
		deleteDialog.setMessage("您确定取消对" + startCity + "-" + endCity
				+ "这条货源的报价？");
		deleteDialog.setConfirmBtnText("是");
		deleteDialog.setCancelBtnText("否");
		deleteDialog.setConfirmListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cancel request is keyed by the listing rec id, and its outcome goes to
				// cancelQuoteHandler.
				new CancelQuoteTask(GoodsDetailsActivity.this,
						cancelQuoteHandler, null).doRequest(recid);
				deleteDialog.dismiss();
			}
		});
		deleteDialog.setCancelListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
		deleteDialog.showDialog();
		return;
	}

	private void goBack() {
		// Before returning, the quote record is re-linked to the latest listing, so the caller
		// gets the current data under "quote" or "data" together with the row position.
		if (supplyModified) {
			Intent intent = new Intent();
			if (quoteInfo != null) {
				quoteInfo.setGoods(supplyInfo);
				intent.putExtra("quote", quoteInfo);
			} else {
				intent.putExtra("data", supplyInfo);
			}
			intent.setAction(ACTION_SUPPLY_MODIFIED);
			intent.putExtra("position", positionInList);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on ACTION_DOWN and sent to goBack; returning true stops further
		// dispatch of that event.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Result actions that tell the calling list how to treat the returned row.
	 */
	public static final String ACTION_SUPPLY_MODIFIED = "SUPPLY_MODIFIED";
	public static final String ACTION_SUPPLY_NOT_EXIST = "SUPPLY_NOT_EXIST";
	public static final String ACTION_SUPPLY_REFRESH = "SUPPLY_REFRESH";
	public static final String ACTION_TRADE_SUPPLY = "TRADE_SUPPLY";
	public static final String ACTION_DISTRADE_SUPPLY = "DISTRADE_SUPPLY";
	public static final String INTENT_FROM = "intent_from";
	public static final String INTENT_FROMLIST = "intent_isFromList";
	public static final int FROM_MAIN = 1;
	public static final int FROM_LIST = 2;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	private final int FORRESULT_QUOTE = 1002;
	private final int FORRESULT_ENTERPRISEDETAIL = 1003;
	private static final String STR_HINT_NORMAL = "建议尽量选择线上支付的货源，线上支付的货源更保障";
	private static final String STR_HINT_UPDATE = "货源信息已修改，原报价已失效，请重新报价";
	private MaterialDialog fixedPriceQuoteDialog;
	/**
	 * Handles replies to a fixed-price take; every message first hides the progress dialog.
	 */
	private Handler fixedPriceQuoteHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(progressDialog, GoodsDetailsActivity.this);
			switch (msg.what) {
			case 13715:
				T.showShort(GoodsDetailsActivity.this, (String) msg.obj);
				break;
			case MSG_QUOTE_SUCCESS:
				T.showShort(GoodsDetailsActivity.this, "承接货源成功");
				Bundle data = msg.getData();
				// On success the taken price and quantity go onto the listing, or onto the quote
				// record with state 0 when there is one; bulk goods (type 2) also get quote type
				// 1. The listing is then re-read from the quote record.
				if (data != null) {
					if (quoteInfo == null) {
						supplyInfo.setMyQuote(data.getDouble("price"));
						supplyInfo.setQuantity(data.getDouble("quantity"));
						if (supplyInfo.getGoodsType() == 2) {
							supplyInfo.setQuoteType(1);
						}
					} else {
						quoteInfo.setState(0);
						quoteInfo.setPrice(data.getDouble("price"));
						quoteInfo.setQuantity(data.getDouble("quantity"));
						if (supplyInfo.getGoodsType() == 2) {
							quoteInfo.setQuoteType(1);
						}
						quoteInfo.setGoods(supplyInfo);
					}
					supplyModified = true;
					if (quoteInfo != null) {
						supplyInfo = quoteInfo.getGoods();
					}
					if (supplyInfo != null) {
						initData();
					} else {
						T.showShort(GoodsDetailsActivity.this, "服务器返回数据错误，请返回列表刷新");
					}
				} else {
					T.showShort(GoodsDetailsActivity.this, "承接货源出现异常，请刷新后重试");
				}
				break;
			case MSG_QUOTE_FAIL_GOODS_UPDATE:
				showErrorDialog(1, msg);
				break;
			case MSG_QUOTE_FAIL_GOODS_DELETE:
				// State -1 moves initData into its closed-listing branch before the dialog
				// explains the deletion.
				supplyInfo.setState(-1);
				showErrorDialog(2, msg);
				break;
			}
			return true;
		}
	});

	/*
	 * 一口价认领
	 */
	private void showFixedPriceQuoteDialog() {
		// Reached only for fixed-price goods of type 1. Confirming submits the listing's own price
		// with zero for the other two values, and the reply comes back to fixedPriceQuoteHandler.
		fixedPriceQuoteDialog = new MaterialDialog(this, true);
		fixedPriceQuoteDialog.setTitle("提示信息");
		fixedPriceQuoteDialog.setMessage("是否确定承接货源？");
		fixedPriceQuoteDialog.setConfirmBtnText("确定");
		OnClickListener fixedQuoteListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				new QuoteTask(GoodsDetailsActivity.this, fixedPriceQuoteHandler,
						null).quote(supplyInfo, supplyInfo.getPrice(), 0, 0);
				fixedPriceQuoteDialog.dismiss();
			}
		};
		fixedPriceQuoteDialog.setConfirmListener(fixedQuoteListener);
		OnClickListener cancelQuoteListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				fixedPriceQuoteDialog.dismiss();
			}
		};
		fixedPriceQuoteDialog.setCancelListener(cancelQuoteListener);
		fixedPriceQuoteDialog.showDialog();
		return;
	}

	/**
	 * 显示更新或者删除后的错误提示
	 * 
	 * @param retcode
	 *            1修改 2 删除
	 * @param msg
	 */
	private void showErrorDialog(final int retcode, Message msg) {
		// msg.obj carries the new listing for a change notice; the bundle's "description" becomes
		// the dialog text. The fixedPriceQuoteDialog field is reused for this dialog.
		Bundle data = msg.getData();
		final Goods newSupply = (Goods) msg.obj;
		String des = data.getString("description");
		fixedPriceQuoteDialog = new MaterialDialog(this, false);
		fixedPriceQuoteDialog.setTitle("提示信息");
		fixedPriceQuoteDialog.setMessage(des);
		fixedPriceQuoteDialog.setConfirmBtnText("好的");
		fixedPriceQuoteDialog.setCancelBtnVisible(false);
		fixedPriceQuoteDialog.setCancelable(false);
		OnClickListener confirmListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				fixedPriceQuoteDialog.dismiss();
				// The result uses the same keys and retcodes that onActivityResult reads. Quote
				// state 2 marks the quote as outdated by a change and state 3 marks the listing as
				// deleted.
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
					setResult(RESULT_OK, intent);
					finish();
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
					setResult(RESULT_OK, intent);
					finish();
				}
				// finish() only schedules closing, so these lines still run and redraw the screen
				// once more before it goes away.
				supplyModified = true;
				if (quoteInfo != null) {
					supplyInfo = quoteInfo.getGoods();
				}
				if (supplyInfo != null) {
					initData();
					if (retcode == 1) {
						T.showShort(GoodsDetailsActivity.this, "货源数据已更新");
					}
				} else {
					T.showShort(GoodsDetailsActivity.this, "服务器返回数据错误，请返回列表刷新");
				}
			}
		};
		fixedPriceQuoteDialog.setConfirmListener(confirmListener);
		fixedPriceQuoteDialog.showDialog();
	}

	/**************************************************************************************/

	private class TitleBackOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			goBack();
		}
	}

	// 点击拨打电话
	private class BtnPhoneOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Before the enterprise is known the tap does nothing.
			if (enterpriseInfo == null) {
				return;
			}
			// Same contact-way-first rule as the header, so the dialled number matches the one
			// displayed.
			if (!TextUtils.isEmpty(enterpriseInfo.getContactway())) {
				Helper.callPhone(GoodsDetailsActivity.this, enterpriseInfo
						.getContactway());
			} else {
				Helper.callPhone(GoodsDetailsActivity.this, enterpriseInfo
						.getTelephone());
			}
		}
	}

	private class EnterpriseLayoutOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}

	// 导航部分点击事件
	private class NaviOnClick implements OnClickListener {

		/**
		 * One listener serves the start place, the end place and the distance bar, and branches on
		 * the clicked view's id. A single place is passed as the route's end point; the distance
		 * bar passes both ends.
		 */
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(GoodsDetailsActivity.this,
					GoodsRouteTrackActivity.class);
			if (v.getId() == R.id.startPlaceLayout) {
				// Null place and failed coordinates each stop with a toast before the route screen
				// is opened.
				if (supplyInfo.getStartPlace() == null) {
					T.showShort(GoodsDetailsActivity.this, "无始发地位置信息，路线查找失败");
					return;
				}
				intent.putExtra("endCityName", supplyInfo.getStartPlace()
						.getCity());
				if (Helper.isLocFailed(supplyInfo.getStartPlace().getLat(),
						supplyInfo.getStartPlace().getLng())) {
					T.showShort(GoodsDetailsActivity.this, "无始发地位置信息，路线查找失败");
					return;
				}
				intent.putExtra("endLon", supplyInfo.getStartPlace().getLng());
				intent.putExtra("endLat", supplyInfo.getStartPlace().getLat());
			} else if (v.getId() == R.id.endPlaceLayout) {
				if (supplyInfo.getEndPlace() == null) {
					T.showShort(GoodsDetailsActivity.this, "无目的地位置信息，路线查找失败");
					return;
				}
				intent.putExtra("endCityName", supplyInfo.getEndPlace()
						.getCity());
				if (Helper.isLocFailed(supplyInfo.getEndPlace().getLat(),
						supplyInfo.getEndPlace().getLng())) {
					T.showShort(GoodsDetailsActivity.this, "无目的地位置信息，路线查找失败");
					return;
				}
				intent.putExtra("endLon", supplyInfo.getEndPlace().getLng());
				intent.putExtra("endLat", supplyInfo.getEndPlace().getLat());
			} else {
				if (supplyInfo.getStartPlace() == null
						|| supplyInfo.getEndPlace() == null) {
					T.showShort(GoodsDetailsActivity.this, "缺少始发地目的地位置信息，路线查找失败");
					return;
				}
				intent.putExtra("endCityName", supplyInfo.getEndPlace()
						.getCity());
				intent.putExtra("startCityName", supplyInfo.getStartPlace()
						.getCity());

				if (Helper.isLocFailed(supplyInfo.getEndPlace().getLat(),
						supplyInfo.getEndPlace().getLng())) {
					T.showShort(GoodsDetailsActivity.this, "缺少目的地位置信息，路线查找失败");
					return;
				}
				intent.putExtra("endLon", supplyInfo.getEndPlace().getLng());
				intent.putExtra("endLat", supplyInfo.getEndPlace().getLat());

				if (Helper.isLocFailed(supplyInfo.getStartPlace().getLat(),
						supplyInfo.getStartPlace().getLng())) {
					T.showShort(GoodsDetailsActivity.this, "缺少始发地位置信息，路线查找失败");
					return;
				}
				intent.putExtra("startLon", supplyInfo.getStartPlace().getLng());
				intent.putExtra("startLat", supplyInfo.getStartPlace().getLat());
				// The displayed text is passed as it is, e.g. "约120公里", not the raw number.
				intent.putExtra("distance", tv_distance.getText());
			}
			startActivity(intent);
		}
	}

	private class BtnQuoteOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Only fixed-price whole-vehicle goods (type 1) are taken through the inline dialog.
			// Every other case, including fixed-price bulk goods, opens the quote screen, and its
			// reply is handled under FORRESULT_QUOTE.
			if (supplyInfo.isFixedPrice()
					&& supplyInfo.getGoodsType() == 1) {
				showFixedPriceQuoteDialog();
			} else {
				Intent intent = new Intent();
				intent.setClass(GoodsDetailsActivity.this,
						GoodsQuoteActivity.class);
				if (quoteInfo == null) {
					intent.putExtra("goods", supplyInfo);
				} else {
					intent.putExtra("quote", quoteInfo);
				}
				startActivityForResult(intent, FORRESULT_QUOTE);
			}
		}

	}

	// 点击对话框取消报价
	private class BtnCancelQuoteOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The city names only fill the confirm text; the rec id is what the cancel request
			// uses.
			showDeleteDialog(supplyInfo.getStartPlace().getCity(),
					supplyInfo.getEndPlace().getCity(), supplyInfo.getRecId());
		}

	}
}
