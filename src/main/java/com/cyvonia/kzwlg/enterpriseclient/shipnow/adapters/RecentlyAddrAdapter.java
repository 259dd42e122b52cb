/*
 * Lists recent locations, one row per LocationInfo, with the city as the title and the full
 * address below, and reports a tapped row to the handler the caller supplied. updateData swaps in
 * a new list by reference and redraws.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;

import java.util.List;

public class RecentlyAddrAdapter extends BaseAdapter {
	private List<LocationInfo> addrList;
	private LayoutInflater inflater;
	private Handler handler;

	public RecentlyAddrAdapter(Context context, List<LocationInfo> poiList, Handler handler) {
		inflater = LayoutInflater.from(context);
		addrList = poiList;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return addrList.size();
	}

	@Override
	public LocationInfo getItem(int position) {
		return addrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateData(List<LocationInfo> poiList) {
		addrList = poiList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// Each row is inflated once and then reused, with its text views cached in a
			// ViewHolder stored as the tag.
			convertView = inflater.inflate(R.layout.set_addr_listitem, parent, false);
			vh = new ViewHolder();
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.tv_name.setText(addrList.get(position).getCity());
		vh.tv_address.setText(addrList.get(position).getFullAddr());
		vh.tv_address.setVisibility(View.VISIBLE);
		
		// The listener is replaced on every bind, so a recycled row reports its current position.
		// The message carries the LocationInfo in obj and leaves what at its default of 0.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null handler, taps do nothing.
				if (handler != null) {
					Message msg = new Message();
					msg.obj = addrList.get(position);
					handler.sendMessage(msg);
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_address;
	}

}
