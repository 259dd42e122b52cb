package com.cyvonia.kzwlg.enterpriseclient.shipnow.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.cyvonia.kzwlg.enterpriseclient.R;

import java.util.List;

/**
 * 地图选点附近的位置列表：每行显示名称和地址（地址为空时只显示名称）。
 * 点击由列表的 OnItemClickListener 处理。
 */
public class SearchNearbyPoiAdapter extends BaseAdapter {
	private List<PoiInfo> poiList;
	private LayoutInflater inflater;

	public SearchNearbyPoiAdapter(Context context, List<PoiInfo> poiList) {
		inflater = LayoutInflater.from(context);
		this.poiList = poiList;
	}

	public void updateData(List<PoiInfo> poiList) {
		this.poiList = poiList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return poiList.size();
	}

	@Override
	public PoiInfo getItem(int position) {
		return poiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.set_addr_listitem, parent, false);
			vh = new ViewHolder();
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		PoiInfo poi = poiList.get(position);
		vh.tv_name.setText(poi.name);
		vh.tv_address.setText(poi.address);
		vh.tv_address.setVisibility(TextUtils.isEmpty(poi.address) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_address;
	}
}
