/*
 * Lists a route's points newest first, showing a serial number, the address and the time of each
 * point. It receives the points from TrackingActivity in the "data" extra. Tapping a row returns
 * that row's index as "position" with RESULT_OK and closes the screen.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TrackingListActivity extends Activity {

	private ListView listView = null;
	private ImageView img_titleBack = null;
	private RelativeLayout titleLayout = null;
	private SJYZApp app = null;
	private ArrayList<LocationInfo> positionList;
	private TrackingListAdapter adapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tracking_list);
		app = (SJYZApp) getApplication();
		// Without this extra no adapter is set and the list stays empty.
		positionList = (ArrayList<LocationInfo>) getIntent().getSerializableExtra("data");
		initUI();
		initData();
	}
	
	private void initData() {
		if (positionList != null){
			adapter = new TrackingListAdapter(TrackingListActivity.this, positionList);
			listView.setAdapter(adapter);
		}
		
	}


	private void initUI() {
		listView = (ListView) findViewById(R.id.listview);
		img_titleBack = (ImageView) findViewById(R.id.img_titleback);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		
		LayoutProportion lProportion = app.getProportion();
		// Title height comes from the app-wide layout proportions, the same as on the map screen.
		titleLayout.getLayoutParams().height = lProportion.titleH;
		
		img_titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setDividerHeight(0);
	}


	/**
	 * Reverses the list for display: row r shows point size - r - 1, so the newest point is on
	 * top.
	 */
	private class TrackingListAdapter extends BaseAdapter {
		private Context context ;
		private ArrayList<LocationInfo> positionList;
		private LayoutInflater inflate ;
		public TrackingListAdapter(Context context, ArrayList<LocationInfo> positionList) {
			this.context = context;
			this.positionList =  positionList;
		}
		@Override
		public int getCount() {
			return positionList.size();
		}

		@Override
		public Object getItem(int position) {
			// Applies the same reversal as getView, so each row and its item match.
			return positionList.get(positionList.size()-position-1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final LocationInfo locInfo = positionList.get(positionList.size()-position-1);
			ViewHolder holder = null;
			// Recycled rows keep their TextViews in the tag, so findViewById runs only when a row
			// view is first inflated.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(TrackingListActivity.this).inflate(R.layout.tracking_listitem, null);
				holder.tv_serial_num 		= (TextView) convertView.findViewById(R.id.tv_serial_num);
				holder.tv_address 			= (TextView) convertView.findViewById(R.id.tv_address);
				holder.tv_time 				= (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The number is the point's 1-based place in the route: with 5 points, row 0 shows "5"
			// and row 4 shows "1".
			holder.tv_serial_num.setText(Integer.toString(positionList.size() - position));
			
			// Only the top row, the newest point, gets the latest-position prefix.
			if(position == 0){
				holder.tv_address.setText("[最新位置]" + locInfo.getFullAddr());
			} else {
				holder.tv_address.setText(locInfo.getFullAddr());
			}
			
			// The year is left out when the point was recorded in the current year, for example
			// "03-14 08:05:00".
			if(new Date(System.currentTimeMillis()).getYear() == new Date(locInfo.getLocTime()).getYear()){
				SimpleDateFormat sDateWithoutYearFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
			    holder.tv_time.setText(sDateWithoutYearFormat.format(new Date(locInfo.getLocTime())));
			}else{
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				holder.tv_time.setText(sDateFormat.format(new Date(locInfo.getLocTime())));
			}
			
			// The listener is set again on every bind because a recycled row view may now show a
			// different position.
			convertView.setOnClickListener(new View.OnClickListener() {
                @Override
				public void onClick(View v) {
                  Intent intent = new Intent();
                  // This sends back the row index, not the point's index in the route;
                  // TrackingActivity reverses it.
                  intent.putExtra("position",position);
                  // 设置结果，并进行传送
                  setResult(RESULT_OK, intent);
                  finish();
                }
			});
			return convertView;
		}
		
	}
	
	private class ViewHolder{
		TextView  tv_serial_num;
		TextView tv_address,tv_time;
	}
	
}
