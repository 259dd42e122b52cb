/*
 * Lets the user pick one project from a paged list and returns it to the caller. Pages of 20 are
 * requested through GetProjectListTask, whose reply reaches projectListHandler. A message with
 * ProjectConst.MSG_REFRESH_DATA carries the page and a hasmore flag; any other message only
 * re-evaluates the empty view. isListRefresh, set by the pull and load-more callbacks, decides in
 * updateList whether the page replaces or extends projectList. Tapping the empty view requests
 * offset 0 again, and tapping a row returns the chosen BrokerProject under INTENT_PROJECT_DATA
 * with RESULT_OK.
 */
package com.cyvonia.kzwlg.enterpriseclient.projectmanage.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.projectmanage.ProjectConst;
import com.cyvonia.kzwlg.enterpriseclient.projectmanage.adapter.SimpleProjectListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.projectmanage.bean.BrokerProject;
import com.cyvonia.kzwlg.enterpriseclient.projectmanage.task.GetProjectListTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.ui.widget.XListView;

import java.util.ArrayList;

/**
 * 较为精简的项目列表，供选定项目时使用
 * 
 */
public class SimpleProjectListActivity extends Activity {

	public SJYZApp app;
	private LayoutProportion layoutProportion;

	private ImageView img_titleback;

	private RelativeLayout rl_title;
	private XListView listView = null;
	private RelativeLayout nodataLayout;
	private ProgressDialog progressDialog;

	private SimpleProjectListAdapter adapter = null;
	private boolean isListRefresh = true;
	/**
	 * Its size is the offset for the next load-more request, so it must match the rows already
	 * loaded.
	 */
	private ArrayList<BrokerProject> projectList = new ArrayList<BrokerProject>();
	public static final int REFRESH_LIST = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_project_list);
		app = SJYZApp.getInstance();
		layoutProportion = app.getProportion();
		initView();
		requestProjectData(0);
	}

	private void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.title);
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		listView = (XListView) findViewById(R.id.listview);
		nodataLayout = (RelativeLayout) findViewById(R.id.nodataLayout);
		img_titleback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setDividerHeight(0);
		listView.setXListViewListener(new ListViewListener());
		listView.setOnItemClickListener(new ListItemOnClick());
		nodataLayout.setOnClickListener(new NoDataLayoutOnClick());
	}

	/**
	 * 请求项目列表数据
	 * 
	 * @param offset
	 */
	private void requestProjectData(int offset) {
		progressDialog = Helper.showProgress(this, progressDialog, 1);
		// Pages are 20 rows long, so a second load-more after one full page asks for offset 20.
		new GetProjectListTask(this, projectListHandler, null).exe(offset, 20);
	}

	private void updateList(ArrayList<BrokerProject> list, long servertime,
			boolean hasMore) {
		listView.setRefreshTime(Helper.formatTimeMMddHHmm(System
				.currentTimeMillis()));
		// Load-more stays enabled only while the server reports more rows.
		listView.setPullLoadEnable(hasMore);
		if (isListRefresh) {
			// Refresh replaces the list with the received object, which the adapter then shares.
			projectList = list;
			if (adapter == null) {
				adapter = new SimpleProjectListAdapter(this, projectList);
				listView.setAdapter(adapter);
			} else {
				adapter.updateList(projectList);
			}
			listView.setAdapter(adapter);
		} else {
			// Appending keeps offsets consistent: with 20 rows held and 20 more received, the list
			// holds 40 and the next request uses offset 40.
			projectList.addAll(list);
			if (adapter == null) {
				adapter = new SimpleProjectListAdapter(this, projectList);
				listView.setAdapter(adapter);
			} else {
				adapter.updateList(projectList);
			}
		}
		showListDataByList(projectList);

	}

	private void showListDataByList(ArrayList<BrokerProject> list) {
		if (list.size() == 0) {
			nodataLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			nodataLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * listview 数据为空时的监听 点击重新发出请求
	 */
	private class NoDataLayoutOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Tapping the empty view sends a new request for the page at offset 0.
			requestProjectData(0);
		}

	}

	/**
	 * listview item 的点击监听
	 */
	private class ListItemOnClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List positions run one ahead of projectList here, so tapping position 1 selects
			// element 0.
			BrokerProject data = projectList.get(position - 1);
			Intent intent = new Intent();
			// putExtra accepts the object only because BrokerProject is Serializable or
			// Parcelable; the caller reads it back under the same key.
			intent.putExtra(ProjectConst.INTENT_PROJECT_DATA, data);
			setResult(RESULT_OK, intent);

			finish();
		}

	}

	/**
	 * listview 刷新事件
	 */
	private class ListViewListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			isListRefresh = true;
			requestProjectData(0);
		}

		@Override
		public void onLoadMore() {
			isListRefresh = false;
			// The current row count becomes the offset, so the next page continues after the last
			// loaded row.
			requestProjectData(projectList.size());
		}

	}

	private Handler projectListHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The progress dialog and both list indicators are cleared for every reply, whether it
			// succeeded or failed.
			Helper.hideProgress(progressDialog, SimpleProjectListActivity.this);
			listView.stopRefresh();
			listView.stopLoadMore();
			// Only MSG_REFRESH_DATA carries a page in obj, along with hasmore and servertime in
			// the bundle.
			if (msg.what == ProjectConst.MSG_REFRESH_DATA) {
				ArrayList<BrokerProject> tempList = (ArrayList<BrokerProject>) msg.obj;
				Bundle bundle = msg.getData();
				boolean hasMore = bundle.getBoolean("hasmore");
				long serverTime = bundle.getLong("servertime",
						System.currentTimeMillis());
				updateList(tempList, serverTime, hasMore);
			} else {
				// A failure leaves projectList unchanged and shows no message; the empty view then
				// appears only if nothing was loaded before.
				showListDataByList(projectList);
			}
			return true;
		}
	});

}
