/*
 * Binds a list of EnTypeItem objects to rows that show a name and a description, with a fixed
 * fallback text when the description is empty. Rows are recycled through a view holder kept in
 * each view's tag. A tap on a row's background posts a Message carrying the tapped item, with what
 * set to 2, to the Handler given at construction. updateList swaps in a new list and redraws the
 * rows.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnTypeItem;

import java.util.ArrayList;

public class EnTypeListAdapter extends BaseAdapter {
	/**
	 * The list is held by reference, so getCount, getView and the click handler all read the
	 * caller's list directly.
	 */
	private ArrayList<EnTypeItem> list_data;
	private LayoutInflater mInflater;
	private Handler mHandler;

	public EnTypeListAdapter(Context context, ArrayList<EnTypeItem> list_data,
			Handler mHandler) {
		this.list_data = list_data;
		this.mInflater = LayoutInflater.from(context);
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return list_data.size();
	}

	@Override
	public EnTypeItem getItem(int position) {
		// Positions at or past the end give null instead of throwing.
		if (position < list_data.size()) {
			return list_data.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A tap on a row already shown reads list_data when the tap happens, so after this call it
	 * gets the item at that index in the new list.
	 */
	public void updateList(ArrayList<EnTypeItem> list_data) {
		this.list_data = list_data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BankViewHolder holder = new BankViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.entypelist_item, parent, false);
			holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			convertView.setTag(holder);
		} else {
			holder = (BankViewHolder) convertView.getTag();
		}

		EnTypeItem item = list_data.get(position);
		holder.tv_name.setText(item.getName());

		// Both branches set the text on every bind, because a recycled row still holds the
		// previous item's description.
		if(!TextUtils.isEmpty(item.getDescription())){
			holder.tv_description.setText(item.getDescription());
		}  else {
			holder.tv_description.setText("暂无详细描述");
		}

		// A new listener is set on each bind so it captures this call's position rather than the
		// one the recycled row showed before.
		holder.rl_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a null Handler a tap does nothing.
				if (mHandler != null) {
					Message msg = new Message();
					msg.obj = list_data.get(position);
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}
		});

		return convertView;
	}

	private class BankViewHolder {
		public RelativeLayout rl_bg;
		public TextView tv_name;
		public TextView tv_description;
	}
}
