/*
 * Feeds a ListView with one row per province group: a title for the group type and a grid of that
 * group's records. typeList and provinceList are parallel, with entry i of each describing the
 * same group, as getAllXzqhInfo in DBXzqhSQLExecute builds them. The row count comes from
 * typeList, so provinceList must be at least as long. Cell taps go to mHandler through
 * XzqhGridViewAdapter.
 */
package com.cyvonia.kzwlg.enterpriseclient.xzqh.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.bean.XzqhInfo;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.bean.XzqhInfoSet;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.views.NoScrollGridView;

import java.util.ArrayList;

public class XzqhProvinceListViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<XzqhInfoSet> provinceList;
	/**
	 * Parallel to provinceList; it sets getCount, so both lists must be non-null.
	 */
	private ArrayList<Integer> typeList;
	private Handler mHandler;

	public XzqhProvinceListViewAdapter(Context context,
			ArrayList<XzqhInfoSet> provinceList,ArrayList<Integer> typeList, Handler mHandler) {
		this.context = context;
		this.provinceList = provinceList;
		this.typeList = typeList;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return typeList.size();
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
		int type = typeList.get(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.xzqh_list_item, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridview);
			viewHolder.gridView.setExpanded(true);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String typeName = XzqhInfo.ProvinceType.getName(type);
		// Visibility is set on both branches because a recycled row may still hold the previous
		// row's title state.
		if (type == 0) {// 类型0不显示分组标题
			viewHolder.tv_title.setVisibility(View.GONE);
		} else {
			viewHolder.tv_title.setVisibility(View.VISIBLE);
			// TextUtils.isEmpty covers both null and "", so any type without a name from
			// ProvinceType falls back to the fixed label.
			if (!TextUtils.isEmpty(typeName)) {
				viewHolder.tv_title.setText(typeName);
			} else {
				viewHolder.tv_title.setText("未分组");
			}
			
		}

		XzqhInfoSet dataList = provinceList.get(position);

		// A new grid adapter per bind, so a recycled row shows the group of its current position.
		XzqhGridViewAdapter gridAdapter = new XzqhGridViewAdapter(context,
				dataList, mHandler);
		viewHolder.gridView.setAdapter(gridAdapter);

		return convertView;
	}

	private class ViewHolder {
		public TextView tv_title;
		public NoScrollGridView gridView;
	}
}
