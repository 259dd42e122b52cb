/*
 * Binds a list of WaybillInfo records to rows of the item_waybill layout, turning each record's
 * weight, volume, freight, state and timestamps into display text. getView inflates a row once,
 * keeps its child views in a ViewHolder stored as the row's tag, and refills that holder each time
 * the row is reused. Because rows are reused, every text, colour or visibility that one branch
 * sets is also set by the other branches. Tapping a row opens DetailInTransportActivity for a
 * result, passing the waybill and the serverTime given to the constructor. updateList swaps the
 * backing list and redraws.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.DetailInTransportActivity;

import java.util.ArrayList;
import java.util.List;

public class InTransportAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list. The adapter keeps that
     * reference, not a copy, so changes the caller makes to it appear after notifyDataSetChanged.
     */
    private List<WaybillInfo> wayBillList = new ArrayList<WaybillInfo>();

    /**
     * Not read by this adapter; it is only forwarded unchanged to the detail screen as the
     * servertime extra.
     */
    private long serverTime;

    public InTransportAdapter(Context context, List<WaybillInfo> wayBillList, long serverTime) {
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
        // Only the reference is replaced, so the passed list becomes the backing list.
        // notifyDataSetChanged then makes the list view call getCount and getView again.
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
        // The row id is just the position, so an id points at different records after the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Without a context nothing is inflated or filled, and convertView is returned as it was
        // passed.
        if (null != context) {
            ViewHolder holder = null;

            // A new row is inflated and its children are looked up once. A reused row takes the
            // holder back from its tag, which skips the findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = View.inflate(context, R.layout.item_waybill, null);
                holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
                holder.tv_to = (TextView) convertView.findViewById(R.id.tv_to);
                holder.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
                holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
                holder.tv_freight = (TextView) convertView.findViewById(R.id.tv_freight);
                holder.tv_driver = (TextView) convertView.findViewById(R.id.tv_driver);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_waybilltime = (TextView) convertView.findViewById(R.id.tv_waybilltime);
                holder.inshipmentItemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
                holder.rl_top_divider = (RelativeLayout) convertView.findViewById(R.id.rl_top_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final WaybillInfo waybill = wayBillList.get(position);
            String startCity = waybill.getStartCity();
            String endCity = waybill.getEndCity();

            // Weight and volume are shown together or alone, or the field is hidden. For example,
            // weight 12.5 and volume 0 shows formatDouble(12.5) followed by 吨, while both at zero
            // hides tv_weight. The GONE branch is needed because a reused row may still show the
            // previous item's value.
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

            holder.tv_driver.setText(waybill.getDriverInfo().getName());

            // A positive freight goes through Helper.formatFreight with false as its flag and gets
            // the suffix 元. A freight of zero or below shows 面议 instead.
            if (waybill.getFreight() > 0) {
                holder.tv_freight.setText(Helper.formatFreight(waybill.getFreight(), false) + "元");
            } else {
                holder.tv_freight.setText("面议");
            }

            // States 13, 16 and 20 show the arrival time and an orange label (待确认, 待结算 or 结算中).
            // Every other state shows the green 运输中 label with the transport start time. A zero
            // timestamp clears the text, so a reused row does not keep the previous item's time.
            if (waybill.getState() == 13) {
                if (waybill.getArrivetime() == 0) {
                    holder.tv_waybilltime.setText("");
                } else {
                    holder.tv_waybilltime.setText("运达时间:" + Helper.formatTimeMMddHHmm(waybill.getArrivetime()));
                }

                holder.tv_status.setTextColor(Color.parseColor("#f58332"));
                holder.tv_status.setText("待确认");
            } else if (waybill.getState() == 16) {
                if (waybill.getArrivetime() == 0) {
                    holder.tv_waybilltime.setText("");
                } else {
                    holder.tv_waybilltime.setText("运达时间:" + Helper.formatTimeMMddHHmm(waybill.getArrivetime()));
                }

                holder.tv_status.setTextColor(Color.parseColor("#f58332"));
                holder.tv_status.setText("待结算");
            } else if (waybill.getState() == 20) {
                if (waybill.getArrivetime() == 0) {
                    holder.tv_waybilltime.setText("");
                } else {
                    holder.tv_waybilltime.setText("运达时间:" + Helper.formatTimeMMddHHmm(waybill.getArrivetime()));
                }

                holder.tv_status.setTextColor(Color.parseColor("#f58332"));
                holder.tv_status.setText("结算中");
            } else {

                if (waybill.getTransporttime() == 0) {
                    holder.tv_waybilltime.setText("");
                } else {
                    holder.tv_waybilltime.setText("起运时间:" + Helper.formatTimeMMddHHmm(waybill.getTransporttime()));
                }

                holder.tv_status.setTextColor(Color.parseColor("#6e9e17"));
                holder.tv_status.setText("运输中");
            }
            // Made visible on every bind, whichever state branch ran.
            holder.tv_status.setVisibility(View.VISIBLE);
            // The listener captures this row's waybill and is replaced on each bind, so a reused
            // row opens the item it now shows. The cast requires the context to be an Activity,
            // which then receives the detail screen's result under request code 1006.
            holder.inshipmentItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, DetailInTransportActivity.class);
                    intent.putExtra("waybill", waybill);
                    intent.putExtra("servertime", serverTime);
                    ((Activity) context).startActivityForResult(intent, 1006);
                }
            });
            // Only the first row hides its top divider. Other rows set it back to visible, because
            // a reused row may have been position 0 before.
            if (position == 0) {
                holder.rl_top_divider.setVisibility(View.GONE);
            } else {
                holder.rl_top_divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;

    }

    /**
     * Holds the child views of one inflated row and is kept in that row's tag.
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
        private RelativeLayout inshipmentItemLayout;
        private RelativeLayout rl_top_divider;
    }
}
