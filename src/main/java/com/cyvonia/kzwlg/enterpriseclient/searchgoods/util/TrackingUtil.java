/*
 * Formats durations and distances as short Chinese text and starts turn-by-turn navigation in an
 * installed map app. formatTime and formatDistance are pure conversions from seconds and meters.
 * The two navi methods build a route from a pair of LocationInfo values. They decide which app to
 * launch by testing for that app's data directory next to this app's own, and show a short failure
 * message when anything throws.
 */
package com.cyvonia.kzwlg.enterpriseclient.searchgoods.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.baidumap.LatLngCalc;

import java.io.File;

@SuppressWarnings("deprecation")
public class TrackingUtil {
	/**
	 * Durations are measured in seconds.
	 */
	private static final int OneMinute = 60;
	private static final int OneHour = 60 * 60;
	private static final int OneDay = 60 * 60 * 24;

	/**
	 * Only the two largest units are shown. For example, 90061 gives "1天1小时" (90061/86400 = 1,
	 * remainder 3661/3600 = 1), and 7200 gives "2小时" because the minute part is 0.
	 */
	public static String formatTime(int second) {
		String result = "";
		if (second >= OneDay) {
			int day = second / OneDay;
			if ((second % OneDay) / OneHour > 0) {
				result = (second / OneDay) + "天" + (second % OneDay) / OneHour
						+ "小时";
			} else {
				result = day + "天";
			}
		} else if (second >= OneHour) {
			if (second % OneHour / OneMinute > 0) {
				result = second / OneHour + "小时" + second % OneHour / OneMinute
						+ "分";
			} else {
				result = second / OneHour + "小时";
			}
		} else if (second >= OneMinute) {
			// Both branches produce the same text, so leftover seconds are dropped: 150 gives
			// "2分钟".
			if (second % OneMinute > 0) {
				result = second / OneMinute + "分钟";
			} else {
				result = second / OneMinute + "分钟";
			}
		} else {
			// Anything under 60 seconds, including zero and negative values, shows as "1分钟".
			result = "1分钟";
		}
		return result;
	}

	public static String formatDistance(int mile) {
		String result = "";
		if (mile >= 1000) {
			// Integer division truncates to whole hundreds of meters before the double divide:
			// 1234 gives 12, then 1.2.
			double dis = mile / 100 / 10.00;
			result = Helper.formatDouble(dis) + "公里";
		} else {
			// Values under 1000, including negatives, print as raw meters.
			result = mile + "米";
		}
		return result;
	}
	
	/**
	 * The start point is always set, but the end point only when Helper.isLocFailed accepts it.
	 * Any exception is logged and the user is told that navigation failed.
	 */
	public static void naviWithBaidu(Context ctx, LocationInfo startPlace,LocationInfo endPlace){
		try {
			NaviParaOption para = new NaviParaOption();
			// The start point is set with no validity check, and names are added only when a city
			// string is present.
			para.startPoint(new LatLng(startPlace.getLat(), startPlace.getLng()));
			if(!TextUtils.isEmpty(startPlace.getCity())){
				para.startName(startPlace.getCity());
			}
			if(!Helper.isLocFailed(endPlace.getLat(), endPlace.getLng())){
				para.endPoint(new LatLng(endPlace.getLat(), endPlace.getLng()));
			}
			if(!TextUtils.isEmpty(endPlace.getCity())){
				para.endName(endPlace.getCity());
			}
			
			// Goes up two levels from this app's files directory and looks for a directory named
			// after the map app's package, used here as the installed check.
			boolean isExistx = new File(ctx.getFilesDir().getParentFile().getParentFile().getPath() + "/"
						+ "com.baidu.BaiduMap").exists();
			if (isExistx) {
				//检测是否有百度地图客户端
				BaiduMapNavigation.openBaiduMapNavi(para, ctx);
			} else {
				//检测是否有百度导航客户端
				boolean existBDNaviClient = new File(ctx.getFilesDir().getParentFile()
						.getParentFile().getPath() + "/" + "com.baidu.navi").exists();
				if (existBDNaviClient) {
					String url = null;
					// The destination is the raw end latitude and longitude declared as bd09ll,
					// and it is sent even when isLocFailed rejected it above.
					String des = endPlace.getLat() + "," + endPlace.getLng();
					url = "bdnavi://plan?coordType=bd09ll&src=YOUR_BAIDU_NAVI_APP_KEY&dest="
								+ des;
					Intent intent = new Intent("com.baidu.navi.action.START",
								Uri.parse(url));
					ctx.startActivity(intent);
				} else {
					//使用Web导航
					try {
						// Turns on web navigation before retrying with the same options. Its own
						// catch keeps a failure here from reaching the outer handler.
						BaiduMapNavigation.setSupportWebNavi(true);
						BaiduMapNavigation.openBaiduMapNavi(para, ctx);
					} catch (Exception e) {
						e.printStackTrace();
						T.showShort(ctx, "导航路线失败");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			T.showShort(ctx, "导航路线失败");
		}
	}
	
	public static void naviWithGaode(Context ctx, LocationInfo startPlace,
			LocationInfo endPlace){
		try {
			// Both ends go through LatLngCalc.bdDecrypt before being put into the URIs.
			LatLng gdStartLl = LatLngCalc.bdDecrypt(new LatLng(startPlace
					.getLat(), startPlace.getLng()));
			LatLng gdEndLl = LatLngCalc.bdDecrypt(new LatLng(endPlace.getLat(),
					endPlace.getLng()));
	           
			// sname stays empty when the start city is blank, while dname uses the end city as is.
			String location_addrees = "";
			if (!TextUtils.isEmpty(startPlace.getCity())) {
				location_addrees = startPlace.getCity();
			}
			String uri = "androidamap://route?sourceApplication=driverclient&slat="
			+ gdStartLl.latitude + "&slon=" + gdStartLl.longitude
			+ "&sname=" + location_addrees + "&dlat="
			+ gdEndLl.latitude + "&dlon="
			+ gdEndLl.longitude + "&dname=" + endPlace.getCity()
			+ "&dev=0&m=1&t=2&showType=1";
	           
	        String newUri = "androidamap://navi?sourceApplication="
	                + "sjyz_en" + "&lat=" + gdEndLl.latitude
	                + "&lon=" + gdEndLl.longitude + "&dev=0&style=2";
	           
	        // The route URI only seeds the Intent. setData then replaces it with the navi URI, so
	        // the launched activity gets just the converted end coordinates.
	        Intent intent = Intent.parseUri(uri, 0);
	        intent.addCategory("android.intent.category.DEFAULT");
	        Uri navi_uri = Uri.parse(newUri);
	        intent.setData(navi_uri);
	        intent.setPackage("com.autonavi.minimap");
			
			// The Intent is built before the installed check, so a parse failure above reaches the
			// catch even when the app is missing.
			boolean isExistx = new File(ctx.getFilesDir().getParentFile().getParentFile().getPath() + "/"
						+ "com.autonavi.minimap").exists();
			if (isExistx) {
				ctx.startActivity(intent);
	        }else{
	        	T.showLong(ctx, "没有安装高德地图客户端");
	        }
		} catch (Exception e) {
			e.printStackTrace();
			T.showShort(ctx, "导航路线失败");
		}
	}
}
