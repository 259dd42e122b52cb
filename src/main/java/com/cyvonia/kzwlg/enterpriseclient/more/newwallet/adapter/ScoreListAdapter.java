/*
 * Binds the DetailRecord list that ScoreListActivity owns into a single row layout. Each row shows
 * a signed amount coloured by its sign, a type description and a date with year, month and day.
 * Tapping a row opens DetailRecordActivity with the record under "intent_detail" and the fixed
 * value 33 under "intent_from_where". Views are cached in a DetailHolder kept in each row's tag.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.DetailRecordActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.DetailRecord;
import com.cyvonia.kzwlg.enterpriseclient.util.DateFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ScoreListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Replaced by the constructor argument; the activity keeps mutating this same list.
	 */
	private ArrayList<DetailRecord> list_data = new ArrayList<DetailRecord>();
	private LayoutInflater mInflater;
	private SJYZApp mApp;
	private Handler mHandler;
	private int currentPosition = -1;
	
	public ScoreListAdapter(Context context, ArrayList<DetailRecord> list_data, Handler handler) {
		this.mContext = context;
		this.list_data = list_data;
		mInflater = LayoutInflater.from(context);
		mApp = (SJYZApp) context.getApplicationContext();
		mHandler = handler;
	}
	
	public void setCurrentPosition(int position){
		currentPosition = position;
	}

	@Override
	public int getCount() {
		return list_data.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < list_data.size()) {
			return list_data.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void updateList(ArrayList<DetailRecord> list) {
		// The activity passes back the same list it mutated, so this mainly triggers
		// notifyDataSetChanged to redraw.
		this.list_data = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DetailRecord item = list_data.get(position);

		
		DetailHolder holder = null;
		// Only one layout exists, so any recycled row's tag holds a DetailHolder.
		if (convertView == null) {
			holder = new DetailHolder();
				convertView = mInflater.inflate(R.layout.wallet_subdetail_listitem, parent, false);
				holder.tv_typedes = (TextView)convertView.findViewById(R.id.tv_typedes);
				holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
				holder.tv_amount = (TextView)convertView.findViewById(R.id.tv_amount);
				convertView.setTag(holder);
		} else {
			holder = (DetailHolder) convertView.getTag();
		}
		// Positive amounts get "+" and the first colour; 0 and negatives are formatted as is in
		// the second colour. Both branches set a colour so recycled rows don't carry the old one.
		if (item.getAmount() > 0) {
			holder.tv_amount.setText("+"+Helper.formatDouble(item.getAmount()));
			holder.tv_amount.setTextColor(Color.parseColor("#2E8D00"));
		} else {
			holder.tv_amount.setText(Helper.formatDouble(item.getAmount()));
			holder.tv_amount.setTextColor(Color.parseColor("#F58332"));
		}
		holder.tv_typedes.setText(item.getTypeDes());
		// getTime is treated as epoch milliseconds.
		holder.tv_time.setText(DateFormatUtil.YEAR_MONTH_DAY.format(new Date(item.getTime())));
		// Rebound on every call so a recycled row opens the record now at this position, looked up
		// in list_data at click time.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, DetailRecordActivity.class);
				// Needs DetailRecord to implement Serializable, or the cast throws
				// ClassCastException.
				intent.putExtra("intent_detail", (Serializable)list_data.get(position));
				intent.putExtra("intent_from_where", 33);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}
	
	private class DetailHolder {
		public TextView tv_typedes;
		public TextView tv_time;
		public TextView tv_amount;
	}

}
