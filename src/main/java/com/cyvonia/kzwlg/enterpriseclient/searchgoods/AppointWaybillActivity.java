/*
 * Shows a paged list of waybills fetched through GetAppointWaybillsTask, whose results come back
 * as messages on waybillHandler. The handler records the server time, stops the list's loading
 * indicators and merges each page into waybillList, while waybillOffset tracks where the next page
 * starts. Pull-to-refresh and a RESULT_OK return from the detail screen reset the offset to 0 so
 * the next page replaces the list, while load-more reuses the current offset so the page is
 * appended. The same handler also takes INTENT_DETAILS messages carrying a WaybillInfo and opens
 * the detail screen for it.
 */
package com.cyvonia.kzwlg.enterpriseclient.searchgoods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.adapter.WaybillListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.task.GetAppointWaybillsTask;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;
import com.cyvonia.kzwlg.push.PushEntity;
import com.cyvonia.ui.widget.XListView;
import com.cyvonia.util.DateUtil;

import java.util.ArrayList;

/**
 * 指定运单列表Activity<br>
 */
public class AppointWaybillActivity extends Activity {

	/** 控件 */
	private RelativeLayout rl_title;
	private RelativeLayout rl_refresh_waybill;
	private ImageView img_titleback;
	private XListView listView = null;
	private RelativeLayout nodataLayout;

	/** 列表适配器及数据 */
	private WaybillListAdapter waybillAdapter = null;
	/**
	 * Accumulates every page shown so far and is the list handed to the adapter.
	 */
	private ArrayList<WaybillInfo> waybillList = null;
	/** 服务端指定起始位置 */
	private int waybillOffset = 0;
	/** 服务器返回的时间 */
	private long serverTime;

	/** 适配 */
	private LayoutProportion layoutProportion;

	/** 跳转标识 */
	private final int FORRESULT_INTENT_WAYBILL_DETAILS = 1007;
	public static final int REFRESH_LIST = 101;
	/**
	 * Message code the handler treats as a request to open a waybill's detail screen, so msg.obj
	 * must then be a WaybillInfo.
	 */
	public static final int INTENT_DETAILS = 104;

	public SJYZApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_waybill);
		app = SJYZApp.getInstance();
		layoutProportion = app.getProportion();
		initView();
		doRequestWaybills(0);
	}

	/**
	 * 初始化<br>
	 * 设置各个控件的初始参数
	 */
	private void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.title);
		// The height comes from the LayoutProportion fetched in onCreate, so initView must run
		// after that assignment.
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		rl_refresh_waybill = (RelativeLayout) findViewById(R.id.rl_refresh_waybill);
		listView = (XListView) findViewById(R.id.listview);
		nodataLayout = (RelativeLayout) findViewById(R.id.nodataLayout);

		img_titleback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setDividerHeight(0);
		listView.setXListViewListener(new InsuredWaybillListListener());
		nodataLayout.setOnClickListener(new NoDataLayoutOnClick());
	}

	/**
	 * 重新请求列表数据的监听
	 * 
	 */
	private class NoDataLayoutOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Tapping the empty-state layout asks for the first page again.
			doRequestWaybills(0);
		}
	}

	/**
	 * 发送请求从服务器获取货量数据
	 * 
	 * @param offset
	 */
	private void doRequestWaybills(int offset) {
		// Results arrive later as messages on waybillHandler rather than as a return value.
		new GetAppointWaybillsTask(this, waybillHandler, null).exe(offset);
	}

	/**
	 * 隐藏【数据刷新中】字样
	 */
	protected void hideWaybillRefreshView() {
		rl_refresh_waybill.setVisibility(View.GONE);
	}

	/**
	 * 当列表数据请求应答后要做的一些事情<br>
	 * 结束'刷新'、'加载更多'状态<br>
	 * 显示上次刷新数据时间<br>
	 */
	private void onWaybillListReqFinish() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// update refresh time
		listView.setRefreshTime(DateUtil.getTimeStamp(serverTime, "MM/dd HH:mm:ss"));
	}

	/** 填充适配器 */
	private void refreshWaybillList(ArrayList<WaybillInfo> waybills, boolean hasMore) {
		// To Set The List Empty
		if (waybillOffset == 0)
			waybillList = new ArrayList<WaybillInfo>();
		// The offset advances only when the server reports more pages: a first page of 20 with
		// hasMore true moves it from 0 to 20, so the next load-more asks for offset 20 and appends
		// its items. With hasMore false the offset stays put and load-more is disabled.
		if (waybillList == null)
			waybillList = new ArrayList<WaybillInfo>();

		// If Has More,offset+count
		if (hasMore)
			waybillOffset += (waybills.size());

		// Set The LoadMore
		listView.setPullLoadEnable(hasMore);

		if (waybills != null) {
			waybillList.addAll(waybills);
			// The adapter is created once, on the first non-null page, and later pages pass the
			// grown list and the new server time to that same adapter.
			if (waybillAdapter == null) {
				waybillAdapter = new WaybillListAdapter(this, waybillList, waybillHandler);
				waybillAdapter.updateServerTime(serverTime);
				listView.setAdapter(waybillAdapter);
			} else {
				waybillAdapter.updateServerTime(serverTime);
				waybillAdapter.updateList(waybillList);
			}
		}
		// Runs even when waybills is null, so the empty-state view reflects whatever waybillList
		// already holds.
		showListDataByList(waybillList);
	}

	/**
	 * 处理列表请求结果及跳转详情
	 */
	private Handler waybillHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every message, INTENT_DETAILS included, hides the refreshing banner first.
			hideWaybillRefreshView();
			switch (msg.what) {
			// 请求成功
			case WaybillConst.MSG_REFRESH_DATA:
				Bundle data = msg.getData();
				// Falls back to the device clock when the reply carries no server time, and the
				// value feeds both the refresh label and the adapter.
				serverTime = data.getLong("servertime", System.currentTimeMillis());
				boolean hasmore = data.getBoolean("hasmore");
				// Must follow the serverTime assignment so the refresh label shows this reply's
				// time.
				onWaybillListReqFinish();
				refreshWaybillList((ArrayList<WaybillInfo>) msg.obj, hasmore);
				break;
			// 请求失败
			case 13715:
				// The text is shown only when one is attached, and the list and offset are left as
				// they were.
				if (msg.obj != null)
					T.showShort(AppointWaybillActivity.this, msg.obj.toString());
				listView.stopLoadMore();
				listView.stopRefresh();
				break;
			case INTENT_DETAILS:
				WaybillInfo waybillInfo = (WaybillInfo) msg.obj;
				PushEntity entity = new PushEntity();
				entity.setWaybillId(waybillInfo.getRecid());
				Intent it = new Intent(AppointWaybillActivity.this, GoodsWaybillDetailActivity.class);
				it.putExtra("isPush", true);
				it.putExtra("data", entity);
				startActivityForResult(it, FORRESULT_INTENT_WAYBILL_DETAILS);
				break;
			}
			// Returning false lets the Handler fall through to its own handleMessage, which is not
			// overridden here.
			return false;
		}
	});

	/**
	 * 列表控件的刷新、加载更多监听
	 * 
	 */
	private class InsuredWaybillListListener implements XListView.IXListViewListener {

		/** 刷新 */
		@Override
		public void onRefresh() {
			// Resetting the offset makes refreshWaybillList replace the list instead of appending
			// to it.
			waybillOffset = 0;
			doRequestWaybills(waybillOffset);
		}

		/** 加载 */
		@Override
		public void onLoadMore() {
			// Uses the offset advanced by the last page that reported hasMore.
			doRequestWaybills(waybillOffset);
		}
	}

	/**
	 * 从详情页返回后重新加载列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return triggers a reload, so any other result keeps the current list.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case FORRESULT_INTENT_WAYBILL_DETAILS:
				waybillOffset = 0;
				showRefreshView();
				doRequestWaybills(waybillOffset);
				break;
			}
	}

	/** 刷新数据显示 */
	private void showRefreshView() {
		rl_refresh_waybill.setVisibility(View.VISIBLE);
		listView.setPullLoadEnable(false);
		// Load-more stays off and the banner stays visible until the reload's reply reaches the
		// handler.
		listView.setAdapter(waybillAdapter);
	}

	private void showListDataByList(ArrayList<WaybillInfo> waybills) {
		// An empty list hides the list view and shows the tappable empty-state layout, which can
		// retry the request.
		if (waybills.size() == 0) {
			this.nodataLayout.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.GONE);
		} else {
			this.nodataLayout.setVisibility(View.GONE);
			this.listView.setVisibility(View.VISIBLE);
		}
	}

}
