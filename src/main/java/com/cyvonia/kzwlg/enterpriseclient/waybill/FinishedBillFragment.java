/*
 * Lists finished waybills page by page in a pull-to-refresh XListView. GetFinishedWaybillListTask
 * reports each page to mHandler. The handler merges the page into waybillList, advances startIndex
 * to the next offset and rebuilds the adapter. runRequest keeps requests from overlapping: the
 * refresh, load-more, error-tap and resume paths check it, and onLoad clears it. Each row shows
 * the route, goods, driver, an evaluable flag and the finish time. Tapping a row opens its
 * details, and a long press offers deletion through DeleteWaybillTask, which also reports to
 * mHandler.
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
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.GetFinishedWaybillListTask;
import com.cyvonia.ui.widget.XListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FinishedBillFragment extends Fragment {
	
	/**
	 * Message codes handled by mHandler. REFRESH_DATA carries the page list in obj and the server
	 * time under "servertime" in its data Bundle.
	 */
	public static final int REFRESH_DATA = 1;//刷新数据
	public static final int STOP_PROGRESS = 2;//停止下拉刷新/上拉加载进度条
	
	private MaterialDialog deleteDialog;
	private ProgressDialog progressDialog;//加载中对话框
	private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");;//时间格式器
	private SimpleDateFormat sDateWithoutYearFormat = new SimpleDateFormat("MM-dd HH:mm");;//无年份的时间格式器
	private SJYZApp mApp = null;//全局对象
	
	private LinearLayout layout_error = null;//提示
	private TextView sorry_textview = null;//错误提示文字
	private MyAdapter mAdapter;//listview对应的mAdapter
	private XListView mListView;//listview控件
	private int width;//布局总宽度
	/**
	 * Taken from the latest REFRESH_DATA message, or the device clock if absent; used to drop the
	 * year from dates and passed on to the details screen.
	 */
	private long serverTime;//服务器时间
	
	// 数据缓存
	private ArrayList<WaybillInfo> waybillList = new ArrayList<WaybillInfo>();
	
	// 分页请求
	private int startIndex = 0;
	
	
	
	//android是否退出到登陆界面
	public boolean isReLogin = false;
	
	//是否处于网络请求中
	private boolean runRequest = false;
	
	private DecimalFormat size_priceFormat = new DecimalFormat("###0");


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (SJYZApp) getActivity().getApplication();//获取应用实例
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contet = inflater.inflate(R.layout.fragment_waybill, container, false);
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("请求中..");
		
		width = getResources().getDisplayMetrics().widthPixels;
		
		mListView = (XListView) contet.findViewById(R.id.listview);//listview控件
		layout_error = (LinearLayout) contet.findViewById(R.id.layout_error);
		
		// 设置下拉刷新
		mListView.setXListViewListener(new FinishBillListListener());
		// Enabled at first; the handler turns it off once a page arrives with no extra row.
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
	
	private void requestData() {
		progressDialog = Helper.showProgress(getActivity(), progressDialog, 1);
		// Requests LIST_PAGE_SIZE_PLUS_ONE rows from startIndex. The handler treats any result
		// larger than LIST_PAGE_SIZE as proof of a further page. With a page size of 10, an 11-row
		// reply enables load-more, drops the 11th row and advances startIndex by 10.
		new GetFinishedWaybillListTask(mApp, mHandler, null).doRequest(startIndex,
				Constants.LIST_PAGE_SIZE_PLUS_ONE);
	}
	
	/**
	 * 
	 * 刷新ListView
	 * 
	 * @param position
	 */
	private void refreshListView(int position) {
		// The adapter is rebuilt on every update rather than notified. This is skipped when the
		// fragment is detached, since there is no context to build it with.
		if (getActivity() != null) {
			mAdapter = new MyAdapter(getActivity().getApplicationContext(), width, waybillList);
			mListView.setAdapter(mAdapter);
			onLoad();
		}

		// Scrolls to the first row of the newly added page, so load-more keeps the new rows in
		// view and a refresh returns to the top.
		try {
			mListView.setSelection(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 更新完listview后的一些收尾逻辑
	 * 
	 */
	private void onLoad() {
		mListView.stopRefresh();// 停止刷新
		mListView.stopLoadMore();// 停止加载更多
		mListView.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis()));// 设置刷新时间
		Helper.hideProgress(progressDialog, getActivity());// 取消进度条的显示
		// This is the only place the request guard is released, so every reply, including
		// STOP_PROGRESS, must reach onLoad or later refreshes stay blocked.
		runRequest = false;
	}
	
	/**
	 * 
	 * 
	 * 如果数据请求完成且数据为空则显示网络异常页面
	 * 
	 */
	private void showErrorPage() {
		mListView.setVisibility(View.GONE);
		layout_error.setVisibility(View.VISIBLE);
	}

	private void showListView() {
		mListView.setVisibility(View.VISIBLE);
		layout_error.setVisibility(View.GONE);
	}
	
	/**
	 * Sets the guard but does not check it, so callers check runRequest first; resetting
	 * startIndex makes the reply replace the list.
	 */
	public void refreshList() {
		runRequest = true;
		startIndex = 0;
		requestData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from the first page each time the fragment returns to the foreground, unless a
		// request is already running.
		if (!runRequest) {
			refreshList();
		}
	}
	
	// Handler处理应用内消息传递
	public Handler mHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			
			
			switch (msg.what) {
			case REFRESH_DATA:
			{
				Bundle data = msg.getData();
				serverTime = data.getLong("servertime", System.currentTimeMillis());
				
				ArrayList<WaybillInfo> enterprises = (ArrayList<WaybillInfo>) msg.obj;
				int position = 0;
				// A first-page reply replaces the cached rows before the new ones are added.
				if (startIndex == 0 && waybillList != null) {
					waybillList.clear();
				}
				// A null page on the first load shows the error page over an emptied list. A null
				// later page adds nothing and keeps the rows already shown.
				if (enterprises != null) {
					if (enterprises.size() > 0) {
						showListView();
					} else {
						// An empty later page leaves the existing list visible; only an empty
						// first page shows the error page.
						if (startIndex == 0) {
							showErrorPage();
						}
					}
					if (enterprises.size() <= Constants.LIST_PAGE_SIZE) {
						mListView.setPullLoadEnable(false);
						mListView.setmHaslistData(false);
					} else {
						mListView.setPullLoadEnable(true);
						mListView.setmHaslistData(true);
						enterprises.remove(enterprises.size() - 1);
					}
					// The old offset is the index of the first new row, which refreshListView
					// scrolls to.
					position = startIndex;

					startIndex += enterprises.size();

					if (waybillList == null) {
						waybillList = new ArrayList<WaybillInfo>();
					}
					waybillList.addAll(enterprises);

				} else {
					if (startIndex == 0) {
						position = 0;
						showErrorPage();
					}

				}
				refreshListView(position);
				break;
			}
			case STOP_PROGRESS:
				onLoad();
				break;
			// Code 1001 reloads from the first page under the same guard as the other refresh
			// paths.
			case 1001:
				if (!runRequest) {
					refreshList();
				}
				break;
			// Shows the text of obj as a toast, then falls through to default, which only breaks.
			case 13715:
				if(msg.obj != null){
					displayToast(msg.obj.toString());
				}
			default:
				break;
			}
			return false;
		}
	});
	
	private void displayToast(String msg){
		if(msg != null){
			if(getActivity()!=null){
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	// 删除记录
	private void showDeleteDialog(final WaybillInfo waybill){
		// The dialog is created once and reused. Its message and listeners are reset on each call,
		// so Confirm acts on the waybill just long-pressed.
		if (deleteDialog == null) {
			deleteDialog = new MaterialDialog(getActivity(), true);
		}
		deleteDialog.setTitle("删除记录");
		if (waybill.getDriverInfo() != null && !TextUtils.isEmpty(waybill.getDriverInfo().getName())) {
			deleteDialog.setMessage("确定删除与" + waybill.getDriverInfo().getName() + "的这条运单?");
		} else {
			deleteDialog.setMessage("确定删除这条运单？");
		}
		deleteDialog.setConfirmBtnText("确定");
		deleteDialog.setConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
				// Only starts the deletion; the list itself changes only through later messages to
				// mHandler.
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
	
	private class BtnErrorLayoutOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!runRequest) {
				refreshList();
			}
		}
	}
	
	
	private class FinishBillListListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			if (!runRequest) {
				refreshList();
			}
		}

		@Override
		public void onLoadMore() {
			// Keeps startIndex as it is, so the next page starts right after the rows already
			// loaded.
			if (!runRequest) {
				runRequest = true;
				requestData();
			}
		}
	}
	
	private class MyAdapter extends BaseAdapter{
		private Context context;
		/**
		 * Holds the fragment's waybillList itself, so rows added by the handler are the rows this
		 * adapter shows.
		 */
		List<WaybillInfo> wayBillList;
		private LayoutInflater inflater;//转换器
		
		public MyAdapter(Context context,int width,List<WaybillInfo> wayBillList){
			this.context=context;
			this.wayBillList = wayBillList;
			if(context!=null){
				inflater = LayoutInflater.from(context);//转换器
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
			// Without a context there is no inflater, so convertView is returned as passed in,
			// which may be null.
			if(context!=null){
				ViewHolder holder;
				if(convertView==null){
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.finished_waybill_listitem, null);//设置当前选择项的view

					holder.tv_first_row = (TextView) convertView.findViewById(R.id.tv_first_row);
					holder.tv_driver_name = (TextView) convertView.findViewById(R.id.tv_driver_name);
					holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
					holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();				
				}	

				final WaybillInfo waybill = wayBillList.get(position);
				SupplyBean goods = waybill.getGoodsInfo();
				String firstRow = "";
				// Each end of the route uses the region name looked up from its code, falling back
				// to the raw name when the lookup is empty.
				String startCity = Helper.showFormatXzqh(getActivity(), goods.getSrc_code());
				if(TextUtils.isEmpty(startCity)){
					firstRow += goods.getSrc_name();
				}else{
					firstRow += startCity;
				}
				firstRow += "-";
				String endCity = Helper.showFormatXzqh(getActivity(), goods.getDest_code());
				if(TextUtils.isEmpty(endCity)){
					firstRow += goods.getDest_name();
				}else{
					firstRow += endCity;
				}
				
				firstRow += "  " + goods.getDescription();//货物信息
				
				// Weight and volume each show only when their low value is non-zero, with the high
				// value added after a dash when it is also non-zero. A low of 10 and a high of 15
				// give "10-15吨"; a high of 0 gives just "10吨".
				if(!Helper.isZero(goods.getWeight_L())){
					firstRow += Helper.formatDouble(goods.getWeight_L());
					if(!Helper.isZero(goods.getWeight_H())){
						firstRow += "-" + Helper.formatDouble(goods.getWeight_H());
					}
					firstRow += "吨";
				}
				if(!Helper.isZero(goods.getVolume_L())){
					firstRow += Helper.formatDouble(goods.getVolume_L());
					if(!Helper.isZero(goods.getVolume_H())){
						firstRow += "-" + Helper.formatDouble(goods.getVolume_H());
					}
					firstRow += "方";
				}	
				holder.tv_first_row.setText(firstRow);
			
				if(waybill.getDriverInfo() != null && !TextUtils.isEmpty(waybill.getDriverInfo().getName())){
					holder.tv_driver_name.setText(waybill.getDriverInfo().getName());
				}else{
					holder.tv_driver_name.setText("");
				}
				
				if(waybill.isCanEvaluate()){
					holder.tv_state.setVisibility(View.VISIBLE);
				}else{
					holder.tv_state.setVisibility(View.GONE);
				}
				
				// A finish time of zero leaves the time blank.
				if(Helper.isZero(waybill.getFinishTime())){
					holder.tv_time.setText("");
				}else{
					// 与服务器时间同年则不显示年份
					if(new Date(serverTime).getYear() == new Date(waybill.getFinishTime()).getYear()){
						SimpleDateFormat sDateWithoutYearFormat = new SimpleDateFormat("MM-dd HH:mm");
						holder.tv_time.setText(sDateWithoutYearFormat.format(new Date(waybill.getFinishTime())));
					}else{
						SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						holder.tv_time.setText(sDateFormat.format(new Date(waybill.getFinishTime())));
					}
				}
				
				
				// Listeners are set again on every bind, so a recycled row acts on the waybill it
				// now shows, not the one it was first built for.
				convertView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), FinishedWaybillDetailsActivity.class);
						intent.putExtra("data", waybill);
						intent.putExtra("servertime", serverTime);
						startActivity(intent);
					}
				});
				
				//长按删除
				convertView.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						showDeleteDialog(waybill);
						return true;
					}
				});
				
				
			return convertView;
			}
			return convertView;
		}
	}
	
	/**
	 * Cached on each row view through setTag, so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder{
		public TextView tv_first_row; //货源信息（路线 货物描述 重量 体积）
		public TextView tv_driver_name;
		public TextView tv_state;//可评价标记
		public TextView tv_time;//完成时间
	}
	
}
