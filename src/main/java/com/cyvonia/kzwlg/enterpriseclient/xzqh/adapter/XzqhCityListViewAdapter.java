/*
 * Feeds a ListView where each row shows one XzqhInfoSet from cityList as an expanded
 * NoScrollGridView, with the row title hidden. Each row gets its own XzqhGridViewAdapter, which
 * shares mHandler, so taps on cells reach that Handler rather than this adapter.
 */
package com.cyvonia.kzwlg.enterpriseclient.xzqh.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.bean.XzqhInfoSet;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.views.NoScrollGridView;

import java.util.ArrayList;

public class XzqhCityListViewAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * One entry per row; getCount and getView index it directly, so it must be non-null.
	 */
	private ArrayList<XzqhInfoSet> cityList;
	private Handler mHandler;

	public XzqhCityListViewAdapter(Context context,
			ArrayList<XzqhInfoSet> cityList,Handler mHandler) {
		this.context = context;
		this.cityList = cityList;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.xzqh_list_item, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridview);
			viewHolder.gridView.setExpanded(true);

			// Rows recycled into convertView come only from this adapter, so hiding the title once
			// when the row is inflated keeps it hidden.
			viewHolder.tv_title.setVisibility(View.GONE);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		XzqhInfoSet dataList = cityList.get(position);
		
		// A fresh grid adapter on every bind makes a recycled row show the cells of its new
		// position, not its old one.
		XzqhGridViewAdapter gridAdapter = new XzqhGridViewAdapter(
				context, dataList,mHandler);
		viewHolder.gridView.setAdapter(gridAdapter);
		
		return convertView;
	}

	/**
	 * Keeps the caller's list reference, so later edits to that list show up on the next redraw.
	 */
	public void updateList(ArrayList<XzqhInfoSet> cityList){
		this.cityList = cityList;
		this.notifyDataSetChanged();
	}
	
	private class ViewHolder{
		public TextView tv_title;
		public NoScrollGridView gridView;
	}
}
