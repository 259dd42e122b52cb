/*
 * Binds inquiry sheet search results to rows of listitem_all_sheet, reusing rows with the same
 * holder-in-tag scheme. Each row shows the sheet code, goods type, quantity, posting time,
 * consignor and expiration time. The list is held by reference and replaced through updateList,
 * and a row click starts SheetDetailsActivity with the sheet as the "intent_sheet" extra. The
 * inflater exists only when a context was given, and getView checks the same context before using
 * it.
 */
package com.cyvonia.kzwlg.enterpriseclient.inquirysheet.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.activity.SheetDetailsActivity;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.bean.InquirySheetInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.DateUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;

import java.util.ArrayList;

public class SearchSheetListAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater inflater = null;
	private ArrayList<InquirySheetInfo> sheetList = new ArrayList<InquirySheetInfo>();

	public SearchSheetListAdapter(Context context, ArrayList<InquirySheetInfo> consignorList) {
		this.context = context;
		// The caller's list is stored by reference, replacing the field's initial empty list. It
		// must not be null, because getCount reads its size.
		sheetList = consignorList;
		if (context != null) {
			// getView reads the inflater only inside its context check, so it is never used while
			// null.
			this.inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		return sheetList.size();
	}

	@Override
	public InquirySheetInfo getItem(int position) {
		return sheetList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateList(ArrayList<InquirySheetInfo> list) {
		sheetList = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With a null context the row is left unbound, and convertView comes back as passed,
		// possibly null.
		if (context != null) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflating with a null root means the layout root's layout parameters are not
				// resolved against the parent.
				convertView = inflater.inflate(R.layout.listitem_all_sheet, null);
				holder.tv_src = (TextView) convertView.findViewById(R.id.tv_src);
				holder.tv_dest = (TextView) convertView.findViewById(R.id.tv_dest);
				holder.tv_sheetcode = (TextView) convertView.findViewById(R.id.tv_sheetcode);
				holder.tv_supply_type = (TextView) convertView.findViewById(R.id.tv_supply_type);
				holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
				holder.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
				holder.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
				holder.tv_consignor = (TextView) convertView.findViewById(R.id.tv_consignor);
				holder.tv_expirationtime = (TextView) convertView.findViewById(R.id.tv_expirationtime);
				holder.rl_top_divider = (RelativeLayout) convertView.findViewById(R.id.rl_top_divider);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final InquirySheetInfo data = sheetList.get(position);
			holder.tv_src.setText(data.getStartCity());
			holder.tv_dest.setText(data.getEndCity());
			// An empty or null code shows blank text, so a recycled row does not keep the previous
			// sheet's code.
			if (!TextUtils.isEmpty(data.getSheetCode())) {
				holder.tv_sheetcode.setText(data.getSheetCode());
			} else {
				holder.tv_sheetcode.setText("");
			}
			// Only units 1 and 2 show a goods type tag, and any other unit hides it.
			if (data.getUnit() == 1) {
				holder.tv_supply_type.setText("重货");
				holder.tv_supply_type.setVisibility(View.VISIBLE);
			} else if (data.getUnit() == 2) {
				holder.tv_supply_type.setText("抛货");
				holder.tv_supply_type.setVisibility(View.VISIBLE);
			} else {
				holder.tv_supply_type.setVisibility(View.GONE);
			}

			holder.tv_des.setText(data.getGoodsDes());
			// Quantities that are zero, negative or NaN hide the weight view. Unit 2 gets the 方
			// suffix, and every other unit gets 吨.
			if (data.getQuantity() > 0 && !Double.isNaN(data.getQuantity())) {
				holder.tv_weight.setText(Helper.formatDouble(data.getQuantity()) + (data.getUnit() == 2 ? "方" : "吨"));
				holder.tv_weight.setVisibility(View.VISIBLE);
			} else {
				holder.tv_weight.setVisibility(View.GONE);
			}
			// The posting time text is measured against the device clock at bind time, so it is
			// recomputed each time the row is rebound.
			long servicetime = System.currentTimeMillis();
			holder.tv_createtime.setText(Helper.getSheetCreateTimeStr(data.getCreateTime(), servicetime));
			if (data.getConsignor() != null && !TextUtils.isEmpty(data.getConsignor().getName())) {
				holder.tv_consignor.setText(data.getConsignor().getName());
			} else {
				holder.tv_consignor.setText("");
			}
			holder.tv_expirationtime.setText(DateUtil.getTimeStamp(data.getExpirationTime(), "yyyy-MM-dd HH:mm"));
			// The listener is set on each bind so that a reused row opens the sheet it currently
			// displays.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, SheetDetailsActivity.class);
					intent.putExtra("intent_sheet", data);
					context.startActivity(intent);
				}
			});
			// Position 0 hides the divider, and every other position sets it visible again to undo
			// a recycled first row.
			if (position == 0) {
				holder.rl_top_divider.setVisibility(View.GONE);
			} else {
				holder.rl_top_divider.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		/**
		 * 起始城市
		 */
		public TextView tv_src;
		/**
		 * 目的城市
		 */
		public TextView tv_dest;
		/**
		 * 单据编号
		 */
		public TextView tv_sheetcode;
		/**
		 * 货物类型
		 */
		public TextView tv_supply_type;
		/**
		 * 货物描述
		 */
		public TextView tv_des;
		/**
		 * 货物数量
		 */
		public TextView tv_weight;
		/**
		 * 发布时间
		 */
		public TextView tv_createtime;
		/**
		 * 发货方名称
		 */
		public TextView tv_consignor;
		/**
		 * 截止时间
		 */
		public TextView tv_expirationtime;
		/**
		 * 顶部分割线（第一位隐藏）
		 */
		public RelativeLayout rl_top_divider;
	}
}
