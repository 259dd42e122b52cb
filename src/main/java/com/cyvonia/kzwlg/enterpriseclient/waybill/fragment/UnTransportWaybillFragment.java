/*
 * Shows the waybills awaiting acceptance, loading pages of 20 through GetWaybillListTask and
 * drawing them with UnTransportAdapter. onResume starts refreshList when the list is empty or the
 * static isNeedRefreshList flag is set, and only if no request is running. refreshList resets
 * startIndex to 0 and calls requestData. The task reports back through mHandler, which clears
 * runRequest and, on MSG_REFRESH_DATA, passes the page to updataView. removeById and
 * updataComplaint let callers edit the loaded list in place, and removing the last row triggers a
 * fresh load.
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
import com.cyvonia.kzwlg.enterpriseclient.waybill.adapter.UnTransportAdapter;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.GetWaybillListTask;

import java.util.ArrayList;

/**
 * 待接单 运单列表 Fragment
 */
public class UnTransportWaybillFragment extends BaseWaybillFragment
{
	private View mView;
	private UnTransportAdapter unTransportAdapter;
	/**
	 * Static, so any class can set it to force a reload on the next onResume; it is cleared in
	 * onCreate and on every MSG_REFRESH_DATA.
	 */
	public static boolean isNeedRefreshList = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mApp = (SJYZApp) getActivity().getApplication();
		isNeedRefreshList = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The view built on the first call is reused so the list keeps its state, and it is
		// detached from its old parent because Android will not add a view that still has a
		// parent.
		if (mView != null)
		{
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null)
			{
				parent.removeView(mView);
			}
		} else
		{
			mView = initUI(inflater, container);
		}
		return mView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The runRequest check keeps a second request from starting while one is in flight;
		// mHandler clears the flag when any result message arrives.
		if ((waybillList.size() == 0 || isNeedRefreshList) && !runRequest)
		{
			showRefreshView();
			refreshList();
		}
	}

	@Override
	protected void requestData()
	{
		runRequest = true;
		GetWaybillListTask getWaybillListTask = new GetWaybillListTask(
				getActivity(), mHandler, null);
		// Asks for 20 items starting at startIndex.
		getWaybillListTask.exe(startIndex, 20, 1);
	}

	@Override
	protected void refreshList()
	{
		runRequest = true;
		startIndex = 0;
		requestData();
	}

	/**
	 * A startIndex of 0 means a first page, which replaces waybillList; any other value appends
	 * the page and scrolls to position startIndex, so with startIndex 20 and 15 new items the list
	 * grows to 35 and position 20 is shown.
	 */
	private void updataView(ArrayList<WaybillInfo> list, boolean hasMore)
	{
		// hasMore comes from the response's "hasmore" flag and turns pull-to-load-more on or off.
		mListView.setPullLoadEnable(hasMore);
		if (startIndex == 0)
		{
			waybillList = list;
			if (unTransportAdapter == null)
			{
				unTransportAdapter = new UnTransportAdapter(getActivity(),
						waybillList, serverTime);
			} else
			{
				unTransportAdapter.updateList(waybillList);
			}
			mListView.setAdapter(unTransportAdapter);
		} else
		{
			waybillList.addAll(list);
			if (unTransportAdapter == null)
			{
				unTransportAdapter = new UnTransportAdapter(getActivity(),
						waybillList, serverTime);
			} else
			{
				unTransportAdapter.updateList(waybillList);
			}
			mListView.setAdapter(unTransportAdapter);

			mListView.setSelection(startIndex);
		}

		if (waybillList.size() == 0)
		{
			tv_explain.setText("无相关信息");
			showErrorPage();
		} else
		{
			showListView();
		}

		onFinishLoad();
	}

	private Handler mHandler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			// Cleared for every message, failures included, so onResume can start a new request
			// afterwards.
			runRequest = false;
			switch (msg.what)
			{
				case WaybillConst.MSG_STOP_PROGRESS:
					onFinishLoad();
					break;
				case WaybillConst.MSG_REFRESH_DATA:
					isNeedRefreshList = false;

					Bundle data = msg.getData();
					// Falls back to the device clock when the response has no "time"; this value
					// reaches the adapter only when the adapter is first created.
					serverTime = data.getLong("time", System.currentTimeMillis());

					ArrayList<WaybillInfo> tempWaybillList = (ArrayList<WaybillInfo>) msg.obj;
					boolean hasMoreListData = data.getBoolean("hasmore", false);

					updataView(tempWaybillList, hasMoreListData);
					break;
				case 13715:
					// On this error the error page appears only when nothing is loaded yet, so
					// rows already on screen stay visible.
					if (waybillList.size() == 0)
					{
						tv_explain.setText("对不起，没有查到相关信息");
						showErrorPage();
					}
					break;

			}
			return true;
		}
	});

	/**
	 * 根据运单recid 删除运单列表中的一项
	 * 
	 * @param id
	 */
	public void removeById(String id)
	{
		// Stops at the first match, and id must not be null because id.equals is called on it.
		for (int i = 0; i < waybillList.size(); i++)
		{
			WaybillInfo wInfo = waybillList.get(i);
			if (id.equals(wInfo.getRecid()))
			{
				waybillList.remove(i);
				unTransportAdapter.notifyDataSetChanged();
				if (waybillList.size() == 0)
				{
					// An empty list re-enables pull-to-refresh and reloads from the first page.
					mListView.setPullRefreshEnable(true);
					refreshList();
				}
				break;
			}
		}
	}

	/**
	 * 修改加载的数据里的投诉记录
	 * 
	 * @param id
	 * @param complainBean
	 */
	public void updataComplaint(String id, ComplainBean complainBean)
	{
		// Changes the matching item in place without notifying the adapter.
		for (int i = 0; i < waybillList.size(); i++)
		{
			if (id.equals(waybillList.get(i).getRecid()))
			{
				waybillList.get(i).setComplainBean(complainBean);
				break;
			}
		}

	}
}
