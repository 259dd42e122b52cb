/*
 * Binds a list of BankCardItem entries to rows that show a logo, the cardholder name, the bank
 * name and a masked card number. The logo is found by looking up the bank's recid in a map given
 * through setLogoMap. That map must be set before any row is drawn, because getView calls
 * containsKey on it directly. Tapping a row opens WithdrawActivity for a result, passing the
 * tapped card and the balance last set through setBalance. updateList swaps the backing list and
 * redraws.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.wallet;

import android.app.Activity;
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

import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.WithdrawActivity;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankCardItem;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 银行卡列表适配器
 * 
 */
public class BankCardListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private int currentPosition = -1;
	private ArrayList<BankCardItem> list_data;
	private SJYZApp mApp;
	private Handler mHandler;
	/**
	 * Maps a bank recid to a drawable resource id; the same map object the caller passes in is
	 * kept and read on every bind.
	 */
	private HashMap<String, Integer> logoMap;
	/**
	 * Sent to the withdrawal screen as the "balance" extra; it stays 0.0 until setBalance is
	 * called.
	 */
	private double balance;

	public BankCardListAdapter(Context context,
			ArrayList<BankCardItem> list_data, Handler mHandler) {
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

	/**
	 * Keeps the given list reference instead of copying it, so later changes the caller makes to
	 * that list show up on the next redraw.
	 */
	public void updateList(ArrayList<BankCardItem> list) {
		this.list_data = list;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		BankCardViewHolder holder = new BankCardViewHolder();
		// A new row inflates the layout and caches its child views in a holder stored as the
		// view's tag; a recycled row takes the holder back from its tag.
		if (convertView == null) {

			view = mInflater.inflate(R.layout.bankcard_listitem_0, parent,
					false);

			holder.rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
			holder.img_logo = (ImageView) view.findViewById(R.id.img_logo);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_cardnum = (TextView) view.findViewById(R.id.tv_cardnum);
			holder.tv_bankname = (TextView) view.findViewById(R.id.tv_bankname);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (BankCardViewHolder) view.getTag();
		}

		final BankCardItem cardItem = list_data.get(position);
		// The mapped logo is used only when the recid is non-null and present in the map; a null
		// or unknown recid falls back to the default logo.
		if (cardItem.getBank().getRecid() != null
				&& logoMap.containsKey(cardItem.getBank().getRecid())) {
			holder.img_logo.setImageResource(logoMap.get(cardItem.getBank()
					.getRecid()));
		} else {
			holder.img_logo.setImageResource(R.drawable.bank_logo_default);
		}
		holder.tv_name.setText(cardItem.getName());
		// The bank name is wrapped in full-width parentheses, so a bank name X is shown as （X）.
		holder.tv_bankname.setText("（" + cardItem.getBank().getName() + "）");

		// Only card numbers longer than 14 characters are masked and written to the row; otherwise
		// the number is cleared.
		if (cardItem.getCardNo() != null && cardItem.getCardNo().length() > 14)
			holder.tv_cardnum.setText(Helper.formatStr4BankCardWithStar(cardItem
					.getCardNo()));
		else
			holder.tv_cardnum.setText("");

		// The listener is set again on every bind, so a recycled row opens the card at its current
		// position rather than the card it first showed.
		holder.rl_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// mContext is cast to Activity here and below, so the adapter must be built with
				// an Activity context.
				mApp.addActivity((Activity) mContext);
				// The activity that created this adapter receives the result under request code 5.
				Intent intent = new Intent();
				intent.setClass(mContext, WithdrawActivity.class);
				intent.putExtra("bankcard", cardItem);
				intent.putExtra("balance", balance);
				((Activity) mContext).startActivityForResult(intent,
						5);
			}
		});

		return view;
	}

	/**
	 * Caches one row's child views so recycled rows skip repeated findViewById lookups.
	 */
	private class BankCardViewHolder {
		public RelativeLayout rl_bg;
		public ImageView img_logo;
		public TextView tv_name;
		public TextView tv_cardnum;
		public TextView tv_bankname;

	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public void setLogoMap(HashMap<String, Integer> logoMap) {
		this.logoMap = logoMap;
	}
}
