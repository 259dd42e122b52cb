/*
 * Lists waybills fetched with status 2, in pages of 20, reusing the base screen's list, error page
 * and refresh banner. GetWaybillListTask sends replies to mHandler, which clears runRequest. Data
 * replies go through updataView, which replaces or extends waybillList and rebinds
 * inTransportAdapter. Other screens change rows by record id: removeById drops one row, and
 * updataDelay and setHasDelayById set a row's delay flag.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;
import com.cyvonia.kzwlg.enterpriseclient.waybill.adapter.InTransportAdapter;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.GetWaybillListTask;

import java.util.ArrayList;

public class InTransportWaybillFragment extends BaseWaybillFragment {

	/**
	 * Public and static so other code can request a reload on the next resume; cleared in onCreate
	 * and on each data reply.
	 */
	public static boolean isNeedRefreshList = false;

	private View mView;

	private InTransportAdapter inTransportAdapter;

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Every reply ends the request, including the finish message and 13715.
			runRequest = false;
			switch (msg.what) {
			case WaybillConst.MSG_REFRESH_DATA:// 列表数据返回
				isNeedRefreshList = false;
				Bundle data = msg.getData();
				// The device clock stands in when no time is sent; a missing hasmore flag turns
				// load-more off.
				serverTime = data.getLong("time", System.currentTimeMillis());
				@SuppressWarnings("unchecked")
				ArrayList<WaybillInfo> tempWaybillList = (ArrayList<WaybillInfo>) msg.obj;

				boolean hasMoreListData = data.getBoolean("hasmore", false);
				updataView(tempWaybillList, hasMoreListData);
				break;
			case WaybillConst.MSG_STOP_PROGRESS:// 加载结束
				onFinishLoad();
				break;
			case 13715:
				// The explanation page is used only if nothing has been loaded yet.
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
		// The view is built once and reused; it is detached from its old parent first, since
		// Android rejects a view that already has a parent.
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
		// Reload when empty or when asked, but never while a request is running.
		if ((waybillList.size() == 0 || isNeedRefreshList) && !runRequest) {
			showRefreshView();
			refreshList();
		}
	}

	@Override
	protected void requestData() {
		runRequest = true;
		// 每页20条，状态2
		new GetWaybillListTask(getActivity(), mHandler, null).exe(startIndex, 20, 2);
	}

	@Override
	protected void refreshList() {
		runRequest = true;
		startIndex = 0;
		requestData();
	}

	private void updataView(ArrayList<WaybillInfo> list, boolean hasMore) {
		mListView.setPullLoadEnable(hasMore);
		// An offset-0 page replaces the rows. Later pages are appended and the list moves to the
		// first new row, e.g. row 20 after the second page.
		if (startIndex == 0) {
			waybillList = list;
			if (inTransportAdapter == null) {
				inTransportAdapter = new InTransportAdapter(getActivity(), waybillList, serverTime);
			} else {
				inTransportAdapter.updateList(waybillList);
			}
			mListView.setAdapter(inTransportAdapter);

		} else {
			waybillList.addAll(list);
			if (inTransportAdapter == null) {
				inTransportAdapter = new InTransportAdapter(getActivity(), waybillList, serverTime);
			} else {
				inTransportAdapter.updateList(waybillList);
			}
			mListView.setAdapter(inTransportAdapter);
			mListView.setSelection(startIndex);
		}
		// An empty result after merging shows the explanation page.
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
				inTransportAdapter.notifyDataSetChanged();
				// Emptying the list re-enables pull-to-refresh and reloads the first page.
				if (waybillList.size() == 0) {
					mListView.setPullRefreshEnable(true);
					refreshList();
				}
				break;
			}
		}
	}

	public void updataDelay(String id) {
		for (int i = 0; i < waybillList.size(); i++) {
			WaybillInfo wInfo = waybillList.get(i);
			// Only the first matching row is marked as delayed, and the list is redrawn at once.
			if (id.equals(wInfo.getRecid())) {
				waybillList.get(i).setHasDelay(true);
				inTransportAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	public void setHasDelayById(String id,boolean hasdelay) {
		for (int i = 0; i < waybillList.size(); i++) {
			WaybillInfo wInfo = waybillList.get(i);
			// Sets the flag on the first matching row but does not call notifyDataSetChanged,
			// unlike updataDelay, so the shown row changes only when the adapter next redraws.
			if (id.equals(wInfo.getRecid())) {
				waybillList.get(i).setHasDelay(hasdelay);
				break;
			}
		}
	}
}
