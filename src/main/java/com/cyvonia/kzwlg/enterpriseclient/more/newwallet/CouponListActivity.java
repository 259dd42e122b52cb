/*
 * Shows the user's coupons in a pull-to-refresh list that is loaded page by page, and opens a
 * fixed FAQ screen about coupons. onCreate builds the views, then requestList shows a progress
 * dialog and starts GetCouponListTask, which reports back through mHandler. A REFRESH_DATA message
 * appends the returned page to couponList, or replaces the list when isListRefresh is set, and
 * then rebinds the adapter. A STOP_PROGRESS message hides the dialog. couponList is shared by the
 * handler, the adapter and the load-more offset, so every list change goes through the handler on
 * the main thread.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.QnaItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.GetCouponListTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.ui.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponListActivity extends Activity {
	
	private SJYZApp mApp;
	
	/** 自定义布局比例 **/
	private LayoutProportion layoutProportion;
	
	/**
	 * Accumulated coupons across pages. It stays null until the first REFRESH_DATA message
	 * arrives, and its size is the offset for the next page.
	 */
	private ArrayList<CouponInfo> couponList;
	
	/** 常见问题列表 **/
	private ArrayList<QnaItem> qnaListData;
	
	private XListView xListView;
	private XListViewAdapter adapter;
	/**
	 * Starts false, so the load-more footer is disabled until a REFRESH_DATA message enables it.
	 */
	private boolean hasMore = false;
	/** 点击进入常见问题 **/
	private LinearLayout linear_faq;
	/** 服务器时间 **/
	private long serverTime;
	private ProgressDialog dialog;
	/** 错误页面 **/
	private RelativeLayout layout_error;
	/** 列表是否需要刷新标识 **/
	public boolean isListRefresh;

    public static final int REFRESH_DATA = 1;
    public static final int STOP_PROGRESS = 2;
    
    /**
     * One shared formatter for the coupon dates in every row. It is only used while binding rows.
     */
    private SimpleDateFormat yyyyMMddFormater = new SimpleDateFormat("yyyy-MM-dd");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_coupon_list);
		mApp = (SJYZApp) getApplication();
		this.layoutProportion = mApp.getProportion();
		// initView must run before requestList, because requestList shows the dialog that initView
		// creates.
		initView();
		// Builds the FAQ entries that the FAQ click handler passes on, so they exist before any
		// tap.
		initQnaListData();
		// Offset 0 requests the first page. isListRefresh is still false, but couponList is null,
		// so the page starts a new list anyway.
		requestList(0);
	}
	
	private void initView() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);
		xListView = (XListView) findViewById(R.id.xListview);
		xListView.setDividerHeight(0);
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		linear_faq = (LinearLayout) findViewById(R.id.linear_faq);
		
		initListView();
		ImageView img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// Empty-state view that showDataLayoutByList switches against the list.
		layout_error = (RelativeLayout) findViewById(R.id.nodataLayout);
		linear_faq.setOnClickListener(new ToFaqOnClick());
	}
	
	private void initListView() {
		// 注册xListView刷新
		xListView.setXListViewListener(new ListViewRefresh());
		// Pull-to-load is disabled until a server reply says more pages exist.
		xListView.setPullLoadEnable(false);
		setFootHintText();
		onLoad();
	}
	
	/**
     * 结束加载
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        xListView.setRefreshTime(sDateFormat.format(new Date()));
    }
	
    public void setFootHintText() {
		xListView.setPullLoadEnable(hasMore);
	}
    
    /**
     * The offset is the number of coupons already held: 0 for the first load or a refresh,
     * couponList.size() for the next page. The dialog stays up until the task sends STOP_PROGRESS.
     */
    private void requestList(int offset) {
    	dialog.show();
    	new GetCouponListTask(this, mHandler, null).execute(offset);
    }
    
    /**
     * A null or empty list hides the list and shows the empty-state layout, so an empty server
     * reply leaves only the error page visible.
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
	 * Runs on the main thread and returns false in every case, so the handler does not claim any
	 * message.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA:
				// The task puts the more-pages flag in the message bundle under "hasmore". A
				// missing key counts as no more pages, which disables pull-to-load.
				boolean hasMore = msg.getData().getBoolean("hasmore", false);
				xListView.setPullLoadEnable(hasMore);
				// On refresh the old list object is replaced rather than cleared. The adapter
				// keeps the old reference until updateList hands it the new one below.
				if (isListRefresh) {
					couponList = new ArrayList<CouponInfo>();
				}
				ArrayList<CouponInfo> tempList = (ArrayList<CouponInfo>) msg.obj;
				// A null page still creates an empty list and adapter, so the empty-state layout
				// can be shown. For example, a refresh that returns null leaves zero coupons and
				// shows the error page.
				if (tempList != null) {
					if (CouponListActivity.this.couponList == null) {
						CouponListActivity.this.couponList = new ArrayList<CouponInfo>();
					}
					CouponListActivity.this.couponList.addAll(tempList);
					// The first reply creates the adapter and attaches it. Later replies only swap
					// the list and notify the adapter, so scroll state is kept.
					if (adapter == null) {
						adapter = new XListViewAdapter(CouponListActivity.this, couponList);
						xListView.setAdapter(adapter);
					} else {
						adapter.updateList(couponList);
					}
					showDataLayoutByList(couponList);
					onLoad();
				} else {
					if (CouponListActivity.this.couponList == null) {
						CouponListActivity.this.couponList = new ArrayList<CouponInfo>();
					}
					if (adapter == null) {
						adapter = new XListViewAdapter(CouponListActivity.this, couponList);
						xListView.setAdapter(adapter);
					} else {
						adapter.updateList(couponList);
					}
					showDataLayoutByList(couponList);
					onLoad();
				}
				break;
			// Hides the dialog and ends the list animations. It also re-evaluates the empty state
			// in case no REFRESH_DATA message filled the list.
			case STOP_PROGRESS:
				Helper.hideProgress(dialog, CouponListActivity.this);
				onLoad();
				showDataLayoutByList(couponList);
				break;
			// Message code carrying text in obj, which is shown as a short toast. A null obj shows
			// nothing.
			case 13715:
				if (msg.obj != null) {
					T.showShort(CouponListActivity.this, msg.obj.toString());
				}
			default:
				break;
			}
			return false;
		}
	});
	
	private class ListViewRefresh implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
        	isListRefresh = true;
        	requestList(0);
        }

        @Override
        public void onLoadMore() {
            
            // The offset is the current list size. For example, with 10 coupons loaded the next
            // request asks from 10, and the reply is appended. couponList is non-null here because
            // load-more is only enabled by a REFRESH_DATA message, which also creates the list.
            isListRefresh = false;
            requestList(couponList.size());
            
        }
    }
	
	private class XListViewAdapter extends BaseAdapter {
		private List<CouponInfo> list = new ArrayList<CouponInfo>();
		
		private LayoutInflater inflate;
		/**
		 * Pixel width of "888" at 52sp. It is recomputed for each newly inflated row and applied
		 * as the fixed width of the amount text.
		 */
		private int threeWordWidth;
		
		public XListViewAdapter(Context context,
				ArrayList<CouponInfo> list) {
			this.inflate = LayoutInflater.from(context);
			this.list = list;
		}
		
		public void updateList(List<CouponInfo> l) {
			this.list = l;
			notifyDataSetChanged();
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
		    
            ViewHolder holder;
            // Standard holder reuse: views are looked up once per inflated row and then read back
            // from the tag on recycled rows.
            if(convertView==null){  
                holder = new ViewHolder();  
                convertView = inflate.inflate(R.layout.coupon_listitem, null);   
                holder.rl_top = (RelativeLayout) convertView.findViewById(R.id.rl_top);
    			holder.tv_denom = (TextView) convertView.findViewById(R.id.tv_denom);
    			holder.tv_limit = (TextView) convertView.findViewById(R.id.tv_limit);
    			holder.tv_deadline = (TextView) convertView.findViewById(R.id.tv_deadline);
    			
    			// The paint is the TextView's own paint, so setting 52sp on the next line also
    			// changes the size that measureText uses.
    			TextPaint paint = holder.tv_denom.getPaint();
                holder.tv_denom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52.0f);
                threeWordWidth = (int) paint.measureText("888");
                holder.tv_denom.getLayoutParams().width = threeWordWidth;
                holder.tv_limit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // 设置标签
                convertView.setTag(holder);
            }else{  
              holder = (ViewHolder)convertView.getTag();  
            }
            
			CouponInfo couponInfo = list.get(position);
			holder.tv_denom.setText(Integer.toString(couponInfo.getAmount()));
			holder.tv_limit.setText("线上支付满" + couponInfo.getLimit() + "元使用");
			// State 0 shows an active coupon with its expiry date in darker text. Any other state
			// uses the gray style with a date range and a status label.
			if (couponInfo.getState() == 0) {
				holder.tv_deadline.setText("有效期至：" + 
						yyyyMMddFormater.format(couponInfo.getExpiredTime()));
				holder.tv_deadline.setTextColor(Color.parseColor("#666666"));
				
				// The background tier depends on the amount: below 10 orange, below 100 tangerine,
				// below 1000 green, otherwise rose. For example, 5000 falls in the rose tier and
				// drops to 38sp so that four digits fit in the width sized for three digits at
				// 52sp. The size is set in every branch because a recycled row may carry the 38sp
				// size from an earlier row.
				if (couponInfo.getAmount() < 10) {
	                // orange
	                holder.rl_top.setBackgroundResource(R.drawable.djq_bg_orange);
	                holder.tv_denom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52.0f);
	            } else if (couponInfo.getAmount() < 100) {
	                // tangerine
	                holder.rl_top.setBackgroundResource(R.drawable.djq_bg_tangerine);
	                holder.tv_denom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52.0f);
	            } else if (couponInfo.getAmount() < 1000) {
	                // green
	                holder.rl_top.setBackgroundResource(R.drawable.djq_bg_green);
	                holder.tv_denom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52.0f);
	            } else {
	                // rose
	                holder.rl_top.setBackgroundResource(R.drawable.djq_bg_rose);
	                holder.tv_denom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38.0f);
	            }
			} else {
			    // 灰色背景
			    holder.rl_top.setBackgroundResource(R.drawable.djq_bg_gray);
			    holder.tv_deadline.setTextColor(Color.parseColor("#999999"));
			    // Text size follows the same amount thresholds as active coupons, so inactive
			    // four-digit amounts also fit.
			    if (couponInfo.getAmount() < 10) {
	                holder.tv_denom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52.0f);
	            } else if (couponInfo.getAmount() < 100) {
	                holder.tv_denom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52.0f);
	            } else if (couponInfo.getAmount() < 1000) {
	                holder.tv_denom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52.0f);
	            } else {
	                holder.tv_denom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38.0f);
	            }
			    String state = "";
			    // Codes 1 to 4 map to not yet effective, used, expired and invalidated. Any other
			    // code leaves the label empty, so only the date range is shown.
			    switch (couponInfo.getState()) {
                case 1:
                    state = " [ 未生效 ] ";
                    break;
                case 2:
                    state = " [ 已使用 ] ";
                    break;
                case 3:
                    state = " [ 已过期 ] ";
                    break;
                case 4:
                    state = " [ 已失效 ] ";
                    break;
                }
                holder.tv_deadline.setText("有效期：" + 
                        yyyyMMddFormater.format(couponInfo.getBeginTime()) +
                        " - " + yyyyMMddFormater.format(couponInfo.getExpiredTime()) + state);
            }
			
			return convertView;
		}
		
	}
	
	private class ViewHolder {
		/** 顶部背景区域 **/
		public RelativeLayout rl_top;
		/** 面值 **/
		public TextView tv_denom;
		/** 满多少元可用 **/
		public TextView tv_limit;
		/** 有效期 **/
		public TextView tv_deadline;
	}
	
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
	
	/**
	 * 常见问题
	 */
	private class ToFaqOnClick implements View.OnClickListener {

		/**
		 * Opens the FAQ screen with the entries from initQnaListData under "data" and a fixed
		 * title under "title".
		 */
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(CouponListActivity.this, QnaActivity.class);
			intent.putExtra("data", qnaListData);
			intent.putExtra("title", "代金券说明");
			startActivity(intent);
		}
		
	}
	
	/**
	 * Builds three fixed question and answer pairs about what coupons are, what they are used for
	 * and how to get them.
	 */
	private void initQnaListData() {
		QnaItem qa1 = null;
		qnaListData = new ArrayList<QnaItem>();
		
		qa1 = new QnaItem();
		qa1.setQuestion("1.　什么是代金券？");
		qa1.setAnswer("　　代金券是司机驿站平台发放的一种具有等额价值的卡券。");
		qnaListData.add(qa1);
		
		qa1 = new QnaItem();
		qa1.setQuestion("2.　代金券有什么用途？");
		qa1.setAnswer("　　代金券可以用于消费支付，抵用现金，例如运费等。");
		qnaListData.add(qa1);
		
		qa1 = new QnaItem();
		qa1.setQuestion("3.　怎么获得代金券？");
		qa1.setAnswer("　　使用平台支付运费、充值或者参加活动，即可获得代金券，具体请关注公司公告。");
		qnaListData.add(qa1);
	}
	
}
