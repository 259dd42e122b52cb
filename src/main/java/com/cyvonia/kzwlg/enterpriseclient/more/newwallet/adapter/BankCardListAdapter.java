/*
 * Lists bank cards in swipeable rows showing bank logo, holder name, masked card number and bank
 * name. The swipe base class calls generateView to build a row and fillValues to bind one, and
 * both go through getBankcardView. With swipe on, the row's delete area opens a confirmation
 * dialog whose confirm button starts DeleteBankcardTask with the handler given to
 * setDeleteBankcardHandler. With swipe off, tapping the row sends message code 2 with the position
 * to the constructor's handler. setLogoMap must be called before any card whose bank has a
 * non-null recid is bound, because binding reads logoMap directly.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankCardItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.DeleteBankcardTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.view.swipeview.adapter.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 银行卡列表的adapter
 */
public class BankCardListAdapter extends BaseSwipeAdapter {
	private ArrayList<BankCardItem> list_data;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Maps a bank recid to a drawable resource id; banks missing from the map, or with a null
	 * recid, get the default logo.
	 */
	private HashMap<String, Integer> logoMap;
	/**
	 * Handed to DeleteBankcardTask when a delete is confirmed; it is read at confirm time, so it
	 * may be set after rows are bound.
	 */
	private Handler deleteHandler;
	/**
	 * Chosen at construction; decides whether a row offers the delete dialog or the tap-to-select
	 * message.
	 */
	private boolean isNeedSwipe;
	/**
	 * One dialog is shared by all rows: it is created on the first delete tap, then retitled and
	 * given fresh listeners on each tap.
	 */
	protected MaterialDialog deleteDialog;

	public BankCardListAdapter(Context context, ArrayList<BankCardItem> list,
			Handler handler, boolean isSwipe) {
		mContext = context;
		this.list_data = list;
		mHandler = handler;
		this.isNeedSwipe = isSwipe;
	}

	@Override
	public int getCount() {
		return list_data.size();
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return position < list_data.size() ? list_data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateList(ArrayList<BankCardItem> list) {
		this.list_data = list;
		notifyDataSetChanged();
	}

	public void setDeleteBankcardHandler(Handler handler) {
		deleteHandler = handler;
	}

	private class BankCardViewHolder {
		public RelativeLayout rl_bg;
		public ImageView img_logo;
		public TextView tv_name;
		public TextView tv_cardnum;
		public TextView tv_bankname;
		public LinearLayout deleteLayout;
	}

	/**
	 * Builds or rebinds one row. generateView calls it with a null convertView, which inflates the
	 * layout and stores a new holder in the tag. fillValues calls it with an existing view, and
	 * the tagged holder replaces the one created at the start.
	 */
	private View getBankcardView(final int position, View convertView,
			ViewGroup parent) {

		BankCardViewHolder holder = new BankCardViewHolder();
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.bankcard_listitem,
					null);
			holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			holder.img_logo = (ImageView) convertView
					.findViewById(R.id.img_logo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_cardnum = (TextView) convertView
					.findViewById(R.id.tv_cardnum);
			holder.tv_bankname = (TextView) convertView
					.findViewById(R.id.tv_bankname);
			holder.deleteLayout = (LinearLayout) convertView
					.findViewById(R.id.deleteLayout);

			convertView.setTag(holder);

		} else {
			holder = (BankCardViewHolder) convertView.getTag();
		}

		final BankCardItem cardItem = list_data.get(position);

		if (cardItem.getBank().getRecid() != null
				&& logoMap.containsKey(cardItem.getBank().getRecid())) {
			holder.img_logo.setImageResource(logoMap.get(cardItem.getBank()
					.getRecid()));
		} else {
			holder.img_logo.setImageResource(R.drawable.bank_logo_default);
		}

		holder.tv_name.setText(cardItem.getName());
		// The bank name is wrapped in full-width parentheses.
		holder.tv_bankname.setText("（" + cardItem.getBank().getName() + "）");

		// The masked number is set only for card numbers longer than 14 characters; null or
		// shorter numbers leave the text view unchanged.
		if (cardItem.getCardNo() != null && cardItem.getCardNo().length() > 14) {
			holder.tv_cardnum.setText(Helper.formatStr4BankCardWithStar(cardItem
					.getCardNo()));
		}

		if (isNeedSwipe) {
			holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (deleteDialog == null) {
						deleteDialog = new MaterialDialog(mContext, true);
					}
					deleteDialog.setTitle("删除记录");
					// For numbers longer than four characters the message quotes the last four: a
					// number ending in 1234 gives "尾号为1234". Otherwise a generic prompt is used.
					if (!TextUtils.isEmpty(cardItem.getCardNo())
							&& cardItem.getCardNo().length() > 4) {
						deleteDialog
								.setMessage("确定取消绑定"
										+ cardItem.getName()
										+ " "
										+ cardItem.getBank().getName()
										+ "尾号为"
										+ cardItem.getCardNo().substring(
												cardItem.getCardNo().length()
														- 4) + "的银行卡?");
					} else {
						deleteDialog.setMessage("确定取消绑定这张银行卡？");
					}
					deleteDialog.setConfirmBtnText("确定");
					deleteDialog.setConfirmListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog closes before the delete starts. The task reports to
							// deleteHandler, and nothing here removes the card from list_data.
							deleteDialog.dismiss();
							new DeleteBankcardTask(mContext, deleteHandler,
									null).deleteBankcard(cardItem.getCardNo());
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
		} else {
			holder.rl_bg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Code 2 carries the boxed position, so the receiver gets an Integer rather
					// than the card.
					Message msg = new Message();
					msg.what = 2;
					msg.obj = position;
					mHandler.sendMessage(msg);
				}
			});
		}
		return convertView;
	}

	public void setLogoMap(HashMap<String, Integer> logoMap) {
		this.logoMap = logoMap;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the view with id swipe as its swipe layout.
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View convertView = getBankcardView(position, null, parent);
		return convertView;
	}

	@Override
	public void fillValues(int position, View convertView) {
		// getBankcardView never reads its parent argument, so null is passed when rebinding.
		getBankcardView(position, convertView, null);
	}

}
