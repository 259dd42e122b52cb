/*
 * Shows a centered picker with a normal row, a broker row and a list of companies, and reports
 * each choice to the Handler given to the constructor as a MSG_CHOOSE message. The message obj
 * holds the chosen company id, or an empty string for the normal row. The constructor inflates the
 * views. setData fills the list and attaches the row listeners, and showDialog attaches the view
 * and sizes the window. The outer companyId field is shared with the inner adapter, which uses it
 * to mark the current company's row.
 */
package com.cyvonia.kzwlg.enterpriseclient.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.CompanyInfo;

import java.util.ArrayList;

public class BrokerChooseDialog extends Dialog {
	
	private Context context;
	private RelativeLayout normalLayout;
	private RelativeLayout brokerLayout;
	public View mView;
	private ImageView img_normal;
	private ImageView img_broker;
	private MaxHeightListView listView;
	private Handler mHandler;
	private String companyId;
	
	public final static int MSG_CHOOSE = 101;
	
	public BrokerChooseDialog(Context context, boolean isCancledOnTouchOutside, 
			Handler handler) {
		super(context, R.style.Dialog);
		this.context = context;
		this.mHandler = handler;
		initViews(isCancledOnTouchOutside);
	}

	/**
	 * Must run before showDialog, because the adapter and both row listeners are attached only
	 * here. companyInfos1 must be non-null, since its size is read directly. A null or empty
	 * currentCompanyId marks the normal row and hides the list; any other value marks the broker
	 * row and shows the list.
	 */
	public void setData(String currentCompanyId, 
			final ArrayList<CompanyInfo> companyInfos1) {
		companyId = currentCompanyId;
		final ArrayList<CompanyInfo> companyInfos = companyInfos1;
		CompanyAdapter cAdapter = new CompanyAdapter(context, mHandler, companyInfos);
		listView.setAdapter(cAdapter);
		// With more than three companies the list height is derived from screen height. For
		// lp.screenH 1920 the value is 305*1920/1230 = 476 after integer division. Multiplying
		// first keeps 305/1230 from truncating to zero.
		if(companyInfos.size()>3){
			LayoutProportion lp = ((SJYZApp)context.getApplicationContext())
					.getProportion();
			listView.setListViewHeight(305*lp.screenH/1230);
		}
		if(TextUtils.isEmpty(companyId)) {
			img_normal.setVisibility(View.VISIBLE);
			img_broker.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		} else {
			img_normal.setVisibility(View.GONE);
			img_broker.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
		}
		// Sends an empty obj, matching how setData treats an empty id, and swaps the markers. The
		// dialog stays open, so dismissing it is left to the handler.
		normalLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.obj = "";
				msg.what = MSG_CHOOSE;
				mHandler.sendMessage(msg);
				img_broker.setVisibility(View.GONE);
				img_normal.setVisibility(View.VISIBLE);
			}
		});
		// Sends nothing by itself; it only flips the markers and reveals the list. The choice is
		// reported when a company row is tapped.
		brokerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img_broker.setVisibility(View.VISIBLE);
				img_normal.setVisibility(View.GONE);
				if(!listView.isShown()) {
					listView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public void showDialog() {
		setContentView(mView);
		initDialogSize(0.8f);
		try {
			show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets only the window width, as ratio times screen width truncated to int, so 1080 pixels at
	 * 0.8 gives 864. Height is left to the content, and the window is centered.
	 */
	private void initDialogSize(double ratio) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = (int) (dm.widthPixels * ratio);
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);
	}
	
	private void initViews(boolean isCancledOnTouchOutside) {
		this.setCanceledOnTouchOutside(isCancledOnTouchOutside);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mView = mInflater.inflate(R.layout.dialog_freightbroker, null);
		
		normalLayout = (RelativeLayout) mView.findViewById(R.id.normalLayout);
		brokerLayout = (RelativeLayout) mView.findViewById(R.id.brokerLayout);
		img_normal = (ImageView) mView.findViewById(R.id.img_normal);
		img_broker = (ImageView) mView.findViewById(R.id.img_broker);
		listView = (MaxHeightListView) mView.findViewById(R.id.brokerListview);
		listView.setDividerHeight(0);
	}
	
	private class CompanyAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private Handler adapterHandler;
		private ArrayList<CompanyInfo> companyInfos = new ArrayList<CompanyInfo>();

		public CompanyAdapter(Context mContext, Handler mHandler,
				ArrayList<CompanyInfo> list) {
			companyInfos = list;
			this.context = mContext;
			inflater = LayoutInflater.from(mContext);
			this.adapterHandler = mHandler;
		}

		@Override
		public int getCount() {
			return companyInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return companyInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through a ViewHolder stored as the view tag, so the findViewById
			// lookups run only when a new row is inflated. When context is null nothing is bound.
			ViewHolder holder;
			if(context != null) {
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.item_brokercompany, null);
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.img_choose = (ImageView) convertView.findViewById(R.id.img_selected);
					holder.lineLayout = (LinearLayout) convertView.findViewById(R.id.line);
					holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				final CompanyInfo companyInfo = companyInfos.get(position);
				holder.tv_name.setText(companyInfo.getName());
				if(companyId != null && companyId.equals(companyInfo.getId())) {
					holder.img_choose.setBackgroundResource(R.drawable.payment_selected);
				} else {
					holder.img_choose.setBackgroundResource(R.drawable.payment_unselected);
				}
				// no divider below the last item
				if(position==companyInfos.size()-1) {
					holder.lineLayout.setVisibility(View.GONE);
				} else {
					holder.lineLayout.setVisibility(View.VISIBLE);
				}
				// The listener is replaced on every bind, so a recycled row reports the id of the
				// item it now shows rather than the one it was created for.
				holder.itemLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.obj = companyInfo.getId();
						msg.what = MSG_CHOOSE;
						adapterHandler.sendMessage(msg);
					}
				});
				
			}
			return convertView;
		}
		
		private class ViewHolder {

			private TextView tv_name;
			private ImageView img_choose;
			private LinearLayout lineLayout;
			private RelativeLayout itemLayout;
		}
		
	}
	
}
