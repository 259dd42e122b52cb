package com.cyvonia.kzwlg.enterpriseclient.view.swipeview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvonia.kzwlg.enterpriseclient.view.swipeview.SwipeLayout;
import com.cyvonia.kzwlg.enterpriseclient.view.swipeview.implments.SwipeItemMangerImpl;
import com.cyvonia.kzwlg.enterpriseclient.view.swipeview.interfaces.SwipeAdapterInterface;

import java.util.List;

/**
 * 行内含 SwipeLayout 的列表适配器：子类用 generateView 生成新行、fillValues 填充数据，
 * 行的开合状态由 SwipeItemMangerImpl 维护。
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface {

	protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
			mItemManger.initialize(v, position);
		} else {
			mItemManger.updateConvertView(v, position);
		}
		fillValues(position, v);
		return v;
	}

	public void setMode(SwipeItemMangerImpl.Mode mode) {
		mItemManger.setMode(mode);
	}

	public void closeItem(int position) {
		mItemManger.closeItem(position);
	}

	public void closeAllItem() {
		mItemManger.closeAllItems();
	}

	public List<SwipeLayout> getOpenLayouts() {
		return mItemManger.getOpenLayouts();
	}
}
