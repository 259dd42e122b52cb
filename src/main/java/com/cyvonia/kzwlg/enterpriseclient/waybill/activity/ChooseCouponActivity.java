/*
 * Shows the coupons that can be applied to a freight amount and returns the user's pick to the
 * calling screen. onCreate reads the amount from the "freight" extra, shows a progress dialog and
 * starts DoGetPayInfo. The task reports back through getPayInfoHandler. On success the handler
 * puts a "no coupon" entry at the top of the list and binds it to the ListView. Tapping a row sets
 * RESULT_OK with the choice and finishes. The success branch uses listView, which is only assigned
 * by initView at the end of onCreate.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.CouponInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.DoGetPayInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ChooseCouponActivity extends Activity {
	
	private LayoutProportion layoutProportion;
	private ListView listView; 
	
	private ProgressDialog progressDialog;
	private Handler getPayInfoHandler;
	private ArrayList<CouponInfo> voucherList;
	private XListViewAdapter adapter;
	
	private SJYZApp mApp;
	public boolean isListRefresh;
	/**
	 * Read from the "freight" extra, defaulting to 0, and passed to DoGetPayInfo.exe to fetch
	 * matching coupons.
	 */
	private double freight;
	
	/**
	 * Serves as both the row label and a marker recid for the "no coupon" row; getView and the
	 * click handler detect that row by comparing recid against it.
	 */
	private final String STR_UNSELECT = "不使用代金券"; 
	/**
	 * Result extra: true means no coupon was chosen; false means the "coupon" extra carries the
	 * chosen CouponInfo.
	 */
	public static final String INTENT_ISUNSELECT = "intent_isUnSelect";

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat yyyyMMddFormater = new SimpleDateFormat("yyyy-MM-dd");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_couponlist);
		
		mApp = (SJYZApp) getApplication();
		freight = getIntent().getDoubleExtra("freight", 0);

		layoutProportion = mApp.getProportion();
		
		// Returns true for every message, including what values no case matches.
		getPayInfoHandler = new Handler(new Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case WaybillConst.MSG_STOP_PROGRESS:
					progressDialog.dismiss();
					break;
				case WaybillConst.MSG_SUCCESS:
					Bundle bundle = msg.getData();
					voucherList = (ArrayList<CouponInfo>) bundle
							.getSerializable("coupons");
					// A null or empty result becomes an empty list, so the "no coupon" row can
					// still be added and the list always has at least one row.
					if (voucherList == null || voucherList.size() == 0) {
						voucherList = new ArrayList<CouponInfo>();
					}
					// first entry lets the user choose no coupon
					CouponInfo cInfo = new CouponInfo();
					cInfo.setRecid(STR_UNSELECT);
					voucherList.add(0, cInfo);
					adapter = new XListViewAdapter(ChooseCouponActivity.this, voucherList);
					listView.setAdapter(adapter);
					break;
				case 13715:// 获取优惠券信息失败
					if (msg.obj != null) {
						T.showShort(ChooseCouponActivity.this, msg.obj.toString());
					}
					break;
				}
				return true;
			}
		});
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中...");
		progressDialog.show();
		// The third argument is null; results come back only through getPayInfoHandler.
		new DoGetPayInfo(this, getPayInfoHandler, null).exe(freight);
		
		initView();
	}
	
	private void initView(){
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.xListview);
		listView.setDividerHeight(0);
		// The title bar height comes from the app-wide layout proportions.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		
		ImageView img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ChooseCouponActivity.this.finish();
			}

		});
		
	}

	private class XListViewAdapter extends BaseAdapter {

		private List<CouponInfo> list = new ArrayList<CouponInfo>();
		private LayoutInflater inflate;
		
		
		/**
		 * Keeps the caller's list itself, so the handler's voucherList and this adapter share one
		 * list.
		 */
		public XListViewAdapter(Context context, ArrayList<CouponInfo> list) {
			inflate = LayoutInflater.from(context);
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
			// Row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard view-holder reuse: inflate and cache child views once, then fetch them from
			// the tag on recycled rows.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflate.inflate(R.layout.item_choosecoupon, null);
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.chooseCouponItem);
				holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final CouponInfo couponInfo = list.get(position);
			if (STR_UNSELECT.equals(couponInfo.getRecid())) {
				holder.tv_info.setText(STR_UNSELECT);
			} else {
				// The amount fills both places, so an amount of 10 shows "10代金券,可抵运费10元".
				holder.tv_info.setText(couponInfo.getAmount() + "代金券,可抵运费" + couponInfo.getAmount() + "元");
			}
			// DateFormat.format treats the long as epoch milliseconds; an expiry of 0 or less
			// hides the date line instead.
			if (couponInfo.getExpiredTime() > 0) {
				holder.tv_time.setText("有效期至："
						+ yyyyMMddFormater.format(couponInfo.getExpiredTime()));
				// Visibility is set in both branches because a recycled row may carry the previous
				// row's state.
				holder.tv_time.setVisibility(View.VISIBLE);
			}else {
				holder.tv_time.setVisibility(View.GONE);
			}
			
			// The listener is replaced on every bind so a recycled row acts on its current coupon,
			// not the one it first showed.
			holder.itemLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if (STR_UNSELECT.equals(couponInfo.getRecid())) {
						intent.putExtra(INTENT_ISUNSELECT, true);
					}else {
						intent.putExtra(INTENT_ISUNSELECT, false);
						intent.putExtra("coupon", couponInfo);
					}
					// The result must be set before finish so the caller receives it.
					ChooseCouponActivity.this.setResult(Activity.RESULT_OK, intent);
					ChooseCouponActivity.this.finish();
				}
			});
			return convertView;
		}
	}

	private class ViewHolder {
		public RelativeLayout itemLayout;
		public TextView tv_info;
		public TextView tv_time;
	}
}
