/*
 * Backs a single-choice grid of car types. The chosen CarType is kept in selectedType: getView
 * highlights the row whose code matches it, and a click either selects that type or clears it when
 * it is already chosen. The Handler argument is not kept and no message is sent, so the owner
 * reads the choice through getSelectedCarType and can preset it with setSelectedCarType.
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
import com.cyvonia.kzwlg.enterpriseclient.bean.CarType;

import java.util.ArrayList;

public class CarTypeAdapter extends BaseAdapter {

	protected static final int CARTYPE_CODE = 1;
	
	private Context context;
	private ArrayList<CarType> carTypeList;
	/**
	 * Null means no type is chosen; the highlight and the toggle both depend on this.
	 */
	private CarType selectedType;

	public CarTypeAdapter(Context context, Handler handler, ArrayList<CarType> carTypeList) {
		this.context = context;
		this.carTypeList = carTypeList;
		
	}
	
	@Override
	public int getCount() {
		return carTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index, not the CarType at that row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cartype_item, null);
			vh = new ViewHolder();
			vh.gv_cartype_item = (RelativeLayout) convertView.findViewById(R.id.grid_item);
			vh.tv_cartype = (TextView) convertView.findViewById(R.id.tv_name);
			vh.gv_cartype_item.setBackgroundResource(R.drawable.btn_white_x);			
			vh.gv_cartype_item.setGravity(Gravity.CENTER);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		final CarType cartype = carTypeList.get(position);
		vh.tv_cartype.setText(cartype.getName());
		
		// The match is by code rather than by instance, so a CarType passed in through
		// setSelectedCarType still highlights the matching row.
		if (selectedType != null && selectedType.getCode().equals(cartype.getCode())) {
			vh.gv_cartype_item.setBackgroundResource(R.drawable.btn_orange_x);
			vh.tv_cartype.setTextColor(Color.WHITE);
		} else {
			vh.gv_cartype_item.setBackgroundResource(R.drawable.btn_white_x);
			vh.tv_cartype.setTextColor(Color.parseColor("#999999"));
		}
		
		vh.gv_cartype_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle uses CarType.equals, so clicking the highlighted row clears the
				// choice and clicking any other row replaces it.
				if (cartype.equals(selectedType)) {
					selectedType = null;
				} else {
					selectedType = cartype;
				}
				
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	public CarType getSelectedCarType() {
		return selectedType;
	}
	
	/**
	 * Passing null clears the highlight, and the redraw restyles every row.
	 */
	public void setSelectedCarType(CarType selected) {
		this.selectedType = selected;
		notifyDataSetChanged();
	}
		
	private class ViewHolder {
		RelativeLayout gv_cartype_item;
		TextView tv_cartype;
	}

}
