/*
 * Backs a swipe-to-reveal list of saved addresses. Each row shows one AddressBean's address and
 * has a delete area. Tapping the delete area opens a confirm dialog; confirming closes the row's
 * swipe, posts SupplyDetailAddressActivity.MSG_SHOWPROGRESS and starts a DeleteAddressAsync on the
 * same handler. That way the handler receives the progress message first and the task's result
 * afterwards. updateList swaps in a new backing list and redraws the rows.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.AddressBean;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.SupplyDetailAddressActivity;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.task.DeleteAddressAsync;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.view.swipeview.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class DetailAddressAdapter extends BaseDetailAddressAdapter {

	private Handler handler;
	private Context context;
	private ArrayList<AddressBean> list;
	/**
	 * Created on the first delete tap and reused for every row. Each tap sets the title, message
	 * and both listeners again, so they always refer to the row tapped most recently.
	 */
	private MaterialDialog deleteDialog = null;

	public DetailAddressAdapter(Context context, ArrayList<AddressBean> list, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Keeps the passed list itself rather than a copy, then notifyDataSetChanged makes the list
	 * view call fillValues again for the visible rows.
	 */
	public void updateList(ArrayList<AddressBean> list){
		this.list = list;
		this.notifyDataSetChanged();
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
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	/**
	 * Closes each row that the base class currently reports as open.
	 */
	public void closeAllSwipe(){
		List<SwipeLayout> swipeLayouts = getOpenLayouts();
		for(int i=0;i<swipeLayouts.size();i++){
			swipeLayouts.get(i).close();
		}
	}
	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.supply_detailaddress_item, null);
		return v;
	}

	@Override
	public void fillValues(final int position, Holder holder) {
		final AddressBean addressBean = list.get(position);
		holder.tv_address.setText(addressBean.getAddress());
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(deleteDialog == null){
					deleteDialog = new MaterialDialog(context, true);
				}
				deleteDialog.setTitle("删除记录");
				deleteDialog.setMessage("确定删除 " + addressBean.getAddress() + " 地址记录?");
				deleteDialog.setConfirmBtnText("确定");
				deleteDialog.setConfirmListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The swiped row is closed before the dialog goes away, so it does not
						// stay open while the deletion runs.
						closeItem(position);
						deleteDialog.dismiss();
						// Shows progress before the request starts. DeleteAddressAsync later
						// reports to this same handler with what 0 and the address id as obj, or
						// with its error message.
						Message message = new Message();
						message.what= SupplyDetailAddressActivity.MSG_SHOWPROGRESS;
						handler.sendMessage(message);
						new DeleteAddressAsync(context, handler, null).deleteAddress(addressBean.getId());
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
			}
		});
		// Only the last row shows allLine and hides paddingLine. For example, with 3 addresses
		// position 2 shows allLine, while positions 0 and 1 show paddingLine.
		if(position == list.size()-1){
			holder.allLine.setVisibility(View.VISIBLE);
			holder.paddingLine.setVisibility(View.GONE);
		}else{
			holder.allLine.setVisibility(View.GONE);
			holder.paddingLine.setVisibility(View.VISIBLE);
		}
	}

}
