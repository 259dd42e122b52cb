package com.cyvonia.kzwlg.enterpriseclient.shipnow.adapters;

import android.view.View;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.view.swipeview.adapter.BaseSwipeAdapter;

/**
 * 可侧滑删除的地址列表：行视图中的控件取一次存入 Holder，子类只需填值。
 */
public abstract class BaseDetailAddressAdapter extends BaseSwipeAdapter {

	public abstract void fillValues(int position, Holder holder);

	@Override
	public final void fillValues(int position, View convertView) {
		Holder holder = (Holder) convertView.getTag();
		if (holder == null) {
			holder = new Holder();
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.deleteLayout = convertView.findViewById(R.id.deleteLayout);
			holder.allLine = convertView.findViewById(R.id.allLine);
			holder.paddingLine = convertView.findViewById(R.id.paddingLine);
			convertView.setTag(holder);
		}
		fillValues(position, holder);
	}

	public static class Holder {
		public TextView tv_address;
		public View deleteLayout;
		public View allLine;
		public View paddingLine;
	}
}
