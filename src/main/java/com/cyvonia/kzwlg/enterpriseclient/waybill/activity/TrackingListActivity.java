/*
 * Lists a track's points newest first and returns the tapped row to the caller. onCreate takes the
 * point list from the "data" extra. initUI must run before initData, because initData sets the
 * adapter on the ListView that initUI looks up. Each row maps its position p to element size − p −
 * 1 and shows a serial number matching the map popup. On a tap, the screen finishes with the row
 * position under "position", which TrackingActivity converts back to a point index.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TrackingListActivity extends Activity {
	private ListView listView = null;
	private ImageView img_titleBack = null;
	private RelativeLayout titleLayout = null;

	private SJYZApp app = null;
	private TrackingListAdapter adapter = null;
	private ArrayList<LocationInfo> positionList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tracking_list);
		app = (SJYZApp) getApplication();
		// The list can be null; initData then leaves the ListView without an adapter, so no rows
		// appear.
		positionList = (ArrayList<LocationInfo>) getIntent()
				.getSerializableExtra("data");
		initUI();
		initData();
	}

	private void initData() {
		if (positionList != null) {
			adapter = new TrackingListAdapter(this, positionList);
			listView.setAdapter(adapter);
		}
	}

	private void initUI() {
		listView = (ListView) findViewById(R.id.listview);
		img_titleBack = (ImageView) findViewById(R.id.img_titleback);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		LayoutProportion lProportion = app.getProportion();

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
	 * Caches a row's subviews on the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView tv_serial_num, tv_address, tv_time;
	}

	private class TrackingListAdapter extends BaseAdapter {
		private ArrayList<LocationInfo> positionList;

		public TrackingListAdapter(Context context,
				ArrayList<LocationInfo> positionList) {
			this.positionList = positionList;
		}

		@Override
		public int getCount() {
			return positionList.size();
		}

		/**
		 * Row p maps to element size − p − 1. For example, with 5 points, row 0 is element 4, the
		 * latest point.
		 */
		@Override
		public Object getItem(int position) {
			// 原数据倒序排列
			return positionList.get(positionList.size() - position - 1);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final LocationInfo locInfo = positionList.get(positionList.size()
					- position - 1);
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(TrackingListActivity.this,
						R.layout.tracking_listitem, null);
				holder.tv_serial_num = (TextView) convertView
						.findViewById(R.id.tv_serial_num);
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The serial number size − p equals the element index + 1, which is the number
			// TrackingActivity shows in its popup. For example, row 0 of 5 shows 5.
			holder.tv_serial_num.setText(Integer.toString(positionList.size()
					- position));

			// Only the top row, which holds the last recorded point, gets the latest-position
			// prefix.
			if (position == 0) {
				holder.tv_address.setText("[最新位置]" + locInfo.getFullAddr());
			} else {
				holder.tv_address.setText(locInfo.getFullAddr());
			}

			// getLocTime is read as epoch milliseconds. The year is left out when it equals the
			// current year, so a point from this year shows as "MM-dd HH:mm:ss".
			Calendar cal = Calendar.getInstance();
			int nowYear = cal.get(Calendar.YEAR);
			cal.setTimeInMillis(locInfo.getLocTime());
			int locYear = cal.get(Calendar.YEAR);

			if (nowYear == locYear) {
				SimpleDateFormat sDateWithoutYearFormat = new SimpleDateFormat(
						"MM-dd HH:mm:ss", Locale.getDefault());
				holder.tv_time.setText(sDateWithoutYearFormat.format(new Date(
						locInfo.getLocTime())));
			} else {
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				holder.tv_time.setText(sDateFormat.format(new Date(locInfo
						.getLocTime())));
			}

			// The listener is replaced on every bind, so a recycled row returns its current
			// position. The result is the reversed row index, not the list index.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// 反序
					intent.putExtra("position", position);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			return convertView;
		}
	}
}
