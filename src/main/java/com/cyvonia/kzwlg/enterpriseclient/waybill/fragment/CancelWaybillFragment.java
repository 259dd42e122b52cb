/*
 * Lists waybills fetched with status -1, in pages of 20, on top of the base list screen. Requests
 * go out through GetWaybillListTask, and replies come back as messages to mHandler. mHandler
 * clears runRequest and then either merges the page through updataView or ends the load.
 * updataView replaces or extends waybillList, refreshes the adapter and switches between the list
 * and the error page. removeById and updataComplaint let other screens change loaded rows by
 * record id.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.ComplainBean;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;
import com.cyvonia.kzwlg.enterpriseclient.waybill.adapter.CancelAdapter;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.GetWaybillListTask;

import java.util.ArrayList;

public class CancelWaybillFragment extends BaseWaybillFragment {

	/**
	 * Public and static so other code can ask for a reload on the next resume; cleared in onCreate
	 * and whenever list data arrives.
	 */
	public static boolean isNeedRefreshList = false;

	private View mView;

	private CancelAdapter cancelAdapter;

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Every reply, including the finish message and 13715, ends the running request.
			runRequest = false;
			switch (msg.what) { 
			case WaybillConst.MSG_REFRESH_DATA:// 列表数据返回
				isNeedRefreshList = false;
				Bundle data = msg.getData();
				// A missing time falls back to the device clock, and a missing hasmore flag counts
				// as no further pages, which turns load-more off.
				serverTime = data.getLong("time", System.currentTimeMillis());
				@SuppressWarnings("unchecked")
				ArrayList<WaybillInfo> tempWaybillList = (ArrayList<WaybillInfo>) msg.obj;

				boolean hasMoreListData = data.getBoolean("hasmore", false);
				updataView(tempWaybillList,hasMoreListData);

				break;
			case WaybillConst.MSG_STOP_PROGRESS:// 加载结束
				onFinishLoad();
				break; 
			case 13715:
				// The explanation page appears only while nothing is loaded, so a list that
				// already has rows stays visible.
				if (waybillList.size() == 0) {
					tv_explain.setText("对不起，没有查到相关信息");
					showErrorPage();
				}
				break;
			}
			return true;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (SJYZApp) getActivity().getApplication();
		isNeedRefreshList = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once and reused; it is detached from its old parent first because
		// Android will not add a view that already has a parent.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (null != parent) {
				parent.removeView(mView);
			}
		} else {
			mView = initUI(inflater, container);
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reload when nothing is loaded yet or a reload was asked for, but never while a request
		// is in flight.
		if ((waybillList.size() == 0 || isNeedRefreshList) && !runRequest) {
			showRefreshView();
			refreshList();
		}
	}

	@Override
	protected void requestData() {
		runRequest = true;
		// 每页20条，状态-1
		new GetWaybillListTask(getActivity(), mHandler, null).exe(startIndex, 20, -1);
	}

	@Override
	protected void refreshList() {
		runRequest = true;
		startIndex = 0;
		requestData();
	}

	private void updataView(ArrayList<WaybillInfo> list,boolean hasMore) {
		mListView.setPullLoadEnable(hasMore);
		// A page fetched from offset 0 replaces the list. Later pages are appended, and the list
		// is scrolled to the first new row, e.g. row 20 after the second page.
		if (startIndex == 0) {
			waybillList = list;
			if (cancelAdapter == null) {
				cancelAdapter = new CancelAdapter(getActivity(), waybillList, serverTime);
			} else {
				cancelAdapter.updateList(waybillList);
			}
			mListView.setAdapter(cancelAdapter);

		} else {
			waybillList.addAll(list);
			if (cancelAdapter == null) {
				cancelAdapter = new CancelAdapter(getActivity(), waybillList, serverTime);
			} else {
				cancelAdapter.updateList(waybillList);
			}
			mListView.setAdapter(cancelAdapter);
			mListView.setSelection(startIndex);
		}
		// An empty result shows the explanation page instead of an empty list.
		if (waybillList.size() == 0) {
			tv_explain.setText("无相关信息");
			showErrorPage();
		} else {
			showListView();
		}
		onFinishLoad();
	}
	
	public void removeById(String id) {
		for (int i = 0; i < waybillList.size(); i++) {
			WaybillInfo wInfo = waybillList.get(i);
			if (!id.equals(wInfo.getRecid())) {
				continue;
			} else {
				waybillList.remove(i);
				cancelAdapter.notifyDataSetChanged();
				// Removing the last row re-enables pull-to-refresh and fetches a fresh first page.
				if (waybillList.size() == 0) {
					mListView.setPullRefreshEnable(true);
					refreshList();
				}
				break;
			}
		}
	}
	
	public void updataComplaint(String id,ComplainBean complainBean){
		for(int i=0;i<waybillList.size();i++){
			// Only the first row with a matching id is changed, and the adapter is not notified
			// here.
			if(id.equals(waybillList.get(i).getRecid())){
				waybillList.get(i).setComplainBean(complainBean);
				break;
			}
		}
	}
}
