/*
 * Backs a selectable list of oil cards whose picks are limited by a maximum amount. Cards with a
 * positive denomination can be picked together, and their running total is kept in currentSum and
 * checked against maxamount. A card with no denomination is picked alone, and its amount is typed
 * into an inline field. The click listener updates these shared tallies and calls
 * notifyDataSetChanged, and getView then uses the tallies to decide which rows are greyed and
 * unclickable. Callers read the result through the cards' selected flags, getSelectedCount and
 * getNoDenoCard.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.oilcard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.bean.OilCard;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseOilCardAdapter extends BaseAdapter {
    
	private List<OilCard> list;
	private LayoutInflater layoutInflater;
	/**
	 * Number of selected cards that have a denomination. Clicking a no-denomination card resets it
	 * to zero.
	 */
	private int selectedCount;
	public  HashMap<String, OilCard> selectedItems;
	/**
	 * Typed amount text keyed by card recid, so the inline field can be restored when the row is
	 * rebound. A missing entry means the prefilled default is shown instead.
	 */
	public  Map<String, String> editorValue = new HashMap<String, String>();
	/**
	 * Sum of the denominations of the selected cards that have one, kept in step by the click
	 * listener.
	 */
	private double  currentSum = 0;
	private double  maxamount;
	/**
	 * Separate holder for the chosen no-denomination card. Its recid names the chosen list card,
	 * with an empty recid meaning none is chosen, and its denomination carries the typed amount.
	 */
	private OilCard noDenoCard = new OilCard();
	
    public ChooseOilCardAdapter(Context context,List<OilCard> list,long serverTime,double maxamount,Handler handler){
        this.list = list;
        this.selectedItems = new HashMap<String, OilCard>();
        this.layoutInflater = LayoutInflater.from(context);
        this.maxamount = maxamount;
        noDenoCard.setRecid("");
        init();
    }
    
    /**
     * Returns the holder object itself, so callers see the latest typed amount and chosen recid.
     */
    public OilCard getNoDenoCard(){
		return noDenoCard;
	}
    
    public int getSelectedCount(){
		return selectedCount;
	}
    
    private void init() {
        editorValue.clear();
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
     * Resets the tallies and the no-denomination choice for the new list. editorValue is not
     * cleared, so a card with a recid seen before gets its old text back.
     */
    public void updateList(ArrayList<OilCard> newsList) {
        list = newsList;
        currentSum = 0;
        selectedCount = 0;
        noDenoCard = new OilCard();
        noDenoCard.setRecid("");
        this.notifyDataSetChanged();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.choose_oilcard_list, null);
            holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.img_choose = (ImageView) convertView.findViewById(R.id.img_choose);
            holder.rl_top_divider = (RelativeLayout) convertView.findViewById(R.id.rl_top_divider);
            holder.edt_oilcard = (EditText) convertView.findViewById(R.id.edt_oilcard);
            // One watcher is attached to each newly inflated row and is never removed, so a
            // recycled row keeps exactly that one watcher.
            class EdtOilCardTextWatcher implements TextWatcher {

        		@Override
        		public void onTextChanged(CharSequence s, int start, int before,
        				int count) {

        		}

        		@Override
        		public void beforeTextChanged(CharSequence s, int start, int count,
        				int after) {

        		}

        		@Override
        		public void afterTextChanged(Editable s) {

        			// The text is stored under the chosen card's recid rather than the row's card,
        			// because only that card's row shows the field. Text that fails to parse
        			// leaves the previous denomination unchanged, and empty text sets it to zero.
        			editorValue.put(noDenoCard.getRecid(), s == null ? "" : s.toString());
        			if (s != null && !"".equals(s.toString())) {
        				String et_denomination = s.toString();
        				try {
							noDenoCard.setDenomination(Double.valueOf(et_denomination));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
        			}else {
        				noDenoCard.setDenomination(0);
        			}
        		}
        	}
            holder.edt_oilcard.addTextChangedListener(new EdtOilCardTextWatcher());
			convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OilCard data = list.get(position);
        if (!TextUtils.isEmpty(data.getCode())) {
            holder.tv_num.setText("编号："+data.getCode());
        } else {
            holder.tv_num.setText("");
        }
        if(data.getDenomination()>0){
			holder.tv_amount.setText(Helper.formatDouble(data.getDenomination())+" 元");
			holder.tv_amount.setTextSize(15);
			holder.tv_amount.setTextColor(Color.parseColor("#000000"));
        }else {
        	holder.tv_amount.setText("无面额");
        	holder.tv_amount.setTextSize(15);
			holder.tv_amount.setTextColor(Color.parseColor("#000000"));
		}
        
        holder.img_logo.setImageResource(R.drawable.oilcard_list_item_logo);
        if (!TextUtils.isEmpty(data.getCompany())) {
            if (data.getCompany().equals("中石油")) {
            	holder.img_logo.setImageResource(R.drawable.logo_zsy);
			}else if (data.getCompany().equals("中石化")) {
				holder.img_logo.setImageResource(R.drawable.logo_zsh);
			}
        }
      // cards with a denomination add up; a card without one is selected alone
        holder.rl_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A card with a denomination toggles and adds or subtracts its amount, e.g.
				// selecting 300 and then 500 gives currentSum 800 and selectedCount 2.
				if(data.getDenomination()>0){
					data.setSelected(!data.isSelected());
					if(data.isSelected()){
						currentSum = currentSum+data.getDenomination();
						selectedCount++;
					}else {
						currentSum = currentSum-data.getDenomination();	
						selectedCount--;
					}
				}else {
					// Clicking a no-denomination card first clears every selection. Clicking the
					// card that is already chosen deselects it. Clicking a different one makes it
					// the chosen card, zeroes the sum and drops its typed text, so the field
					// refills with the default.
					selectedCount = 0;
					for(int i = 0; i<list.size();i++){
						list.get(i).setSelected(false);
					}
					if(data.getRecid().equals(noDenoCard.getRecid())){
						noDenoCard.setRecid("");
					}else {
						currentSum = 0;
						editorValue.remove(data.getRecid());
						noDenoCard.setRecid(data.getRecid());
						data.setSelected(true);
					}
				}
                // Redraws all rows because a single click changes which other rows are enabled.
                notifyDataSetChanged();
			}
		});
        
        // The setClickable calls below run after setOnClickListener, which itself makes the view
        // clickable, so a row set to disabled here stays disabled.
        if(data.isSelected()){
        	holder.img_choose.setVisibility(View.VISIBLE);
			holder.rl_bg.setClickable(true);
			holder.rl_bg.setBackgroundResource(R.drawable.item_bg_white_x);
        	// Prefills maxamount rounded down to a hundred, e.g. 1050.5 gives 1000, until an amount
        	// is typed. setText fires the watcher, so this also becomes the no-denomination amount.
        	if(data.getDenomination() == 0){	
	            holder.edt_oilcard.setVisibility(View.VISIBLE);
	            holder.tv_amount.setVisibility(View.GONE);
	            String value = editorValue.get(data.getRecid());
	            if(value == null){
	            	int Amount = (int) maxamount;
	            	Amount = (Amount/100)*100;
	            	value = String.valueOf(Amount);
	            }
	            // Comparing first avoids calling setText, and so firing the watcher, when the
	            // field already shows the value.
	            if(!value.equals(holder.edt_oilcard.getText().toString())){
	            	holder.edt_oilcard.setText(value);
	            }
	        
        	}else {
        		holder.edt_oilcard.setVisibility(View.GONE);
        		holder.tv_amount.setVisibility(View.VISIBLE);
			}
        }else {
        	holder.edt_oilcard.setVisibility(View.GONE);
    		holder.tv_amount.setVisibility(View.VISIBLE);
    		// With no no-denomination card chosen, a row with a denomination is greyed when it no
    		// longer fits: e.g. maxamount 1000 and currentSum 800 leave 200, so a 300 card is
    		// disabled. A no-denomination row is greyed once any amount is selected.
    		if(TextUtils.isEmpty(noDenoCard.getRecid())){
    			if(data.getDenomination()>0){
	        		if(maxamount-currentSum<data.getDenomination()){
	        			holder.rl_bg.setClickable(false);
	        			holder.rl_bg.setBackgroundResource(R.drawable.item_bg_gray);
	        		}else {
	        			holder.rl_bg.setClickable(true);
	        			holder.rl_bg.setBackgroundResource(R.drawable.item_bg_white_x);
	        		}
        		}else {
        			if(currentSum>0){
        				holder.rl_bg.setClickable(false);
	        			holder.rl_bg.setBackgroundResource(R.drawable.item_bg_gray);
        			}else {
	        			holder.rl_bg.setClickable(true);
	        			holder.rl_bg.setBackgroundResource(R.drawable.item_bg_white_x);
					}
    			}
        	}else {
        		// While a no-denomination card is chosen, every row other than that card's own is
        		// greyed and unclickable.
        		if(data.getRecid().equals(noDenoCard.getRecid())){
        			holder.rl_bg.setClickable(true);
        			holder.rl_bg.setBackgroundResource(R.drawable.item_bg_white_x);
        		}else {
        			holder.rl_bg.setClickable(false);
        			holder.rl_bg.setBackgroundResource(R.drawable.item_bg_gray);
        		}
        	}
        	holder.img_choose.setVisibility(View.GONE);
        }
        if(position == 0){
			holder.rl_top_divider.setVisibility(View.GONE);
		}else {
			holder.rl_top_divider.setVisibility(View.VISIBLE);
		}
        return convertView;
    }
    
    public class ViewHolder {
        public ImageView img_logo;
        public EditText edt_oilcard;
        public RelativeLayout rl_top_divider;
        public RelativeLayout rl_bg;
        public ImageView img_choose;
        public TextView tv_num;
        public TextView tv_status;
        public TextView tv_amount;
        
    }
    
}
