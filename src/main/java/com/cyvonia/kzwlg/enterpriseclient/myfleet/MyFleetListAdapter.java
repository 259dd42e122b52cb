package com.cyvonia.kzwlg.enterpriseclient.myfleet;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;

import java.util.List;

/**
 * Rows of drivers (my fleet, cooperation and search results). A new instance is made whenever
 * the list is replaced or shortened. A row click sends the driver's recid as msg.obj.
 */
public class MyFleetListAdapter extends BaseAdapter{
	private Context context;
	private List<DriverInfo> list;
	private Handler mHandler;
	public MyFleetListAdapter(Context context,List<DriverInfo> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.mHandler = handler;
	}
	
	public int getCount() {
		return list.size();
	}
	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}
	/** 首字母为 section 的第一行的位置，没有则为 -1 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (!TextUtils.isEmpty(sortStr) && sortStr.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		final DriverInfo data = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.myfleetlist_item, null);
			viewHolder.rlt_bg = (RelativeLayout)convertView.findViewById(R.id.rlt_bg);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.titleLetters);
			viewHolder.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
			viewHolder.diverlayout = (LinearLayout) convertView.findViewById(R.id.diverlayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.diverlayout.setVisibility(View.GONE);
		viewHolder.tv_title.setVisibility(View.GONE);
		viewHolder.diverlayout.setVisibility(View.VISIBLE);
		viewHolder.tv_name.setText(data.getName());	//用户名
		//车型，没有则隐藏
		if(!TextUtils.isEmpty(data.getCarType())){
			viewHolder.tv_type.setText(data.getCarType());	//车型
			viewHolder.tv_type.setVisibility(View.VISIBLE);
		}
		else
			viewHolder.tv_type.setVisibility(View.GONE);
		
        // The click passes the recid, not the row position, and the handler looks the driver
        // up again by it.
        viewHolder.rlt_bg.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// 收起软键盘（搜索界面）
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				sendMessage(data.getRecid());
			}
		});
		return convertView;
	}
	/** 发送Handler */
	private void sendMessage(String phone) {
		Message msg = new Message();
		msg.obj = phone;
		mHandler.sendMessage(msg);
	}
	
	class ViewHolder{
		public TextView tv_title;
		public LinearLayout diverlayout;
		public RelativeLayout rlt_bg;
		public TextView tv_name;
		public TextView tv_type;
	}
}
