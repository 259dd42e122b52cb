/*
 * Shows the user's cash-withdrawal coupons in a pull-to-refresh XListView, loading pages through
 * GetCashCouponListTask. Each request shows a progress dialog and hands mHandler to the task, and
 * the handler then merges incoming coupons into couponList. The handler binds couponList to a
 * single lazily created adapter and switches between the list and an empty-state layout. The
 * isListRefresh flag, set before each request, decides whether a result replaces the current list
 * or is appended to it. Rows are coloured by amount band while a coupon's state is 0, and greyed
 * with a status suffix otherwise.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.CouponInfo;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.GetCashCouponListTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.ui.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CashCouponListActivity extends Activity{
	private SJYZApp mApp;
	private LayoutProportion layoutProportion;
	private RelativeLayout layout_error;
	private XListView xListView;
	/**
	 * Never set to true here, so setFootHintText leaves pull-to-load-more off until a REFRESH_DATA
	 * message enables it.
	 */
	private boolean hasmore = false;
	public static final int REFRESH_DATA = 1;
	public static final int STOP_PROGRESS = 2;
	private ProgressDialog dialog;
	/**
	 * True for a pull-down refresh and false for load-more. It starts false, so the first load
	 * from onCreate appends to a still-null list instead of replacing it.
	 */
	public boolean isListRefresh;
	/**
	 * Accumulates every coupon received so far. It stays null until the first REFRESH_DATA
	 * message, and its size is the offset sent for the next page.
	 */
	private ArrayList<CouponInfo> couponList;
	private long serverTime;
	/**
	 * Shared by every row in getView to print expiry dates as day-only strings, for example
	 * 2024-05-01 style.
	 */
	private SimpleDateFormat yyyyMMddFormater = new SimpleDateFormat("yyyy-MM-dd");
	private XListViewAdapter adapter;
	private TextView tv_nodata;
	private LinearLayout linear_faq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_list);
		mApp = (SJYZApp) this.getApplication();
		layoutProportion = mApp.getProportion();
		initView();
		// Starts with offset 0. The dialog is shown here and is hidden only when STOP_PROGRESS
		// arrives.
		requestList(0);
	}
	
	private void initView(){
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);
		xListView = (XListView) findViewById(R.id.xListview);
		xListView.setDividerHeight(0);
		// Sets the title bar height from the app-wide proportions, so the bar matches other
		// screens.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("提现券");
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_nodata.setText("还没有获得提现券哦");
		linear_faq = (LinearLayout) findViewById(R.id.linear_faq);
		linear_faq.setVisibility(View.GONE);
		initListView();
		ImageView img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout_error = (RelativeLayout) findViewById(R.id.nodataLayout);
	}
	
	private void initListView() {
		// Pull-down calls onRefresh and pull-up calls onLoadMore, and both go back through
		// requestList.
		xListView.setXListViewListener(new ListViewRefresh());
		xListView.setPullLoadEnable(false);
		setFootHintText();
		onLoad();
	}
	
	/**
	 * Ends any running header or footer animation and stamps the header with the current time down
	 * to the minute. It is called after each batch is handled, so the spinners never stay up.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		xListView.setRefreshTime(sDateFormat.format(new Date()));
	}
	
	private class ViewHolder {
		public RelativeLayout rl_top;
		public TextView tv_denom;
		public TextView tv_unit_hint;
		public TextView tv_limit;
		public TextView tv_deadline;
	}

	private class XListViewAdapter extends BaseAdapter {
		private List<CouponInfo> list = new ArrayList<CouponInfo>();
		private LayoutInflater inflate;
		/**
		 * Width in pixels of "888" at 52sp. It fixes the denomination box so one-, two- and
		 * three-digit amounts take the same space.
		 */
		private int threeWordWidth;

		public XListViewAdapter(Context context, ArrayList<CouponInfo> list) {
			inflate = LayoutInflater.from(context);
			this.list = list;
		}
		
		/**
		 * Swaps in the given list and redraws. The handler passes the same couponList object each
		 * time, so this mainly triggers the redraw.
		 */
		public void updateList(List<CouponInfo> l) {
			this.list = l;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and measured once. Recycled rows reuse the holder stored in
			// their tag, so every per-item property below must be set on every call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflate.inflate(R.layout.coupon_listitem, null);
				holder.rl_top = (RelativeLayout) convertView.findViewById(R.id.rl_top);
				holder.tv_denom = (TextView) convertView.findViewById(R.id.tv_denom);
				holder.tv_limit = (TextView) convertView.findViewById(R.id.tv_limit);
				holder.tv_unit_hint = (TextView) convertView.findViewById(R.id.tv_unit_hint);
				holder.tv_unit_hint.setText("元提现券");
				holder.tv_deadline = (TextView) convertView.findViewById(R.id.tv_deadline);
				TextPaint paint = holder.tv_denom.getPaint();
				holder.tv_denom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52);
				// getPaint returns the view's own paint, which the previous line has already set
				// to 52sp, so the measurement matches the largest size used.
				threeWordWidth = (int) paint.measureText("888");
				holder.tv_denom.getLayoutParams().width = threeWordWidth;
				
				holder.tv_limit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CouponInfo couponInfo = list.get(position);
			holder.tv_denom.setText(Integer.toString(couponInfo.getAmount()));
			holder.tv_limit.setText("线上结算满" + couponInfo.getLimit() + "元使用");
			// State 0 picks a colour by amount band: below 10 orange, below 100 tangerine, below
			// 1000 green, otherwise rose at 38sp. For example, an amount of 50 gets the tangerine
			// background at 52sp.
			if (couponInfo.getState() == 0) {
				holder.tv_deadline.setText("有效期至：" + yyyyMMddFormater.format(couponInfo.getExpiredTime()));
				holder.tv_deadline.setTextColor(Color.parseColor("#666666"));
				if (couponInfo.getAmount() < 10) {
					holder.rl_top.setBackgroundResource(R.drawable.djq_bg_orange);
					holder.tv_denom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52);
				} else if (couponInfo.getAmount() < 100) {
					holder.rl_top.setBackgroundResource(R.drawable.djq_bg_tangerine);
					holder.tv_denom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52);
				} else if (couponInfo.getAmount() < 1000) {
					holder.rl_top.setBackgroundResource(R.drawable.djq_bg_green);
					holder.tv_denom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52);
				} else {
					holder.rl_top.setBackgroundResource(R.drawable.djq_bg_rose);
					// Four or more digits drop to 38sp so they fit the box sized for three digits
					// at 52sp.
					holder.tv_denom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
				}
			} else {
				holder.rl_top.setBackgroundResource(R.drawable.djq_bg_gray);
				holder.tv_deadline.setTextColor(Color.parseColor("#999999"));
				if (couponInfo.getAmount() < 10) {
					holder.tv_denom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52);
				} else if (couponInfo.getAmount() < 100) {
					holder.tv_denom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52);
				} else if (couponInfo.getAmount() < 1000) {
					holder.tv_denom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52);
				} else {
					holder.tv_denom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
				}

				// States 2, 3 and 4 add a used, expired or invalid suffix. Any other non-zero
				// state keeps this empty string and shows the bare date.
				String state = "";
				switch (couponInfo.getState()) {
					case 2: {
						state = " [ 已使用 ] ";
						break;
					}
					case 3: {
						state = " [ 已过期 ] ";
						break;
					}
					case 4: {
						state = " [ 已失效 ] ";
						break;
					}
				}

				holder.tv_deadline.setText("有效期至："
						+ yyyyMMddFormater.format(couponInfo.getExpiredTime()) + state);
			}
			return convertView;
		}
	}

	private class ListViewRefresh implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// Marks the next REFRESH_DATA message as a replacement, so the handler starts a new
			// list before adding the first page.
			isListRefresh = true;
			requestList(0);
		}

		@Override
		public void onLoadMore() {
			isListRefresh = false;
			// Passes the count already loaded, for example 20, as the request argument. Paging
			// here is by offset, not by page number.
			requestList(couponList.size());
		}

	}
	
	/**
	 * Uses the hasmore field, which is false in this code, so the footer starts disabled.
	 */
	public void setFootHintText() {
		xListView.setPullLoadEnable(hasmore);
	}
	
	/**
	 * Runs on the main thread, so all list and view changes happen here. Returning false also lets
	 * the Handler's own handleMessage run.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case REFRESH_DATA: {
					// The footer is enabled only when the message's bundle reports more data, and
					// it defaults to off.
					boolean hasMore = msg.getData().getBoolean("hasmore", false);
					xListView.setPullLoadEnable(hasMore);
					
					// On a refresh a new list is created, so old items are dropped rather than
					// duplicated when page 0 arrives again.
					if (isListRefresh) {
						couponList = new ArrayList<CouponInfo>();
					}
					
					ArrayList<CouponInfo> tempList = (ArrayList<CouponInfo>) msg.obj;
					// A null payload still creates an empty list and binds the adapter, so the
					// empty-state layout appears instead of a stale or blank list.
					if (null != tempList) {
						if (null == couponList) {
							couponList = new ArrayList<CouponInfo>();
						}

						couponList.addAll(tempList);
						
						// The adapter is created and attached once, on the first result. Later
						// results only call updateList.
						if (adapter == null) {
							adapter = new XListViewAdapter(CashCouponListActivity.this, couponList);
							xListView.setAdapter(adapter);
						} else {
							adapter.updateList(couponList);
						}
						showDataLayoutByList(couponList);
						onLoad();
					} else {
						if (couponList == null)
							couponList = new ArrayList<CouponInfo>();
						if (adapter == null) {
							adapter = new XListViewAdapter(CashCouponListActivity.this, couponList);
							xListView.setAdapter(adapter);
						} else {
							adapter.updateList(couponList);
						}
						showDataLayoutByList(couponList);
						onLoad();
					}
					break;
				}
				case STOP_PROGRESS: {
					// This is the only place the dialog is hidden. The list state is also
					// recomputed, so a run that delivered no data still shows the empty layout.
					Helper.hideProgress(dialog, CashCouponListActivity.this);
					onLoad();
					showDataLayoutByList(couponList);
					break;
				}
				//提示
				case 13715:
					if (msg.obj != null)
						T.showShort(CashCouponListActivity.this,
								msg.obj.toString());
					break;
				default:
					break;
			}
			return false;
		}
	});
	
	private void requestList(int pageno) {
		dialog.show();
		// The task gets this Activity and mHandler, and the results are handled in mHandler.
		GetCashCouponListTask task = new GetCashCouponListTask(this, mHandler, null);
		task.execute(pageno);	
	}
	
	/**
	 * A null or empty list hides the list and shows the nodata layout. Otherwise the list is
	 * shown.
	 */
	private void showDataLayoutByList(ArrayList<CouponInfo> list) {
		if (list == null || list.size() == 0) {
			xListView.setVisibility(View.GONE);
			layout_error.setVisibility(View.VISIBLE);
		} else {
			xListView.setVisibility(View.VISIBLE);
			layout_error.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds seven sample coupons that cover each amount band (5000, 1000, 100, 50 and 9), plus a
	 * state-4 and a state-2 coupon for the greyed rows. Each one expires at the current time.
	 */
	private void initTestData() {
		couponList = new ArrayList<CouponInfo>();
		CouponInfo voucher0 = new CouponInfo();
		voucher0.setAmount(5000);
		voucher0.setLimit(100000);
		voucher0.setExpiredTime(System.currentTimeMillis());
		couponList.add(voucher0);
		
		CouponInfo voucher01 = new CouponInfo();
		voucher01.setAmount(1000);
		voucher01.setLimit(50000);
		voucher01.setExpiredTime(System.currentTimeMillis());
		couponList.add(voucher01);
		
		CouponInfo voucher1 = new CouponInfo();
		voucher1.setAmount(100);
		voucher1.setLimit(4000);
		voucher1.setExpiredTime(System.currentTimeMillis());
		couponList.add(voucher1);

		CouponInfo voucher2 = new CouponInfo();
		voucher2.setAmount(50);
		voucher2.setLimit(1000);
		voucher2.setExpiredTime(System.currentTimeMillis());
		couponList.add(voucher2);

		CouponInfo voucher3 = new CouponInfo();
		voucher3.setAmount(9);
		voucher3.setLimit(100);
		voucher3.setExpiredTime(System.currentTimeMillis());
		couponList.add(voucher3);

		CouponInfo voucher4 = new CouponInfo();
		voucher4.setAmount(9);
		voucher4.setLimit(100);
		voucher4.setExpiredTime(System.currentTimeMillis());
		voucher4.setState(4);
		couponList.add(voucher4);

		CouponInfo voucher5 = new CouponInfo();
		voucher5.setAmount(100);
		voucher5.setLimit(4000);
		voucher5.setExpiredTime(System.currentTimeMillis());
		voucher5.setState(2);
		couponList.add(voucher5);
	}

}
