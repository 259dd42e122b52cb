/*
 * Shows the payment methods as a single-choice list and reports the chosen one to a Handler.
 * Selection lives in each PaymentItem's isSelected flag: getView draws a tick for flagged items
 * and greys out items whose isEnable is false. A row tap clears the flag on every item, sets it on
 * the tapped one, redraws, and posts that item in a Message. Because the flags sit on the shared
 * item objects, the caller's list reflects the choice too.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.adapter;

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

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.PaymentItem;

import java.util.ArrayList;

/**
 *
 * 支付方式
 *
 */
public class ChoosePayTypeAdapter extends BaseAdapter {

	private ArrayList<PaymentItem> list_data;
	private LayoutInflater mInflater;
	/**
	 * Starts at 0 and changes only when a selected row is bound. The click handler clears every
	 * item's selection rather than relying on this index.
	 */
	private int lastSelectPosition;
	private Handler mHandler;

	public ChoosePayTypeAdapter(Context ctx, ArrayList<PaymentItem> data_list, Handler handler) {
		this.list_data = data_list;
		mInflater = LayoutInflater.from(ctx);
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
		if (position < list_data.size()) {
			return list_data.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateList(ArrayList<PaymentItem> data_list) {
		this.list_data = data_list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaymentHolder view_holder = new PaymentHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.payment_list_item, parent,
					false);
			view_holder.rl_bg = (RelativeLayout) convertView
					.findViewById(R.id.rl_bg);
			view_holder.img_logo = (ImageView) convertView
					.findViewById(R.id.img_logo);
			view_holder.payment_name = (TextView) convertView
					.findViewById(R.id.tv_paymentname);
			view_holder.select = (ImageView) convertView
					.findViewById(R.id.img_selected);
			convertView.setTag(view_holder);
		} else {
			view_holder = (PaymentHolder) convertView.getTag();
		}

		PaymentItem item = list_data.get(position);
		view_holder.payment_name.setText(item.paymentname);
		view_holder.img_logo.setImageResource(item.logoresid);
		// Binding a selected row records its position.
		if (item.isSelected) {
			this.lastSelectPosition = position;
			view_holder.select.setVisibility(View.VISIBLE);
		} else {
			view_holder.select.setVisibility(View.GONE);
		}
		// setOnClickListener makes the view clickable, so setItemEnable has to run after it;
		// swapping these two calls would leave disabled rows clickable.
		view_holder.rl_bg.setOnClickListener(new BgOnClickListener(view_holder,
				position));
		setItemEnable(view_holder.rl_bg, view_holder.payment_name, item.isEnable);
		return convertView;
	}

	private void setItemEnable(RelativeLayout bg, TextView tv, boolean isEnable) {
		if (isEnable) {
			// Disabled rows get a different text colour and stop taking clicks, so
			// BgOnClickListener never fires for them.
			tv.setTextColor(0xff333333);
			bg.setClickable(true);
		} else {
			tv.setTextColor(0xff999999);
			bg.setClickable(false);
		}
	}

	private class PaymentHolder {
		public ImageView img_logo;
		public TextView payment_name;
		public RelativeLayout rl_bg;
		public ImageView select;
	}

	private class BgOnClickListener implements android.view.View.OnClickListener {
		
		private PaymentHolder holder;
		private int position;
		
		public BgOnClickListener(PaymentHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Clearing every item first means that after a tap only the tapped item is flagged,
			// whatever was selected before.
			for (PaymentItem p : list_data) {
				p.isSelected = false;
			}
			list_data.get(position).isSelected = true;
			// Shows the tick on the tapped row at once; notifyDataSetChanged then rebinds the
			// visible rows so the previous tick disappears.
			holder.select.setVisibility(View.VISIBLE);
			notifyDataSetChanged();
			
			// With no handler the choice is only kept in the flags; otherwise the selected
			// PaymentItem goes out as the Message's obj with what set to 3.
			if (mHandler != null) {
				Message mesg = new Message();
				mesg.obj = list_data.get(position);
				mesg.what = 3;
				mHandler.sendMessage(mesg);
			}
		}
	}
}
