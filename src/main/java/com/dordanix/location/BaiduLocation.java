/*
 * Wraps the Baidu LocationClient to get one position fix, retry when it fails, and publish the
 * result into the application's shared LocationInfo. startLoction starts the client and asks for a
 * fix. MyLocationListener.onReceiveLocation either builds the text record (madeSb) and the
 * LocationInfo (madePositionObject), or requests again until its retry limit is reached. When a
 * fix has no address, a reverse geocode is sent, and MySearchListener later fills the address
 * fields of the object held by the app. The ILocRetListener is told the outcome once and then
 * cleared; stopListener releases the client and the geocoder.
 */
package com.dordanix.location;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaiduLocation {
	private static final String TAG="BaiduLoc";
	/**
	 * Public because LocationUtils drives the client directly; set to null by stopListener once it
	 * runs while the client is started.
	 */
	public LocationClient mLocationClient = null;
	public MyLocationListener myListener = new MyLocationListener();
	private Context mContext;
	private SJYZApp mApp;
	/**
	 * Last record built by madeSb; stays null until the first usable fix arrives, and is replaced,
	 * not appended to, on later fixes.
	 */
	private StringBuffer sb;
	/**
	 * One-shot: cleared right after it receives a result code, so it must be set again before each
	 * request that needs a callback.
	 */
	private ILocRetListener mLocRetListener;
	private GeoCoder mSearch;
	
	
	/**
	 * @param c
	 */
	public BaiduLocation(Context c){
		// The context's application object must be an SJYZApp, or the cast throws; the geocoder
		// and the listener are wired before any request can be made.
		mContext=c;
		mApp=(SJYZApp) mContext.getApplicationContext();
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new MySearchListener());
		//声明LocationClient类
		mLocationClient = new LocationClient(c.getApplicationContext());
		//注册监听函数
		mLocationClient.registerLocationListener(myListener);
		this.setLocationOption();
		Log.d("BDL", "BaiduLocation 构造函数");
	}
	
	/**
	 * GPS is enabled, addresses are requested, and coordinates come back as bd09ll; the option is
	 * applied before the first start so every fix uses it.
	 */
	private void setLocationOption(){
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll");
		mLocationClient.setLocOption(option);
	}
	
	/**
	 * Starting only when stopped lets the retry path in MyLocationListener call this repeatedly
	 * without restarting a running client.
	 */
	public void startLoction(){
		
		if(!mLocationClient.isStarted()){
			mLocationClient.start();
		}
		mLocationClient.requestLocation();
	}
	/**
	 * A new LocationInfo replaces the app's position on every usable fix; when the fix carries no
	 * address, the asynchronous reverse geocode result is later written into whatever object mApp
	 * holds at that time.
	 */
	private void madePositionObject(BDLocation location) {
		LocationInfo position=new LocationInfo();
		position.setLng(location.getLongitude());
		position.setLat(location.getLatitude());
		position.setProvince(location.getProvince());
		position.setCity(parseCityAddr(location.getCity()));
		position.setDistric(location.getDistrict());
		position.setFullAddr(parseFullAddr(location.getAddrStr(), location.getCity()));
		position.setLocTime(System.currentTimeMillis());
		if(location.getAddrStr()==null||"".equals(location.getAddrStr())){
			LatLng potin=new LatLng(location.getLatitude(), location.getLongitude());
			  mSearch.reverseGeoCode(new ReverseGeoCodeOption()
	          .location(potin));
			
		}
		if(mApp!=null){
			mApp.setMyLocPosition(position);
		}
		
	}
	
	/**
	 * Removes full-width and ASCII commas; when the city name contains one of the four
	 * administrative markers, the city text is removed too, as a regular expression through
	 * replaceAll. Example: "北京市,朝阳区" with city "北京市" has no marker and becomes "北京市朝阳区". If either
	 * argument is null, the address is returned unchanged.
	 */
	private String parseFullAddr(String locFullAddr,String city){
		if(locFullAddr !=null&&city!=null){
			if(city.contains("直辖")||city.contains("市辖")||city.contains("省辖")||city.contains("区辖")){
				return locFullAddr.replaceAll(city, "").replaceAll("，", "").replaceAll(",", "");
			}else{
				return locFullAddr.replaceAll("，", "").replaceAll(",", "");
			}
		}
		return locFullAddr;
	}
	private String parseCityAddr(String city){
		if(city!=null){
			return city.replaceAll(",", "").replaceAll("，", "");
		}
		return city;
		
	}
	
/**
 * Builds alternating label and value fields joined by ';', which LocationUtils splits by position:
 * values sit at 1 time, 3 location type, 5 latitude, 7 longitude, 9 radius, 11 province, 13 city,
 * 15 direction, 17 address and 19 type code. The order of these appends must not change. The type
 * code is 1 for GPS, 3 for network, 66 for offline and 0 otherwise; the network case adds a second
 * address pair after it.
 */
private void madeSb(BDLocation location){
		
		System.out.println("接收百度请求……"+location);
		if(location != null){
			StringBuffer sb = new StringBuffer(256);
			sb.append("time ;");
			sb = sb.append(location.getTime());
			sb.append(";");
			sb.append("error code ;");
			sb.append(location.getLocType());
			sb.append(";");
			sb.append("latitude ;");
			sb.append(location.getLatitude());
			sb.append(";");
			sb.append("lontitude ;");
			sb.append(location.getLongitude());
			sb.append(";");
			sb.append("radius ;");
			sb.append(location.getRadius());
			sb.append(";");
			sb.append("province ;");
			sb.append(location.getProvince());
			sb.append(";");
			sb.append("city ;");
			sb.append(location.getCity());
			sb.append(";");
			sb.append("direction ;");
			sb.append(location.getDirection());
			sb.append(";");
			sb.append("addr ;");
			if(location.getAddrStr() != null){
				sb.append(parseFullAddr(location.getAddrStr(), location.getCity()));
			}
			sb.append(";");
			if(location.getLocType() == BDLocation.TypeGpsLocation){
				sb.append("type ;");
				sb.append(1);
				sb.append(";");
				sb.append("speed ;");
				sb.append(location.getSpeed());
				sb.append(";");
				sb.append("satellite ;");
				sb.append(location.getSatelliteNumber());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
				sb.append("type ;");
				sb.append(3);
				sb.append(";");
				sb.append("addr ;");
				sb.append(location.getAddrStr());
			} else if (location.getLocType() == BDLocation.TypeOffLineLocation){
				sb.append("type ;");
				sb.append(66);
			} else {
				sb.append("type ;");
				sb.append(0);
			}
			System.out.println("百度获得位置信息打印----------------------------------------"+sb.toString());

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			System.out.println("百度搜索位置结束……"+sdf.format(new Date()));
			this.sb=sb;
		}
	}
	/**
	 * Does nothing unless the client exists and is started, so the geocoder is also destroyed only
	 * in that case.
	 */
	public void stopListener() {
		if (mLocationClient!=null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient=null;
			if (mSearch!=null) {
				mSearch.destroy();
				mSearch=null;
			}
		}
	}
	 /**
	  * count tracks consecutive failed fixes for the current request.
	  */
	 public class MyLocationListener implements BDLocationListener {
		int count=0;
		    @Override
		    public void onReceiveLocation(BDLocation location) {
		    	// A fix is usable only when it is non-null and Helper.isLocFailed rejects neither
		    	// of its coordinates.
		    	if(location != null && !Helper.isLocFailed(location.getLatitude(), location.getLongitude())){
		    		madeSb(location);
		    		madePositionObject(location);
		    		SJYZLog.d("BaiduLocation", "获取位置成功（"+System.currentTimeMillis()+"）");
		    		count=0;
		    		if(mLocRetListener!=null){
		    			mLocRetListener.doSthAfterLoc(1);
		    			mLocRetListener=null;
		    		}
		    		
		    	}else{
		    		// count is reset after a success and after giving up, so each request starts
		    		// with the full number of retries. The sleep blocks the thread that delivers this
		    		// callback.
		    		if(count<=4){
		    			// With the limit of 4, counts 0 through 4 each allow one more request, so
		    			// five retries follow the first failure and the sixth failure reports 0.
		    			count++;
		    			try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
		    			// Retries go through startLoction, so the client is restarted if it has
		    			// stopped.
		    			startLoction();
		    		}else{
		    			SJYZLog.d("BaiduLocation", "获取位置失败，结束定位（"+System.currentTimeMillis()+"）");
		    			count=0;
		    			if(mLocRetListener!=null){
			    			mLocRetListener.doSthAfterLoc(0);
			    			mLocRetListener=null;
			    		}
		    		}
		    	}
		    	
		    }
	}
	 /**
	  * Only reverse geocode results are used; forward results are ignored.
	  */
	 public class MySearchListener implements OnGetGeoCoderResultListener {
	    	@Override
	    	public void onGetGeoCodeResult(GeoCodeResult geocoderesult){
	    		
	    	}
	     @Override
	     public void onGetReverseGeoCodeResult(ReverseGeoCodeResult respone) {
	            // A null response or any error code is only logged, and the stored position keeps
	            // its earlier address fields.
	            if (respone == null || respone.error != SearchResult.ERRORNO.NO_ERROR) {
	            	 String desc = String.format("错误号：%s", respone == null ? null : respone.error);
	            	 SJYZLog.v("GeoCoder搜索发生错误", desc);
	            }else{
	            	SJYZLog.v("respone搜索正确", respone.getAddress());
	            	String addr="";
					// addr only decides whether the response has a non-blank address; if
					// getAddress throws, for example on null, the fallback leaves addr null and
					// nothing is updated.
					try{
						addr=respone.getAddress().replaceAll(",", "");
					}catch(Throwable ee){
						addr= respone.getAddress();
					}
			    	if(addr!=null&&addr.trim().length()!=0){
			    		// Updates in place the object that madePositionObject stored; if the app
			    		// holds none, the result is dropped.
			    		if(mApp.getMyLocPosition()!=null){
			    			mApp.getMyLocPosition().setFullAddr(parseFullAddr(respone.getAddress(), respone.getAddressDetail().city));
			    			mApp.getMyLocPosition().setProvince(respone.getAddressDetail().province);
			    			mApp.getMyLocPosition().setCity(parseCityAddr(respone.getAddressDetail().city));
			    			mApp.getMyLocPosition().setDistric(respone.getAddressDetail().district);
			    		}
						
			    	}
	            }
	        }
	    }
	/**
	 * Returns the live buffer, not a copy; null until a usable fix has been received.
	 */
	public StringBuffer getSb() {
		return sb;
	}
	
	/**
	 * retCode is 1 after a usable fix and 0 after the retries run out.
	 */
	public interface ILocRetListener{
		public void doSthAfterLoc(int retCode);
	}
	public void setLocRetListener(ILocRetListener l){
		mLocRetListener=l;
	}
	
}
