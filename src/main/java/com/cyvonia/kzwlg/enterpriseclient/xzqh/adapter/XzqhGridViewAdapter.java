/*
 * Shows one XzqhInfoSet as grid cells, each with a name and a bottom divider, and turns a tap on a
 * cell into a Handler message. The characters of the record's code pick the message kind, and the
 * whole XzqhInfo travels in msg.obj so the receiver can act on it.
 */
package com.cyvonia.kzwlg.enterpriseclient.xzqh.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.bean.XzqhInfo;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.bean.XzqhInfoSet;

public class XzqhGridViewAdapter extends BaseAdapter {
	private XzqhInfoSet g_list;
	private Context context;
	private Handler mHandler;

	public XzqhGridViewAdapter(Context context,XzqhInfoSet g_list,Handler mHandler) {
		this.g_list = g_list;
		this.context = context;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return g_list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final XzqhInfo data = g_list.get(position);
		
		ViewHolder viewHolder ;
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.xzqh_gridview_item, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.grid_item= (RelativeLayout) convertView.findViewById(R.id.grid_item);
			viewHolder.bottom_divider= (TextView) convertView.findViewById(R.id.bottom_divider);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.tv_name.setText(data.getName());
		
		// 最后一行的格子数（每行3个）
		int lastRowCount = g_list.size() % 3;
		// lastRowCount is size mod 3, or 3 when size divides evenly, so the divider is hidden for
		// positions at or past size minus lastRowCount. With 7 items lastRowCount is 1 and only
		// position 6 hides it (6+1+1 > 7). With 6 items, positions 3 to 5 hide it (3+3+1 > 6).
		if (lastRowCount == 0) {
			lastRowCount = 3;
		}
		// Both branches set visibility because a recycled cell may still carry the previous cell's
		// state.
		if (position + lastRowCount + 1 > g_list.size()) {// 下划线
			viewHolder.bottom_divider.setVisibility(View.GONE);
		}else {
			viewHolder.bottom_divider.setVisibility(View.VISIBLE);
		}
		viewHolder.grid_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a Handler a tap does nothing.
				if (mHandler!=null) {
					Message msg = new Message();
					// The code needs at least six characters, or substring throws. Example:
					// "110000" has 0000 at indexes 2 to 5 and gives what 1, "110100" has 00 at
					// indexes 4 to 5 and gives 2, and "110101" gives 3.
					if (data.getCode().substring(2, 6).equals("0000")) {// 省级
						msg.what = 1;
						Bundle bundle = new Bundle();
						// For what 1 the flag is also set for type 0 records. For what 2 only
						// isReturn() sets it, and what 3 sends no Bundle at all.
						if(data.getType() == 0 || data.isReturn()){
							bundle.putBoolean("isReturn", true);
						}
						msg.setData(bundle);
					}else if (data.getCode().substring(4, 6).equals("00")) {// 地级
						msg.what = 2;
						Bundle bundle = new Bundle();
						if(data.isReturn()){
							bundle.putBoolean("isReturn", true);
						}
						msg.setData(bundle);
					}else {// 区县
						msg.what = 3;
					}
					msg.obj = data;
					mHandler.sendMessage(msg);
				}
				
			}
		});
		
		return convertView;
	}


	private class ViewHolder{
		public TextView tv_name;
		TextView bottom_divider;// 下划线
		RelativeLayout grid_item;
	}
}
