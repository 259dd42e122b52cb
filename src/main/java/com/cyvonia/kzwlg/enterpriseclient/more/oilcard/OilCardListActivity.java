/*
 * Loads the oil card list through GetOilCardListTask and shows it in a pull-to-refresh XListView,
 * in one of three modes chosen by intent flags. onCreate reads the extras, wires the views in
 * initView, then calls requestListData. The task reports back through oilcardListHandler, which
 * passes a successful page to updateList. updateList replaces oilcardList on refresh or appends to
 * it on load-more, as recorded in isListRefresh. It then picks the adapter: a plain list, a
 * selectable ChooseOilCardAdapter when opened from payment selection, or a CheckOilListAdapter
 * when opened from a waybill. In selection mode the confirm button or the search screen returns
 * the cards to the caller as an offline oil card payment.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.oilcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.adapter.CheckOilListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.adapter.ChooseOilCardAdapter;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.adapter.OilCardListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.bean.OilCard;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.task.GetOilCardListTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.ui.widget.XListView;

import java.util.ArrayList;

/**
 * 加油卡
 */
public class OilCardListActivity extends Activity {
    /**
     * Request code for SearchListActivity in selection mode; onActivityResult forwards its
     * RESULT_OK result unchanged to this activity's own caller.
     */
    private static final int FORRESULT_SEARCH_OILCARD = 101;
	private ImageView img_titleback;
	
	private RelativeLayout rl_title;
	// 上拉刷新、下拉加载更多控件
	private XListView listView = null;
	private OilCardListAdapter adapter = null;
	
	/**
	 * Starts true so the first response replaces the list instead of appending to it.
	 */
	private boolean isListRefresh = true;// 判断是刷新，还是加载很多（必须记录住，才能在显示时更新显示）
	/**
	 * Shared by every adapter, the search screen and the confirm result; refresh reassigns it to
	 * the page just received, which is why each adapter is handed it again through updateList.
	 */
	private ArrayList<OilCard> oilcardList = new ArrayList<OilCard>();
	
	public static final String OIL_CARD_DATA = "oilcard_data";
	private RelativeLayout nodataLayout;
	private LinearLayout searchLayout;
    private ProgressDialog progressDialog;
    private boolean isFromWaybill;
    private boolean isFromPaymentType;
    private RelativeLayout bottomlayout;
    private Button btn_confirm;
    // 线下支付跳转的金额
    private double dpamount ;
    /**
     * Passed unchanged, with waybillId and dpamount, to GetOilCardListTask on every request.
     */
    private int state;
    private String waybillId;
    private ImageView bottom_dividerline;
    private TextView title_textview;
    public SJYZApp app;
    private LayoutProportion layoutProportion;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oilcard_list);
		
		app = SJYZApp.getInstance();
		layoutProportion = app.getProportion();
		
		isFromWaybill = getIntent().getBooleanExtra("isFromWaybill", false);
		isFromPaymentType = getIntent().getBooleanExtra("isFromPaymentType", false);
		// A missing maxamount extra leaves the limit at 0.0, so the confirm check then rejects any
		// amount above zero as over the limit.
		dpamount = getIntent().getDoubleExtra("maxamount", 0.0);
		state = getIntent().getIntExtra("state", 0);
		waybillId = getIntent().getStringExtra("waybillid");
		
		initView();
		
		// Loads the first page at once; isListRefresh is still true, so updateList treats it as a
		// refresh.
		requestListData();
	}
	
	private void initView() {

        rl_title = (RelativeLayout) findViewById(R.id.title);
        // The title height comes from the app-wide LayoutProportion, not from the layout file.
        rl_title.getLayoutParams().height = layoutProportion.titleH;
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		listView = (XListView) findViewById(R.id.listview);
		nodataLayout = (RelativeLayout) findViewById(R.id.nodataLayout);
		bottomlayout = (RelativeLayout) findViewById(R.id.bottomlayout);
		bottom_dividerline = (ImageView) findViewById(R.id.bottom_dividerline);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new BtnConfirmOnClick());
		img_titleback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setDividerHeight(0);
		listView.setXListViewListener(new InsuranceListListener());
		nodataLayout.setOnClickListener(new NoDataLayoutOnClick());
		title_textview = (TextView) findViewById(R.id.title_textview);
		// This default search handler opens the search screen only when cards are loaded and
		// expects no result; in selection mode updateList replaces it with one that does.
		searchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OilCardListActivity.this, SearchListActivity.class);
				if(oilcardList.size()>0){
					intent.putExtra(SearchListActivity.INTENT_4_SEARCHLIST, oilcardList);
					startActivity(intent);
				}
			}
		});
	}
	
	// 点击确定
	private class BtnConfirmOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Nothing counts as chosen when the card from getNoDenoCard has an empty recid and no
			// card is counted as selected; updateList shows this button's bar only in selection
			// mode, after chooseAdapter is created.
			if(TextUtils.isEmpty(chooseAdapter.getNoDenoCard().getRecid())&&chooseAdapter.getSelectedCount()<=0){
				T.showShort(OilCardListActivity.this, "未选择油卡");
			}else{
				// A card from getNoDenoCard with a recid needs a typed amount: with dpamount 500,
				// an amount of 0 fails the first check, 600 fails the second, and 300 is copied
				// onto the card with the same recid in oilcardList.
				if(!TextUtils.isEmpty(chooseAdapter.getNoDenoCard().getRecid())){
					if(chooseAdapter.getNoDenoCard().getDenomination()<=0){
						T.showShort(OilCardListActivity.this, "未填写油卡金额");
						return;
					}
					if(chooseAdapter.getNoDenoCard().getDenomination()>dpamount){
						T.showShort(OilCardListActivity.this, "输入油卡金额已超出限制范围");
						return;
					}
					for(int i=0;i<oilcardList.size();i++){
						if(chooseAdapter.getNoDenoCard().getRecid().equals(oilcardList.get(i).getRecid())){
							oilcardList.get(i).setDenomination(chooseAdapter.getNoDenoCard().getDenomination());
							break;
						}
					}
				}
				// The whole oilcardList is returned under the key "date", together with payment
				// way 3 and the offline oil card memo.
				Intent intent = new Intent();
				intent.putExtra("dppaymentway", 3);
				intent.putExtra("dpmemo", "线下付款-油卡");
				Bundle bundle = new Bundle();
				bundle.putSerializable("date",oilcardList);
				intent.putExtras(bundle);
				
				setResult(Activity.RESULT_OK, intent);
				OilCardListActivity.this.finish();
			}
		}
		
	}
	
	// 空视图点击事件
    private class NoDataLayoutOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            requestListData();
        }

    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled search leaves this screen open.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			// Request code 211 only reloads the list from the server.
			case 211:
				requestListData();
				break;
			case FORRESULT_SEARCH_OILCARD:
				// This local list shadows the field; the search screen's list is passed straight
				// back with the same extras the confirm button sends, and this screen closes.
				@SuppressWarnings("unchecked")
                ArrayList<OilCard> oilcardList = (ArrayList<OilCard>) data.getExtras().getSerializable("date");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("date",oilcardList);
				intent.putExtras(bundle);
				intent.putExtra("dppaymentway", 3);
				intent.putExtra("dpmemo", "线下付款-油卡");
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Sets isListRefresh before each request so that updateList knows whether to replace or append
	 * the page that comes back.
	 */
	private class InsuranceListListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			isListRefresh = true;
			requestListData();
		}

		@Override
		public void onLoadMore() {
			isListRefresh = false;
			requestListData();
		}

	}
	
	// 获得数据
	private void requestListData() {
		// Each call, including a tap on the no-data view, shows the progress dialog and sends a
		// new request whose reply arrives in oilcardListHandler.
		progressDialog = Helper.showProgress(this, progressDialog, 1);
		new GetOilCardListTask(this, oilcardListHandler, null).requestData(state, waybillId, dpamount);
	}
	
	private Handler oilcardListHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
        @Override
		public boolean handleMessage(Message msg) {

			// Both the refresh and load-more indicators are stopped on every reply, whether it
			// succeeded or failed.
			Helper.hideProgress(progressDialog, OilCardListActivity.this);
			listView.stopRefresh();
			listView.stopLoadMore();
			// A what of 0 means success: obj holds the page, and the data bundle carries hasmore
			// and servertime, with the device clock used when servertime is missing.
			if (msg.what == 0) {
				ArrayList<OilCard> tempList = (ArrayList<OilCard>)msg.obj;
				Bundle bundle=msg.getData(); 
				boolean hasMore = bundle.getBoolean("hasmore");
				long serverTime = bundle.getLong("servertime", System
						.currentTimeMillis());
				updateList(tempList, serverTime, hasMore);
			} else {
			    // On failure the current list is kept and only the list or no-data view is
			    // toggled; the toast shows the task's message, or a generic failure text when that
			    // message is empty.
			    showListDataByList(oilcardList);
				String msgStr = (String) msg.obj;
				if (TextUtils.isEmpty(msgStr)) {
					T.showShort(OilCardListActivity.this, "请求失败");
				} else {
					T.showShort(OilCardListActivity.this, msgStr);
				}
			}
			return true;
		}
	});
	
	/**
	 * 加载数据或者刷新数据完成时调用
	 * 
	 * @param list
	 * @param servertime
	 *            服务器当前系统时间
	 * @param hasMore
	 *            判断是否还有更多的数据
	 */
	private void updateList(ArrayList<OilCard> list, long servertime,
			boolean hasMore) {

		// The refresh time shows the device clock; servertime is only passed on to the adapters.
		listView.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis()));
		listView.setPullLoadEnable(hasMore); // true时才能继续正常的加载更多
		bottom_dividerline.setVisibility(View.GONE);
		// The confirm bar is hidden here and shown again only in the selection-mode branch below.
		bottomlayout.setVisibility(View.GONE);
		// 首先更新数据集合
		if (isListRefresh) {
			oilcardList = list;
			if(adapter==null){
				adapter = new OilCardListAdapter(this, oilcardList, servertime, null);
				listView.setAdapter(adapter);
			}else{
				adapter.updateList(oilcardList);
			}
		} else {
			// Load-more appends to the current list in place, so existing adapters keep the same
			// list object.
			oilcardList.addAll(list);
			if(adapter==null){
				adapter = new OilCardListAdapter(this, oilcardList, servertime, null);
				listView.setAdapter(adapter);
			}else{
				adapter.updateList(oilcardList);
			}
		}
		// In selection mode ChooseOilCardAdapter replaces the plain adapter on the list view; in
		// the load-more branch oilcardList was already appended above, so only the adapter is
		// updated.
		if(isFromPaymentType){//从选择支付界面跳转的
			title_textview.setText("选择油卡");
			bottomlayout.setVisibility(View.VISIBLE);
			if (isListRefresh) {
				oilcardList = list;
				if(chooseAdapter==null){
					chooseAdapter = new ChooseOilCardAdapter(this, oilcardList, servertime, dpamount, updataHandler);
					listView.setAdapter(chooseAdapter);
				}else{
					chooseAdapter.updateList(oilcardList);
				}
			} else {
				if(chooseAdapter==null){
					chooseAdapter = new ChooseOilCardAdapter(this, oilcardList, servertime, dpamount, updataHandler);
					listView.setAdapter(chooseAdapter);
				}else{
					chooseAdapter.updateList(oilcardList);
				}
			}
			// The search click is replaced so the search screen opens for a result in selection
			// mode, with the same amount limit.
			searchLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OilCardListActivity.this, SearchListActivity.class);
					if(oilcardList.size()>0){
						intent.putExtra(SearchListActivity.INTENT_4_SEARCHLIST, oilcardList);
						intent.putExtra(SearchListActivity.ISFROM_PAYMENTTYPE, true);
						intent.putExtra("maxamount", dpamount);
						startActivityForResult(intent, FORRESULT_SEARCH_OILCARD);
					}
				}
			});
		}
		// This check runs after selection mode, so if both flags are set, CheckOilListAdapter is
		// the adapter left on the list view and the search bar is hidden.
		if(isFromWaybill){
			title_textview.setText("油卡");
			bottomlayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);
			if (isListRefresh) {
				oilcardList = list;
				if(checkAdapter==null){
					checkAdapter = new CheckOilListAdapter(this, oilcardList, servertime, null);
					listView.setAdapter(checkAdapter);
				}else{
					checkAdapter.updateList(oilcardList);
				}
			} else {
				if(checkAdapter==null){
					checkAdapter = new CheckOilListAdapter(this, oilcardList, servertime, null);
					listView.setAdapter(checkAdapter);
				}else{
					checkAdapter.updateList(oilcardList);
				}
			}
		}
		
        // 判断是否显示“无数据”
		showListDataByList(oilcardList);
	}

	private ChooseOilCardAdapter chooseAdapter = null;
	private CheckOilListAdapter checkAdapter = null;
    
	/**
	 * ChooseOilCardAdapter posts here to redraw its rows; returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	private Handler updataHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message message) {
			if(chooseAdapter!=null){
				chooseAdapter.notifyDataSetChanged();
			}
			return false;
		}
	});
	
	
    /**
     * 根据列表是否为空，切换显示列表或无数据视图
     * 
     * @param list 显示列表
     */
    private void showListDataByList(ArrayList<OilCard> list) {
        // An empty list swaps the list view for the no-data view, which reloads the data when
        // tapped.
        if (list.size() == 0) {
            nodataLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            nodataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
}
