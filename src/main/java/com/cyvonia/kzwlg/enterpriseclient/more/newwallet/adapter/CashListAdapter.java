/*
 * Feeds a list view with account flow records: each row shows a record's type text, its date and
 * its signed amount, and a tap opens DetailRecordActivity with that record passed as an extra. The
 * adapter keeps the caller's list by reference, and updateList swaps that reference and asks the
 * view to redraw. Rows are recycled through a DetailHolder kept in each view's tag, so getView
 * resets every field and the click listener on each bind.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.DetailRecordActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.DetailRecord;
import com.cyvonia.kzwlg.enterpriseclient.util.DateFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.DecimalFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * 账户流水
 * 
 *
 */
public class CashListAdapter extends BaseAdapter
{

    /**
     * Overwritten by the constructor, so a null list passed in there makes getCount throw a
     * NullPointerException.
     */
    private ArrayList<DetailRecord> list_data = new ArrayList<DetailRecord>();
    private Context mContext;

    public CashListAdapter(Context ctx, ArrayList<DetailRecord> data_list, Handler hand)
    {
        this.mContext = ctx;
        this.list_data = data_list;
    }

    @Override
    public int getCount()
    {
        return list_data.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Only the upper bound is checked: a position at or past the end gives null, while a
        // negative one still throws from ArrayList.get.
        if (position < list_data.size())
            return list_data.get(position);
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public void updateList(ArrayList<DetailRecord> data_list)
    {
        list_data = data_list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        DetailHolder view_holder;
        DetailRecord detail = list_data.get(position);
        if (convertView == null)
        {
            view_holder = new DetailHolder();
            convertView = View.inflate(mContext, R.layout.wallet_subdetail_listitem, null);
            view_holder.tv_typedes = (TextView) convertView.findViewById(R.id.tv_typedes);
            view_holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            view_holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            convertView.setTag(view_holder);
        }
        else
        {
            view_holder = (DetailHolder) convertView.getTag();
        }

        // Zero falls to the else branch, so only strictly positive amounts get a leading plus; for
        // 12.5 the text is "+" followed by the formatter's output for 12.5.
        if (detail.getAmount() > 0)
        {
            view_holder.tv_amount.setText("+" + DecimalFormatUtil.price_Format.format(detail.getAmount()));
            view_holder.tv_amount.setTextColor(Color.parseColor("#2E8D00"));
        }
        else
        {
            view_holder.tv_amount.setText(DecimalFormatUtil.price_Format.format(detail.getAmount()));
            view_holder.tv_amount.setTextColor(Color.parseColor("#F58332"));
        }
        view_holder.tv_typedes.setText(detail.getTypeDes());
        view_holder.tv_time.setText(DateFormatUtil.YEAR_MONTH_DAY.format(new Date(detail.getTime())));

        // A new listener is set on every bind because a recycled view still carries the listener
        // of the row it showed before; the click reads list_data when it happens, so after
        // updateList it opens whatever record now sits at that position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(mContext, DetailRecordActivity.class);
                intent.putExtra("intent_detail", (Serializable) list_data.get(position));
                intent.putExtra("intent_from_where", 11);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private class DetailHolder
    {
        public TextView tv_typedes, tv_time;
        public TextView tv_amount;
    }
}
