/*
 * Lists question-and-answer pairs, one row per QnaItem, with a divider under every row but the
 * last. It keeps the caller's list by reference and rebinds through a QnaHolder stored in each
 * row's tag; updateList swaps the list and redraws.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.QnaItem;

import java.util.ArrayList;

/**
 * 问答列表 
 *
 */
public class QnaListAdapter extends BaseAdapter {

	private ArrayList<QnaItem> list_data = new ArrayList<QnaItem>();
	private LayoutInflater mInflater;

	public QnaListAdapter(Context ctx, ArrayList<QnaItem> data_list,
			Handler hand) {
		this.list_data = data_list;
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return list_data.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end gives null; only the upper bound is checked.
		if (position < list_data.size()) {
			return list_data.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Takes the new list by reference; the last-row divider test uses its size, so the hidden
	 * divider moves with it.
	 */
	public void updateList(ArrayList<QnaItem> data_list) {
		this.list_data = data_list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		QnaHolder view_holder;
		QnaItem item = list_data.get(position);

		if (convertView == null) {
			view_holder = new QnaHolder();
			convertView = mInflater.inflate(R.layout.wallet_qna_listitem,
					parent, false);
			view_holder.tv_question = (TextView) convertView
					.findViewById(R.id.tv_question);
			view_holder.tv_answer = (TextView) convertView
					.findViewById(R.id.tv_answer);
			view_holder.tv_divider = (TextView) convertView
					.findViewById(R.id.tv_divider);
			convertView.setTag(view_holder);
		} else {
			view_holder = (QnaHolder) convertView.getTag();
		}

		view_holder.tv_question.setText(item.getQuestion());
		view_holder.tv_answer.setText(item.getAnswer());
		// With three items only position 2 hides its divider; the else branch is needed because a
		// recycled row may still carry GONE from an earlier last-row bind.
		if (position == (list_data.size() - 1)) {
			view_holder.tv_divider.setVisibility(View.GONE);
		} else {
			view_holder.tv_divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class QnaHolder {
		public TextView tv_question, tv_divider, tv_answer;
	}

}
