/*
 * Feeds a ListView where each row shows one XzqhInfoSet from districtList as an expanded
 * NoScrollGridView with its title hidden. Cell taps reach mHandler through the per-row
 * XzqhGridViewAdapter, and updateList swaps in a new list and redraws.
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

public class XzqhDistricListViewAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Indexed directly by getCount and getView, so it must not be null.
	 */
	private ArrayList<XzqhInfoSet> districtList;
	private Handler mHandler;

	public XzqhDistricListViewAdapter(Context context,
			ArrayList<XzqhInfoSet> districtList,Handler mHandler) {
		this.context = context;
		this.districtList = districtList;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return districtList.size();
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

			// Hidden once when the row is inflated; recycled rows come only from this adapter, so
			// the title never needs to be shown again.
			viewHolder.tv_title.setVisibility(View.GONE);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		XzqhInfoSet dataList = districtList.get(position);
		
		// A new grid adapter on every bind keeps a recycled row from showing the cells of the
		// position it last held.
		XzqhGridViewAdapter gridAdapter = new XzqhGridViewAdapter(
				context, dataList,mHandler);
		viewHolder.gridView.setAdapter(gridAdapter);
		
		return convertView;
	}

	/**
	 * Stores the reference it is given, so later edits to that list appear on the next redraw.
	 */
	public void updateList(ArrayList<XzqhInfoSet> districtList){
		this.districtList = districtList;
		this.notifyDataSetChanged();
	}
	
	private class ViewHolder{
		public TextView tv_title;
		public NoScrollGridView gridView;
	}
}
