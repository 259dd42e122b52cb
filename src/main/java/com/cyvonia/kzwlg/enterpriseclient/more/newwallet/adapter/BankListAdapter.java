/*
 * Shows a list of banks, each row with the bank's name and a logo looked up by its recid, and
 * reports the tapped bank to the handler given at construction. Rows are recycled through a
 * BankViewHolder kept in the view tag. setLogoMap must be called before any row with a non-null
 * recid is bound, and updateList swaps the list by reference and redraws.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 银行列表的adapter
 */
public class BankListAdapter extends BaseAdapter {
	private ArrayList<BankItem> list_data;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Maps a bank recid to a drawable resource id; missing keys and null recids fall back to the
	 * default logo.
	 */
	private HashMap<String, Integer> logoMap;

	public BankListAdapter(Context context, ArrayList<BankItem> list,
			Handler handler) {
		mContext = context;
		this.list_data = list;
		mHandler = handler;
	}

	@Override
	public int getCount() {
		return list_data.size();
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return position < list_data.size() ? list_data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateList(ArrayList<BankItem> list) {
		this.list_data = list;
		notifyDataSetChanged();
	}

	private class BankViewHolder {
		public RelativeLayout rl_bg;
		public ImageView img_logo;
		public TextView tv_bankname;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh holder is made on every call, but on a recycled view it is replaced by the one
		// stored in the tag.
		BankViewHolder holder = new BankViewHolder();
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.banklist_item, null);
			holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			holder.img_logo = (ImageView) convertView
					.findViewById(R.id.img_logo);
			holder.tv_bankname = (TextView) convertView
					.findViewById(R.id.tv_bankname);

			convertView.setTag(holder);

		} else {
			holder = (BankViewHolder) convertView.getTag();
		}

		final BankItem item = list_data.get(position);

		holder.tv_bankname.setText(item.getName());

		if (item.getRecid() != null && logoMap.containsKey(item.getRecid())) {
			holder.img_logo.setImageResource(logoMap.get(item.getRecid()));
		} else {
			holder.img_logo.setImageResource(R.drawable.bank_logo_default);
		}

		// The listener reads list_data at click time, so after updateList the message carries the
		// bank at this position in the new list.
		holder.rl_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no handler, taps are ignored. Otherwise code 2 is sent with the BankItem
				// itself as obj.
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

	public void setLogoMap(HashMap<String, Integer> logoMap) {
		this.logoMap = logoMap;
	}
}
