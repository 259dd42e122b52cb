package com.cyvonia.kzwlg.enterpriseclient.shipnow.adapters;

import android.content.Context;
import android.os.Handler;

import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;

import java.util.List;

/**
 * 城市搜索结果列表：与城市列表相同，但不显示字母标题。
 */
public class SearchGoodsAddrCityAdapter extends SelectGoodsAddrCityAdapter {

	public SearchGoodsAddrCityAdapter(Context context, List<CityData> list, Handler handler) {
		super(context, list, handler);
	}

	public void updateData(List<CityData> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	protected boolean showSectionTitle(int position) {
		return false;
	}
}
