/*
 * Shows contact addresses as list rows, each with the address and, when present, the contact name
 * and phone number. updateData swaps in a new list by reference and redraws. This adapter sets no
 * click or delete handling on its rows.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow.adapters;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;

import java.util.List;

public class SearchGoodsAddrAdapter extends BaseAdapter {
	private List<ContactsInfo> addrList;
	private Context mContext;

	public SearchGoodsAddrAdapter(Context context, List<ContactsInfo> addrList, Handler handler) {
		mContext = context;
		this.addrList = addrList;
	}

	@Override
	public int getCount() {
		return addrList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateData(List<ContactsInfo> addrList) {
		this.addrList = addrList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// Inflated with a null parent, so the row root's own layout parameters are not applied
			// against the list.
			convertView = View.inflate(mContext, R.layout.listitem_goodsaddr, null);
			vh = new ViewHolder();
			vh.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			vh.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			vh.tv_history = (TextView) convertView.findViewById(R.id.tv_history);
			vh.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
			vh.tv_telephone = (TextView) convertView.findViewById(R.id.tv_telephone);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		ContactsInfo cInfo = addrList.get(position);
		// The background and each view's visibility are set on every bind, because a recycled row
		// may still carry the state of another entry.
		vh.rl_bg.setBackgroundResource(R.drawable.item_bg_white_x);
		// A null or empty name hides the contact view rather than showing blank text; the phone
		// number below works the same way.
		if (TextUtils.isEmpty(cInfo.getName())) {
			vh.tv_contact.setVisibility(View.GONE);
		} else {
			vh.tv_contact.setText(cInfo.getName());
			vh.tv_contact.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(cInfo.getPhoneNum())) {
			vh.tv_telephone.setVisibility(View.GONE);
		} else {
			vh.tv_telephone.setText(cInfo.getPhoneNum());
			vh.tv_telephone.setVisibility(View.VISIBLE);
		}
		vh.tv_address.setText(cInfo.getAddress());
		// The history label is always hidden in this list.
		vh.tv_history.setVisibility(View.GONE);

		return convertView;
	}

	private class ViewHolder {
		RelativeLayout rl_bg;
		TextView tv_address;
		TextView tv_history;
		TextView tv_contact, tv_telephone;
	}

}
