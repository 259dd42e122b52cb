package com.cyvonia.kzwlg.enterpriseclient.shipnow.adapters;

import android.content.Context;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 按关键字搜索到的位置列表，行的显示与附近位置列表相同。
 */
public class SearchPoiByKeywordAdapter extends SearchNearbyPoiAdapter {

	public SearchPoiByKeywordAdapter(Context context, List<PoiInfo> poiList) {
		super(context, poiList);
	}
}
