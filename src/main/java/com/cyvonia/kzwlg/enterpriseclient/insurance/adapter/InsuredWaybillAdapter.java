/*
 * Binds waybills to list rows for choosing which shipment to insure, and opens the policy form
 * when a row is tapped. getView inflates or reuses a row through a ViewHolder tag, then fills in
 * the route, weight and volume, goods, driver, freight and a status chosen by waybill state. The
 * server time given to the constructor is used both to phrase the planned loading time and as an
 * extra for FillInPolicyFragmentActivity. That activity is started for a result with
 * InsuranceConst.FORRESULT_INSURANCE, so the hosting Activity receives the outcome.
 */
package com.cyvonia.kzwlg.enterpriseclient.insurance.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.insurance.InsuranceConst;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.FillInPolicyFragmentActivity;
import com.cyvonia.kzwlg.enterpriseclient.supply.SupplyUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;

import java.util.ArrayList;
import java.util.List;

public class InsuredWaybillAdapter extends BaseAdapter {

	private Context context;
	private List<WaybillInfo> insuredWaybillList = new ArrayList<WaybillInfo>();
	/**
	 * Server clock value used to phrase planned loading times and passed on to the policy form.
	 */
	private long serverTime;

	/**
	 * The context must be an Activity, because a row click casts it to start the policy form for a
	 * result.
	 */
	public InsuredWaybillAdapter(Context context, List<WaybillInfo> wayList, long servertime, Handler handler) {
		this.insuredWaybillList = wayList;
		this.context = context;
		this.serverTime = servertime;
	}

	public void updateList(ArrayList<WaybillInfo> list) {
		this.insuredWaybillList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return insuredWaybillList.size();
	}

	@Override
	public Object getItem(int position) {
		return insuredWaybillList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With a null context no row is built and the given convertView is returned unchanged.
		if (context != null) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.insuredwaybill_item, null);

				holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
				holder.tv_to = (TextView) convertView.findViewById(R.id.tv_to);
				holder.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
				holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
				holder.tv_shiptime = (TextView) convertView.findViewById(R.id.tv_shiptime);
				holder.tv_driver = (TextView) convertView.findViewById(R.id.tv_driver);
				holder.tv_freight = (TextView) convertView.findViewById(R.id.tv_freight);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_waybilltime = (TextView) convertView.findViewById(R.id.tv_waybilltime);
				holder.unpayItemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
				holder.rl_top_divider = (RelativeLayout) convertView.findViewById(R.id.rl_top_divider);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final WaybillInfo waybill = insuredWaybillList.get(position);
			String startCity = waybill.getStartCity();
			String endCity = waybill.getEndCity();
			// Both values appear together, such as formatted weight then 吨 then formatted volume
			// then 方, only when both are positive. Otherwise the one positive value appears alone,
			// and if neither is positive the field is removed.
			if (waybill.getWeight() > 0 && waybill.getVolume() > 0) {
				holder.tv_weight.setText(
						Helper.formatDouble(waybill.getWeight()) + "吨" + Helper.formatDouble(waybill.getVolume()) + "方");
				holder.tv_weight.setVisibility(View.VISIBLE);
			} else if (waybill.getWeight() > 0) {
				holder.tv_weight.setText(Helper.formatDouble(waybill.getWeight()) + "吨");
				holder.tv_weight.setVisibility(View.VISIBLE);
			} else if (waybill.getVolume() > 0) {
				holder.tv_weight.setText(Helper.formatDouble(waybill.getVolume()) + "方");
				holder.tv_weight.setVisibility(View.VISIBLE);
			} else {
				holder.tv_weight.setVisibility(View.GONE);
			}

			holder.tv_des.setText(waybill.getGoodsDes());
			holder.tv_from.setText(startCity);
			holder.tv_to.setText(endCity);
			holder.tv_driver.setText(waybill.getDriverInfo().getName());

			// State 10 rows show the unit price by price type: 0 per vehicle, 1 with unit text
			// from SupplyUtil, 2 per ton and 3 per cubic metre. Other states show the total
			// freight, and a non-positive amount in either branch shows 面议.
			if (waybill.getState() == 10) {
			
				if (waybill.getPrice() > 0) {
					if (waybill.getPriceType() == 0) {
						holder.tv_freight.setText(Helper.formatDouble(waybill.getPrice()) + "元/车");
	
					} else if (waybill.getPriceType() == 1) {
						holder.tv_freight.setText(Helper.formatDouble(waybill.getPrice())
								+ SupplyUtil.getPriceTypeStr(waybill.getPriceType(), waybill.getUnit()));
	
					} else if (waybill.getPriceType() == 2) {
						holder.tv_freight.setText(Helper.formatDouble(waybill.getPrice()) + "元/吨");
	
					} else if (waybill.getPriceType() == 3) {
						holder.tv_freight.setText(Helper.formatDouble(waybill.getPrice()) + "元/方");
					}
				} else {
					holder.tv_freight.setText("面议");
				}
			}else if (waybill.getFreight() > 0) {
				holder.tv_freight.setText(Helper.formatFreight(waybill.getFreight(), true));
			} else {
				holder.tv_freight.setText("面议");
			}
			// A new listener is set on every bind, so a recycled row opens the waybill it
			// currently shows, captured through the final waybill variable.
			holder.unpayItemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, FillInPolicyFragmentActivity.class);
					intent.putExtra("waybill", waybill);
					// The insurance id extra is added only when the waybill already carries an
					// insurance record with a non-empty recid; otherwise the form gets no such
					// extra.
					if (null != waybill && waybill.getInsurance() != null
							&& !TextUtils.isEmpty(waybill.getInsurance().getRecid())) {
						intent.putExtra("insuranceid", waybill.getInsurance().getRecid());
					}
					intent.putExtra("servertime", serverTime);
					((Activity) context).startActivityForResult(intent, InsuranceConst.FORRESULT_INSURANCE);
				}
			});
			// States 10 and 15 show the traded time and the planned loading time. Any other state
			// shows the paid time and hides the shipping line.
			if (waybill.getState() == 10) {
				// A zero timestamp clears the time text instead of formatting an epoch date, so
				// recycled rows never keep an older value.
				if (waybill.getTradedtime() == 0) {
					holder.tv_waybilltime.setText("");
				} else {
					holder.tv_waybilltime.setText("成交时间:" + Helper.formatTimeMMddHHmm(waybill.getTradedtime()));
				}
				holder.tv_status.setTextColor(Color.parseColor("#f58332"));
				holder.tv_status.setText("待交付");
				holder.tv_shiptime.setText(Helper.getSupplyPlanTimeStr(waybill.getLoadingTime(), serverTime, true) + "发货");
				holder.tv_shiptime.setVisibility(View.VISIBLE);
			} else if (waybill.getState() == 15) {// 待支付
				if (waybill.getTradedtime() == 0) {
					holder.tv_waybilltime.setText("");
				} else {
					holder.tv_waybilltime.setText("成交时间:" + Helper.formatTimeMMddHHmm(waybill.getTradedtime()));
				}
				holder.tv_status.setTextColor(Color.parseColor("#f58332"));
				holder.tv_status.setText("待支付");
				holder.tv_shiptime.setText(Helper.getSupplyPlanTimeStr(waybill.getLoadingTime(), serverTime, true) + "发货");
				holder.tv_shiptime.setVisibility(View.VISIBLE);
			} else {
				if (waybill.getPayedtime() == 0) {
					holder.tv_waybilltime.setText("");
				} else {
					holder.tv_waybilltime.setText("交付时间:" + Helper.formatTimeMMddHHmm(waybill.getPayedtime()));
				}
				holder.tv_status.setTextColor(Color.parseColor("#6e9e17"));
				holder.tv_status.setText("待起运");
				holder.tv_shiptime.setVisibility(View.GONE);
			}
			// The status label is made visible on every bind, whichever of the three branches ran.
			holder.tv_status.setVisibility(View.VISIBLE);
			// The first row hides its top divider so the list does not open with a separator.
			if (position == 0) {
				holder.rl_top_divider.setVisibility(View.GONE);
			} else {
				holder.rl_top_divider.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Cached child views of one row, stored as its tag; unpayItemLayout is the clickable area that
	 * opens the policy form.
	 */
	private class ViewHolder {
		private TextView tv_driver;
		private TextView tv_from;
		private TextView tv_to;
		private TextView tv_weight;
		private TextView tv_des;
		private TextView tv_shiptime;
		private TextView tv_freight;
		private TextView tv_status;
		private TextView tv_waybilltime;
		private RelativeLayout unpayItemLayout;
		private RelativeLayout rl_top_divider;
	}
}
