/*
 * Renders a list of supply records as swipeable rows showing route, status, quantity, goods type,
 * audience, freight and publish time, with a delete action behind the swipe. The swipe base class
 * calls generateView to build a new row and fillValues to rebind an existing one, and both go
 * through getSupplyInfoView. That method inflates only when it gets no view, and otherwise reuses
 * the holder stored in the view's tag. The list and server time given to the constructor are read
 * on every bind. Deleting goes through one dialog shared by all rows, which hands the record id to
 * DeleteSupplyTask along with the caller's handler.
 */
package com.cyvonia.kzwlg.enterpriseclient.supply.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyInfo;
import com.cyvonia.kzwlg.enterpriseclient.supply.SupplyUtil;
import com.cyvonia.kzwlg.enterpriseclient.supply.task.DeleteSupplyTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.view.swipeview.SwipeLayout;
import com.cyvonia.kzwlg.enterpriseclient.view.swipeview.adapter.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

public class SupplyListAdapter extends BaseSwipeAdapter {
	private List<SupplyInfo> list = null;
	private Context context = null;
	private Handler handler = null;
	/**
	 * Created on the first delete tap and reused after that; each tap overwrites its title,
	 * message and listeners, so confirming acts on the most recently tapped row.
	 */
	private MaterialDialog deleteDialog = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * Reference time passed with each row's loading time to Helper.getSupplyPlanTimeStr; only the
	 * constructor sets it, so updataList keeps the old value.
	 */
	private long serverTime;

    public SupplyListAdapter(Context context, List<SupplyInfo> list, long serverTime, Handler handler) {
    	super();
		// The caller's list is stored by reference; getCount and getItem read it directly.
		this.list = list;
		this.context = context;
		this.handler = handler;
		this.layoutInflater = LayoutInflater.from(context);
		this.serverTime = serverTime;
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
		// Ids are plain positions, so they change whenever the list order or contents change.
		return position;
	}
	
	/**
	 * Swaps in a whole new list; notifyDataSetChanged makes the list rebind its visible rows from
	 * it.
	 */
	public void updataList(ArrayList<SupplyInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Binds the record at position into convertView, inflating a new row and building its holder
	 * when convertView is null, and returns the bound view.
	 */
	private View getSupplyInfoView(int position, View convertView) {
		SupplyHolder holder = null;
		if (convertView == null) {
			holder = new SupplyHolder();
			// Inflated with no parent, so the root layout params come from the list when the row
			// is attached.
			convertView = layoutInflater.inflate(R.layout.supplylist_item1, null);
			holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			holder.deleteLayout = (LinearLayout)convertView.findViewById(R.id.deleteLayout);
			holder.tv_src = (TextView) convertView.findViewById(R.id.tv_src);
			holder.tv_dest = (TextView)convertView.findViewById(R.id.tv_dest);
			holder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
			holder.tv_supply_type = (TextView)convertView.findViewById(R.id.tv_supply_type);
			holder.tv_weight = (TextView)convertView.findViewById(R.id.tv_weight);
			holder.tv_des = (TextView)convertView.findViewById(R.id.tv_des);
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tv_publishTime = (TextView)convertView.findViewById(R.id.tv_publishTime);
			holder.tv_range = (TextView) convertView.findViewById(R.id.tv_range);
			holder.tv_freightStr = (TextView)convertView.findViewById(R.id.tv_freightStr);
			holder.tv_freight = (TextView)convertView.findViewById(R.id.tv_freight);
			holder.rl_top_divider = (RelativeLayout)convertView.findViewById(R.id.rl_top_divider);
			holder.swipe = (SwipeLayout)convertView.findViewById(R.id.swipe);
			convertView.setTag(holder);
		} else {
			holder = (SupplyHolder) convertView.getTag();
		}
		// Final so the click listeners created below capture this position's record.
		final SupplyInfo data = list.get(position);
		holder.tv_src.setText(data.getStartcity());
		holder.tv_dest.setText(data.getEndcity());
		// States 0 and 1 render the same way: an offer count in red when any offers exist,
		// otherwise a fixed pending label. States -1 and 2 each get their own fixed label and
		// color, and any other state hides the label while keeping its space. Every branch sets
		// the same loading-time text.
		switch(data.getState()) {
		case -1:
			holder.tv_status.setTextColor(Color.parseColor("#999999"));
			holder.tv_status.setText("已失效");
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.tv_time.setText(Helper.getSupplyPlanTimeStr(data.getLoadingTime(), serverTime, true) + "装车");
			break;
		case 0:
			if (data.getOfferCount() > 0) {
				holder.tv_status.setTextColor(Color.RED);
				holder.tv_status.setText("已有" + data.getOfferCount() + "人报价");
				holder.tv_status.setVisibility(View.VISIBLE);
			} else {
				holder.tv_status.setTextColor(Color.parseColor("#f58332"));
				holder.tv_status.setText("未完成");
				holder.tv_status.setVisibility(View.VISIBLE);
			}
			holder.tv_time.setText(Helper.getSupplyPlanTimeStr(data.getLoadingTime(), serverTime, true) + "装车");
			break;
		case 1:
			if (data.getOfferCount() > 0) {
				holder.tv_status.setTextColor(Color.RED);
				holder.tv_status.setText("已有" + data.getOfferCount() + "人报价");
				holder.tv_status.setVisibility(View.VISIBLE);
			} else {
				holder.tv_status.setTextColor(Color.parseColor("#f58332"));
				holder.tv_status.setText("未完成");
				holder.tv_status.setVisibility(View.VISIBLE);
			}
			holder.tv_time.setText(Helper.getSupplyPlanTimeStr(data.getLoadingTime(), serverTime, true) + "装车");
			break;
		case 2:
			holder.tv_status.setTextColor(Color.parseColor("#00CA0F"));
			holder.tv_status.setText("已完成");
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.tv_time.setText(Helper.getSupplyPlanTimeStr(data.getLoadingTime(), serverTime, true) + "装车");
			break;
		default:
			holder.tv_status.setVisibility(View.INVISIBLE);
			holder.tv_time.setText(Helper.getSupplyPlanTimeStr(data.getLoadingTime(), serverTime, true) + "装车");
			break;
		}
		// A non-empty total quantity string is shown as it is, and all the unit formatting below
		// is skipped.
		if (TextUtils.isEmpty(data.getTotalQuantity())) {
			// unit 2: volume, unit 1: weight, otherwise whichever is set
			if (data.getUnit() == 2) {
				String volumeStr = Helper.formatDouble(data.getVolume1());
				// The second value is only shown when positive; for example volume1 3 and volume2
				// 5 give the two formatted numbers joined by a hyphen, then the volume suffix.
				if (data.getVolume2() > 0) {
					volumeStr += "-";
					volumeStr += Helper.formatDouble(data.getVolume2());
				}					
				volumeStr += "方";
	    		holder.tv_weight.setText(volumeStr);
			} else if (data.getUnit() == 1) {
				String weightStr = Helper.formatDouble(data.getWeight1());
				if (data.getWeight2() > 0) {
					weightStr += "-";
					weightStr += Helper.formatDouble(data.getWeight2());
				}
				weightStr += "吨";
	    		holder.tv_weight.setText(weightStr);
			} else {
				// With any other unit, a weight1 that Helper.isZero treats as zero means only
				// volume is shown. Otherwise weight is shown, and volume follows it directly with
				// no separator when volume1 is non-zero.
				String str = "";
				if (Helper.isZero(data.getWeight1())) {
					str += Helper.formatDouble(data.getVolume1());
					if (!Helper.isZero(data.getVolume2())) {
						str += "-" + Helper.formatDouble(data.getVolume2());
					}
					str += "方";
				} else {
					str += Helper.formatDouble(data.getWeight1());
					if (!Helper.isZero(data.getWeight2())) {
						str += "-" + Helper.formatDouble(data.getWeight2());
					}
					str += "吨";
					if (!Helper.isZero(data.getVolume1())) {
						str += Helper.formatDouble(data.getVolume1());
						if (!Helper.isZero(data.getVolume2())) {
							str += "-" + Helper.formatDouble(data.getVolume2());
						}
						str += "方";
					}
				}
				holder.tv_weight.setText(str);
			}
		} else {
			holder.tv_weight.setText(data.getTotalQuantity());
		}
		// Only goods types 1 and 2 get a label; other types set the view to GONE so it takes no
		// space.
		if (data.getGoodsType() == 1) {
        	holder.tv_supply_type.setText("整车");
    		holder.tv_supply_type.setVisibility(View.VISIBLE);
        } else if (data.getGoodsType() == 2) {
        	holder.tv_supply_type.setText("大宗");
    		holder.tv_supply_type.setVisibility(View.VISIBLE);
        } else {
        	holder.tv_supply_type.setVisibility(View.GONE);
        }
		holder.tv_des.setText(data.getGoodsDes());
		if (data.isOnlyVehicle()) {
			holder.tv_range.setText("我的熟车");
		} else {
			holder.tv_range.setText("所有人");
		}
		if (data.isFixedPrice()) {
			holder.tv_freightStr.setText("一口价：");
		} else {
			holder.tv_freightStr.setText("运价：");
		}
		// Price type 1 takes its suffix from SupplyUtil based on the unit. A price type outside 0
		// to 3 sets no text on tv_freight for this row, and a price of zero or below shows the
		// negotiable text.
		if (data.getPrice() > 0) {
			// price type 0: per vehicle, 1: by unit, 2: per ton, 3: per cubic meter
			if (data.getPriceType() == 0){
				holder.tv_freight.setText(Helper.formatDouble(data.getPrice()) + "元/车");
			} else if (data.getPriceType() == 1){
				holder.tv_freight.setText(Helper.formatDouble(data.getPrice()) + SupplyUtil.getPriceTypeStr(data.getPriceType(), data.getUnit()));
			} else if (data.getPriceType() == 2){
				holder.tv_freight.setText(Helper.formatDouble(data.getPrice()) + "元/吨");
			} else if (data.getPriceType() == 3){
				holder.tv_freight.setText(Helper.formatDouble(data.getPrice()) + "元/方");
			}
        } else {
        	holder.tv_freight.setText("面议");
        }
		// A publish time of zero or below shows a dash.
		if (data.getPublishTime() > 0) {
			holder.tv_publishTime.setText(Helper.formatTimeMMddHHmm(data.getPublishTime()) + "发布");
		} else {
			holder.tv_publishTime.setText("-");
		}
		// A new listener is set on every bind so that a recycled row's delete button refers to
		// this row's data.
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ( deleteDialog == null ){
					deleteDialog = new MaterialDialog(context, true);
				}
				deleteDialog.setTitle("删除记录");
				deleteDialog.setMessage("确定删除 " + data.getStartcity() + "-" + data.getEndcity() + " 货源记录?");
				deleteDialog.setConfirmBtnText("确定");
				deleteDialog.setConfirmListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						deleteDialog.dismiss();
						String goodID = data.getRecId();
						// The task reports back through the adapter's handler. The adapter does
						// not remove the item itself, so the row stays until the caller passes a
						// new list to updataList.
						DeleteSupplyTask deleteSupplyTask = new DeleteSupplyTask(context, handler, null);
						deleteSupplyTask.deleteGoods(goodID);
					}
				});
				deleteDialog.setCancelBtnText("取消");
				deleteDialog.setCancelListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						deleteDialog.dismiss();
					}
				});
				deleteDialog.showDialog();
			}});
		// The top divider is hidden for the first row only; every later row sets it visible again,
		// because recycled views may carry the hidden state.
		if (position == 0) {
			holder.rl_top_divider.setVisibility(View.GONE);
		} else {
			holder.rl_top_divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Holds the view lookups for one inflated row; it is stored as that row's tag and fetched
	 * again on rebind.
	 */
	public class SupplyHolder {
		public RelativeLayout rl_bg;
		public RelativeLayout rl_top_divider;
		public TextView tv_src;
		public TextView tv_dest;
		public TextView tv_status;
		public TextView tv_supply_type;
		public TextView tv_weight;
		public TextView tv_des;
		public TextView tv_time;
		public TextView tv_publishTime;
		public TextView tv_range;
		public TextView tv_freightStr;
		public TextView tv_freight;
		public LinearLayout deleteLayout;
		public SwipeLayout swipe;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Tells the base class which child id in each row is the SwipeLayout; it is the same for
		// every position.
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Passing null makes getSupplyInfoView inflate a new row, and it binds the row for
		// position before returning.
		View convertView = getSupplyInfoView(position, null);
		return convertView;
	}

	@Override
	public void fillValues(int position, View convertView) {
		// Rebinds a row the base class already created; the same view comes back, so the return
		// value is dropped.
		getSupplyInfoView(position, convertView);
	}

}
