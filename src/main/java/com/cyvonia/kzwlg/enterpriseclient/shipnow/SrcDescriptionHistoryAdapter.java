package com.cyvonia.kzwlg.enterpriseclient.shipnow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;

import java.util.ArrayList;

/**
 * 货物描述历史记录列表，每行一条描述。持有调用方的列表，列表变化后下次显示即更新。
 */
public class SrcDescriptionHistoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> list;

	public SrcDescriptionHistoryAdapter(Context context, ArrayList<String> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_description_history, parent, false);
		}
		TextView tv_des = (TextView) convertView.findViewById(R.id.tv_des);
		tv_des.setText(list.get(position));
		return convertView;
	}
}
