/*
 * Backs a swipeable list of contact addresses in which a row can be swiped open to delete its
 * address after a confirmation dialog. generateView passes a null view and fillValues passes an
 * existing one; both go through getAddrInfoView, which inflates on null and otherwise rebinds. An
 * entry whose organization id is exactly "historyid" is drawn as a gray, non-swipeable "历史记录"
 * label row; other entries show the address, contact and phone. A confirmed delete starts a
 * history or goods address delete task with the entry's record id and the caller's handler.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.task.DeleteGoodsAddrTask;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.task.DeleteHistoryAddrTask;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.view.swipeview.SwipeLayout;
import com.cyvonia.kzwlg.enterpriseclient.view.swipeview.adapter.BaseSwipeAdapter;

import java.util.List;

public class SelectGoodsAddrAdapter extends BaseSwipeAdapter {
	private List<ContactsInfo> addrList;
	private LayoutInflater inflater;
	/**
	 * Created on the first delete tap and reused after that; its texts and listeners are set again
	 * each time it is shown.
	 */
	private MaterialDialog deleteDialog;
	private Handler handler;
	private Context context;

	public SelectGoodsAddrAdapter(Context context, List<ContactsInfo> poiList, Handler handler) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		addrList = poiList;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return addrList.size();
	}

	@Override
	public ContactsInfo getItem(int position) {
		return addrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateData(List<ContactsInfo> poiList) {
		addrList = poiList;
		notifyDataSetChanged();
	}

	private View getAddrInfoView(final int position, View convertView) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_goodsaddr, null);
			vh = new ViewHolder();
			vh.swipe = (SwipeLayout) convertView.findViewById(R.id.swipe);
			vh.deleteLayout = (LinearLayout) convertView.findViewById(R.id.deleteLayout);
			Drawable deleteBg = vh.deleteLayout.getBackground();
			// The delete area's original background is saved as a constant state. A row reused
			// after being a label row, which paints it gray, can then get a fresh copy via
			// newDrawable when bound to a normal entry.
			vh.deleteBg = deleteBg == null ? null : deleteBg.getConstantState();
			vh.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			vh.rl_middle = (RelativeLayout) convertView.findViewById(R.id.rl_middle);
			vh.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			vh.tv_history = (TextView) convertView.findViewById(R.id.tv_history);
			vh.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
			vh.tv_telephone = (TextView) convertView.findViewById(R.id.tv_telephone);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		ContactsInfo cInfo = addrList.get(position);
		// Label rows hide the contact block, show the history text and cannot be swiped.
		if (!TextUtils.isEmpty(cInfo.getOrganizationId()) && cInfo.getOrganizationId().equals("historyid")) {
			vh.rl_bg.setBackgroundColor(Color.parseColor("#F0F0F0"));
			vh.deleteLayout.setBackgroundColor(Color.parseColor("#F0F0F0"));
			vh.rl_middle.setVisibility(View.GONE);
			vh.tv_history.setText("历史记录");
			vh.tv_history.setVisibility(View.VISIBLE);
			vh.swipe.setSwipeEnabled(false);
		} else {
			// Every property changed by the label branch is restored here, because a recycled row
			// may have been a label row.
			vh.swipe.setSwipeEnabled(true);
			vh.rl_bg.setBackgroundResource(R.drawable.item_bg_white_x);
			vh.deleteLayout.setBackgroundDrawable(vh.deleteBg == null ? null : vh.deleteBg.newDrawable());
			vh.rl_middle.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(cInfo.getName())) {
				vh.tv_contact.setVisibility(View.GONE);
			} else {
				vh.tv_contact.setText(cInfo.getName());
				vh.tv_contact.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(cInfo.getPhoneNum())) {
				vh.tv_telephone.setVisibility(View.GONE);
			} else {
				vh.tv_telephone.setText(cInfo.getPhoneNum());
				vh.tv_telephone.setVisibility(View.VISIBLE);
			}
			vh.tv_address.setText(cInfo.getAddress());
			vh.tv_history.setVisibility(View.GONE);

			// The position is captured at bind time; on confirm, the entry at that index of
			// addrList is read again.
			vh.deleteLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (deleteDialog == null) {
						deleteDialog = new MaterialDialog(context, true);
					}
					deleteDialog.setTitle("删除地址");
					deleteDialog.setMessage("确定删除这条地址记录？");
					deleteDialog.setConfirmBtnText("确定");
					deleteDialog.setConfirmListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog is dismissed before the delete task starts.
							deleteDialog.dismiss();
							String addrId = addrList.get(position).getRecid();
							// The task is chosen by isHistoryAddr on the entry, not by the
							// "historyid" check used for label rows.
							if (addrList.get(position).isHistoryAddr()) {
								new DeleteHistoryAddrTask(context, handler, null).deleteAddr(addrId);
							} else {
								new DeleteGoodsAddrTask(context, handler, null).deleteAddr(addrId);
							}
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
		}

		return convertView;
	}

	private class ViewHolder {
		SwipeLayout swipe;
		LinearLayout deleteLayout;
		Drawable.ConstantState deleteBg;
		RelativeLayout rl_bg, rl_middle;
		TextView tv_address;
		TextView tv_history;
		TextView tv_contact, tv_telephone;
	}

	/**
	 * Every row uses the same swipe container id.
	 */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Passing a null view makes getAddrInfoView inflate a new row.
		View convertView = getAddrInfoView(position, null);
		return convertView;
	}

	@Override
	public void fillValues(int position, View convertView) {
		// Rebinds the given row in place; the returned view is that same row, so the result is not
		// needed.
		getAddrInfoView(position, convertView);
	}

}
