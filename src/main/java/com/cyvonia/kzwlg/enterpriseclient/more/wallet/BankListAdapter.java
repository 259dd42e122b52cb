/*
 * Binds a list of BankItem entries to rows that show the bank name and a logo looked up by recid
 * in a map given through setLogoMap. That map must be set before rows are drawn. Tapping a row
 * sends a SELECTED_ITEM message, with the bank as its object, to the handler passed to the
 * constructor. If the handler is null, taps do nothing. updateList swaps the backing list and
 * redraws.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.wallet;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.BankListActivity;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 银行列表适配器
 * 
 */
public class BankListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private int currentPosition = -1;
	private ArrayList<BankItem> list_data;
	private SJYZApp mApp;
	private Handler mHandler;
	/**
	 * Maps a bank recid to a drawable resource id; a missing or null recid uses the default logo.
	 */
	private HashMap<String, Integer> logoMap;

	public BankListAdapter(Context context, ArrayList<BankItem> list_data,
			Handler mHandler) {
		this.mContext = context;
		this.list_data = list_data;
		mInflater = LayoutInflater.from(context);
		mApp = (SJYZApp) context.getApplicationContext();

		this.mHandler = mHandler;
	}

	public void setCurrentPosition(int position) {
		currentPosition = position;
	}

	public int getCount() {
		return list_data.size();
	}

	public int getItemViewType(int position) {
		return position;
	}

	public Object getItem(int position) {
		return position < list_data.size() ? list_data.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public void updateList(ArrayList<BankItem> list) {
		this.list_data = list;
		this.notifyDataSetChanged();
	}

	/**
	 * position is final because the click listener reads it later, when the row is tapped.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = null;
		BankViewHolder holder = new BankViewHolder();
		// A new row inflates the layout and stores its child views in a holder tag; a recycled row
		// reuses that holder.
		if (convertView == null) {

			view = mInflater.inflate(R.layout.banklist_item, parent, false);

			holder.rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
			holder.img_logo = (ImageView) view.findViewById(R.id.img_logo);
			holder.tv_bankname = (TextView) view.findViewById(R.id.tv_bankname);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (BankViewHolder) view.getTag();
		}

		BankItem bank = list_data.get(position);


		holder.tv_bankname.setText(bank.getName());

		// For example, a bank whose recid is not a key in the map shows the default logo.
		if (bank.getRecid() != null
				&& logoMap.containsKey(bank.getRecid())) {
			holder.img_logo.setImageResource(logoMap.get(bank.getRecid()));
		} else {
			holder.img_logo.setImageResource(R.drawable.bank_logo_default);
		}

		holder.rl_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					Message msg = new Message();
					// The item is read from list_data when the tap happens, so after updateList
					// the tap returns the new list's item at that position.
					msg.obj = list_data.get(position);
					msg.what = BankListActivity.SELECTED_ITEM;
					mHandler.sendMessage(msg);
				}
			}
		});
		return view;
	}

	private class BankViewHolder {
		public RelativeLayout rl_bg;
		public ImageView img_logo;
		public TextView tv_bankname;

	}

	public void setLogoMap(HashMap<String, Integer> logoMap) {
		this.logoMap = logoMap;
	}

}
