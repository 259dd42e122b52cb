/*
 * Binds a list of RewardItem rows of three kinds chosen by each item's getItemType. Types 0 and 1
 * inflate different deal layouts but bind the same fields: a signed amount with an in or out icon,
 * a type description, a status coloured by its text and a date. A click on either opens
 * RewardDetailActivity with the item under the "deal" extra. Type 2 is a month header that shows
 * only a month string. Each inflated row keeps a DealHolder in its tag, so recycled rows skip the
 * view lookups, and updateList swaps in a new list and notifies the ListView.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.RewardDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.RewardItem;
import com.cyvonia.kzwlg.enterpriseclient.util.DateFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.DecimalFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class RewardListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Replaced by the constructor's list, which stays shared by reference with the caller.
	 */
	private ArrayList<RewardItem> list_data = new ArrayList<RewardItem>();
	private LayoutInflater mInflater;
	private SJYZApp mApp;
	private Handler mHandler;
	private int currentPosition = -1;
	/**
	 * Status text colours: COLOR_DEAL_SUCCESS, COLOR_DEAL_FAILED and COLOR_DEALING match the three
	 * known state strings in getView; any other state is drawn in black.
	 */
	public static final String COLOR_DEAL_SUCCESS = "#999999";
	public static final String COLOR_DEAL_FAILED = "#f6341a";
	public static final String COLOR_DEALING = "#39b44a";
	
	public RewardListAdapter(Context context, ArrayList<RewardItem> list_data, Handler handler) {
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
	public int getItemViewType(int position) {
		// ListView requires this value to lie in 0 to getViewTypeCount() minus 1, so items must
		// report 0, 1 or 2. Because recycling is keyed on it, a convertView passed to getView was
		// always inflated for the same type.
		return list_data.get(position).getItemType();
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// Only the upper bound is checked; a position at or past the end yields null instead of an
		// exception.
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
	
	public void updateList(ArrayList<RewardItem> list) {
		// Swaps the reference rather than copying, so later changes to the caller's list show up
		// after the next notify.
		this.list_data = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RewardItem item = list_data.get(position);

		final int type = getItemViewType(position);
		
		DealHolder holder = null;
		if (convertView == null) {
			// Middle and bottom rows get the full set of deal fields; a month row only fills rl_bg
			// and tv_month.
			switch (type) {
			case 0:
				holder = new DealHolder();
				convertView = mInflater.inflate(R.layout.deal_listitem_middle, parent, false);
				holder.rl_bg = (RelativeLayout)convertView.findViewById(R.id.rl_bg);
				holder.img_logo = (ImageView)convertView.findViewById(R.id.img_logo);
				holder.tv_description = (TextView)convertView.findViewById(R.id.tv_description);
				holder.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
				holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
				holder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
				convertView.setTag(holder);
				break;
			case 1:
				holder = new DealHolder();
				convertView = mInflater.inflate(R.layout.deal_listitem_bottom, parent, false);
				holder.rl_bg = (RelativeLayout)convertView.findViewById(R.id.rl_bg);
				holder.img_logo = (ImageView)convertView.findViewById(R.id.img_logo);
				holder.tv_description = (TextView)convertView.findViewById(R.id.tv_description);
				holder.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
				holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
				holder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
				convertView.setTag(holder);
				break;
			case 2:
				holder = new DealHolder();
				convertView = mInflater.inflate(R.layout.deal_listitem_month, parent, false);
				holder.rl_bg = (RelativeLayout)convertView.findViewById(R.id.rl_bg);
				holder.tv_month = (TextView)convertView.findViewById(R.id.tv_month);
				convertView.setTag(holder);
				break;
			default:
				break;
			}
		} else {
			// The reused row came from the same view type, so its holder has the fields this type
			// needs.
			holder = (DealHolder) convertView.getTag();
		}
		switch (type) {
		case 0:
			// Only a strictly positive amount gets the "+" prefix and the in icon. An amount of 0
			// or below takes the else branch, is formatted as is and shows the out icon.
			if (item.getAmount() > 0) {
				holder.tv_num.setText("+"+DecimalFormatUtil.price_Format.format(item.getAmount()));
				holder.img_logo.setImageResource(R.drawable.qianbao_icon_in);
			} else {
				holder.tv_num.setText(DecimalFormatUtil.price_Format.format(item.getAmount()));
				holder.img_logo.setImageResource(R.drawable.qianbao_icon_out);
			}
			holder.tv_description.setText(item.getTypeDes());
			// The colour is picked by exact string match on the state text. Each branch sets both
			// text and colour, so a recycled row never keeps a previous row's colour.
			if ("成功".equals(item.getStateDes())) {
				holder.tv_status.setText(item.getStateDes());
				holder.tv_status.setTextColor(Color.parseColor(COLOR_DEAL_SUCCESS));
			} else if ("失败".equals(item.getStateDes())) {
				holder.tv_status.setText(item.getStateDes());
				holder.tv_status.setTextColor(Color.parseColor(COLOR_DEAL_FAILED));
			} else if ("处理中".equals(item.getStateDes())) {
				holder.tv_status.setText(item.getStateDes());
				holder.tv_status.setTextColor(Color.parseColor(COLOR_DEALING));
			} else {
				holder.tv_status.setText(item.getStateDes());
				holder.tv_status.setTextColor(Color.BLACK);
			}
			// getTime is treated as epoch milliseconds and shown without the year.
			holder.tv_time.setText(DateFormatUtil.WITHOUT_YEAR.format(new Date(item.getTime())));
			// A new listener is set on every bind, replacing the one left on a recycled row. It
			// reads list_data at click time, so it opens whatever item sits at that position in
			// the current list.
			holder.rl_bg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, RewardDetailActivity.class);
					// The cast throws ClassCastException unless RewardItem implements
					// Serializable, which Intent extras need for this overload.
					intent.putExtra("deal", (Serializable)list_data.get(position));
					mContext.startActivity(intent);
				}
			});
			break;
		case 1:
			// Same binding as type 0; only the inflated layout differs.
			if (item.getAmount() > 0) {
				holder.tv_num.setText("+"+DecimalFormatUtil.price_Format.format(item.getAmount()));
				holder.img_logo.setImageResource(R.drawable.qianbao_icon_in);
			} else {
				holder.tv_num.setText(DecimalFormatUtil.price_Format.format(item.getAmount()));
				holder.img_logo.setImageResource(R.drawable.qianbao_icon_out);
			}
			holder.tv_description.setText(item.getTypeDes());
			if ("成功".equals(item.getStateDes())) {
				holder.tv_status.setText(item.getStateDes());
				holder.tv_status.setTextColor(Color.parseColor(COLOR_DEAL_SUCCESS));
			} else if ("失败".equals(item.getStateDes())) {
				holder.tv_status.setText(item.getStateDes());
				holder.tv_status.setTextColor(Color.parseColor(COLOR_DEAL_FAILED));
			} else if ("处理中".equals(item.getStateDes())) {
				holder.tv_status.setText(item.getStateDes());
				holder.tv_status.setTextColor(Color.parseColor(COLOR_DEALING));
			} else {
				holder.tv_status.setText(item.getStateDes());
				holder.tv_status.setTextColor(Color.BLACK);
			}
			holder.tv_time.setText(DateFormatUtil.WITHOUT_YEAR.format(new Date(item.getTime())));
			holder.rl_bg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, RewardDetailActivity.class);
					intent.putExtra("deal", (Serializable)list_data.get(position));
					mContext.startActivity(intent);
				}
			});
			break;
		case 2:
			// Month header rows carry no click listener and show only the month text.
			holder.tv_month.setText(item.getMonthStr());
			break;
		}

		return convertView;
	}
	
	/**
	 * Per-row cache of looked-up views, stored in the row's tag. Which fields are filled depends
	 * on the row type it was created for.
	 */
	private class DealHolder {
		public RelativeLayout rl_bg;
		public ImageView img_logo;
		public TextView tv_description;
		public TextView tv_num;
		public TextView tv_time;
		public TextView tv_status;
		public TextView tv_month;
		
	}

}
