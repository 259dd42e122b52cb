/*
 * Shows oil cards as oilcard_list_item rows with code, amount, state label, a to-pay marker and
 * company logo, and opens a detail screen when a row is tapped. getView reuses rows through the
 * PolicyHolder tag, so each call resets every field it uses. updateList swaps the backing list and
 * redraws. A tap passes the whole card to OilCardDetailActivity under the extra key "data".
 */
package com.cyvonia.kzwlg.enterpriseclient.more.oilcard.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.OilCardDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.bean.OilCard;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;

import java.util.ArrayList;
import java.util.List;

public class OilCardListAdapter extends BaseAdapter {
    
	private List<OilCard> list;
	private Context context;
	
    /**
     * The context must be an Activity, because the click handler casts it to start the detail
     * screen.
     */
    public OilCardListAdapter(Context context,List<OilCard> list,long serverTime,Handler handler){
        this.list = list;
        this.context = context;
    }
    
    @Override
    public int getCount() {
        return list.size();
    }
    
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Replaces the list reference without copying it, then rebinds the visible rows.
     */
    public void updateList(ArrayList<OilCard> newsList) {
        list = newsList;
        this.notifyDataSetChanged();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PolicyHolder holder = null;
        // Inflation and view lookups run only for new rows; recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            holder = new PolicyHolder();
			convertView = View.inflate(context,
                    R.layout.oilcard_list_item, null);
            holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tv_topay = (TextView) convertView.findViewById(R.id.tv_topay);
            holder.rl_top_divider = (RelativeLayout) convertView.findViewById(R.id.rl_top_divider);
			convertView.setTag(holder);
        } else {
            holder = (PolicyHolder) convertView.getTag();
        }
        final OilCard data = list.get(position);
        // Cleared first so that a recycled row does not keep an earlier code when this card has
        // none.
        holder.tv_num.setText("");
        if (!TextUtils.isEmpty(data.getCode())) {
            holder.tv_num.setText("编号："+data.getCode());
        }
					
		// Every branch sets both the status and the to-pay visibility, because a recycled row may
		// carry either from another state. State 3 is the only state that shows the to-pay marker.
		// Only state 1 shows the no-denomination label for a zero amount; every other state
		// formats the number.
		switch (data.getState()) {
              
        case 1:
        	if (data.getDenomination() == 0) {
        		holder.tv_amount.setText("无面额");
			} else {
				holder.tv_amount.setText(Helper.formatDouble(data.getDenomination())+" 元");
			}
        	holder.tv_status.setTextColor(Color.parseColor("#F58332"));
            holder.tv_status.setText("未使用");
        	holder.tv_status.setVisibility(View.VISIBLE);
        	holder.tv_topay.setVisibility(View.GONE);
            break;
        case 2:

        	holder.tv_status.setTextColor(Color.parseColor("#8F8F8F"));
            holder.tv_status.setText("已使用");
        	holder.tv_status.setVisibility(View.VISIBLE);
        	holder.tv_topay.setVisibility(View.GONE);
        	holder.tv_amount.setText(Helper.formatDouble(data.getDenomination())+" 元");
            break;
        case 3:
        	
        	holder.tv_status.setTextColor(Color.parseColor("#8F8F8F"));
            holder.tv_status.setText("已使用");
        	holder.tv_status.setVisibility(View.VISIBLE);
        	holder.tv_topay.setVisibility(View.VISIBLE);
        	holder.tv_amount.setText(Helper.formatDouble(data.getDenomination())+" 元");
            break;
        // Other states hide the status and to-pay labels.
        default:
        	holder.tv_status.setVisibility(View.GONE);
        	holder.tv_topay.setVisibility(View.GONE);
        	holder.tv_amount.setText(Helper.formatDouble(data.getDenomination())+" 元");
            break;
       }
        
        // Reset to the generic logo before matching, since the holder may still show another
        // company's logo.
        holder.img_logo.setImageResource(R.drawable.oilcard_list_item_logo);
        if (!TextUtils.isEmpty(data.getCompany())) {
            if (data.getCompany().equals("中石油")) {
            	holder.img_logo.setImageResource(R.drawable.logo_zsy);
			}else if (data.getCompany().equals("中石化")) {
				holder.img_logo.setImageResource(R.drawable.logo_zsh);
			}
        }
        
        // The listener is replaced on each bind, so a tap always opens the card currently bound to
        // this row.
        holder.rl_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// putExtra accepts the card only because OilCard is Serializable or Parcelable,
				// and the detail screen receives a copy under the key "data".
				Intent intent = new Intent(context,OilCardDetailActivity.class);
				intent.putExtra("data", data);
				((Activity)context).startActivity(intent);
			}
		});
        
		// No divider above the first row, so dividers appear only between rows.
		if(position == 0){
			holder.rl_top_divider.setVisibility(View.GONE);
		}else {
			holder.rl_top_divider.setVisibility(View.VISIBLE);
		}
        return convertView;
    }
    
    public class PolicyHolder {
        public ImageView img_logo;
        public RelativeLayout rl_top_divider;
        public RelativeLayout rl_bg;
        public TextView tv_num;
        public TextView tv_status;
        public TextView tv_amount;
        public TextView tv_topay;
    }
    
}
