/*
 * Renders each waybill of the completed list as an item_waybill row with a status label, and opens
 * DetailCompleteActivity when a row is tapped. getView recycles rows through a ViewHolder kept in
 * the view tag. It fills in the route, goods, load, driver, status, freight and finish time, and
 * binds a click listener to that row's waybill. The detail screen is started on the context cast
 * to Activity with request code 1006, carrying the serverTime given at construction, so its result
 * comes back through that activity's onActivityResult.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.adapter;

import android.annotation.SuppressLint;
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
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.DetailCompleteActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CompleteAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initial list with the caller's list by reference, so later
     * changes by the caller show after notifyDataSetChanged; a null list would fail in getCount.
     */
    private List<WaybillInfo> wayBillList = new ArrayList<WaybillInfo>();
    private Context context;
    /**
     * Sent unchanged as "servertime" to every detail screen; updateList leaves it as it is.
     */
    private long serverTime;

    public CompleteAdapter(Context context, List<WaybillInfo> wayBillList, long serverTime) {
        this.wayBillList = wayBillList;
        this.context = context;
        this.serverTime = serverTime;
    }

    /**
     * Swaps in the new list reference and redraws; serverTime is not refreshed.
     */
    public void updateList(ArrayList<WaybillInfo> list) {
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
        // The id is the position, so it does not follow a waybill when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Without a context nothing is inflated or bound, and convertView is returned as given.
        if (context != null) {
            ViewHolder holder;
            // A fresh row is inflated and its child views looked up once; recycled rows take the
            // holder from the tag.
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
                holder.unconfirmItemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
                holder.rl_top_divider = (RelativeLayout) convertView.findViewById(R.id.rl_top_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final WaybillInfo waybill = wayBillList.get(position);
            String startCity = waybill.getStartCity();
            String endCity = waybill.getEndCity();
            // Both values positive give weight, 吨, volume, 方 in one string; only one positive
            // (e.g. weight 0, volume 12) shows just that part; neither positive hides the view.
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
            // Unlike the cancelled list, driver info is read without a check, so every waybill
            // shown here must carry driver info.
            holder.tv_driver.setText(waybill.getDriverInfo().getName());
            // An unpaid deposit takes precedence over the review state: deposit 200 not yet paid
            // shows 押金待支付 even when isCanEvaluate is true.
            if (waybill.getDeposit() > 0 && !waybill.isDepositPaid()) {
                holder.tv_status.setTextColor(Color.parseColor("#f58332"));
                holder.tv_status.setText("押金待支付");

            } else {
                // Only with no deposit owing does the label switch between 待评价 in orange and 已评价
                // in green.
                if (waybill.isCanEvaluate()) {
                    // 待评价
                    holder.tv_status.setTextColor(Color.parseColor("#f58332"));
                    holder.tv_status.setText("待评价");
                } else {
                    holder.tv_status.setTextColor(Color.parseColor("#6e9e17"));
                    holder.tv_status.setText("已评价");
                }
            }
            // Forced visible on every bind, since the shared item layout's own visibility for this
            // view is not relied on.
            holder.tv_status.setVisibility(View.VISIBLE);
            // A freight of zero or less shows 面议 instead of an amount.
            if (waybill.getFreight() > 0) {
                holder.tv_freight.setText(Helper.formatFreight(waybill.getFreight(), false) + "元");
            } else {
                holder.tv_freight.setText("面议");
            }
            // A finish time of 0 counts as unset; the text is cleared so a recycled row does not
            // keep another waybill's time.
            if (waybill.getFinishTime() == 0) {
                holder.tv_waybilltime.setText("");
            } else {
                holder.tv_waybilltime.setText("完成时间:" + Helper.formatTimeMMddHHmm(waybill.getFinishTime()));
            }
            // The listener is replaced on each bind to capture this position's waybill; context
            // must be an Activity for the cast below.
            holder.unconfirmItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, DetailCompleteActivity.class);
                    intent.putExtra("waybill", waybill);
                    intent.putExtra("servertime", serverTime);

                    ((Activity) context).startActivityForResult(intent,
                            1006);
                }
            });

            /*
             * 第一行的时候，头上什么多不显示
             */
            if (position == 0) {
                holder.rl_top_divider.setVisibility(View.GONE);
            } else {
                // Reset to visible because a recycled view may have been the first row before.
                holder.rl_top_divider.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }


    /**
     * Holds the child views found once per inflated row, including the status label that only this
     * adapter fills.
     */
    private class ViewHolder {

        private TextView tv_from;
        private TextView tv_driver;
        private TextView tv_to;
        private TextView tv_weight;
        private TextView tv_des;
        private TextView tv_freight;
        private TextView tv_status;
        private TextView tv_waybilltime;
        private RelativeLayout unconfirmItemLayout;
        private RelativeLayout rl_top_divider;
    }

}
