/*
 * Feeds a ListView of goods search results mixed with four kinds of marker rows, picking the
 * layout from each item's type code 0 to 4. getSupplyView inflates a view per type, caches its
 * children in a SupplyHolder and fills type 0 rows from the item's Goods. Taps go to the Handler
 * given at construction: code 104 carries the Goods and its position, and code 105 is sent empty
 * from the type 1 row. updateList swaps the backing list and redraws. updateServerTime only stores
 * the reference time used by the time strings, which stays 0 until it is called.
 */
package com.cyvonia.kzwlg.enterpriseclient.searchgoods.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.bean.Goods;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.bean.GoodsListItem;
import com.cyvonia.kzwlg.enterpriseclient.supply.SupplyUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;

import java.util.ArrayList;

public class GoodsListAdapter extends BaseAdapter{

	/**
	 * Backing rows; each item's getType selects one of the five layouts below.
	 */
	private ArrayList<GoodsListItem> list;
	private Context context;
	/**
	 * Reference time passed to the Helper time formatters; 0 until updateServerTime is called.
	 */
	private long serverTime;
	/**
	 * Receives tap messages; 104 and 105 are the only codes sent from this adapter.
	 */
	private Handler mHandler;
	
	public GoodsListAdapter(Context context, ArrayList<GoodsListItem> list,Handler mHandler){
		this.context = context;
		this.list = list;
		this.mHandler = mHandler;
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
		// Ids are positions, so after updateList an id refers to a slot, not to a particular item.
		return position;
	}
	
	public void updateList(ArrayList<GoodsListItem> list){
		// Keeps the caller's list itself rather than a copy, so later changes to it appear on the
		// next redraw.
		this.list=list;
		notifyDataSetChanged();
	}
	
	public void updateServerTime(long serverTime){
		// Triggers no redraw; visible rows keep their old time text until they are rebound.
		this.serverTime=serverTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getSupplyView(position, convertView, parent);
	}
	
	@Override
	public int getItemViewType(int position) {
		// ListView hands back a recycled convertView only for the same type, so the holder read
		// from its tag always matches the layout; the value must lie in 0 to 4.
		return list.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getType returns; types 0 to 4 each have a layout in
		// getSupplyView.
		return 5;
	}
	
	private View getSupplyView(final int position, View convertView,ViewGroup parent) {
		SupplyHolder holder;
		int type=getItemViewType(position);
		// Inflation and findViewById happen once per new view; recycled views reuse the holder
		// stored in their tag.
		if (convertView == null) {
			holder=new SupplyHolder();
			switch (type) {
			case 0:
				convertView = View.inflate(context, R.layout.searchgoods_list_item, null);
				holder.rl_bg=(RelativeLayout)convertView.findViewById(R.id.rl_bg);
				holder.tv_src = (TextView) convertView.findViewById(R.id.tv_src);
				holder.tv_dest = (TextView) convertView.findViewById(R.id.tv_dest);
				holder.tv_loadingtime = (TextView) convertView.findViewById(R.id.tv_loadingtime);
				holder.tv_supply_type = (TextView) convertView.findViewById(R.id.tv_supply_type);
				holder.tv_des_weight = (TextView) convertView.findViewById(R.id.tv_des_weight);
				holder.tv_cartype = (TextView) convertView.findViewById(R.id.tv_cartype);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_enterprise = (TextView) convertView.findViewById(R.id.tv_enterprise);
				holder.tv_publishtime = (TextView) convertView.findViewById(R.id.tv_publishtime);
				holder.tv_fkp = (TextView) convertView.findViewById(R.id.tv_fkp);
				holder.divider_bottom = (TextView)convertView.findViewById(R.id.divider_bottom);
				break;
			// Only the type 1 text view is cached; types 2 to 4 are static layouts that keep an
			// empty holder.
			case 1:
				convertView = View.inflate(context, R.layout.searchgoods_list_request_nearby_item, null);
				holder.tv_noMatching = (TextView) convertView.findViewById(R.id.tv_noMatching);  
				break;
			case 2:
				convertView = View.inflate(context, R.layout.searchgoods_list_nearby_divider, null);
				break;
			case 3:
				convertView = View.inflate(context, R.layout.searchgoods_list_no_nearby_supply, null);
				break;
			case 4:
				convertView = View.inflate(context, R.layout.searchgoods_list_nomore, null);
				break;
			default:
				break;
			}
			// Holders for types 2 to 4 hold no views, which works because only types 0 and 1 read
			// the holder.
			convertView.setTag(holder);
		}else{
			holder=(SupplyHolder) convertView.getTag();
		}
		
		GoodsListItem info=list.get(position);
		
		if(type==0){
			final Goods supplyInfo=info.getGoodsInfo();
			holder.tv_src.setText(supplyInfo.getStartPlace().getCity());
			holder.tv_dest.setText(supplyInfo.getEndPlace().getCity());
			// Loading time is formatted relative to serverTime, then followed by 装车.
			holder.tv_loadingtime.setText(Helper.getSupplyPlanTimeStr(supplyInfo.getLoadingTime(), serverTime, true)+"装车");
			
			// Description is the goods text plus a space, followed by an amount whose form depends
			// on the unit code.
			String supplyInfo_description=supplyInfo.getGoodsDes()+" ";
			holder.tv_supply_type.setVisibility(View.VISIBLE);
			// Unit 2 shows a volume range and unit 1 a weight range, adding the second bound only
			// when it is positive; weights 10 and 15 give the goods text, a space, formatted 10, a
			// hyphen, formatted 15 and 吨.
			if(supplyInfo.getUnit()==2){
				supplyInfo_description+=Helper.formatDouble(supplyInfo.getVolume1());
				if(supplyInfo.getVolume2()>0){
					supplyInfo_description+="-"+Helper.formatDouble(supplyInfo.getVolume2());
				}
				supplyInfo_description+="方";
			}else if(supplyInfo.getUnit()==1){
				supplyInfo_description+=Helper.formatDouble(supplyInfo.getWeight1());
				if(supplyInfo.getWeight2()>0){
					supplyInfo_description+="-"+Helper.formatDouble(supplyInfo.getWeight2());
				}
				supplyInfo_description+="吨";
			}else{
				// Any other unit falls back to the amounts themselves: a zero weight shows volume
				// only, otherwise weight is shown, followed directly by any nonzero volume.
				if(Helper.isZero(supplyInfo.getWeight1())){
					supplyInfo_description+=Helper.formatDouble(supplyInfo.getVolume1());
					if(!Helper.isZero(supplyInfo.getVolume2())){
						supplyInfo_description+="-"+Helper.formatDouble(supplyInfo.getVolume2());
					}
					supplyInfo_description+="方";
				}else{
					supplyInfo_description+=Helper.formatDouble(supplyInfo.getWeight1());
					if(!Helper.isZero(supplyInfo.getWeight2())){
						supplyInfo_description+="-"+Helper.formatDouble(supplyInfo.getWeight2());
					}
					supplyInfo_description+="吨";
					if(!Helper.isZero(supplyInfo.getVolume1())){
						supplyInfo_description+=Helper.formatDouble(supplyInfo.getVolume1());
						if(!Helper.isZero(supplyInfo.getVolume2())){
							supplyInfo_description+="-"+Helper.formatDouble(supplyInfo.getVolume2());
						}
						supplyInfo_description+="方";
					}
				}
				
				// The supply-type label is hidden only on this fallback path; the VISIBLE call
				// before the branch restores it on recycled rows.
				holder.tv_supply_type.setVisibility(View.GONE);
			}
			holder.tv_des_weight.setText(supplyInfo_description);
			
			// Car text is the car type plus any nonzero length in 米; a length without a type is
			// prefixed with 车长; with neither, the view is hidden.
			String supplyInfoCarType="";
			if(!TextUtils.isEmpty(supplyInfo.getCarType())){
				supplyInfoCarType+=supplyInfo.getCarType();
				if(!Helper.isZero(supplyInfo.getCarLength())){
					supplyInfoCarType+=Helper.formatDouble(supplyInfo.getCarLength())+"米";
				}
			}else if(!Helper.isZero(supplyInfo.getCarLength())){
				supplyInfoCarType+="车长"+Helper.formatDouble(supplyInfo.getCarLength())+"米";
			}
			if(TextUtils.isEmpty(supplyInfoCarType)){
				holder.tv_cartype.setVisibility(View.GONE);
			}else{
				holder.tv_cartype.setText(supplyInfoCarType);
				holder.tv_cartype.setVisibility(View.VISIBLE);
			}
			
			
			// 价格
			if (Helper.isZero(supplyInfo.getPrice())) {
				// A zero price shows 面议 before the type is checked; types 0, 2 and 3 append per-车,
				// per-吨 and per-方 units, type 1 takes its unit text from SupplyUtil using the unit
				// code, and any other type leaves the text unchanged.
				holder.tv_price.setText("面议");
			} else if (supplyInfo.getPriceType() == 0) {
				holder.tv_price.setText(Helper.formatDouble(supplyInfo.getPrice()) + "元/"
						+ "车");
			} else if (supplyInfo.getPriceType() == 1) {
				holder.tv_price.setText(Helper.formatDouble(supplyInfo.getPrice()) + ""
						+ SupplyUtil.getPriceTypeStr(supplyInfo.getPriceType(), supplyInfo.getUnit()));
			} else if (supplyInfo.getPriceType() == 2) {
				holder.tv_price.setText(Helper.formatDouble(supplyInfo.getPrice()) + "元/"
						+ "吨");
			} else if (supplyInfo.getPriceType() == 3) {
				holder.tv_price.setText(Helper.formatDouble(supplyInfo.getPrice()) + "元/"
						+ "方");
			}
			
			// 企业名
			holder.tv_enterprise.setText(supplyInfo.getEnterprise().getName());
			// The tv_fkp badge is shown only when the enterprise reports hasClaim.
			if (supplyInfo.getEnterprise().isHasClaim()) {
				holder.tv_fkp.setVisibility(View.VISIBLE);
			} else {
				holder.tv_fkp.setVisibility(View.GONE);
			}
			// 发布时间
			holder.tv_publishtime.setText(Helper.getSupplyCreateTimeStr(
					supplyInfo.getPublishTime(), serverTime));
			
			// The listener is set on every bind so it captures this row's Goods and position;
			// otherwise a recycled view would report the item it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 104;
					msg.obj = supplyInfo;
					Bundle mBundle = new Bundle();
					// The position travels in the data Bundle under the key position, and the
					// Goods travels in obj.
					mBundle.putInt("position", position);
					msg.setData(mBundle);
					mHandler.sendMessage(msg);				
				}
			});
			holder.divider_bottom.setVisibility(View.VISIBLE);
		}else if(type==1){
			// The prompt text is set only for position 0; at other positions the view keeps
			// whatever text it already shows.
			if(position==0){
				holder.tv_noMatching.setText("该线路暂无货源\n可点这里扩大范围查找货源");
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Code 105 carries no data; the handler learns only that this row was tapped.
					mHandler.sendEmptyMessage(105);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Fields other than tv_noMatching are filled only for type 0 rows.
	 */
	class SupplyHolder {
		public  RelativeLayout rl_bg;
		public TextView tv_src;
		public TextView tv_dest;
		public TextView tv_loadingtime;
		public TextView tv_supply_type;
		public TextView tv_des_weight;
		public TextView tv_cartype;
		public TextView tv_price;
		public TextView tv_enterprise;
		public TextView tv_publishtime;
		public TextView tv_fkp;
		public TextView divider_bottom;
		public TextView tv_noMatching;
	}

}
