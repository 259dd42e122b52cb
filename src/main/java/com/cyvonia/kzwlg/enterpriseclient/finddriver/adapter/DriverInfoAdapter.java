/*
 * Shows one row per driver in a list. getView fills a vehicle summary, the wanted-cargo
 * destination, the location, the avatar and two state badges. It also sets two click targets: the
 * row body opens DriverDetailActivity with the driver, and the phone area dials through
 * Helper.callPhone. Both listeners cast the context to Activity, so the adapter has to be built
 * with one. updateList swaps in a new list and redraws.
 */
package com.cyvonia.kzwlg.enterpriseclient.finddriver.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.DriverDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DriverInfoAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Replaced wholesale by updateList; getCount and getView read whichever list is current.
	 */
	List<DriverInfo> adapterDriverInfos;
	
	public DriverInfoAdapter(Context context, List<DriverInfo> driverInfos) {
		this.context = context;
		this.adapterDriverInfos = driverInfos;
	}

	@Override
	public int getCount() {
		return adapterDriverInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return adapterDriverInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Takes the list by reference rather than copying it, then triggers a full rebind.
	 */
	public void updateList(ArrayList<DriverInfo> driverInfos) {
		this.adapterDriverInfos = driverInfos;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With no context nothing is inflated or bound, and convertView is returned as it was
		// passed in.
		if (context != null) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.driverlist_item, null);
				
				holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
				holder.tv_driver_name = (TextView) convertView.findViewById(R.id.tv_driver_name);
				holder.tv_vehicleinfo = (TextView) convertView.findViewById(R.id.tv_vehicleinfo);
				holder.rl_flows = (RelativeLayout) convertView.findViewById(R.id.rl_flows);
				holder.tv_flows = (TextView) convertView.findViewById(R.id.tv_flows);
				holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
				holder.img_sfrz = (ImageView) convertView.findViewById(R.id.img_sfrz);
				holder.img_qcrz = (ImageView) convertView.findViewById(R.id.img_qcrz);
				holder.img_driver = (ImageView) convertView.findViewById(R.id.img_driver);
				holder.rl_phone = (RelativeLayout) convertView.findViewById(R.id.rl_phone);
				holder.rl_top_divider = (RelativeLayout) convertView.findViewById(R.id.rl_top_divider);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final DriverInfo driver = adapterDriverInfos.get(position);
			holder.tv_driver_name.setText(driver.getName());
			
			// Type and length run together with no separator, and the 车长 label is added only when
			// the type is missing. For example, no type, length 0 and load 5 yields just 载重 plus
			// the formatted load plus 吨.
			String carInfoStr = "";
			if (!TextUtils.isEmpty(driver.getCarType())) {
				carInfoStr += driver.getCarType(); // 车型
				
				if (driver.getSizeLength() > 0) {
					carInfoStr += Helper.formatDouble(driver.getSizeLength()) + "米"; // 车长
				}
			} else {
				if (driver.getSizeLength() > 0) {
					carInfoStr += "车长" + Helper.formatDouble(driver.getSizeLength()) + "米"; // 车长
				}
			}
			
			// A space separates the load only when a type or length was already written, so the
			// text never starts with a space.
			if (driver.getLoad() > 0) {
				if (!TextUtils.isEmpty(carInfoStr)) {
					carInfoStr += " ";
				}
				
				carInfoStr += "载重" + Helper.formatDouble(driver.getLoad()) + "吨";
			}
			
			// Placeholder text is used when the type is empty and neither length nor load is
			// positive.
			if (TextUtils.isEmpty(carInfoStr)) {
				holder.tv_vehicleinfo.setText("暂无车辆信息");
			} else {
				holder.tv_vehicleinfo.setText(carInfoStr);
			}
			
			// The cargo row is hidden when there is no destination text, and it is made visible
			// again otherwise because a recycled row may have hidden it.
			if (TextUtils.isEmpty(driver.getFlowsStr())) {  // 根据是否存在求货流向来显示求货那一栏位
				holder.rl_flows.setVisibility(View.GONE);
			} else {
				holder.tv_flows.setText("求到 " + driver.getFlowsStr() + "的货");
				holder.rl_flows.setVisibility(View.VISIBLE);
			}
			
			// Falls back to the placeholder both when the position object is missing and when its
			// address is empty.
			if (driver.getPosition() != null && !TextUtils.isEmpty(driver.getPosition().getFullAddr())) { // 显示司机位置信息
				holder.tv_position.setText(driver.getPosition().getFullAddr());
			} else {
				holder.tv_position.setText("无位置信息");
			}
			
			if (TextUtils.isEmpty(driver.getAvatarFid())) {
				holder.img_driver.setImageResource(R.drawable.driver_photo_default);
			} else {
				// The image is fetched by the avatar's fid; empty fids use the bundled default
				// photo so a recycled row does not keep another driver's picture.
				ImageLoader mImageLoader = new ImageLoader(context);
				mImageLoader.loadImage(driver.getAvatarFid(), holder.img_driver);
			}
			
			// The badge shows only when the state equals 2; every other value hides it, which
			// resets recycled rows.
			if (driver.getIdentityState() == 2) {
				holder.img_sfrz.setVisibility(View.VISIBLE);
			} else {
				holder.img_sfrz.setVisibility(View.GONE);
			}
			
			if (driver.getVehiclelicState() == 2) {
				holder.img_qcrz.setVisibility(View.VISIBLE);
			} else {
				holder.img_qcrz.setVisibility(View.GONE);
			}
			
			holder.rl_bg.setOnClickListener(new View.OnClickListener() {  // 进入司机详情
				@Override
				public void onClick(View v) {
					// The driver object is passed under the key "data".
					Intent intent = new Intent(context, DriverDetailActivity.class);
					intent.putExtra("data", driver);
					((Activity)context).startActivity(intent);
				}
			});
			holder.rl_phone.setOnClickListener(new View.OnClickListener() { // 拨打电话
				@Override
				public void onClick(View v) {
					Helper.callPhone((Activity)context, driver.getTelephone());
				}
			});
			// The top divider is hidden on the first row only and shown on every other, and it is
			// reset on each bind because rows get recycled.
			if (position == 0) {
				holder.rl_top_divider.setVisibility(View.GONE);
			}else {
				holder.rl_top_divider.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}
	

	private class ViewHolder {
		public ImageView img_qcrz;
		public ImageView img_sfrz;
		public ImageView img_driver;
		public TextView tv_vehicleinfo;
		public TextView tv_driver_name;
		public TextView tv_flows;
		public TextView tv_position;
		public RelativeLayout rl_flows;
		public RelativeLayout rl_phone;
		public RelativeLayout rl_bg;
		public RelativeLayout rl_top_divider;
	}
}
