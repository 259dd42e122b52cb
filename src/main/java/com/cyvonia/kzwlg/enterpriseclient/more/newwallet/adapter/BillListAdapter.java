/*
 * Shows bill records as a sectioned list, where each record's getItemType picks one of three row
 * layouts: a middle entry, a bottom entry or a month label. Entry rows show a type icon,
 * description, signed amount, status text colored by state and a date without the year, and a tap
 * opens BillDetailActivity with the bill's recid and type. Month rows show only the month string.
 * getItemViewType and getViewTypeCount must agree so that recycled views come back with a matching
 * DealHolder; updateList swaps the list by reference and redraws.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.BillDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BillRecord;
import com.cyvonia.kzwlg.enterpriseclient.util.DateFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.DecimalFormatUtil;

import java.util.ArrayList;
import java.util.Date;

public class BillListAdapter extends BaseAdapter {
	// ——————————————————————
	// 成员变量
	// ——————————————————————
	// 调用此Adapter的Activity
	private Context mContext;
	private ArrayList<BillRecord> list_data = new ArrayList<BillRecord>();

	// ——————————————————————
	// 构造方法
	// ——————————————————————
	public BillListAdapter(Context context, ArrayList<BillRecord> list,
			Handler handler) {
		mContext = context;
		list_data = list;
	}

	// ——————————————————————
	// 对外方法
	// ——————————————————————
	@Override
	public int getCount() {
		return list_data.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Item types must fall in 0 to 2 to fit the count of 3 below. The list view uses this
		// value to hand back only a recycled view of the same layout.
		return list_data.get(position).getItemType();
	}

	@Override
	public int getViewTypeCount() {
		// One layout per type: 0 middle entry, 1 bottom entry, 2 month label.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return position < list_data.size() ? list_data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateList(ArrayList<BillRecord> list) {
		list_data = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final BillRecord item = list_data.get(position);
		// Computed once and used twice: to pick the layout to inflate and to pick which fields to
		// fill.
		final int type = getItemViewType(position);
		DealHolder holder = null;

		if (convertView == null) {
			switch (type) {
			// Types 0 and 1 inflate different layouts but look up the same six fields, so their
			// holders are filled alike.
			case 0: // 中间的选项
				holder = new DealHolder();
				convertView = View.inflate(mContext,
						R.layout.deal_listitem_middle, null);
				holder.rl_bg = (RelativeLayout) convertView
						.findViewById(R.id.rl_bg);
				holder.img_logo = (ImageView) convertView
						.findViewById(R.id.img_logo);
				holder.tv_description = (TextView) convertView
						.findViewById(R.id.tv_description);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				convertView.setTag(holder);
				break;
			case 1:// 底下的选项
				holder = new DealHolder();
				convertView = View.inflate(mContext,
						R.layout.deal_listitem_bottom, null);
				holder.rl_bg = (RelativeLayout) convertView
						.findViewById(R.id.rl_bg);
				holder.img_logo = (ImageView) convertView
						.findViewById(R.id.img_logo);
				holder.tv_description = (TextView) convertView
						.findViewById(R.id.tv_description);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				convertView.setTag(holder);
				break;
			// Month rows look up only rl_bg and tv_month; the other holder fields stay null and
			// case 2 below never touches them.
			case 2:// 月份标签
				holder = new DealHolder();
				convertView = View.inflate(mContext,
						R.layout.deal_listitem_month, null);
				holder.rl_bg = (RelativeLayout) convertView
						.findViewById(R.id.rl_bg);
				holder.tv_month = (TextView) convertView
						.findViewById(R.id.tv_month);
				convertView.setTag(holder);
				break;

			default:
				break;
			}
		} else {
			// Recycling stays within one view type, so the tagged holder has the fields this type
			// needs.
			holder = (DealHolder) convertView.getTag();
		}
		switch (type) {
		case 0:
			// Positive amounts get a "+" prefix, while zero and negatives print as formatted. For
			// example, 50 shows as "+" and the formatted 50, and -20 keeps its minus sign.
			if (item.getAmount() > 0) {
				holder.tv_num.setText("+"
						+ DecimalFormatUtil.price_Format.format(item
								.getAmount()));
			} else {
				holder.tv_num.setText(DecimalFormatUtil.price_Format
						.format(item.getAmount()));
			}
			setTypeImage(holder.img_logo, item.getType());
			holder.tv_description.setText(item.getTypeDes());
			// Concatenating with "" turns a null state description into the text "null" and
			// converts any non-string value to text.
			holder.tv_status.setText(""+item.getStateDes());
			setStatusTextColor(holder.tv_status,item.getState());
			// The Date constructor treats getTime as epoch milliseconds; WITHOUT_YEAR drops the
			// year, since month rows separate the sections.
			holder.tv_time.setText(DateFormatUtil.WITHOUT_YEAR
					.format(new Date(item.getTime())));
			// The listener is rebuilt on every bind and reads recid and type from list_data at
			// click time, so it follows the list that is current then.
			holder.rl_bg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, BillDetailActivity.class);
					intent.putExtra("intent_bill_id",list_data.get(position)
							.getRecid());
					intent.putExtra("intent_bill_type",list_data.get(position)
							.getType());
					mContext.startActivity(intent);
				}
			});
			break;
		// Bound exactly like type 0; only the inflated layout differs.
		case 1:
			if (item.getAmount() > 0) {
				holder.tv_num.setText("+"
						+ DecimalFormatUtil.price_Format.format(item
								.getAmount()));
			} else {
				holder.tv_num.setText(DecimalFormatUtil.price_Format
						.format(item.getAmount()));
			}
			setTypeImage(holder.img_logo, item.getType());
			holder.tv_description.setText(item.getTypeDes());
			holder.tv_status.setText(""+item.getStateDes());
			setStatusTextColor(holder.tv_status,item.getState());
			holder.tv_time.setText(DateFormatUtil.WITHOUT_YEAR
					.format(new Date(item.getTime())));
			holder.rl_bg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, BillDetailActivity.class);
					intent.putExtra("intent_bill_id",list_data.get(position)
							.getRecid());
					intent.putExtra("intent_bill_type",list_data.get(position)
							.getType());
					mContext.startActivity(intent);
				}
			});
			break;
		case 2:
			// Month rows have no click listener and fill only the month text.
			holder.tv_month.setText(item.getMonthStr());
			break;
		}

		return convertView;
	}

	/**
	 * Types 7 and 8 each have their own icon; every other type, including unknown ones, uses the
	 * default icon.
	 */
	private void setTypeImage(ImageView img_type, int type) {
		switch (type) {
		case 7:
			img_type.setImageResource(R.drawable.wdqb_hfcz_icon);
			break;
		case 8:
			img_type.setImageResource(R.drawable.wdqb_wdhb_icon);
			break;
		default:
			img_type.setImageResource(R.drawable.wdqb_bzj_icon);
			break;
		}
	}
	
	/**
	 * State 0 gets one fixed color and -1 gets red. State 1 and any other value share a third
	 * color, so state 5 looks the same as state 1.
	 */
	private void setStatusTextColor(TextView tv_status,int status) {
		switch (status) {
		case 0:
			tv_status.setTextColor(Color.parseColor("#2E8D00"));
			break;
		case -1:
			tv_status.setTextColor(Color.RED);
			break;
		case 1:
			tv_status.setTextColor(Color.parseColor("#f58332"));
			break;
		default:
			tv_status.setTextColor(Color.parseColor("#f58332"));
			break;
		}
	}

	/**
	 * One holder class serves all three layouts: entry rows fill every field except tv_month, and
	 * month rows fill only rl_bg and tv_month.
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
