package com.cyvonia.kzwlg.enterpriseclient.insurance.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;

import java.util.ArrayList;

/**
 * 单选列表：每行一项文字，点击后把该文字作为 msg.obj 发给 handler。
 */
public class ChooseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<String> list;
	private Handler handler;

	public ChooseAdapter(Context context, ArrayList<String> list, Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.handler = handler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_choose, parent, false);
		}
		TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		tv_content.setText(list.get(position));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.obj = list.get(position);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
