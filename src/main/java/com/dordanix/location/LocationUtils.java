/*
 * Runs a blocking Baidu location attempt and turns BaiduLocation's semicolon record into a pass or
 * fail result. It also reads the current cell id and stores the location mode.
 * getBaiduLocationData polls up to ten times with one-second sleeps, so the calling thread can
 * block for about ten seconds. The time and cell id of the last accepted record are kept in shared
 * preferences, and a repeated record from a different cell is rejected as stale.
 */
package com.dordanix.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.dordanix.pub.JqydDateUtil;
import com.dordanix.pub.WriteFile;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationUtils {

	private static final String SHARE_FILES = "LOCATION_FILES";
	private static final String TAG = "LOCUTILS";
	
	Context mContext;

	private TelephonyManager tm;

	private  BaiduLocation baiduLoc;
	/**
	 * Static, so each constructed instance reassigns the same preferences handle for all
	 * instances.
	 */
	private  static SharedPreferences loationSharedFile;
	private SJYZApp mApp;
	private String log="";

	/**
	 * The log file name is fixed when the object is built, using the date at that moment.
	 */
	private WriteFile wf=new WriteFile(TAG+JqydDateUtil.getDateDayOne(new Date()));
		
	/**
	 * 构造函数
	 * 
	 * @param con
	 */
	public LocationUtils(Context con) {
		mContext = con;
		mApp = (SJYZApp) mContext.getApplicationContext();
		tm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		baiduLoc = new BaiduLocation(mContext);
		loationSharedFile = con.getSharedPreferences(SHARE_FILES,
				Context.MODE_PRIVATE);
	}


	/**
	 * 验证经纬度
	 * @param lng
	 * @param lat
	 * @return
	 */
	public boolean validateLonLat(String lng, String lat) {
		// Compares strings only: null, empty, "0" and "0.0" fail, while "0.00" or "-0" pass.
		boolean res = true;
		if(lng == null
				|| lat == null
				|| lng.equals("0") 
				|| lat.equals("0") 
				|| lng.equals("0.0")
				|| lat.equals("0.0")
				|| "".equals(lng)
				|| "".equals(lat)){
			res = false;
		}	
		return res;
	}


	/**
	 * 获取基站Id
	 * 
	 * @return
	 */
	public int getCellId() {
		// Stays 0 for network types not listed below, or when reading the cell location throws,
		// for example on a wrong cell type or a null location.
		int cid = 0;

		int type = tm.getNetworkType();
		try {
			if (type == TelephonyManager.NETWORK_TYPE_UMTS
					|| type == TelephonyManager.NETWORK_TYPE_HSDPA ||
					type == TelephonyManager.NETWORK_TYPE_HSPA ||
					type == TelephonyManager.NETWORK_TYPE_HSUPA ||
					type == TelephonyManager.NETWORK_TYPE_EDGE ||
					type == TelephonyManager.NETWORK_TYPE_GPRS ) {
				GsmCellLocation gcl = (GsmCellLocation) tm
						.getCellLocation();
				cid = gcl.getCid();
			} else if(type == TelephonyManager.NETWORK_TYPE_CDMA ||
					type == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
					type == TelephonyManager.NETWORK_TYPE_EVDO_A ){
				CdmaCellLocation cdl = (CdmaCellLocation) tm
						.getCellLocation();	
				cid = cdl.getBaseStationId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cid;
	}
	
	/**
	 * 获取Baidu定位
	 * 
	 * @return 成功返回1，失败返回0
	 */
	public int getBaiduLocationData() {
		String locinfo = "";
		// The result is reset to 0 on every failure path below, so 1 survives only when a record
		// is accepted and its coordinates validate.
		int bdresult = 1;
		Log.d("location", "启动百度监听器，开始搜索位置……"+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		wf.writeToFile("启动百度监听器，开始搜索位置……");
		if(baiduLoc!=null){
			baiduLoc.mLocationClient.start();
			baiduLoc.mLocationClient.requestLocation();
			wf.writeToFile("baidu start……");
		}else{
			wf.writeToFile("baidu is null……");
		}
		// At most ten polls; each miss sleeps one second, and the loop ends early once locinfo is
		// filled.
		for (int c = 0; c < 10; c++) {
			
			Log.d("location","---------"+baiduLoc);
			wf.writeToFile("baidu is start……"+ baiduLoc.mLocationClient.isStarted());
			try {
				if(baiduLoc!=null){
					if (!baiduLoc.mLocationClient.isStarted()) {
						baiduLoc.mLocationClient.start();
					}
					baiduLoc.mLocationClient.requestLocation();
					Log.d("location", "百度监听器已经注册并启动成功");
					wf.writeToFile("百度监听器已经注册并启动成功");
					
					// getSb stays non-null after any earlier fix, so an old record can be read
					// again; the time and cell checks below decide whether it is still acceptable.
					if ((baiduLoc.getSb() != null)&&(mApp.getMyLocPosition()!=null)) {
						String ret = "";
						String bdTimetemp = "";
						int CellId = 0;
						try {
							// 获得上一次的时间，来识别百度定位是否更新
							bdTimetemp = loationSharedFile.getString("bdTimeTemp", "-1");
							// 获取上次基站Id，来识别基站Id
							CellId = loationSharedFile.getInt("cellId", 0);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							Log.i(TAG,"获取历史时间出现异常");
						}
						Log.i(TAG, "请求Baidu，获得结果：" + baiduLoc.getSb());
						ret = baiduLoc.getSb().toString();
						wf.writeToFile("请求Baidu，获得结果："+ret);
						// Values sit at odd indexes of the split record: 1 time, 3 location type,
						// 5 latitude, 7 longitude, 9 radius, 11 province, 13 city, 15 direction,
						// 17 address, 19 type code.
						String[] strs = ret.split(";");
						String baiduCode = strs[3];
						int cellId = getCellId();
						Log.i(TAG, "*****************百度返回代码-----------------" + baiduCode+"   "+cellId+"=="+CellId+"  "+bdTimetemp);
						
						log="《获取位置--百度定位》*******************百度返回代码："+baiduCode+
											",当前网络CellId："+cellId+",上次获取网络CellId："+CellId
										+"，当前百度时间："+strs[1]+",上次百度时间："+bdTimetemp
										+"，获取位置信息：经度："+strs[7]+",纬度："+strs[5]+",省："+strs[11]
										+",市："+strs[13]+",县："+strs[15]+",地址："+strs[17]+",type："+strs[19];
						wf.writeToFile(log);
						// A record passes when its type is "161" or its coordinates validate, and
						// its time differs from the stored one, or the time matches and the cell
						// id is unchanged. Example: same time with the stored cell 1001 and
						// current cell 1002 is rejected.
						if ((baiduCode.equals("161") || validateLonLat(strs[7], strs[5]))
								&& ((strs[1].equals(bdTimetemp)&& (cellId == CellId)) || !strs[1].equals(bdTimetemp))) {
							// Fields after splitting on '#': 1 longitude, 2 latitude, 3 time, 4
							// radius, 5 the literal -1, 6 province, 7 city, 8 record index 15, 9
							// address, 10 type code.
							locinfo = "3#" + strs[7] + "#" + strs[5] + "#"
									+ strs[1] + "#" + strs[9] + "#" + "-1"
									+ "#" + strs[11] + "#" + strs[13] + "#"
									+ strs[15] + "#" + strs[17] + "#" + strs[19];
							
							// The accepted time and cell id become the baseline for the next
							// call's stale check; commit writes them synchronously.
							SharedPreferences.Editor editor = loationSharedFile.edit();
							editor.putString("bdTimeTemp", strs[1]);
							editor.putInt("cellId", cellId);
							editor.commit();
							Log.i(TAG, "locinfo " + locinfo);
						} else {
							Log.i(TAG, "************获取位置失败**************");
						}
					} else {
						Log.i(TAG, "************获取位置失败**************");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				wf.writeToFile("请求百度获取位置出现异常");
			}

			if (!locinfo.equals("")) {
				Log.i(TAG, "获取到百度位置，跳出循环");
				wf.writeToFile("获取到百度位置，跳出循环"+locinfo);
				break;
			}else{
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
		if (!locinfo.equals("")) {
			Log.i(TAG, "******************通过百度获取位置信息******************");
			String lng = locinfo.split("#")[1];
			String lat = locinfo.split("#")[2];
			String province = locinfo.split("#")[6];
			String city = locinfo.split("#")[7];
			String county = locinfo.split("#")[8];
			String address = locinfo.split("#")[9];
			String type = locinfo.split("#")[10];
			if(validateLonLat(lng, lat)){				
				bdresult = 1;
			}else{
				bdresult = 0;	
			}
		
		}else{
			bdresult = 0;
			wf.writeToFile("百度定位，获取失败");
		}

		return bdresult;
	}
	/**
	 * 更新定位方式
	 */
	public boolean updateDwMode(int dwModt){
		
		// Stored under "DWMODE"; returns commit's result, which is true only if the write reached
		// storage.
		SharedPreferences.Editor editor = loationSharedFile.edit();
		editor.putInt("DWMODE", dwModt);
		
		return editor.commit();
	}

}
