/*
 * Shows a list of DetailRecord entries, one row per record with its type description, date and
 * signed amount, and opens DetailRecordActivity for the tapped record. The adapter reads the list
 * it was given by reference, so getCount and getView follow that list until updateList swaps it
 * and asks the list view to redraw. Rows are recycled through a DetailHolder kept as the view tag.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.DetailRecordActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.DetailRecord;
import com.cyvonia.kzwlg.enterpriseclient.util.DateFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.DecimalFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class BailListAdapter extends BaseAdapter {
	// ——————————————————————
	// 成员变量
	// ——————————————————————
	// 调用此Adapter的Activity
	private Context mContext;
	/**
	 * The constructor replaces this empty list with its argument, so the adapter holds the
	 * caller's list itself rather than a copy.
	 */
	private ArrayList<DetailRecord> list_data = new ArrayList<DetailRecord>();
	// 任务成功的文字颜色
	public static final String COLOR_DEAL_SUCCESS = "#999999";
	// 任务失败的文字颜色
	public static final String COLOR_DEAL_FAILED = "#f6341a";
	// 进行中的颜色
	public static final String COLOR_DEALING = "#39b44a";

	// ——————————————————————
	// 构造方法
	// ——————————————————————
	public BailListAdapter(Context context, ArrayList<DetailRecord> list,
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
	public Object getItem(int position) {
		// Positions past the end give null instead of throwing; a negative position still reaches
		// list_data.get.
		return position < list_data.size() ? list_data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Swaps the data source by reference and triggers a full redraw, so later edits to the passed
	 * list show on the next redraw.
	 */
	public void updateList(ArrayList<DetailRecord> list) {
		list_data = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final DetailRecord item = list_data.get(position);
		DetailHolder holder;

		// Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new DetailHolder();
			convertView = View.inflate(mContext,
					R.layout.wallet_subdetail_listitem, null);

			holder.tv_typedes = (TextView) convertView
					.findViewById(R.id.tv_typedes);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_amount = (TextView) convertView
					.findViewById(R.id.tv_amount);
			convertView.setTag(holder);
		} else {
			holder = (DetailHolder) convertView.getTag();
		}

		// Amounts above zero get a leading plus sign and one color; zero and negative amounts are
		// printed as formatted with the other color. For example, 12.5 shows as "+" followed by
		// the formatted 12.5, while -3 keeps its own minus sign.
		if (item.getAmount() > 0) {
			holder.tv_amount.setText("+"
					+ DecimalFormatUtil.price_Format.format(item.getAmount()));
			holder.tv_amount.setTextColor(Color.parseColor("#2E8D00"));
		} else {
			holder.tv_amount.setText(DecimalFormatUtil.price_Format.format(item
					.getAmount()));
			holder.tv_amount.setTextColor(Color.parseColor("#F58332"));
		}

		holder.tv_typedes.setText(item.getTypeDes());
		// The Date constructor treats getTime as epoch milliseconds.
		holder.tv_time.setText(DateFormatUtil.YEAR_MONTH_DAY.format(new Date(
				item.getTime())));

		// A new listener is set on every bind so that a recycled row opens the record at its
		// current position. The record is read from list_data at click time, so it comes from
		// whichever list is current then.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, DetailRecordActivity.class);
				// The cast needs DetailRecord to be Serializable, otherwise the click throws
				// ClassCastException.
				intent.putExtra("intent_detail", (Serializable) list_data.get(position));
				intent.putExtra("intent_from_where", 22);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Caches the three text views of one row so rebinding skips findViewById.
	 */
	private class DetailHolder {
		public TextView tv_typedes;
		public TextView tv_time;
		public TextView tv_amount;
	}

}
