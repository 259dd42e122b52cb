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
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;

import java.util.List;

/**
 * 按拼音首字母排好序的城市列表：每组首行显示字母标题。点击城市把该 CityData 作为 msg.obj 发给 handler。
 */
public class SelectGoodsAddrCityAdapter extends BaseAdapter {
	protected List<CityData> list;
	private LayoutInflater inflater;
	private Handler handler;

	public SelectGoodsAddrCityAdapter(Context context, List<CityData> list, Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CityData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 首字母为 section 的第一行的位置，没有则为 -1 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			String letters = list.get(i).getSortLetters();
			if (letters != null && letters.length() > 0
					&& Character.toUpperCase(letters.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	/** 是否在该行上方显示字母标题 */
	protected boolean showSectionTitle(int position) {
		String letters = list.get(position).getSortLetters();
		return letters != null && letters.length() > 0
				&& getPositionForSection(Character.toUpperCase(letters.charAt(0))) == position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_goods_addr_city, parent, false);
			vh = new ViewHolder();
			vh.titleLetters = (TextView) convertView.findViewById(R.id.titleLetters);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final CityData city = list.get(position);
		if (showSectionTitle(position)) {
			vh.titleLetters.setText(city.getSortLetters());
			vh.titleLetters.setVisibility(View.VISIBLE);
		} else {
			vh.titleLetters.setVisibility(View.GONE);
		}
		vh.tv_name.setText(city.getName());
		vh.tv_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.obj = city;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView titleLetters;
		TextView tv_name;
	}
}
