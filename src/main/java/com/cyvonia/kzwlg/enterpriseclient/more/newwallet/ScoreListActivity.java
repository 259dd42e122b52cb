/*
 * Shows a paged list of score detail records that refreshes on pull-down and grows on load-more.
 * onResume calls initData, which resets the offset, shows the progress dialog and starts
 * GetScoreListTask with the device id, the offset and a page size one larger than LIST_PAGE_SIZE.
 * The task reports back through mHandler. On REFRESH_DATA the handler replaces or extends
 * detailList, trims the extra sentinel row to decide whether load-more stays enabled, and advances
 * startIndex. refreshViews then hands the shared list to ScoreListAdapter, and onLoad stops the
 * list indicators and the dialog.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.adapter.ScoreListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.DetailRecord;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.GetScoreListTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Constants;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.ui.widget.XListView;

import java.util.ArrayList;

public class ScoreListActivity extends Activity {

	public static final int REFRESH_DATA				= 1;
	public static final int STOP_PROGRESS				= 2;
	public static final int START4_WITHDRAW				= 5;
	private MaterialDialog dialog;
	private XListView mListView;
	private ScoreListAdapter mAdapter;
	/**
	 * Held by reference inside ScoreListAdapter, so it is cleared and appended in place rather
	 * than replaced.
	 */
	private ArrayList<DetailRecord> detailList = new ArrayList<DetailRecord>();
	/**
	 * Offset sent with the next request: 0 for a first page or refresh, otherwise the count of
	 * records kept so far.
	 */
	private int startIndex = 0;
	/**
	 * Set when onResume starts a load and cleared by onLoad. A resume while a request is pending
	 * does not start a second one, but any resume after a finished load reloads from offset 0.
	 */
	public boolean isDoResume = false;
	private SJYZApp mApp;

	private RelativeLayout rl_title;
	private ImageView img_titleback;
	private TextView tv_title;
	private ProgressDialog progressDialog;
	private LayoutProportion layoutProportion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_list);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		initView();
	}
	
	private void initView(){
		rl_title = (RelativeLayout) findViewById(R.id.title);
		// Title bar height comes from the app-wide layout proportions rather than the layout file.
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		mListView = (XListView) findViewById(R.id.listview);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("积分明细");
		
		mListView.setDividerHeight(0);
		// Load-more stays off until a response proves another page exists.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(new DealListListener());
		
		img_titleback.setOnClickListener(new ImgTitleBackOnClick());
	}

	private void initData() {
		progressDialog.show();
		startIndex = 0;
		requestData();
	}

	private void requestData() {
		// Asking for one row more than a page lets the handler tell whether more data follows
		// without a separate count.
		new GetScoreListTask(this, mHandler, null).execute(mApp.getDeviceId_2(), startIndex, Constants.LIST_PAGE_SIZE_PLUS_ONE);
	}

	public Handler mHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

				case REFRESH_DATA:
					Bundle bundle_deal = msg.getData();
					if (bundle_deal.getLong("servertime") < 1000l) {
						System.currentTimeMillis();
					}
					ArrayList<DetailRecord> tempList = (ArrayList<DetailRecord>) msg.obj;
					// An offset of 0 means this response is a first page or a refresh, so the old
					// rows are dropped before adding.
					if (startIndex == 0) {
						detailList.clear();
					}
					if (tempList != null) {
						// Example with LIST_PAGE_SIZE 10: 11 rows returned enables load-more,
						// drops the 11th and adds 10 to startIndex; 7 rows disables load-more and
						// adds 7. A null list leaves the data unchanged but still refreshes the
						// views and stops the indicators.
						if (tempList.size() <= Constants.LIST_PAGE_SIZE) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
							tempList.remove(tempList.size() - 1);
						}
						startIndex += tempList.size();
						detailList.addAll(tempList);
					}
					bundle_deal.getBoolean("hasmore", false);
					refreshViews();
					onLoad();
					break;
				// Sent when a request ends without data to show; it only stops the loading
				// indicators.
				case STOP_PROGRESS:
					onLoad();
					break;
				// Messages with this code carry text in obj that is shown as a short toast.
				case 13715:
					if (msg.obj != null) {
						displayToast(msg.obj.toString());
					}
					break;
				default:
					break;
			}
			// Returning false lets the Handler fall through to its own handleMessage, which does
			// nothing here.
			return false;
		}
	});
	
	private class ImgTitleBackOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	
	private void refreshViews() {
		if (detailList != null) {
			// The adapter is created lazily on the first response; later calls pass the same list
			// and notify it.
			if (mAdapter == null) {
				mAdapter = new ScoreListAdapter(this, detailList, mHandler);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.updateList(detailList);
			}
		}
	}

	private void displayToast(String text) {
		if (text != null) {
			T.showShort(this, text);
		}
	}

	// 执行刷新
	private class DealListListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// Pull-down refresh restarts at offset 0 without the progress dialog; the handler then
			// clears the old rows.
			startIndex = 0;
			requestData();
		}

		@Override
		public void onLoadMore() {
			// Load-more continues from the offset advanced by the previous response.
			requestData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	private void onLoad() {
		// Clearing the flag lets the next onResume reload the list.
		isDoResume = false;
		mListView.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis()));
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Helper.hideProgress(progressDialog, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isDoResume) {
			isDoResume = true;
			initData();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

}
