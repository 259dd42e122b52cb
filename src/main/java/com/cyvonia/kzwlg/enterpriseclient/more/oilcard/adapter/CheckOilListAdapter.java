/*
 * Adapts a list of oil cards to check_oil_list rows for a list view, showing each card's code,
 * amount, state label and company logo. Each row's views are looked up once and cached in a
 * PolicyHolder stored as the row's tag, so every getView call must set each field again.
 * updateList swaps in a new backing list and triggers a redraw.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.oilcard.adapter;

import android.content.Context;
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
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.bean.OilCard;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;

import java.util.ArrayList;
import java.util.List;

public class CheckOilListAdapter extends BaseAdapter {
    
	private List<OilCard> list;
	private Context context;
	
    /**
     * Keeps the caller's list by reference, so later changes to that list appear after
     * notifyDataSetChanged.
     */
    public CheckOilListAdapter(Context context,List<OilCard> list,long serverTime,Handler handler){
        this.context = context;
        this.list = list;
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
     * Replaces the list reference rather than copying it, then asks the list view to rebind every
     * visible row.
     */
    public void updateList(ArrayList<OilCard> newsList) {
        list = newsList;
        this.notifyDataSetChanged();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PolicyHolder holder = null;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views are looked up only once, then stored as the tag.
        if (convertView == null) {
            holder = new PolicyHolder();
			convertView = View.inflate(context,
                    R.layout.check_oil_list, null);
            holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.rl_top_divider = (RelativeLayout) convertView.findViewById(R.id.rl_top_divider);            
			convertView.setTag(holder);
        } else {
            holder = (PolicyHolder) convertView.getTag();
        }
        // Each text and visibility below is set on every path because a recycled holder may still
        // show another card's values.
        final OilCard data = list.get(position);
        if (!TextUtils.isEmpty(data.getCode())) {
            holder.tv_num.setText("编号："+data.getCode());
        } else {
            holder.tv_num.setText("");
        }
        // Rounds down to whole hundreds: the cast truncates and integer division drops the tens,
        // e.g. 1299.9 becomes 1299 and then 1200. A zero or negative denomination leaves the field
        // empty.
        if(data.getDenomination()>0){
        	int Amount = (int) data.getDenomination();
        	Amount = (Amount/100)*100;
			holder.tv_amount.setText(Amount+" 元");
        } else {
        	holder.tv_amount.setText("");
        }
					
		// States 1 to 3 overwrite the rounded amount with the formatted denomination, so only the
		// default branch keeps it. State 1 shows a no-denomination label for a zero amount.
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
            break;
        case 2:
        	holder.tv_status.setTextColor(Color.parseColor("#8F8F8F"));
            holder.tv_status.setText("已使用");
        	// State 2 sets a grey label but hides it, so the row shows only the amount.
        	holder.tv_status.setVisibility(View.GONE);
        	holder.tv_amount.setText(Helper.formatDouble(data.getDenomination())+" 元");
            break;
        case 3:
        	holder.tv_status.setTextColor(Color.parseColor("#FF0000"));
            holder.tv_status.setText("待充值");
        	holder.tv_status.setVisibility(View.VISIBLE);
        	holder.tv_amount.setText(Helper.formatDouble(data.getDenomination())+" 元");
            break;
        default:
        	holder.tv_status.setVisibility(View.GONE);
            break;
       }
        
        // The default logo is set first so that a recycled row never keeps another company's logo.
        // Only an exact match on one of the two company strings replaces it.
        holder.img_logo.setImageResource(R.drawable.oilcard_list_item_logo);
        if (!TextUtils.isEmpty(data.getCompany())) {
            if (data.getCompany().equals("中石油")) {
            	holder.img_logo.setImageResource(R.drawable.logo_zsy);
			}else if (data.getCompany().equals("中石化")) {
				holder.img_logo.setImageResource(R.drawable.logo_zsh);
			}
        }
		// The top divider is hidden only on the first row, which leaves one divider between each
		// pair of rows.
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
    }
    
}
