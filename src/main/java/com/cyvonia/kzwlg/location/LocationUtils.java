/*
 * A thin entry point that owns one BaiduLocation, passes the result callback on to it and starts a
 * fix, plus static helpers that strip ASCII and full-width commas from address strings.
 */
package com.cyvonia.kzwlg.location;

import android.content.Context;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocationUtils {

	private BaiduLocation baiduLoc;
	private Context mContext;

	public LocationUtils(Context context) {
		mContext = context;
		baiduLoc = new BaiduLocation(mContext);
	}

    public void setLocRetListener(BaiduLocation.ILocRetListener locRetListener) {
        baiduLoc.setLocRetListener(locRetListener);
    }

	/**
	 * 百度监听位置信息
	 */
	public void getBaiduLocationData() {
		SJYZLog.d("location", "启动百度监听器，开始搜索位置……"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
						.format(new Date()));

		if (baiduLoc != null) {
			// Unlike BaiduLocation.startLoction, this calls start without checking isStarted
			// first.
			baiduLoc.mLocationClient.start(); // 重启客户端，重新获取位置
			baiduLoc.mLocationClient.requestLocation();
		}
	}



	/**
	 * 格式化完整地址，去除逗号及城镇部分的重复信息
	 */
	public static String parseFullAddr(String addrStr, String city) {
		String result = addrStr;
		if (result != null && city != null) {
			// 若该城会出现在长串地址中，则去掉
			if (city.contains("直辖") || city.contains("市辖") || city.contains("省辖")
					|| city.contains("区辖")) {
				// The city is used as a regex pattern; for addrStr "北京市,市辖区,东城区" and city "市辖区"
				// this gives "北京市,,东城区", then "北京市东城区" once commas are removed.
				result = result.replaceAll(city, "").replaceAll("，", "")
						.replaceAll(",", "");
			} else {
				result = result.replaceAll("，", "").replaceAll(",", "");
			}
		}

		return result;
	}

	/**
	 * 格式化城镇地址，去除逗号
	 */
	public static String parseCityAddr(String addrStr) {
		// Null input is returned unchanged as null.
		if (addrStr != null) {
			return addrStr.replaceAll(",", "").replaceAll("，", "");
		}
		return addrStr;
	}
}
