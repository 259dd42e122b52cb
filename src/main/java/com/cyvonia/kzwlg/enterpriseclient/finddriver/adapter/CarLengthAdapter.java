/*
 * Backs a grid of vehicle-length choices in which the user picks at most two lengths as a lower
 * and upper bound. getView shows each length with a 米 suffix and highlights it when hasSelected
 * finds it in the selection list. The same view's click listener edits that list in place, keeping
 * the smaller value at index 0. After each click, and after setSelectedCarLength, the adapter
 * posts MSG_SELECT_CARLENGTH to the handler and redraws, so the owner holding the same list can
 * read the new range.
 */
package com.cyvonia.kzwlg.enterpriseclient.finddriver.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.FilterDriverActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;

import java.util.ArrayList;

public class CarLengthAdapter extends BaseAdapter {

	protected static final int CAR_LENGTH = 2;
	
	private Context context;
	private ArrayList<Double> carLengthList;
	/**
	 * Shared by reference with the caller and holds zero to two values, lower first; hasSelected
	 * treats null as nothing selected.
	 */
	private ArrayList<Double> selectedCarLength;
	private Handler handler;

	public CarLengthAdapter(Context context, Handler handler,
			ArrayList<Double> carLengthList,
			ArrayList<Double> selectedCarLength) {
		this.context = context;
		this.carLengthList = carLengthList;
		this.selectedCarLength = selectedCarLength;
		this.handler = handler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Each row is inflated once and its views are cached in a ViewHolder tag, so later binds
		// only restyle and relabel.
		if (null == convertView) { // 初始化项目显示的view
			convertView = View.inflate(context, R.layout.carlength_item, null);
			vh = new ViewHolder();
			
			vh.gv_carlength_item = (RelativeLayout) convertView.findViewById(R.id.grid_item);
			vh.gv_carlength_item.setBackgroundResource(R.drawable.btn_white_orange);
			vh.tv_carlength = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_carlength.setTextColor(Color.parseColor("#999999"));
			vh.gv_carlength_item.setGravity(Gravity.CENTER);
			convertView.setTag(vh);
			
		} else {
			vh  = (ViewHolder) convertView.getTag();
		}
		vh.tv_carlength.setText(Helper.formatDouble(carLengthList.get(position)) + "米");

		// Both branches set the style because a recycled row may still show the previous item's
		// highlight.
		if (hasSelected(carLengthList.get(position))) {
			vh.gv_carlength_item.setBackgroundResource(R.drawable.btn_orange_x);
			vh.tv_carlength.setTextColor(Color.WHITE);
		} else {
			vh.gv_carlength_item.setBackgroundResource(R.drawable.btn_white_x);
			vh.tv_carlength.setTextColor(Color.parseColor("#999999"));
		}
		
		vh.gv_carlength_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double clickLength = carLengthList.get(position);
				// Worked example: from [4.2], clicking 6.8 gives [4.2, 6.8]; then clicking 3 gives
				// [3, 6.8]; then clicking 5 gives [5, 6.8]; then clicking 6.8 gives [5].
				switch (selectedCarLength.size()) {
				case 0:
					selectedCarLength.add(clickLength);
					break;
				case 1:
					if (selectedCarLength.get(0) > clickLength) { // 添加较小值
						selectedCarLength.add(0, clickLength);
					} else if (selectedCarLength.get(0) < clickLength) { // 添加较大值
						selectedCarLength.add(clickLength);
					} else if (selectedCarLength.get(0) == clickLength){ // 只移除选中值
						selectedCarLength.remove(0);
					}
					break;
				case 2:
					if (selectedCarLength.get(0) == clickLength) {
						selectedCarLength.remove(0);
					} else if (selectedCarLength.get(1) == clickLength) {
						selectedCarLength.remove(1);
					} else if (selectedCarLength.get(0) > clickLength) { // 替换原来较小值
						selectedCarLength.set(0, clickLength);
					} else if (selectedCarLength.get(1) < clickLength) { // 替换原来较大值
						selectedCarLength.set(1, clickLength);
					} else {
						selectedCarLength.set(0, clickLength);
					}
					break;
				default:
					break;
				}
				
				// The owner is told of the change before the grid redraws with the new highlights.
				handler.sendEmptyMessage(FilterDriverActivity.MSG_SELECT_CARLENGTH);
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder {
		RelativeLayout gv_carlength_item;
		TextView tv_carlength;
	}
	
	@Override
	public int getCount() {
		return carLengthList.size();
	}

	/**
	 * Checks the upper slot only when two values exist, then the lower slot, so a list with one
	 * entry never reads index 1.
	 */
	private boolean hasSelected(double carlength) {
		if (null != selectedCarLength) {
			if (selectedCarLength.size() > 0) {
				if (selectedCarLength.size() == 2 && selectedCarLength.get(1) == carlength) {
					return true;
				}
				
				if (selectedCarLength.get(0) == carlength) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 更新选中
	 * @param selectedList
	 */
	public void setSelectedCarLength(ArrayList<Double> selectedList) {
		// The list is adopted by reference, so later clicks edit the caller's list directly.
		this.selectedCarLength = selectedList;
		notifyDataSetChanged();
		if (handler != null) {
			handler.sendEmptyMessage(FilterDriverActivity.MSG_SELECT_CARLENGTH);
		}
	}
}
