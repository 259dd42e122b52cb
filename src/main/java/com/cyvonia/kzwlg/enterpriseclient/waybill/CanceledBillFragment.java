/*
 * Shows a paged, pull-to-refresh list of canceled waybills, loading each page with
 * GetCanceledWaybillListTask and taking the results as messages in mHandler. Each request asks for
 * one row more than LIST_PAGE_SIZE, and that extra row only signals that another page exists.
 * startIndex counts the rows already loaded, and runRequest blocks overlapping requests until
 * onLoad clears it. Tapping a row opens its detail screen, and a long press offers deletion
 * through DeleteWaybillTask. onResume, the error page, pull-down and message 1001 all reload from
 * the first page when no request is running.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyBean;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Constants;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.DeleteWaybillTask;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.GetCanceledWaybillListTask;
import com.cyvonia.ui.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CanceledBillFragment extends Fragment{

	private SJYZApp mApp;
	/**
	 * REFRESH_DATA carries a page list in msg.obj and the server time in its data bundle;
	 * STOP_PROGRESS only ends the loading indicators.
	 */
	public static final int REFRESH_DATA = 1;
	public static final int STOP_PROGRESS = 2;
	private XListView mListView;
	private MyAdapter mAdapter;
	private ProgressDialog progressDialog;
	private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private SimpleDateFormat sDateWithoutYearFormat = new SimpleDateFormat(
			"MM-dd HH:mm");
	
	private ArrayList<WaybillInfo> waybillList = new ArrayList<WaybillInfo>();
	private LinearLayout layout_error;
	private int width;
	private TextView sorry_textview;
	/**
	 * Offset of the next page to request; after each page it equals the number of rows in
	 * waybillList, and 0 means the next result replaces the list.
	 */
	private int startIndex = 0;
	public boolean isReLogin = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (SJYZApp) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contet = inflater.inflate(R.layout.fragment_waybill, container,
				false);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("请求中..");
		width = getResources().getDisplayMetrics().widthPixels;
		mListView = (XListView) contet.findViewById(R.id.listview);
		layout_error = (LinearLayout) contet.findViewById(R.id.layout_error);
		mListView.setXListViewListener(new CanceledBillListListener());
		mListView.setPullLoadEnable(true);
		mListView.setDividerHeight(0);
		sorry_textview = (TextView) contet.findViewById(R.id.sorry_textview);
		Constants.setSize(sorry_textview, width * Constants.LIST_TEXTSIZE);
		layout_error.setOnClickListener(new BtnErrorLayoutOnClick());
		return contet;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	// 向服务器请求数据
	private void requestData() {
		// showProgress returns the dialog to use, so the field is reassigned rather than reused
		// blindly.
		progressDialog = Helper.showProgress(getActivity(), progressDialog, 1);
		new GetCanceledWaybillListTask(mApp, mHandler, null).dorequest(
				startIndex, Constants.LIST_PAGE_SIZE_PLUS_ONE);
	}

	public Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA:
				Bundle data = msg.getData();
				// Falls back to the device clock when the bundle lacks the key; getView compares
				// years against this value, and it is also passed to the detail screen.
				serverTime = data.getLong("servertime",
						System.currentTimeMillis());
				ArrayList<WaybillInfo> enterprises = (ArrayList<WaybillInfo>) msg.obj;
				// A first-page result replaces the old rows instead of appending to them.
				if (startIndex == 0 && waybillList != null) {
					// 如果是加载第一页，先清空
					waybillList.clear();
				}
				int position = 0;
				if (enterprises != null) {
					if (enterprises.size() > 0) {
						showListView();
					} else {
						if (startIndex == 0) {
							showErrorPage();
						}
					}
					// Say LIST_PAGE_SIZE is 10, so 11 rows are requested: 11 returned means more
					// exist, so the 11th is dropped, 10 are appended and startIndex grows by 10;
					// 10 or fewer means this is the last page and load-more is turned off.
					if (enterprises.size() <= Constants.LIST_PAGE_SIZE) {
						mListView.setPullLoadEnable(false);
						mListView.setmHaslistData(false);
					} else {
						mListView.setPullLoadEnable(true);
						mListView.setmHaslistData(true);
						enterprises.remove(enterprises.size() - 1);
					}
					// The old startIndex is the index of the first new row, so the rebuilt list
					// scrolls to where the new page begins.
					position = startIndex;
					startIndex += enterprises.size();
					if (waybillList == null) {
						waybillList = new ArrayList<WaybillInfo>();
					}
					waybillList.addAll(enterprises);
				} else {
					// A null result only shows the error page on the first page; for later pages
					// the rows already loaded stay visible.
					if (startIndex == 0) {
						position = 0;
						showErrorPage();
					}
				}
				// Also runs onLoad, which clears runRequest so the next request can start.
				refreshListView(position);
				break;
			case STOP_PROGRESS:
				onLoad();
				break;
			// Reloads from the first page unless a request is still in flight.
			case 1001:
                if (!runRequest) {
                    refreshList();
                }
                break;
            case 13715:
				if (msg.obj != null) {
					displayToast(msg.obj.toString());
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}

	});
	private MaterialDialog deleteDialog;
	private long serverTime;
	private boolean runRequest = false;

	/**
	 * Holds the fragment's waybillList itself, so rows appended in mHandler are what getCount and
	 * getView read.
	 */
	private class MyAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		List<WaybillInfo> wayBillList;

		public MyAdapter(Context context, int screenWidth,
				List<WaybillInfo> wayBillList) {
			this.context = context;
			this.wayBillList = wayBillList;
			if (context != null) {
				inflater = LayoutInflater.from(context);
			}
		}

		@Override
		public int getCount() {
			return wayBillList.size();
		}

		@Override
		public Object getItem(int position) {
			return wayBillList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (context != null) {
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.canceled_waybill_listitem, null);
					holder.tv_first_row = (TextView) convertView
							.findViewById(R.id.tv_first_row);
					holder.tv_driver_name = (TextView) convertView
							.findViewById(R.id.tv_driver_name);
					holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
					holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// waybill is final so the click and long-click listeners below capture this row's
				// item.
				final WaybillInfo waybill = wayBillList.get(position);
				SupplyBean goods = waybill.getGoodsInfo();
				String content = "";
				// Uses the region name resolved from the code and falls back to the raw name only
				// when that lookup is empty.
				String city = Helper.showFormatXzqh(getActivity(), goods.getSrc_code());
				if (TextUtils.isEmpty(city)) {
					content += goods.getSrc_name();
				} else {
					content += city;
				}
				content += "-";
				city = Helper.showFormatXzqh(getActivity(), goods.getDest_code());
				if (TextUtils.isEmpty(city)) {
					content += goods.getDest_name();
				} else {
					content += city;
				}
				content += "  " + goods.getDescription();
				// Weight and volume are each added as a low value, plus "-high" only when the high
				// value is nonzero; a weight of 5 with high 0 gives just the formatted 5 followed
				// by 吨.
				if (!Helper.isZero(goods.getWeight_L())) {
					content += Helper.formatDouble(goods.getWeight_L());
					if (!Helper.isZero(goods.getWeight_H())) {
						content += "-" + Helper.formatDouble(goods.getWeight_H());
					}
					content += "吨";
				}
				if (!Helper.isZero(goods.getVolume_L())) {
					content += Helper.formatDouble(goods.getVolume_L());
					if (!Helper.isZero(goods.getVolume_H())) {
						content += "-" + Helper.formatDouble(goods.getVolume_H());
					}
					content += "方";
				}
				holder.tv_first_row.setText(content);

				if (waybill.getDriverInfo() != null
						&& !TextUtils.isEmpty(waybill.getDriverInfo().getName())) {
					holder.tv_driver_name.setText(waybill.getDriverInfo().getName());
				} else {
					holder.tv_driver_name.setText("");
				}
				
				// The state label appears only for waybills flagged isNeedCancel.
				if (waybill.isNeedCancel()) {
					holder.tv_state.setVisibility(View.VISIBLE);
				} else {
					holder.tv_state.setVisibility(View.GONE);
				}
				
				// Date.getYear returns year minus 1900 for both sides, so the comparison still
				// tells whether the cancel time falls in the server's current year; only then is
				// the year left out.
				if (new Date(serverTime).getYear() == new Date(waybill.getCancelTime())
						.getYear()) {
					// 显示的时间为同年
					SimpleDateFormat sDateWithoutYearFormat = new SimpleDateFormat(
							"MM-dd HH:mm");
					holder.tv_time.setText(sDateWithoutYearFormat.format(new Date(waybill.getCancelTime())));
				} else {
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					holder.tv_time.setText(sDateFormat.format(new Date(waybill.getCancelTime())));
				}
				
				// Listeners are set on every bind because convertView is recycled and must point
				// at the current row's waybill.
				convertView.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), CanceledWaybillDetailsActivity.class);
						intent.putExtra("data", waybill);
						intent.putExtra("servertime", serverTime);
						startActivity(intent);
					}
				});
				
				convertView.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						showDeleteDialog(waybill);
						// Returning true consumes the long press so the click listener does not
						// also open the detail screen.
						return true;
					}
				});
			}
			return convertView;
		}

	}

	class ViewHolder {
		public TextView tv_state;
		public TextView tv_first_row;
		public TextView tv_driver_name;
		public TextView tv_time;
	}

	/**
	 * Builds a new adapter on every page rather than notifying the old one; setSelection is
	 * wrapped so a failed scroll does not stop onLoad from running.
	 */
	private void refreshListView(int position) {
		if (getActivity() != null) {
			mAdapter = new MyAdapter(getActivity().getApplicationContext(),
					width, waybillList);
			mListView.setAdapter(mAdapter);
		}
		try {
			mListView.setSelection(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		onLoad();
	}

	/**
	 * Stops both the pull-down and load-more indicators, stamps the refresh time and hides the
	 * dialog; this is where runRequest is cleared after a request.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(Helper
				.formatTimeMMddHHmm(System.currentTimeMillis()));
		Helper.hideProgress(progressDialog, getActivity());
		runRequest = false;
	}

	private class CanceledBillListListener implements
			XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			// Pull-down goes through refreshList so startIndex is reset to 0.
			if (!runRequest) {
				refreshList();
			}
		}

		@Override
		public void onLoadMore() {
			if (!runRequest) {
				// Sets the flag before the request so a second load-more cannot start; startIndex
				// is kept so the next page is fetched.
				runRequest = true;
				requestData();
			}
		}
	}

	private void showErrorPage() {
		mListView.setVisibility(View.GONE);
		layout_error.setVisibility(View.VISIBLE);
	}

	private void showListView() {
		mListView.setVisibility(View.VISIBLE);
		layout_error.setVisibility(View.GONE);
	}

	/**
	 * Marks a request as running and restarts paging from the first row.
	 */
	public void refreshList() {
		runRequest = true;
		startIndex = 0;
		requestData();
	}

	private class BtnErrorLayoutOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!runRequest) {
				refreshList();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // Reloads from the first page each time the fragment resumes, unless a request is still
        // running.
        if (!runRequest) {
            refreshList();
        }
	}
	
	private void displayToast(String msg){
		if (msg != null && getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	private void showDeleteDialog(final WaybillInfo waybill) {
		// One dialog is reused for all rows; its listeners are replaced on each call so confirming
		// deletes the waybill pressed last.
		if(deleteDialog == null){
			deleteDialog = new MaterialDialog(getActivity(), true);
		}
		deleteDialog.setTitle("删除记录");
		if (waybill.getDriverInfo() != null
				&& !TextUtils.isEmpty(waybill.getDriverInfo().getName())) {
			deleteDialog.setMessage("确定删除与"
					+ waybill.getDriverInfo().getName() + "的这条运单?");
		} else {
			deleteDialog.setMessage("确定删除这条运单？");
		}
		deleteDialog.setConfirmBtnText("确定");
		deleteDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
				// The task reports back through mHandler; this code does not remove the row from
				// waybillList itself.
				new DeleteWaybillTask(getActivity(), mHandler, null).doRequest(waybill.getRecid());
			}
		});
		deleteDialog.setCancelBtnText("取消");
		deleteDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
		deleteDialog.showDialog();
	}
	
}
