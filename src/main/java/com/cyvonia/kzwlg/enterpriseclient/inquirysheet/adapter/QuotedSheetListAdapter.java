/*
 * Binds a list of quoted inquiry sheets to rows of listitem_quoted_sheet, reusing inflated rows
 * through a ViewHolder kept in each row's tag. The adapter holds the caller's list by reference,
 * and updateList swaps in a new list and refreshes the view, so the list must not be null when
 * getCount runs. getView maps the sheet's state, unit, quote, quantity, consignor and expiration
 * time onto the row. A row click opens SheetDetailsActivity with the whole sheet as the
 * "intent_sheet" extra.
 */
package com.cyvonia.kzwlg.enterpriseclient.inquirysheet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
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

public class QuotedSheetListAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * The empty list created here is replaced by the constructor's argument, so it is never the
	 * one read.
	 */
	private ArrayList<InquirySheetInfo> sheetList = new ArrayList<InquirySheetInfo>();

	public QuotedSheetListAdapter(Context context, ArrayList<InquirySheetInfo> consignorList) {
		this.context = context;
		sheetList = consignorList;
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
		// Row ids are just positions, so they change whenever the list is replaced.
		return position;
	}

	public void updateList(ArrayList<InquirySheetInfo> list) {
		// The new list is kept by reference, not copied, so later changes by the caller show up
		// after the next notifyDataSetChanged.
		sheetList = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Without a context nothing is inflated or bound, and convertView is returned as passed
		// in, which may be null.
		if (context != null) {
			ViewHolder holder;
			// A fresh row looks up every child view once and stores them in its tag, and a
			// recycled row reuses those lookups. Every field below must therefore be set on each
			// call, to replace values left from the row's previous sheet.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.listitem_quoted_sheet, null);
				holder.tv_src = (TextView) convertView.findViewById(R.id.tv_src);
				holder.tv_dest = (TextView) convertView.findViewById(R.id.tv_dest);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.tv_supply_type = (TextView) convertView.findViewById(R.id.tv_supply_type);
				holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
				holder.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
				holder.tv_myquote = (TextView) convertView.findViewById(R.id.tv_myquote);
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
			// States 1, 2 and 3 each set a fixed label and colour, while any other state only
			// clears the text.
			switch (data.getState()) {
			case 1:
				holder.tv_state.setText("竞价中");
				holder.tv_state.setTextColor(Color.parseColor("#2E8D00"));
				break;
			case 2:
				holder.tv_state.setText("成功");
				holder.tv_state.setTextColor(Color.parseColor("#f58332"));
				break;
			case 3:
				holder.tv_state.setText("失败");
				holder.tv_state.setTextColor(Color.parseColor("#ff0000"));
				break;
			default:
				holder.tv_state.setText("");
				break;
			}
			// Units 1 and 2 show a type tag, and other units hide it. Unit 2 suffixes the quote
			// with 元/方, and unit 1 and every other unit with 元/吨.
			if (data.getUnit() == 1) {
				holder.tv_supply_type.setText("重货");
				holder.tv_supply_type.setVisibility(View.VISIBLE);
				holder.tv_myquote.setText(Helper.formatDouble(data.getMyQuote()) + "元/吨");
			} else if (data.getUnit() == 2) {
				holder.tv_supply_type.setText("抛货");
				holder.tv_supply_type.setVisibility(View.VISIBLE);
				holder.tv_myquote.setText(Helper.formatDouble(data.getMyQuote()) + "元/方");
			} else {
				holder.tv_supply_type.setVisibility(View.GONE);
				holder.tv_myquote.setText(Helper.formatDouble(data.getMyQuote()) + "元/吨");
			}

			holder.tv_des.setText(data.getGoodsDes());
			// A quantity that is zero, negative or NaN hides the weight. For example, 12.5 with
			// unit 2 shows the formatted number followed by 方, and with any other unit by 吨.
			if (data.getQuantity() > 0 && !Double.isNaN(data.getQuantity())) {
				holder.tv_weight.setText(Helper.formatDouble(data.getQuantity()) + (data.getUnit() == 2 ? "方" : "吨"));
				holder.tv_weight.setVisibility(View.VISIBLE);
			} else {
				holder.tv_weight.setVisibility(View.GONE);
			}
			// A missing consignor or an empty name blanks the field, so a recycled row does not
			// keep the previous name.
			if (data.getConsignor() != null && !TextUtils.isEmpty(data.getConsignor().getName())) {
				holder.tv_consignor.setText(data.getConsignor().getName());
			} else {
				holder.tv_consignor.setText("");
			}
			holder.tv_expirationtime.setText(DateUtil.getTimeStamp(data.getExpirationTime(), "yyyy-MM-dd HH:mm"));
			// The listener is set on every bind so that a recycled row opens the sheet it now
			// shows, captured as the final data.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, SheetDetailsActivity.class);
					intent.putExtra("intent_sheet", data);
					context.startActivity(intent);
				}
			});
			// Only the first row hides its top divider. All other rows must set it visible again,
			// since a recycled row may have come from position 0.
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
		 * 单据状态标签
		 */
		public TextView tv_state;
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
		 * 我的报价
		 */
		public TextView tv_myquote;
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
