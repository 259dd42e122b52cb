/*
 * Renders the rows that DealListActivity builds, using each DealRecordItem's itemType of 0, 1 or 2
 * to choose a middle-record, month-last-record or month-header layout. list_data is the activity's
 * own list passed by reference, so updateList followed by notifyDataSetChanged is how new pages
 * appear. Record rows show a signed amount with an in or out icon, the type text, a status colored
 * by its text and the time without a year. Tapping a record opens BillDetailActivity with that
 * record.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.BillDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.util.DateFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.DecimalFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class DealListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * Status colors are chosen by exact match on the status text; any other text is shown in
     * black.
     */
    public static final String COLOR_DEAL_SUCCESS = "#999999";// 交易成功的颜色

    public static final String COLOR_DEAL_FAILED = "#f6341a";// 交易失败的颜色

    public static final String COLOR_DEALING = "#39b44a";// 交易中

    private Context mContext;

    private int currentPosition = -1;

    private SJYZApp mApp;

    private Handler mHandler;

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    private ArrayList<DealRecordItem> list_data = new ArrayList<DealRecordItem>();

    @Override
    public int getCount() {
        return list_data.size();
    }

    @Override
    public int getItemViewType(int position) {
        DealRecordItem itemData = list_data.get(position);
        return itemData.getItemType();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return position < list_data.size() ? list_data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 构造方法
     * 
     * @param context
     * @param list
     * @param handler
     */
    public DealListAdapter(Context context, ArrayList<DealRecordItem> list, Handler handler) {
        mContext = context;
        // Keeps the caller's list rather than a copy, so rows added to it show after
        // notifyDataSetChanged.
        this.list_data = list;
        mInflater = LayoutInflater.from(context);
        mApp = (SJYZApp) context.getApplicationContext();
        mHandler = handler;
    }

    public void updateList(ArrayList<DealRecordItem> list) {
        // DealListActivity passes the same list it gave the constructor, so this mainly triggers
        // the redraw.
        this.list_data = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        DealRecordItem itemData = list_data.get(position);
        DealHolder holder = null;
        // ListView hands back a convertView only of the same view type, so its tag holds a holder
        // with the fields that type needs.
        if (convertView == null) {
            switch (type) {
            case 0: {
                // 月份内的中间项
                holder = new DealHolder();
                convertView = mInflater.inflate(R.layout.deal_listitem_middle, parent, false);
                holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
                holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
                holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
                break;
            }
            case 1: {
                // 月份内的最后一项
                holder = new DealHolder();
                convertView = mInflater.inflate(R.layout.deal_listitem_bottom, parent, false);
                holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
                holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
                holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
                break;
            }
            case 2: {
                // 月份标题
                holder = new DealHolder();
                convertView = mInflater.inflate(R.layout.deal_listitem_month, parent, false);
                holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
                holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
                convertView.setTag(holder);
                break;
            }
            default:
                break;
            }

        } else {
            holder = (DealHolder) convertView.getTag();
        }
        switch (type) {
        case 0: {
            // Positive amounts get a plus sign and the in icon; zero and negative amounts are
            // formatted as they are, with the out icon.
            if (itemData.getAmount() > 0) {
                holder.tv_num.setText("+" + DecimalFormatUtil.price_Format.format(itemData.getAmount()));
                holder.img_logo.setImageResource(R.drawable.qianbao_icon_in);
            } else {
                holder.tv_num.setText(DecimalFormatUtil.price_Format.format(itemData.getAmount()));
                holder.img_logo.setImageResource(R.drawable.qianbao_icon_out);
            }
            holder.tv_description.setText(itemData.getTypeDes());
            if ("成功".equals(itemData.getStateDes())) {
                holder.tv_status.setText(itemData.getStateDes());
                holder.tv_status.setTextColor(Color.parseColor(COLOR_DEAL_SUCCESS));
            } else if ("失败".equals(itemData.getStateDes())) {
                holder.tv_status.setText(itemData.getStateDes());
                holder.tv_status.setTextColor(Color.parseColor(COLOR_DEAL_FAILED));
            } else if ("处理中".equals(itemData.getStateDes())) {
                holder.tv_status.setText(itemData.getStateDes());
                holder.tv_status.setTextColor(Color.parseColor(COLOR_DEALING));
            } else {
                holder.tv_status.setText(itemData.getStateDes());
                holder.tv_status.setTextColor(Color.BLACK);
            }
            // The year is left out here; the month header carries it when it differs from
            // nowTime's year.
            holder.tv_time.setText(DateFormatUtil.WITHOUT_YEAR.format(new Date(itemData.getTime())));
            // A new listener is set on each bind, so a recycled row opens the record at its
            // current position. The record is read from list_data at click time, and the cast
            // throws unless DealRecordItem is Serializable.
            holder.rl_bg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, BillDetailActivity.class);
                    intent.putExtra("deal", (Serializable) list_data.get(position));
                    mContext.startActivity(intent);
                }
            });
            break;
        }
        // Same binding as type 0; only the inflated layout differs.
        case 1: {
            if (itemData.getAmount() > 0) {
                holder.tv_num.setText("+" + DecimalFormatUtil.price_Format.format(itemData.getAmount()));
                holder.img_logo.setImageResource(R.drawable.qianbao_icon_in);
            } else {
                holder.tv_num.setText(DecimalFormatUtil.price_Format.format(itemData.getAmount()));
                holder.img_logo.setImageResource(R.drawable.qianbao_icon_out);
            }
            holder.tv_description.setText(itemData.getTypeDes());
            if ("成功".equals(itemData.getStateDes())) {
                holder.tv_status.setText(itemData.getStateDes());
                holder.tv_status.setTextColor(Color.parseColor(COLOR_DEAL_SUCCESS));
            } else if ("失败".equals(itemData.getStateDes())) {
                holder.tv_status.setText(itemData.getStateDes());
                holder.tv_status.setTextColor(Color.parseColor(COLOR_DEAL_FAILED));
            } else if ("处理中".equals(itemData.getStateDes())) {
                holder.tv_status.setText(itemData.getStateDes());
                holder.tv_status.setTextColor(Color.parseColor(COLOR_DEALING));
            } else {
                holder.tv_status.setText(itemData.getStateDes());
                holder.tv_status.setTextColor(Color.BLACK);
            }
            holder.tv_time.setText(DateFormatUtil.WITHOUT_YEAR.format(new Date(itemData.getTime())));
            holder.rl_bg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, BillDetailActivity.class);
                    intent.putExtra("deal", (Serializable) list_data.get(position));
                    mContext.startActivity(intent);
                }
            });
            break;
        }
        case 2: {
            // Header rows carry only the month text built in DealListActivity.
            holder.tv_month.setText(itemData.getMonthStr());
            break;
        }
        default:
            break;
        }

        return convertView;
    }

    /**
     * View cache stored as the row's tag. Header rows fill only rl_bg and tv_month; record rows
     * fill every field except tv_month.
     */
    private class DealHolder {

        public TextView tv_status;

        public TextView tv_time;

        public TextView tv_num;

        public TextView tv_description;

        public ImageView img_logo;

        public RelativeLayout rl_bg;

        public TextView tv_month;
    }
}
