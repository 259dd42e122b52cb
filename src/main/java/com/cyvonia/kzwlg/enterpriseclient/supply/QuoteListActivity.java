/*
 * Shows the bids made on one supply item, passed in as the "goods" extra, and lets the shipper
 * quote back or start a trade. onCreate fetches the location on a worker thread, builds the views,
 * sets up the bottom quote bar from the supply's bid state and asks for the first page.
 * GetQuoteListTask turns the response into QuoteInfo rows, which XListViewAdapter draws. Tapping a
 * row can fill the quote box and record the undertaker type and id that QuoteOnClick later sends
 * through BidTask. The trade link runs CheckBeforeTradeTask, whose answer comes back on
 * checkQuoteHandler, and the caller gets results via setResult with an "action" extra.
 */
package com.cyvonia.kzwlg.enterpriseclient.supply;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnterpriseInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.QuoteInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.DriverDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.supply.task.BidTask;
import com.cyvonia.kzwlg.enterpriseclient.supply.task.CheckBeforeTradeTask;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.util.DensityUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.ImageLoader;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.location.LocationUtils;
import com.cyvonia.ui.widget.XListView;
import com.cyvonia.ui.widget.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *  报价/成交记录页面（货主）
 *
 */
public class QuoteListActivity extends Activity {
	/**
	 * bidHandler compares msg.what against this value; any other what is shown to the user as a
	 * message only, with no state change.
	 */
	public static final int MSG_QUOTE_SUCCESS = 101;	//供货出价的返回码

	public XListViewAdapter mAdapter;
	/**
	 * Each successful response replaces this list outright. onLoadMore uses its size as the next
	 * offset, and it stays null until the first response has been handled.
	 */
	public ArrayList<QuoteInfo> quoteList;	//出价车主列表
	public boolean isListRefresh;	//是否是刷新操作，true代表是刷新操作，false代表是加载更多

	/**
	 * Set to 1 when a driver row is tapped and to 2 for an enterprise row. If the user types a
	 * price without tapping a row, 0 and a null id go to BidTask unchanged.
	 */
	private int underTakerType = 0;	//报价/成交的承接方类型（0：默认值 1：车主  2：物流公司）
	private String underTakerId = null;	//报价/成交的承接方Id
	/**
	 * Set by bidHandler after a successful bid; finishActivity reads it to decide whether to hand
	 * a "refresh" result back.
	 */
	private boolean needRefreshSupplyDetail = false;	//是否需要刷新货源信息

	private RelativeLayout nodataLayout;	//无数据布局
	private XListView listview;
	private RelativeLayout bottomlayout;
	private Button btn_quote;
	private TextView tv_quote;
	private TextView tv_quote_unit;
	private EditText edt_quote;
	private RelativeLayout rl_quote_input;

	private SupplyInfo supplyInfo;	//货源信息JavaBean
	private SJYZApp mApp;
	private LayoutProportion layoutProportion;
	private LocationUtils locUtil;	//百度定位工具类

	private ProgressDialog progressDialog;
	private MaterialDialog whiteDialog;

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the two screens apart by
	 * them.
	 */
	private static final int FORRESULT_TRADE = 1001;	//用于交易
	private static final int FORRESULT_DRIVER_MODIFIED = 1002;	//车主信息发生修改

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quote_list);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();

		// initData, the adapter and every task dereference supplyInfo without a null check, so the
		// caller must put a SupplyInfo under "goods".
		supplyInfo = (SupplyInfo) getIntent().getSerializableExtra("goods");
		locUtil = new LocationUtils(this);
		// The location lookup runs off the main thread so that onCreate is not blocked.
		// resolveJson only works out a driver's distance if the app already holds a position when
		// a page is parsed.
		new Thread(){
			public void run() {
				locUtil.getBaiduLocationData();
			}
		}.start();

		// initView must run before initData, which writes into the views it finds. progressDialog
		// must exist before requestList, because onPostExecute hides it.
		initView();
		initListView();
		initData();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.show();
		requestList(0);
	}

	private void initView(){
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);
		// The title bar height comes from the app's shared layout proportion, not from the XML.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;

		ImageView img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow goes through finishActivity, so it sets the same refresh result
				// as the hardware back key.
				finishActivity();
			}
		});

		nodataLayout = (RelativeLayout) findViewById(R.id.nodataLayout);
		bottomlayout = (RelativeLayout) findViewById(R.id.bottomlayout);
		rl_quote_input = (RelativeLayout) findViewById(R.id.rl_quote_input);
		tv_quote_unit = (TextView) findViewById(R.id.tv_quote_unit);
		edt_quote = (EditText) findViewById(R.id.edt_quote);
		btn_quote = (Button) findViewById(R.id.btn_quote);
		tv_quote = (TextView) findViewById(R.id.tv_quote);

		edt_quote.addTextChangedListener(new PriceInputWatcher());
		btn_quote.setOnClickListener(new QuoteOnClick());
		// Tapping the empty-state layout reloads the list from offset 0, which gives a retry after
		// a failed or empty load.
		nodataLayout.setOnClickListener(new NoDataLayoutOnClick());
	}

	/**
	 * The bottom bar only appears for a supply with a non-empty source. Bid state 0 or 1 shows the
	 * input and button, state 2 shows the winning price, and -1 shows the lost notice. Any other
	 * state hides the bar.
	 */
	private void initData(){
		if(!TextUtils.isEmpty(supplyInfo.getSource())){
			bottomlayout.setVisibility(View.VISIBLE);
			if(supplyInfo.getBidState() == 0 || supplyInfo.getBidState() == 1){
				btn_quote.setText("给"+supplyInfo.getSource()+"报价");
				tv_quote_unit.setText("("+SupplyUtil.getPriceTypeStr(supplyInfo.getPriceType(), supplyInfo.getUnit())+")");
				// Only a positive stored quote is prefilled. The setText fires PriceInputWatcher,
				// and since the text then equals the stored quote, isPriceChanged returns false
				// and the button starts out disabled.
				if(supplyInfo.getQuote()>0){
					edt_quote.setText(Helper.formatDouble(supplyInfo.getQuote()));
				}
				rl_quote_input.setVisibility(View.VISIBLE);
				btn_quote.setVisibility(View.VISIBLE);
				tv_quote.setVisibility(View.GONE);
			}else if(supplyInfo.getBidState() == 2){
				rl_quote_input.setVisibility(View.GONE);
				btn_quote.setVisibility(View.GONE);
				tv_quote.setVisibility(View.VISIBLE);
				tv_quote.setText(supplyInfo.getSource()+"中标运价："+Helper.formatDouble(supplyInfo.getQuote())+SupplyUtil.getPriceTypeStr(supplyInfo.getPriceType(), supplyInfo.getUnit()));
			}else if(supplyInfo.getBidState() == -1){
				rl_quote_input.setVisibility(View.GONE);
				btn_quote.setVisibility(View.GONE);
				tv_quote.setVisibility(View.VISIBLE);
				tv_quote.setText(supplyInfo.getSource()+"货源投标状态：未中标");
			}else{
				bottomlayout.setVisibility(View.GONE);
			}
		}else{
			bottomlayout.setVisibility(View.GONE);
		}
	}

	/** 设置报价按钮可操作 */
	private void setBtnQuoteEnabled(boolean enabled){
		// Enabled state and background are switched together, so the orange or grey look always
		// matches whether a tap will work.
		btn_quote.setEnabled(enabled);
		if(enabled){
			btn_quote.setBackgroundResource(R.drawable.btn_orange_x);
		}else{
			btn_quote.setBackgroundResource(R.drawable.btn_gray_a);
		}
	}

	/** 判断价格是否发生变化 */
	private boolean isPriceChanged(String s){
		// Returns true when the text is non-empty and either no quote is stored yet
		// (Helper.isZero) or the parsed value differs. With a stored 120, "120" gives false and
		// "120.5" gives true. Empty text gives false. A parse failure counts as changed, so the
		// button stays usable and QuoteOnClick reports the bad input.
		boolean hasChanged = false;
		try {
			// 不是原来的价格，才可以报价
			if(!TextUtils.isEmpty(s)
					&& (Helper.isZero(supplyInfo.getQuote()) 
							|| supplyInfo.getQuote() != Double.parseDouble(s))) {
				hasChanged = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			hasChanged = true;
		}
		return hasChanged;
	}

	private void initListView(){
		listview = (XListView) findViewById(R.id.listview);
		// Pull-up loading is off, so onLoadMore is not triggered from the list; reloads come from
		// pull-down refresh, which asks again from offset 0 for a page of 20.
		listview.setDividerHeight(0);
		listview.setXListViewListener(new QuoteListListener());
		listview.setPullLoadEnable(false);
	}

	/**
	 * Stops both spinners whichever one started, then stamps the refresh time in yyyy-MM-dd HH:mm
	 * using the device locale.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		listview.setRefreshTime(sDateFormat.format(new Date()));
	}

	/** ListView下拉、上拉监听器 */
	private class QuoteListListener implements IXListViewListener{
		@Override
		public void onRefresh() {
			// isListRefresh records the direction of the request; it is set here and in onLoadMore
			// before the request is sent.
			isListRefresh = true;
			requestList(0);
		}
		@Override
		public void onLoadMore() {
			isListRefresh = false;
			// The offset is the number of rows already held, so the server is asked for the next
			// 20.
			requestList(quoteList.size());
		}
	};

	/** 向服务器请求出价车主列表 */
	private void requestList(int offset){
		// A fresh task is built for each request with a null handler and task map; its result is
		// handled in the onPostExecute override, not through a Handler.
		new GetQuoteListTask(this,null,null).dorequest(offset);
	}

	/** 请求车主报价列表 */
	private class GetQuoteListTask extends BaseAsyncTask{

		private SJYZApp app;
		private RequestURL requestURL;

		public GetQuoteListTask(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskMap) {
			super(context, handler,taskMap);
			app = (SJYZApp) context.getApplicationContext();
			requestURL = new RequestURL(context);
		}

		/**
		 * Builds {"identity": device id, "reqdata": {"limit": 20, "offset": n, "goods": supply
		 * recId}} and posts it as UTF-8 to the quote list servlet. A JSONException is only logged,
		 * so whatever was built by then is still sent.
		 */
		public void dorequest(int offset){
			JSONObject submit = new JSONObject();
			try {
				submit.put("identity", app.getDeviceId_2());
				JSONObject reqData = new JSONObject();
				reqData.put("limit", 20);
				reqData.put("offset", offset);
				reqData.put("goods", supplyInfo.getRecId());
				submit.put("reqdata", reqData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SJYZLog.v("GetQuoteList", submit.toString());
			// If the StringEntity cannot be built, entity stays null and the POST goes out with a
			// null entity.
			StringEntity entity = null;
			try {
				entity = new StringEntity(submit.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpPost post = new HttpPost(requestURL.req("/servlets/en/goods/quotelist"));
			post.setEntity(entity);
			execute(new HttpJson(post));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The progress dialog is hidden first on every outcome, success or failure.
			Helper.hideProgress(progressDialog, QuoteListActivity.this);
			if(Helper.check(result)){
				quoteList = resolveJson(result);
				if(quoteList != null){
					// The adapter is created on the first response and reused after that through
					// updateData, so the ListView keeps one adapter.
					if(mAdapter == null){
						mAdapter = new XListViewAdapter(QuoteListActivity.this,quoteList);
						listview.setAdapter(mAdapter);
					}else{
						mAdapter.updateData(quoteList);
					}
					showDataLayoutByList(quoteList);
					onLoad();
				}else{
					// A null from resolveJson means respdata or its list was missing; an empty
					// list takes its place so the adapter and the empty-state layout still work.
					quoteList = new ArrayList<QuoteInfo>();
					if(mAdapter == null){
						mAdapter = new XListViewAdapter(QuoteListActivity.this,quoteList);
						listview.setAdapter(mAdapter);
					}else{
						mAdapter.updateData(quoteList);
					}
					showDataLayoutByList(quoteList);
					onLoad();
				}
			}else{
				T.showShort(QuoteListActivity.this, Helper.getErrReason(result));
				// On failure the old list is kept. If nothing has loaded yet it is null,
				// showDataLayoutByList treats that as empty, and the user can tap the empty layout
				// to retry.
				showDataLayoutByList(quoteList);
				onLoad();
			}
		}

		/**
		 * Returns null when respdata or its list is absent, and an empty list when the array has
		 * no entries. Each entry is parsed inside its own try, so one bad entry is dropped without
		 * losing the rest. A row may carry a driver, an enterprise, or neither.
		 */
		private ArrayList<QuoteInfo> resolveJson(JSONObject result) {
			ArrayList<QuoteInfo> quoteList = null;
			JSONObject object = result.optJSONObject("respdata");
			if(object != null){
				JSONArray quoteArray = object.optJSONArray("list");
				if(quoteArray != null){
					quoteList = new ArrayList<QuoteInfo>() ;
					for(int i=0; i<quoteArray.length();i++){
						try {
							JSONObject quoteObj = quoteArray.getJSONObject(i);
							QuoteInfo quoteInfo = new QuoteInfo();
							JSONObject driverObj = quoteObj.optJSONObject("driver");
							if(driverObj != null){
								DriverInfo driver = new DriverInfo();
								driver.setRecid(driverObj.optString("recid"));
								driver.setTelephone(driverObj.optString("telephone"));
								driver.setName(driverObj.optString("name"));
								driver.setPlateNo(driverObj.optString("plateno"));
								driver.setCarType(driverObj.optString("cartype"));
								driver.setSizeLength(driverObj.optDouble("carlength"));
								driver.setSizeWidth(driverObj.optDouble("carwidth"));
								driver.setSizeHeight(driverObj.optDouble("carheight"));
								driver.setLoad(driverObj.optDouble("load"));
								driver.setCredit(driverObj.optDouble("credit"));
								driver.setAttitude(driverObj.optDouble("attitude"));
								driver.setPhotoVersion(driverObj.optLong("photover"));
								driver.setIdentityState(driverObj.optInt("identitystate"));
								driver.setVehiclelicState(driverObj.optInt("vehiclelicstate"));
								driver.setFinishBillCount(driverObj.optInt("finishbillcount"));	// 已完成订单数量
								driver.setHasClaim(driverObj.optBoolean("hasclaim",false));	// 是否有理赔
								driver.setCooperated(driverObj.optBoolean("cooperated",false));	// 是否合作过
								driver.setAvatarFid(driverObj.optString("avatarfid"));	// 车主头像fid
								driver.setRemark(driverObj.optString("remark"));	// 车主备注（货主标记车主）
								if(driverObj.has("position")){
									LocationInfo position = new LocationInfo();
									JSONObject positionObj = driverObj.optJSONObject("position");
									position.setLat(positionObj.optDouble("lat", 0));
									position.setLng(positionObj.optDouble("lng", 0));
									position.setFullAddr(positionObj.optString("address"));
									driver.setPosition(position);

									// The distance is only worked out when the app holds a
									// position and Helper.isLocFailed does not flag the driver's
									// coordinates. DistanceUtil returns metres, so dividing by
									// 1000 gives kilometres: 2500 m becomes 2.5.
									if(app.getMyLocPosition()!=null
											&& !Helper.isLocFailed(position.getLat(), position.getLng())) {
										double distance = DistanceUtil.getDistance(new LatLng(mApp.getMyLocPosition().getLat(), mApp.getMyLocPosition().getLng()),
												new LatLng(position.getLat(), position.getLng()))/1000;
										driver.setDistance(distance);
									}
								}
								quoteInfo.setDriver(driver);
							}
							JSONObject enterpriseObj = quoteObj.optJSONObject("enterprise");
							if(enterpriseObj != null){
								EnterpriseInfo enterprise = new EnterpriseInfo();
								enterprise.setRecid(enterpriseObj.optString("recid"));
								enterprise.setName(enterpriseObj.optString("name"));
								enterprise.setCertificateState(enterpriseObj.optInt("certificatestate"));
								// An avatar FileBean is only attached when the fid is non-empty,
								// so the adapter's null check on getAvatar falls back to the
								// default icon.
								if(!TextUtils.isEmpty(enterpriseObj.optString("avatarfid"))){
									FileBean avatarBean = new FileBean();
									avatarBean.setFid(enterpriseObj.optString("avatarfid"));
									enterprise.setAvatar(avatarBean);
								}
								enterprise.setAttitude(enterpriseObj.optDouble("attitude"));	// 服务态度
								enterprise.setCredit(enterpriseObj.optDouble("credit"));	// 信誉
								enterprise.setFinishBillCount(enterpriseObj.optInt("finishbillcount"));	// 已完成订单数量
								enterprise.setContactway(enterpriseObj.optString("contactway"));	// 联系电话
								enterprise.setHasClaim(enterpriseObj.optBoolean("hasclaim"));	// 是否有理赔
								quoteInfo.setEnterprise(enterprise);
							}
							// org.json's optDouble returns NaN for a missing key and optLong
							// returns 0, so missing price, quantity, time or version fields take
							// those values.
							quoteInfo.setPrice(quoteObj.optDouble("price"));
							quoteInfo.setQuantity(quoteObj.optDouble("quantity"));
							quoteInfo.setTime(quoteObj.optLong("time"));
							quoteInfo.setVersion(quoteObj.optLong("version"));
							quoteList.add(quoteInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			return quoteList;
		}
	}

	/**
	 * Holds a reference to the list it is given, not a copy. The empty list it starts with is
	 * replaced in the constructor.
	 */
	private class XListViewAdapter extends BaseAdapter {
		private List<QuoteInfo> list = new ArrayList<QuoteInfo>();
		public XListViewAdapter(Context context,ArrayList<QuoteInfo> quoteList){
			list = quoteList;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Items have no stable id of their own, so the row position serves as the id.
			return position;
		}
		/**
		 * Swaps the backing list reference and calls notifyDataSetChanged so the ListView draws
		 * the new rows.
		 */
		public void updateData(ArrayList<QuoteInfo> list){
			this.list = list;
			notifyDataSetChanged();
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final QuoteInfo bean = list.get(position);
			ViewHolder vh;
			if(convertView == null){
				vh = new ViewHolder();
				convertView = View.inflate(QuoteListActivity.this, R.layout.quotes_listitem, null);
				vh.img_avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
				vh.img_rate = (ImageView) convertView.findViewById(R.id.img_rate);	// 星级
				vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				vh.img_authicon1 = (ImageView) convertView.findViewById(R.id.img_authicon1);
				vh.img_authicon2 = (ImageView) convertView.findViewById(R.id.img_authicon2);
				vh.tv_success_count = (TextView) convertView.findViewById(R.id.tv_success_count);	//已完成订单数量
				vh.tv_freight = (TextView) convertView.findViewById(R.id.tv_freight);	// 报价
				vh.tv_trade = (TextView) convertView.findViewById(R.id.tv_trade);
				vh.img_fkp = (ImageView) convertView.findViewById(R.id.img_fkp);
				vh.img_hzg = (ImageView) convertView.findViewById(R.id.img_hzg);
				vh.rl_top_divider = (RelativeLayout) convertView.findViewById(R.id.rl_top_divider);
				vh.rl_remark = (RelativeLayout) convertView.findViewById(R.id.rl_remark);
				vh.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);	// 备注
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			// The freight text depends on the supply's price type: 0 is per truck; 1 uses
			// SupplyUtil's unit string plus the quantity, in 方 when unit is 2 and 吨 otherwise; 2
			// is per ton and 3 is per cubic metre, both with quantity. With type 2, price 80 and
			// quantity 30, the text is formatDouble(80)+"元/吨(承接"+formatDouble(30)+"吨)". Other
			// types leave the text as it was.
			if(supplyInfo.getPriceType() == 0){
				vh.tv_freight.setText(Helper.formatDouble(bean.getPrice())+"元/车");
			}else if(supplyInfo.getPriceType() == 1){	// 运费单位（1：元/吨 2：元/方）
				String priceStr = Helper.formatDouble(bean.getPrice())+SupplyUtil.getPriceTypeStr(supplyInfo.getPriceType(),supplyInfo.getUnit())+"(承接"+Helper.formatDouble(bean.getQuantity());
				if(supplyInfo.getUnit() == 2){
					priceStr = priceStr+"方)";
				}else{
					priceStr = priceStr+"吨)";
				}
				vh.tv_freight.setText(priceStr);
			}else if(supplyInfo.getPriceType() == 2){
				vh.tv_freight.setText(Helper.formatDouble(bean.getPrice())+"元/吨(承接"+Helper.formatDouble(bean.getQuantity())+"吨)");
			}else if(supplyInfo.getPriceType() == 3){
				vh.tv_freight.setText(Helper.formatDouble(bean.getPrice())+"元/方(承接"+Helper.formatDouble(bean.getQuantity())+"方)");
			}
			if(bean.getDriver()!=null){
				if(!TextUtils.isEmpty(bean.getDriver().getName())){
					vh.tv_name.setText(bean.getDriver().getName());
				}
				// Helper.refreshAuthStatus shows the two certification icons from the identity and
				// vehicle-licence states; the enterprise branch sets these icons itself.
				Helper.refreshAuthStatus(true,bean.getDriver().getIdentityState(),bean.getDriver().getVehiclelicState(),
						vh.img_authicon1, vh.img_authicon2);	// 显示认证图标
				if(bean.getDriver().getFinishBillCount()>=0){
					vh.tv_success_count.setText("已完成"+bean.getDriver().getFinishBillCount()+"单");
				}
				// The star strip is only redrawn when the average rate is non-zero.
				if(bean.getDriver().getAverageRate()!=0){
					setRatingbarValue(vh.img_rate,bean.getDriver().getAverageRate());
				}
				if(bean.getDriver().hasClaim()){
					vh.img_fkp.setVisibility(View.VISIBLE);
				}else{
					vh.img_fkp.setVisibility(View.GONE);
				}
				if(bean.getDriver().isCooperated()){
					vh.img_hzg.setVisibility(View.VISIBLE);
				}else{
					vh.img_hzg.setVisibility(View.GONE);
				}
				if(TextUtils.isEmpty(bean.getDriver().getAvatarFid())) {
					vh.img_avatar.setImageResource(R.drawable.driver_photo_default);
				} else {
					// A new ImageLoader is created each time a row with an avatar fid is bound.
					ImageLoader mImageLoader = new ImageLoader(QuoteListActivity.this);
					mImageLoader.loadImage(bean.getDriver().getAvatarFid(), vh.img_avatar);
				}
				// 备注（货主标记车主）
				if(!TextUtils.isEmpty(bean.getDriver().getRemark())){
					vh.rl_remark.setVisibility(View.VISIBLE);
					vh.tv_remark.setText("注："+bean.getDriver().getRemark());
				}else{
					vh.rl_remark.setVisibility(View.GONE);
				}
				// Opens the driver's details for a result; an OK return reloads the list from
				// offset 0 in onActivityResult.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(QuoteListActivity.this, DriverDetailActivity.class);
						intent.putExtra("data", bean.getDriver());
						startActivityForResult(intent,FORRESULT_DRIVER_MODIFIED);
					}
				});
			}else if(bean.getEnterprise()!=null){
				vh.img_hzg.setVisibility(View.GONE);
				vh.rl_remark.setVisibility(View.GONE);
				// Enterprise rows clear any click listener so that a recycled view does not keep a
				// driver's detail click.
				convertView.setOnClickListener(null);
				convertView.setClickable(false);
				if(!TextUtils.isEmpty(bean.getEnterprise().getName())){
					vh.tv_name.setText(bean.getEnterprise().getName());
				}
				if(bean.getEnterprise().getAverageRate()!=0){
					setRatingbarValue(vh.img_rate,bean.getEnterprise().getAverageRate());
				}
				if(bean.getEnterprise().getCertificateState() == 2){
					vh.img_authicon1.setVisibility(View.VISIBLE);
					vh.img_authicon1.setImageResource(R.drawable.auth_pass_icon);
				}else{
					vh.img_authicon1.setVisibility(View.GONE);
				}
				vh.img_authicon2.setVisibility(View.GONE);
				if(bean.getEnterprise().getFinishBillCount()>=0){
					vh.tv_success_count.setText("已完成"+bean.getEnterprise().getFinishBillCount()+"单");
				}
				if(bean.getEnterprise().isHasClaim()){
					vh.img_fkp.setVisibility(View.VISIBLE);
				}else{
					vh.img_fkp.setVisibility(View.GONE);
				}
				if(bean.getEnterprise().getAvatar()!=null && !TextUtils.isEmpty(bean.getEnterprise().getAvatar().getFid())){
					ImageLoader mImageLoader = new ImageLoader(QuoteListActivity.this);
					mImageLoader.loadImage(bean.getEnterprise().getAvatar().getFid(), vh.img_avatar);
				}else{
					vh.img_avatar.setImageResource(R.drawable.hyxx_tx_icon);
				}
			}
			// When the supply has a source, this listener replaces the driver-detail click above,
			// so tapping a row fills the quote box instead. The trade link is only visible once
			// the bid state is 2.
			if(!TextUtils.isEmpty(supplyInfo.getSource())){
				if(supplyInfo.getBidState() != 2){
					vh.tv_trade.setVisibility(View.GONE);
				}else{
					vh.tv_trade.setVisibility(View.VISIBLE);
				}
				// 点击条目时把该报价填入报价输入框
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//判断是否可以进行报价（0：竞标中 1：竞标中截标时间已到)
						if(supplyInfo.getBidState() == 0 || supplyInfo.getBidState() == 1){
							edt_quote.setText(Helper.formatDouble(bean.getPrice()));
							if(bean.getDriver()!=null){
								underTakerType = 1;
								underTakerId = bean.getDriver().getRecid();
							}else if(bean.getEnterprise()!=null){
								underTakerType = 2;
								underTakerId = bean.getEnterprise().getRecid();
							}
						}
					}
				});
			}
			// The trade link is wired on every row; only its visibility limits its use. The row
			// position goes along so that checkQuoteHandler can pass it on.
			vh.tv_trade.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					progressDialog.show();
					new CheckBeforeTradeTask(QuoteListActivity.this,checkQuoteHandler,null).dorequest(supplyInfo,bean,position);
				}
			});
			// The first row hides its top divider so the list does not open with a line.
			if(position==0){
				vh.rl_top_divider.setVisibility(View.GONE);
			}else{
				vh.rl_top_divider.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/** 显示星级图标的方法 */
	private void setRatingbarValue(ImageView ratingbar,double value) {
		// Crops the five-star image to value/5 of its width. With value 3.5 and a 100 px bitmap,
		// rate is 0.7, so 70 px of stars are kept and the view is sized 31.5 dip by 9 dip. The
		// width is kept between 1 and the full width because Bitmap.createBitmap rejects a width
		// of zero or less.
		float rate = (float) value / 5;	//获得rating的百分比
		Bitmap resource = BitmapFactory.decodeResource(getResources(), R.drawable.five_star_orange);
		int ratingbarWidth = (int) (resource.getWidth() * rate);
		if (ratingbarWidth <= 0) {
			ratingbarWidth = 1;
		} else if (ratingbarWidth > resource.getWidth()) {
			ratingbarWidth = resource.getWidth();
		}
		Bitmap ratingValue = Bitmap.createBitmap(resource, 0, 0, ratingbarWidth, resource.getHeight());
		ratingbar.setImageBitmap(ratingValue);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(this, 45 * rate),DensityUtil.dip2px(this, 9));
		ratingbar.setLayoutParams(params);

	}

	/**
	 * Caches a row's child views so getView avoids calling findViewById again on recycled rows.
	 */
	private class ViewHolder {
		public ImageView img_hzg;
		public ImageView img_fkp;
		public TextView tv_freight;
		public TextView tv_trade;
		public TextView tv_success_count;
		public TextView tv_name;
		public ImageView img_authicon1;
		public ImageView img_authicon2;
		public ImageView img_rate;
		public ImageView img_avatar;
		public RelativeLayout rl_top_divider;
		public RelativeLayout rl_remark;
		public TextView tv_remark;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are acted on; a cancelled child screen leaves the page as it is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case FORRESULT_TRADE:
				// "refreshList" and "updateFreight" keep this page open. Any other action counts
				// as a finished trade: the waybill id goes back with action "trade" and the page
				// closes.
				if("refreshList".equals(data.getAction())){
				}else if("updateFreight".equals(data.getAction())){	// 允许交易后更改运费
				}else{
					// 去交易，回到货源详情
					Intent intent = new Intent();
					intent.putExtra("action", "trade");
					intent.putExtra("waybill_id", data.getStringExtra("waybill_id"));
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case FORRESULT_DRIVER_MODIFIED:	// 车主信息发生更改
				requestList(0);
				break;
			}
		}
	}

	/** 提交投标 */
	private Handler bidHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The progress dialog is hidden first. On success with a Bundle, the new price is
			// stored, a "refresh" result is set and the page closes; success without a Bundle only
			// hides the dialog. Both paths show the text in msg.obj.
			Helper.hideProgress(progressDialog, QuoteListActivity.this);
			if(msg.what == MSG_QUOTE_SUCCESS){	// 返回码为101，代表提交出价成功
				Bundle data = msg.getData();
				if(data != null){	// 提交成功后通知货源详情刷新并关闭页面
					T.showShort(QuoteListActivity.this, (String) msg.obj);
					supplyInfo.setQuote(data.getDouble("price"));
					needRefreshSupplyDetail = true;
					Intent intent = new Intent();
					intent.putExtra("action", "refresh");
					setResult(RESULT_OK, intent);
					finish();
				}
			}else{
				T.showShort(QuoteListActivity.this, (String) msg.obj);
			}
			return false;
		}
	});

	/** 点击交易前判断该订单是否有效 */
	private Handler checkQuoteHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// msg.obj carries the QuoteInfo being traded. Codes 1 and 2 go to the error dialog; 0
			// and any unknown code open QuoteDetailActivity for a trade result.
			Helper.hideProgress(progressDialog, QuoteListActivity.this);
			Intent intent = new Intent();
			intent.setClass(QuoteListActivity.this, QuoteDetailActivity.class);
			intent.putExtra("goods", supplyInfo);
			intent.putExtra("quote", (QuoteInfo)msg.obj);
			switch (msg.what) {
			case 0:	// 可以去交易
				startActivityForResult(intent,FORRESULT_TRADE);
				break;
			case 1:	// 不能交易
				showErrorDialog(1, msg);
				break;
			case 2:	// 车主存在未完成运单(不能交易)
				showErrorDialog(2, msg);
				break;
			default:
				startActivityForResult(intent,FORRESULT_TRADE);
				break;
			}
			return false;
		}
	});


	/** 显示一些错误提示 */
	public void showErrorDialog(final int retcode,Message msg){
		// Reads the description and row position from the message's Bundle. The dialog cannot be
		// cancelled and has only a confirm button.
		Bundle data = msg.getData();
		final QuoteInfo quoteInfo = (QuoteInfo) msg.obj;
		String des = data.getString("description");
		final int position = data.getInt("position");

		whiteDialog = new MaterialDialog(QuoteListActivity.this, false);
		whiteDialog.setTitle("提示信息");
		whiteDialog.setMessage(des);
		whiteDialog.setConfirmBtnText("好的");
		whiteDialog.setCancelBtnVisible(false);
		whiteDialog.setCancelable(false);
		whiteDialog.setConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				whiteDialog.dismiss();
				// Code 1 reloads the list so the driver who can no longer trade drops out. Code 2
				// still opens the trade screen, passing the position, any unfinished-bill text and
				// retcode 2 so that screen can warn about it.
				if(retcode == 1){	// 刷新列表，去掉不可交易的车主
					progressDialog.show();
					requestList(0);
				}else if (retcode == 2) {	// 跳入交易界面，提示用户提前约定有未完成的运单
					Intent intent = new Intent();
					intent.setClass(QuoteListActivity.this, QuoteDetailActivity.class);
					intent.putExtra("goods", supplyInfo);
					intent.putExtra("quote", quoteInfo);
					intent.putExtra("position", position);
					if(data != null){
						String unfinishbill = data.getString("unfinishbill");
						if(!TextUtils.isEmpty(unfinishbill)){
							intent.putExtra("unfinishbill", unfinishbill);
						}
					}
					intent.putExtra("retcode", 2);	// 返回码为2代表已有未完成运单
					startActivityForResult(intent, FORRESULT_TRADE);
				}
			}
		});
		whiteDialog.showDialog();
	}

	/**
	 * Empty input does nothing. Unparsable input or zero shows a prompt. A bid is only sent while
	 * the supply has a source and the bid state is 0 or 1. The undertaker type and id recorded by
	 * the last row tap go with the price.
	 */
	private class QuoteOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			double price;
			String priceStr = edt_quote.getText().toString().trim();
			if(!TextUtils.isEmpty(priceStr)){
				try {
					price = Double.parseDouble(priceStr);
				} catch (Exception e) {
					e.printStackTrace();
					T.showShort(QuoteListActivity.this, "请填入正确的报价");
					return;
				}
				if(Helper.isZero(price)){
					T.showShort(QuoteListActivity.this, "请填入正确的报价");
					return;
				}
				if(!TextUtils.isEmpty(supplyInfo.getSource()) && (supplyInfo.getBidState() == 0 || supplyInfo.getBidState() == 1)){
					progressDialog.show();
					new BidTask(QuoteListActivity.this, bidHandler, null).bid(supplyInfo.getRecId(),underTakerType,underTakerId,price);
				}else{
					T.showShort(QuoteListActivity.this, "竞标已结束，不可报价");
				}
			}
		}
	}

	private class NoDataLayoutOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			progressDialog.show();
			requestList(0);
		}
	}

	private class PriceInputWatcher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Keeps at most two decimals: "12.345" becomes "12.34". The setText calls this watcher
			// again, and that second pass finds nothing to cut. The cursor then moves to the end.
			if (s.toString().contains(".")&&s.length()-1-s.toString().indexOf(".")>2) {
				s = s.toString().subSequence(0,s.toString().indexOf(".")+3);
				edt_quote.setText(s);
				edt_quote.setSelection(s.length());
			}
			//若首位为'.'
			if(s.toString().trim().substring(0).equals(".")){
				s = "0" + s;
				edt_quote.setText(s);
				edt_quote.setSelection(2);
			}
			// A leading zero followed by something other than a dot collapses to "0": "05" becomes
			// "0", while "0.5" is kept.
			if(s.toString().startsWith("0")&&s.toString().trim().length()>1&&!s.toString().substring(1, 2).equals(".")){
				edt_quote.setText(s.subSequence(0, 1));
				edt_quote.setSelection(1);
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The button state is worked out again after every change, including text set by code
			// such as a row tap or the prefill.
			setBtnQuoteEnabled(isPriceChanged(s.toString()));
		}
	};

	/** 展示列表 */
	private void showDataLayoutByList(ArrayList<QuoteInfo> list){
		// Null and empty are treated alike, showing the tappable empty layout in place of the
		// list.
		if(list == null || list.size() == 0){
			listview.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.VISIBLE);
		}else{
			listview.setVisibility(View.VISIBLE);
			nodataLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back-key ACTION_DOWN goes through finishActivity and is consumed; all other key events
		// take the default path.
		boolean flag;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction()==KeyEvent.ACTION_DOWN){
			finishActivity();
			flag = true;
		}else{
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	/** 关闭页面，需要时通知货源详情刷新 */
	private void finishActivity(){
		// The "refresh" result is only set after a successful bid; otherwise no result is set and
		// the caller gets the default RESULT_CANCELED.
		if(needRefreshSupplyDetail){
			Intent intent = new Intent();
			intent.putExtra("action", "refresh");
			setResult(RESULT_OK, intent);
		}
		finish();
	}

}
