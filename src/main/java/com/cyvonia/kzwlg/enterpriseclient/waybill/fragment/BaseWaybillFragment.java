/*
 * Provides the shared list screen for the waybill tabs, and leaves fetching to subclasses through
 * requestData and refreshList. It builds a pull-to-refresh, load-more list with an error page and
 * a sliding refresh banner. The shared state is runRequest and startIndex. Pull-to-refresh and a
 * tap on the error page call refreshList. Load-more sets startIndex to the current row count and
 * calls requestData. Subclasses call onFinishLoad when a reply arrives, and it clears runRequest.
 * onCreate and initUI must run before the banner and finish methods, because those use the
 * animations and views they set up.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Constants;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.ui.widget.XListView;

import java.util.ArrayList;

public abstract class BaseWaybillFragment extends Fragment {

	protected SJYZApp mApp;

	protected XListView mListView;
	protected ProgressDialog progressDialog;
	protected LinearLayout layout_error;

	/** 服务器时间 */
	protected long serverTime = System.currentTimeMillis();

	protected ArrayList<WaybillInfo> waybillList = new ArrayList<WaybillInfo>();

	/**
	 * Set before each fetch and cleared when a reply arrives; every trigger checks it first, so
	 * requests never overlap from these paths.
	 */
	protected boolean runRequest = false;// 是否在请求数据中
	/**
	 * Offset of the first row the next request asks for; 0 means a fresh load that replaces the
	 * list instead of extending it.
	 */
	protected int startIndex = 0;

	private RelativeLayout refreshLayout;
	protected TextView tv_explain;

	private Animation showAction;
	private Animation hiddenAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (SJYZApp) getActivity().getApplication();
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("请求中...");
		showAction = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_top_in);
		hiddenAction = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_top_out);
	}

	protected View initUI(LayoutInflater inflater, ViewGroup container) {
		View contet = inflater.inflate(R.layout.fragment_waybill, container, false);
		int width = getResources().getDisplayMetrics().widthPixels;

		mListView = (XListView) contet.findViewById(R.id.listview);
		layout_error = (LinearLayout) contet.findViewById(R.id.layout_error);
		refreshLayout = (RelativeLayout) contet.findViewById(R.id.refreshLayout);
		
		mListView.setXListViewListener(new ListViewListener());
		mListView.setPullLoadEnable(true);

		mListView.setDividerHeight(0);
		tv_explain = (TextView) contet.findViewById(R.id.sorry_textview);
		// Text size is 5% of the screen width, e.g. 54 for a screen 1080 pixels wide.
		Constants.setSize(tv_explain, width * 0.05f);

		layout_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry only when no request is running, and show the banner before the reload
				// starts.
				if (!runRequest) {
					showRefreshView();
					refreshList();
				}
			}

		});

		return contet;
	}

	// 请求数据
	protected abstract void requestData();

	// 刷新列表
	protected abstract void refreshList();

	protected void onFinishLoad() {
		// Both spinners are stopped because this one method ends a refresh and a load-more alike.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(Helper.formatTimeMMddHHmm(serverTime));// 从数据里获取
		runRequest = false;
		
		if(refreshLayout.isShown()){
			hideRefreshView();
		}
	}

	protected void showErrorPage() {
		if (mListView != null) {
			mListView.setVisibility(View.GONE);
		}
		if (layout_error != null) {
			layout_error.setVisibility(View.VISIBLE);
		}
	}

	protected void showListView() {
		if (mListView != null) {
			mListView.setVisibility(View.VISIBLE);
		}
		if (layout_error != null) {
			layout_error.setVisibility(View.GONE);
		}
	}
	
	protected void showRefreshView(){
		refreshLayout.setVisibility(View.VISIBLE);
		refreshLayout.startAnimation(showAction);
	}
	
	protected void hideRefreshView(){
		refreshLayout.setVisibility(View.GONE);
		refreshLayout.startAnimation(hiddenAction);
	}

	protected class ListViewListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			if (!runRequest) { 
				refreshList();
			}
		}

		@Override
		public void onLoadMore() {
			if (!runRequest) {
				runRequest = true;
				// The next page begins right after the rows already held, e.g. 20 loaded rows give
				// startIndex 20.
				startIndex = waybillList.size();
				requestData();
			}

		}
	}
}
