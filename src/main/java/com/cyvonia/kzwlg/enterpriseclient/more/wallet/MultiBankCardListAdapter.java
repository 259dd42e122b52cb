/*
 * Lists the user's bank cards, and tapping a row opens ModifyBankCardActivity with that card as
 * the "bankcard" extra. Rows show the holder name, the bank name, a starred card number and a bank
 * logo looked up by the bank's record id. setLogoMap must be called before any row is drawn,
 * because getView reads logoMap without a null check. updateList swaps in a new list and redraws.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.wallet;

import android.content.Context;
import android.content.Intent;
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
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankCardItem;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiBankCardListAdapter extends BaseAdapter {
	private HashMap<String, Integer> logoMap;
	private Context mContext;
	private ArrayList<BankCardItem> list_data;
	private LayoutInflater mInflater;
	private SJYZApp mApp;
	private Handler mHandler;
	private int currentPosition = -1;

	public MultiBankCardListAdapter(Context context,
			ArrayList<BankCardItem> list_data, Handler h) {
		this.mContext = context;
		this.list_data = list_data;
		this.mInflater = LayoutInflater.from(context);
		mApp = (SJYZApp) context.getApplicationContext();
		this.mHandler = h;
	}

	@Override
	public int getCount() {
		return list_data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing for a position at or past the end of the list.
		if (position < list_data.size())
			return list_data.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list reference itself rather than copying its items, then asks attached views
	 * to refresh.
	 */
	public void updateList(ArrayList<BankCardItem> list) {
		list_data = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused: every call inflates a fresh row, using the bottom layout
		// for the last position and the middle layout for the others.
		BankCardViewHolder holder = new BankCardViewHolder();
		
		if (position == list_data.size() - 1) {
			convertView = mInflater.inflate(
					R.layout.bankcard_listitem_bottom, parent, false);
			holder.rl_bg = (RelativeLayout) convertView
					.findViewById(R.id.rl_bg);
			holder.img_logo = (ImageView) convertView
					.findViewById(R.id.img_logo);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.tv_cardnum = (TextView) convertView
					.findViewById(R.id.tv_cardnum);
			holder.tv_bankname = (TextView) convertView
					.findViewById(R.id.tv_bankname);
		} else {
			convertView = mInflater.inflate(
					R.layout.bankcard_listitem_middle, parent, false);
			holder.rl_bg = (RelativeLayout) convertView
					.findViewById(R.id.rl_bg);
			holder.img_logo = (ImageView) convertView
					.findViewById(R.id.img_logo);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.tv_cardnum = (TextView) convertView
					.findViewById(R.id.tv_cardnum);
			holder.tv_bankname = (TextView) convertView
					.findViewById(R.id.tv_bankname);
		}
		final BankCardItem cardItem = list_data.get(position);

		// A null bank id or an id missing from the map falls back to the default logo.
		if (cardItem.getBank().getRecid() != null && logoMap.containsKey(cardItem.getBank().getRecid())) {
				holder.img_logo.setImageResource(logoMap.get(cardItem.getBank().getRecid()+""));
		} else {
			holder.img_logo.setImageResource(R.drawable.bank_logo_default);
		}
		// 持卡人姓名
		holder.tv_name.setText(cardItem.getName());
		// 卡提供商名称
		holder.tv_bankname.setText(cardItem.getBank().getName());
		// 显示带星号卡号
		if (cardItem.getCardNo() != null && cardItem.getCardNo().length() > 14) {
			holder.tv_cardnum.setText(Helper.formatStr4BankCardWithStar(cardItem
					.getCardNo()));
		}
		
		holder.rl_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ModifyBankCardActivity.class);
				// "bankcard" is the extra key ModifyBankCardActivity reads in onCreate.
				intent.putExtra("bankcard", cardItem);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	

	public void setLogoMap(HashMap<String, Integer> logoMap){
		this.logoMap = logoMap;
		
	}

	private class BankCardViewHolder {
		public RelativeLayout rl_bg;
		public ImageView img_logo;
		public TextView tv_name;
		public TextView tv_cardnum;
		public TextView tv_bankname;

	}

}
