/*
 * Renders waybill rows for a ListView from one layout, showing route, cargo amount, driver and
 * dispatch status, trade time, and a price whose source depends on the waybill state. getView
 * builds or reuses a ViewHolder and fills it from the WaybillInfo at that position. A tap on the
 * item layout posts code 104 with the waybill and its position to the Handler given at
 * construction. updateList swaps the list and redraws, while updateServerTime only stores the
 * reference time for the shipping-time text.
 */
package com.cyvonia.kzwlg.enterpriseclient.searchgoods.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.supply.SupplyUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;

import java.util.ArrayList;
import java.util.List;

public class WaybillListAdapter extends BaseAdapter {

	/**
	 * The initial empty list is replaced by the constructor's argument.
	 */
	private List<WaybillInfo> wayBillList = new ArrayList<WaybillInfo>();
	private Context context;
	private long serverTime;
	private Handler mHandler;

	public WaybillListAdapter(Context context, List<WaybillInfo> wayBillList, Handler mHandler) {
		this.wayBillList = wayBillList;
		this.context = context;
		this.mHandler = mHandler;
	}

	public void updateList(ArrayList<WaybillInfo> list) {
		// Keeps the caller's list without copying, then tells the view to rebind.
		this.wayBillList = list;
		notifyDataSetChanged();
	}
	
	public void updateServerTime(long serverTime) {
		// Triggers no redraw; shipping times refresh the next time a row is bound.
		this.serverTime = serverTime;
	}

	@Override
	public int getCount() {
		return wayBillList.size();
	}

	@Override
	public Object getItem(int position) {
		return wayBillList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not waybill identifiers.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Without a Context nothing is inflated or bound, and the given convertView, possibly
		// null, is returned as is.
		if (context != null) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_goods_waybill, null);
				holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
				holder.tv_to = (TextView) convertView.findViewById(R.id.tv_to);
				holder.tv_des_weight = (TextView) convertView.findViewById(R.id.tv_des_weight);
				holder.tv_cartype = (TextView) convertView.findViewById(R.id.tv_cartype);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_waybilltime);
				holder.tv_driver = (TextView) convertView.findViewById(R.id.tv_driver);
				holder.tv_freight = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_shiptime = (TextView) convertView.findViewById(R.id.tv_shiptime);
				holder.unconfirmItemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
				
				holder.rl_top_divider=(RelativeLayout)convertView.findViewById(R.id.rl_top_divider);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final WaybillInfo waybill = wayBillList.get(position);
			String startCity = waybill.getStartCity();
			String endCity = waybill.getEndCity();
			
			// When weight and volume are both nonzero they are appended back to back, so 10 and 5
			// give formatted 10, 吨, formatted 5 and 方; when both are zero only the goods text and
			// trailing space remain.
			String supplyInfo_description=waybill.getGoodsDes()+" ";
			if(!Helper.isZero(waybill.getWeight()) && !Helper.isZero(waybill.getVolume())){
				supplyInfo_description+=  Helper.formatDouble(waybill
						.getWeight())+"吨"+Helper.formatDouble(waybill
								.getVolume())+"方";
			}else if(!Helper.isZero(waybill.getWeight())){
				supplyInfo_description+= Helper.formatDouble(waybill
						.getWeight())+"吨";
			}else if(!Helper.isZero(waybill.getVolume())){
				supplyInfo_description+= Helper.formatDouble(waybill
						.getVolume())+"方";
			}
			holder.tv_des_weight.setText(supplyInfo_description);
			// Car type is never shown in this list.
			holder.tv_cartype.setVisibility(View.GONE);
			
			holder.tv_from.setText(startCity);
			holder.tv_to.setText(endCity);
			// A driver with a non-empty name marks the waybill as dispatched; otherwise the driver
			// and status views both show the not-yet-dispatched texts.
			if (waybill.getDriverInfo() != null && !TextUtils.isEmpty(waybill.getDriverInfo().getName())) {
				holder.tv_driver.setText(waybill.getDriverInfo().getName());
				holder.tv_driver.setTextColor(Color.parseColor("#101010"));

				holder.tv_status.setText("已派车");
				holder.tv_status.setTextColor(Color.parseColor("#f58332"));
				
			} else {
				holder.tv_driver.setText("未派车");
				holder.tv_driver.setTextColor(Color.parseColor("#999999"));
				
				holder.tv_status.setText("待派车");
				holder.tv_status.setTextColor(Color.parseColor("#f58332"));
			}
			// Runs after the driver check, so state -1 replaces either status with the grey
			// cancelled text.
			if(waybill.getState()==-1){
				holder.tv_status.setText("已取消");
				holder.tv_status.setTextColor(Color.parseColor("#888888"));
			}
			// States 9, 10 and 15 show planned shipping time and a price chosen by price type; all
			// other states hide shipping time and show freight through formatFreight, or 面议 when
			// freight is not positive.
			if (waybill.getState()!=9 && waybill.getState()!=10 && waybill.getState()!=15) {
				if (waybill.getTradedtime() == 0) {
					// Cleared explicitly so a recycled row does not keep the previous waybill's
					// trade time.
					holder.tv_time.setText("");
				} else {
					holder.tv_time.setText("成交时间:"+Helper.formatTimeMMddHHmm(waybill.getTradedtime()));
				}
				// 发货时间
				holder.tv_shiptime.setVisibility(View.GONE);
				if (waybill.getFreight() > 0) {
					holder.tv_freight.setText(Helper.formatFreight(waybill.getFreight(), true));
				} else {
					holder.tv_freight.setText("面议");
				}
			} else {
				if (waybill.getTradedtime() == 0) {
					holder.tv_time.setText("");
				} else {
					holder.tv_time.setText("成交时间:"+Helper.formatTimeMMddHHmm(waybill.getTradedtime()));
				}
				
				// Shipping time appears only for a positive loading time, formatted against
				// serverTime and followed by 发货.
				if(waybill.getLoadingTime()>0){
					holder.tv_shiptime.setText(Helper.getSupplyPlanTimeStr(waybill.getLoadingTime(), serverTime, true)+"发货");
					holder.tv_shiptime.setVisibility(View.VISIBLE);
				}else{
					holder.tv_shiptime.setVisibility(View.GONE);
				}
				// 价格
				if (Helper.isZero(waybill.getPrice())) {
					// Same price rules as the goods list: zero shows 面议, types 0 to 3 pick the
					// unit, and other types set no text.
					holder.tv_freight.setText("面议");
				} else if (waybill.getPriceType() == 0) {
					holder.tv_freight.setText(Helper.formatDouble(waybill.getPrice()) + "元/"
							+ "车");
				} else if (waybill.getPriceType() == 1) {
					holder.tv_freight.setText(Helper.formatDouble(waybill.getPrice()) + ""
							+ SupplyUtil.getPriceTypeStr(waybill.getPriceType(), waybill.getUnit()));
				} else if (waybill.getPriceType() == 2) {
					holder.tv_freight.setText(Helper.formatDouble(waybill.getPrice()) + "元/"
							+ "吨");
				} else if (waybill.getPriceType() == 3) {
					holder.tv_freight.setText(Helper.formatDouble(waybill.getPrice()) + "元/"
							+ "方");
				}
			}

			// Status is made visible on every bind.
			holder.tv_status.setVisibility(View.VISIBLE);

			// Reattached on every bind so the message carries this row's waybill and position,
			// using the same code 104 as the goods list.
			holder.unconfirmItemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 104;
					msg.obj = waybill;
					Bundle mBundle = new Bundle();
					mBundle.putInt("position", position);
					msg.setData(mBundle);
					mHandler.sendMessage(msg);
				}
			});
			
			// The divider is set both ways because views are recycled: hidden for the first row,
			// shown for every other row.
			if(position==0){
				holder.rl_top_divider.setVisibility(View.GONE);
			}else{
				holder.rl_top_divider.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		// 起点-终点
		private TextView tv_from;
		private TextView tv_to;
		// 货物信息
		private TextView tv_des_weight;
		private TextView tv_cartype;
		// 成交时间
		private TextView tv_time;
		// 司机
		private TextView tv_driver;
		// 运费
		private TextView tv_freight;
		// 运单状态
		private TextView tv_status;
		// 发货时间
		private TextView tv_shiptime;

		/**
		 * Only this layout, not the row's root view, receives the click listener.
		 */
		private RelativeLayout unconfirmItemLayout;
		
		private RelativeLayout rl_top_divider;
	}

}
