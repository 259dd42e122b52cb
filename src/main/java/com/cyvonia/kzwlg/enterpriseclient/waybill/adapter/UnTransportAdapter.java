/*
 * Binds WaybillInfo records to item_waybill rows, filling in route, cargo, freight, driver, a
 * status label, a timestamp and a planned loading-time line according to each record's state.
 * getView inflates a row once, caches its views in a ViewHolder kept as the row's tag, and
 * rewrites them when the row is reused. Each branch that colours or hides a view therefore has
 * other branches that set it back. Tapping a row starts DetailUnTransportActivity for a result
 * with the waybill and the constructor's serverTime. The same serverTime is also the reference for
 * the loading-time text. updateList replaces the list and redraws.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.adapter;

import android.app.Activity;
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
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.supply.SupplyUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.DetailUnTransportActivity;

import java.util.ArrayList;
import java.util.List;

public class UnTransportAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, held by reference, not
     * copied.
     */
    private List<WaybillInfo> wayBillList = new ArrayList<WaybillInfo>();

    /**
     * Used as the reference time when Helper.getSupplyPlanTimeStr formats the loading time, and
     * also sent to the detail screen as the servertime extra.
     */
    private long serverTime;

    public UnTransportAdapter(Context context, List<WaybillInfo> wayBillList, long serverTime) {
        this.wayBillList = wayBillList;
        this.context = context;
        this.serverTime = serverTime;
    }

    /**
     * 更新数据刷新列表
     *
     * @param list
     */
    public void updateList(ArrayList<WaybillInfo> list) {
        // Only the reference changes. notifyDataSetChanged makes the list view call getCount and
        // getView again on the new list.
        wayBillList = list;
        notifyDataSetChanged();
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
        // The row id is the position itself, so it points at different records after updateList.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Without a context nothing is built or filled, and convertView is returned unchanged.
        if (null != context) {
            UnTransportAdapter.ViewHolder holder = null;

            // Unlike the in-transport rows, this holder also caches tv_shiptime from the same
            // layout. The lookups happen only for a newly inflated row.
            if (convertView == null) {
                holder = new UnTransportAdapter.ViewHolder();

                convertView = View.inflate(context, R.layout.item_waybill, null);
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
                holder = (UnTransportAdapter.ViewHolder) convertView.getTag();
            }

            final WaybillInfo waybill = wayBillList.get(position);
            String startCity = waybill.getStartCity();
            String endCity = waybill.getEndCity();
            // Picks a combined, weight-only or volume-only text, or hides the field. For example,
            // weight 0 and volume 8 shows formatDouble(8) followed by 方. Hiding is needed because
            // a reused row may still show an old value.
            if (waybill.getWeight() > 0 && waybill.getVolume() > 0) {
                holder.tv_weight.setText(Helper.formatDouble(waybill.getWeight()) + "吨" + Helper.formatDouble(waybill.getVolume()) + "方");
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

            // State 10 shows a unit price instead of total freight. Price type 0 adds 元/车, 2 adds
            // 元/吨 and 3 adds 元/方, while type 1 takes its suffix from SupplyUtil.getPriceTypeStr
            // with the item's unit. For example, price 300 with type 2 shows formatDouble(300)
            // followed by 元/吨. A price of zero or below shows 面议.
            if (waybill.getState() == 10) {
                if (waybill.getPrice() > 0) {
                    if(waybill.getPriceType() == 0) {
                        holder.tv_freight.setText(Helper.formatDouble(waybill.getPrice()) + "元/车");
                    } else if (waybill.getPriceType() == 1) {
                        holder.tv_freight.setText(Helper.formatDouble(waybill.getPrice()) + SupplyUtil.getPriceTypeStr(waybill.getPriceType(), waybill.getUnit()));
                    } else if (waybill.getPriceType() == 2) {
                        holder.tv_freight.setText(Helper.formatDouble(waybill.getPrice()) + "元/吨");
                    } else if (waybill.getPriceType() == 3) {
                        holder.tv_freight.setText(Helper.formatDouble(waybill.getPrice()) + "元/方");
                    }
                } else {
                    holder.tv_freight.setText("面议");
                }

            } else {
                // All other states show the total freight formatted by Helper.formatFreight plus
                // 元, or 面议 when the freight is not positive.
                if (waybill.getFreight() > 0) {
                    holder.tv_freight.setText(Helper.formatFreight(waybill.getFreight(), false) + "元");
                } else {
                    holder.tv_freight.setText("面议");
                }

            }
            // The listener captures this row's waybill and is replaced on each bind. The context
            // must be an Activity, and the result comes back to it under request code 1006.
            holder.unpayItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, DetailUnTransportActivity.class);
                    intent.putExtra("waybill", waybill);
                    intent.putExtra("servertime", serverTime);
                    ((Activity) context).startActivityForResult(intent, 1006);
                }
            });

            // State 9 is the only branch that checks for a missing driver. A null driver record or
            // an empty name shows grey 未派车, and a named driver is shown in dark text. Every branch
            // sets the driver colour, because a reused row may still have the grey.
            if (waybill.getState() == 9) {// 待派车
                if (waybill.getDriverInfo() != null && !TextUtils.isEmpty(waybill.getDriverInfo().getName())) {
                    holder.tv_driver.setText(waybill.getDriverInfo().getName());
                    holder.tv_driver.setTextColor(Color.parseColor("#101010"));
                } else {
                    holder.tv_driver.setText("未派车");
                    holder.tv_driver.setTextColor(Color.parseColor("#999999"));
                }

                // A zero traded time clears the text instead of formatting zero as a date.
                if (waybill.getTradedtime() == 0) {
                    holder.tv_waybilltime.setText("");
                } else {
                    holder.tv_waybilltime.setText("成交时间:" + Helper.formatTimeMMddHHmm(waybill.getTradedtime()));
                }
                holder.tv_status.setTextColor(Color.parseColor("#f58332"));
                holder.tv_status.setText("待派车");
                // The loading time is turned into text relative to serverTime by
                // Helper.getSupplyPlanTimeStr, then 发货 is appended. Visibility is set again
                // because the last branch hides this line.
                holder.tv_shiptime.setText(Helper.getSupplyPlanTimeStr(waybill.getLoadingTime(), serverTime, true) + "发货");
                holder.tv_shiptime.setVisibility(View.VISIBLE);
            } else if (waybill.getState() == 10) {// 待交付
                holder.tv_driver.setText(waybill.getDriverInfo().getName());
                holder.tv_driver.setTextColor(Color.parseColor("#101010"));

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
                holder.tv_driver.setText(waybill.getDriverInfo().getName());
                holder.tv_driver.setTextColor(Color.parseColor("#101010"));

                if (waybill.getTradedtime() == 0) {
                    holder.tv_waybilltime.setText("");
                } else {
                    holder.tv_waybilltime.setText("成交时间:" + Helper.formatTimeMMddHHmm(waybill.getTradedtime()));
                }
                holder.tv_status.setTextColor(Color.parseColor("#f58332"));
                holder.tv_status.setText("待支付");
                holder.tv_shiptime.setText(Helper.getSupplyPlanTimeStr(waybill.getLoadingTime(), serverTime, true) + "发货");
                holder.tv_shiptime.setVisibility(View.VISIBLE);
            } else if (waybill.getState() == 18) {// 支付中
                holder.tv_driver.setText(waybill.getDriverInfo().getName());
                holder.tv_driver.setTextColor(Color.parseColor("#101010"));

                if (waybill.getTradedtime() == 0) {
                    holder.tv_waybilltime.setText("");
                } else {
                    holder.tv_waybilltime.setText("成交时间:" + Helper.formatTimeMMddHHmm(waybill.getTradedtime()));
                }
                holder.tv_status.setTextColor(Color.parseColor("#f58332"));
                holder.tv_status.setText("支付中");
                holder.tv_shiptime.setText(Helper.getSupplyPlanTimeStr(waybill.getLoadingTime(), serverTime, true) + "发货");
                holder.tv_shiptime.setVisibility(View.VISIBLE);
            } else {// 待起运
                holder.tv_driver.setText(waybill.getDriverInfo().getName());
                holder.tv_driver.setTextColor(Color.parseColor("#101010"));

                if (waybill.getPayedtime() == 0) {
                    holder.tv_waybilltime.setText("");
                } else {
                    holder.tv_waybilltime.setText("交付时间:" + Helper.formatTimeMMddHHmm(waybill.getPayedtime()));
                }
                holder.tv_status.setTextColor(Color.parseColor("#6e9e17"));
                holder.tv_status.setText("待起运");
                holder.tv_shiptime.setVisibility(View.GONE);
            }
            // Made visible on every bind, whichever branch ran.
            holder.tv_status.setVisibility(View.VISIBLE);

            // Only the first row hides its top divider. Other rows set it back to visible, since
            // rows move between positions.
            if (position == 0) {
                holder.rl_top_divider.setVisibility(View.GONE);
            } else {
                holder.rl_top_divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;

    }

    /**
     * Cached child views of one row, kept in its tag. It includes tv_shiptime, which only this
     * adapter uses.
     */
    private class ViewHolder {
        private TextView tv_from;
        private TextView tv_to;
        private TextView tv_weight;
        private TextView tv_des;
        private TextView tv_freight;
        private TextView tv_driver;
        private TextView tv_status;
        private TextView tv_waybilltime;
        private TextView tv_shiptime;
        private RelativeLayout unpayItemLayout;
        private RelativeLayout rl_top_divider;
    }
}
