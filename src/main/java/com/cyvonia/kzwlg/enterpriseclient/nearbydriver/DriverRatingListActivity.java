/*
 * Shows a driver's ratings as a paged pull-to-refresh list; each row has a name, an optional
 * remark, a time and two star bars. onCreate takes the driver id from the "recid" extra and a
 * reference time from "servertime", then requests the first page of 20 through
 * GetDriverRatingTask. The task answers through getRatingsHandler, which stops the progress and
 * list animations and then either merges rows through updataView or toasts the error text. The
 * isRefresh flag, set by the XListView listener, decides whether a reply replaces evaluateInfos or
 * is appended to it, and the adapter draws from that list.
 */
package com.cyvonia.kzwlg.enterpriseclient.nearbydriver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.cyvonia.kzwlg.enterpriseclient.bean.EvaluateInfo;
import com.cyvonia.kzwlg.enterpriseclient.nearbydriver.task.GetDriverRatingTask;
import com.cyvonia.kzwlg.enterpriseclient.util.DensityUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.ui.widget.XListView;
import com.cyvonia.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 司机评价列表
 */
public class DriverRatingListActivity extends Activity {
	private RelativeLayout titleLayout;
	private ImageView img_titleback;
	private XListView mListView;
	
	private SJYZApp mApp;
	private LayoutProportion layoutProportion;
	private EvaluateInfoAdapter mAdapter;
	private ProgressDialog progressDialog;


	private boolean isRefresh = true;
	/**
	 * Copied from each successful reply's "hasmore" flag and passed to updataView to enable or
	 * disable load-more.
	 */
	private boolean hasMoreListData = false;
	/**
	 * Rows shown so far; its size is the offset of the next load-more page.
	 */
	private ArrayList<EvaluateInfo> evaluateInfos = new ArrayList<EvaluateInfo>();
	private String driverId = null;
	/**
	 * Reference time for the row time labels; it defaults to the device clock when the extra is
	 * absent.
	 */
	private long servertime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rating_list);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		driverId = getIntent().getStringExtra("recid");
		servertime = getIntent().getLongExtra("servertime", System.currentTimeMillis());
		initUI();
		// Without a driver id nothing is requested, and the list stays empty.
		if (driverId != null) {
			requestSupplyListData(0);
		} else {
			T.showShort(this, "数据加载失败");
		}
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		mListView = (XListView) findViewById(R.id.listview);
		
		img_titleback.setOnClickListener(new TitleBackListener());
		
		mListView.setDividerHeight(0);
		mListView.setXListViewListener(new DriverRatingListListener());
		
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
	}
	
	/**
	 * what 0 carries an ArrayList of ratings in obj and "hasmore" in the data bundle; what 2 may
	 * carry error text in obj. Any other code only stops the progress and animations. Returning
	 * false lets the Handler's own handleMessage run as well, and a plain Handler leaves that
	 * empty.
	 */
	private Handler getRatingsHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(progressDialog, DriverRatingListActivity.this);
			mListView.stopRefresh();
			mListView.stopLoadMore();
			switch (msg.what) {
			case 0:
				Bundle data = msg.getData();
				@SuppressWarnings("unchecked")
				ArrayList<EvaluateInfo> list = (ArrayList<EvaluateInfo>) msg.obj;
				hasMoreListData = data.getBoolean("hasmore", false);
				updataView(list, hasMoreListData);
				break;

			case 2:
				if(msg.obj != null){
					T.showShort(DriverRatingListActivity.this, (String)msg.obj);
				}
				break;
			}
			return false;
		}
	});

	/**
	 * 请求网络数据
	 */
	private void requestSupplyListData(int start) {
		progressDialog = Helper.showProgress(this, progressDialog, 1);
		GetDriverRatingTask task = new GetDriverRatingTask(this, getRatingsHandler, null);
		// Pages are 20 rows from row offset start; for this task the driver id is passed last.
		task.doRequest(start, 20,driverId);
	}

	/**
	 * 刷新UI
	 * @param list
	 * @param hasNext
	 */
	private void updataView(ArrayList<EvaluateInfo> list, boolean hasNext) {
		// The refresh label uses the device clock, not servertime, formatted as month/day and
		// time.
		mListView.setRefreshTime(DateUtil.getTimeStamp(new Date(), "MM/dd HH:mm:ss"));
		mListView.setPullLoadEnable(hasNext);
		if(isRefresh){
			// On refresh the reply list itself becomes the backing list, and later load-more pages
			// are appended into it. This screen has no empty-state layout.
			evaluateInfos = list;
			if(mAdapter == null){
				mAdapter = new EvaluateInfoAdapter(DriverRatingListActivity.this, evaluateInfos);
				mListView.setAdapter(mAdapter);
			}else{
				mAdapter.updateList(evaluateInfos);
			}
		}else {
			evaluateInfos.addAll(list);
			if(mAdapter == null){
				mAdapter = new EvaluateInfoAdapter(DriverRatingListActivity.this, evaluateInfos);
				mListView.setAdapter(mAdapter);
			}else{
				mAdapter.updateList(evaluateInfos);
			}
		}
	}
	
	/**
	 * 根据比例，设置星级评价等级
	 * 
	 * @param ratingbar
	 * @param ratingLevel
	 */
	private void setRatingbarValue(ImageView ratingbar, double ratingLevel) {
		/** 星级比例（0~1 0：没有星级，1：满星级别） */
		float ratingRate = (float) ratingLevel / 5;
		/** 初始化星级评价 直接加载图片资源 */
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.five_star_orange_list);
		// Crops the five-star image to the rating's share of its width. A rating of 3.5 gives a
		// rate of 0.7, so a 200-pixel-wide image keeps its left 140 pixels.
		int bmpWidth = (int) (bmp.getWidth() * ratingRate);
		// Bitmap.createBitmap needs a positive width, so a rating of zero or less keeps one pixel;
		// a rating above 5 keeps the whole image.
		if (bmpWidth <= 0)
			bmpWidth = 1;
		else if (bmpWidth > bmp.getWidth())
			bmpWidth = bmp.getWidth();
		// The resource is decoded again on every call, so each row decodes and crops it twice,
		// once per bar.
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmp.getHeight());

		/** 根据比例显示区域宽度 */
		ratingbar.setImageBitmap(bmp);
				
		// Sizes the view to the same share of an 81 by 14 dp bar, so that its width matches the
		// cropped stars; for example, 3.5 gives 56.7 dp.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 81 * ratingRate),
				DensityUtil.dip2px(this, 14));
		ratingbar.setLayoutParams(layoutParams);
	}

	/**
	 * 返回按钮
	 */
	private class TitleBackListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}
	

	private class DriverRatingListListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			isRefresh = true;
			requestSupplyListData(0);
		}

		@Override
		public void onLoadMore() {
			isRefresh = false;
			// The offset is the number of ratings held, e.g. 40 after two full pages.
			requestSupplyListData(evaluateInfos.size());
		}

	}
	
	private class ViewHolder {
		public TextView tv_name;
		public TextView tv_remark;
		public TextView tv_time;
		public ImageView img_rate_attitude;
		public ImageView img_rate_credit;
		public LinearLayout remarkLayout;
	}

	/**
	 * Keeps a reference to the list it is given, not a copy, so rows appended in updataView appear
	 * after notifyDataSetChanged.
	 */
	private class EvaluateInfoAdapter extends BaseAdapter {
		List<EvaluateInfo> adapterevaluateInfos;
		private LayoutInflater inflater;
		private Context context;
		public EvaluateInfoAdapter(Context context, List<EvaluateInfo> infos) {
			this.context = context;
			adapterevaluateInfos = infos;
			// The inflater exists only when there is a context, and getView checks the same
			// context before inflating.
			if (context != null) {
				inflater = LayoutInflater.from(context);
			}
		}

		@Override
		public int getCount() {
			return adapterevaluateInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return adapterevaluateInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void updateList(ArrayList<EvaluateInfo> list){
            adapterevaluateInfos = list;
            notifyDataSetChanged();
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// With no context no row is built, and convertView is returned as it was passed.
			if (context != null) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.rating_list_item_new, null);
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
					holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					holder.img_rate_attitude = (ImageView) convertView.findViewById(R.id.img_rateAttitude);
					holder.img_rate_credit = (ImageView) convertView.findViewById(R.id.img_rateReliable);
					holder.remarkLayout = (LinearLayout) convertView.findViewById(R.id.remarksLayout);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				EvaluateInfo eInfo = adapterevaluateInfos.get(position);
				// The remark block is hidden for null or empty remarks and shown again when a
				// recycled row gets a remark.
				if(TextUtils.isEmpty(eInfo.getRemark())){
					holder.remarkLayout.setVisibility(View.GONE);
				}else {
					holder.remarkLayout.setVisibility(View.VISIBLE);
					holder.tv_remark.setText(eInfo.getRemark());
				}
				holder.tv_name.setText(eInfo.getName());
				// The time text comes from Helper, measured against the intent's servertime rather
				// than the device clock.
				holder.tv_time.setText(Helper.getDateCompareCurrentY(eInfo.getTime(), servertime));
							
				// Credit fills the img_rateReliable bar and attitude fills the img_rateAttitude
				// bar, each on the 0 to 5 scale used by setRatingbarValue.
				setRatingbarValue(holder.img_rate_credit, eInfo.getCredit());					
				setRatingbarValue(holder.img_rate_attitude, eInfo.getAttitude());
				
			}
			return convertView;
		}
	}

}
