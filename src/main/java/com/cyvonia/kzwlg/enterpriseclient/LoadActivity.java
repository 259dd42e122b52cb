/*
 * Shows a full-screen splash screen, optionally swapping its picture for a locally stored image
 * chosen from a properties entry, then routes the user onward after three seconds. With a network
 * connection and a stored device identity, it first POSTs that identity to the server. The async
 * task's result either fills the application's enterprise and staff info and shared preferences,
 * or adjusts stored state by error code. The routing method then picks the login, info-completion
 * or main screen and finishes this activity. The fields are set in onCreate and read later by the
 * delayed callbacks.
 */
package com.cyvonia.kzwlg.enterpriseclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.app.SystemInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnterpriseInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.Staff;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.homepage.SJYZActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.LoginValidatePhoneActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.RegistMoreInfoActivity;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.util.CheckStateDetector;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.ImageTools;
import com.cyvonia.kzwlg.enterpriseclient.util.PropertiesConfig;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.SharedPrefsUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoadActivity extends Activity {
	
	private SJYZApp mApp;
	private RequestURL requestUrl;
	private SharedPrefsUtils share;
	private String uncertedtip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and the fullscreen flags are applied before any content view is set,
		// because requestWindowFeature throws once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_load, null);
		this.setTitle("");
		
    	// The content view is set only inside replaceImage, on every branch, including when the
    	// stored configuration cannot be read.
    	replaceImage(view);
    	
		// These fields are assigned before either delayed callback is scheduled, and both
		// callbacks read them three seconds later.
		mApp = (SJYZApp) getApplicationContext();
		requestUrl = new RequestURL(getApplicationContext());
		
		share = new SharedPrefsUtils(getApplicationContext());
		// Both branches wait 3000 ms so the splash stays visible; only the connected branch tries
		// server verification before routing.
		if (new CheckStateDetector(LoadActivity.this).checkConnection()) {
			// The Handler is created on the main thread, so checkLoginState runs on the UI thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					checkLoginState();
				}
			}, 3000);
		} else {
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling from inside the one-shot task lets the Timer's thread end after
					// this run.
					timer.cancel();
					startIntent();
				}
			}, 3000);
		}
		
	}
	
	/**
	 * 检测用户是否登录,如果已经登录,获得企业信息存储到本地.
	 */
	private void checkLoginState(){	
		// A non-null, non-empty device id counts as registered and triggers verification;
		// otherwise routing happens at once.
		if(mApp.getDeviceId_2()!=null&&!"".equals(mApp.getDeviceId_2())){//已经注册
			startDeviceIDLoginTask();
		} else {//未注册
			startIntent();
		}
	}
	
	/**
	 * 替换启动界面图片
	 * @param view
	 */
	private void replaceImage(View view) {
		PropertiesConfig splash = new PropertiesConfig(LoadActivity.this,
				"JQSJYZ_splashscreen.properties");
		// The "key" property holds a JSON array of entries with starttime, endtime, version and
		// imagepath; an empty value keeps the layout's default image.
		String key = splash.getProperty("key", "");
		long millis = System.currentTimeMillis();
		try {
			if (TextUtils.isEmpty(key)) {
				setContentView(view);
			} else {
				JSONArray files = new JSONArray(key);
				List<JSONObject> fields = new ArrayList<JSONObject>();
				JSONObject o;
				for (int i = 0; i < files.length(); i++) {
					// optJSONObject yields null for a non-object element; the exception that
					// follows reaches the catch, which shows the default splash.
					o = files.optJSONObject(i);
					long starttime = o.optLong("starttime");
					long endtime = o.optLong("endtime");
					// The window is half-open and compared with the current epoch milliseconds:
					// starttime 1000 and endtime 2000 match at 1000 but not at 2000. A missing
					// endtime reads as 0 and never matches.
					if (starttime <= millis && millis < endtime) {
						fields.add(o);
					}
				}
				int size = fields.size();
				if (size == 0) {
					setContentView(view);
				} else {
					// 取当前有效的最高版本图片
					JSONObject info = fields.get(0);
					// The comparison is strict, so among equal versions the earliest entry is
					// kept: versions 3, 5, 5 select the first 5.
					for (int i = 1; i < size; i++) {
						JSONObject temp = fields.get(i);
						long subversion = temp.optLong("version");
						long version = info.optLong("version");
						if (subversion > version) {
							info = temp;
						}
					}
					String imagepath = info.optString("imagepath");
					File file = new File(imagepath);
					// A chosen image whose file no longer exists falls back to the layout's
					// default picture.
					if (!file.exists()) {
						setContentView(view);
					} else {
						Bitmap bitmap = ImageTools
								.inputStreamToBitmap(new FileInputStream(file));
						BitmapDrawable bd = new BitmapDrawable(null, bitmap);
						ImageView img_background = (ImageView) view
								.findViewById(R.id.img_splash);
						img_background.setImageDrawable(bd);
						setContentView(view);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			setContentView(view);
		}
	}
	
	/**
	 * 开启deviceid登录.
	 */
	private void startDeviceIDLoginTask(){
		// The task is created without a handler or a task map.
		DeviceIDLoginTask task = new DeviceIDLoginTask(this, null, null);
		JSONObject submit = new JSONObject();
		JSONObject reqdata = new JSONObject();
		try{
			// Request body shape: {"identity": id, "reqdata": {"clientinfo": {"clientos": 1,
			// "version": ...}}}. A failing put is only logged, so a partly built body can still be
			// sent.
			submit.put("identity", mApp.getDeviceId_2());
			JSONObject clientinfo = new JSONObject();
			clientinfo.put("clientos", 1);
			clientinfo.put("version", new SystemInfo(this).getVersionInfo());
			reqdata.put("clientinfo", clientinfo);
			submit.put("reqdata", reqdata);
		}catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("VerifyIdentity", submit.toString()); 
		StringEntity s = null;
		try {
			s = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// requestUrl.req turns the servlet path into the full request URL.
		HttpPost post = new HttpPost(requestUrl.req("/servlets/en/user/verify"));
		post.setEntity(s);
		task.execute(new HttpJson(post));
	}
	
	private class DeviceIDLoginTask extends BaseAsyncTask {

		public DeviceIDLoginTask(Context mContext, Handler mHandler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> mTasks) {
			super(mContext, mHandler, mTasks);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Helper.check decides whether the response counts as success; the else branch
			// dispatches on the error code.
			if (Helper.check(result)) {
				JSONObject respdata = result.optJSONObject("respdata");
				if (respdata != null) {					
					EnterpriseInfo enterprise = new EnterpriseInfo();
					Staff staffInfo = new Staff();
					// Enterprise fields are copied only when the object is present; the numeric
					// states default to 0 when absent.
					if (respdata.optJSONObject("enterprise") != null) {
						JSONObject enterpriseObj = respdata.optJSONObject("enterprise");
						//存储企业信息
						enterprise.setRecid(enterpriseObj.optString("recid"));
						enterprise.setTelephone(enterpriseObj
								.optString("telephone"));
						enterprise.setName(enterpriseObj.optString("name"));
						enterprise.setsName(enterpriseObj.optString("sname"));
						enterprise.setEnType(enterpriseObj.optString("entype"));
						enterprise.setEmail(enterpriseObj.optString("email"));
						enterprise.setLocationCode(enterpriseObj
								.optString("locationcode"));
						enterprise.setLocationName(enterpriseObj.optString("location"));
						enterprise.setGardenId(enterpriseObj.optString("gardenid"));
						enterprise.setGardenName(enterpriseObj.optString("garden"));
						enterprise.setAddress(enterpriseObj.optString("address"));
						enterprise.setCorporation(enterpriseObj
								.optString("corporation"));
						enterprise.setCertificateState(enterpriseObj.optInt("certificatestate", 0));
						enterprise.setBizlicState(enterpriseObj.optInt("bizlicstate", 0));
						enterprise.setOrgcodeState(enterpriseObj.optInt("orgcodestate", 0));
						enterprise.setTranspermitState(enterpriseObj
								.optInt("transpermitstate"));
						if (!TextUtils.isEmpty(enterpriseObj
								.optString("avatarfid"))) {
							FileBean avatar = new FileBean();
							avatar.setFid(enterpriseObj.optString("avatarfid"));
							enterprise.setAvatar(avatar);
						}
						enterprise.setHxpwd(enterpriseObj.optString("hxpwd"));
						// haspmp and companyid are read from respdata itself, not from the
						// enterprise object.
						enterprise.setHaspmp(respdata.optBoolean("haspmp"));
						enterprise.setCurrentCompanyId(respdata
								.optString("companyid"));
						//将staff相关信息置空.
						mApp.setEnterpriseInfo(enterprise);
						// Staff info is cleared here and set again below when a staff object
						// exists. It ends up null only if enterprise data arrives without staff.
						mApp.setStaffInfo(null);
					} 
					// Staff data is handled independently of the enterprise branch; with neither
					// object present, the application's staff info is left unchanged.
					JSONObject staffObj = respdata.optJSONObject("staff");
					if(staffObj!=null){
						staffInfo.setRecid(staffObj.optString("recid"));
						staffInfo.setName(staffObj.optString("name"));
						staffInfo.setEnname(staffObj.optString("enname"));
						staffInfo.setTelephone(staffObj.optString("telephone"));
						staffInfo.setEmail(staffObj.optString("email"));
						if (!TextUtils
								.isEmpty(staffObj.optString("avatarfid"))) {
							FileBean avatar = new FileBean();
									avatar.setFid(staffObj
											.optString("avatarfid"));
									staffInfo.setAvatar(avatar);
						}
						staffInfo.setHxpwd(staffObj.optString("hxpwd"));
						mApp.setStaffInfo(staffInfo);
					}
					//存储信息到本地.
					if(!share.hasUpdateToVersion2()){
						share.updateToVersion2();
					}
					share.saveValues("id", enterprise.getRecid());
					// Storing "1" makes startIntent skip the info-completion screen and open the
					// main screen.
					share.saveValues("hasFilledInfo", "1");
					share.saveValues("telephone", enterprise.getTelephone());
					share.saveValues("name", enterprise.getName());
					share.saveValues("sname", enterprise.getsName());
					share.saveValues("entype", enterprise.getEnType());
					share.saveValues("email",  enterprise.getEmail());
					share.saveValues("locationCode", enterprise.getLocationCode());
					share.saveValues("locationName", enterprise.getLocationName());
					share.saveValues("gardenId", enterprise.getGardenId());
					share.saveValues("gardenName", enterprise.getGardenName());
					share.saveValues("address", enterprise.getAddress());
					share.saveValues("corporation", enterprise.getCorporation());
					
					startIntent();
				}
			} else {
				// Error codes 102 and 2002 clear the device id through setDeviceId and save the
				// application's current server IP into the preferences before routing.
				if (Helper.getErrCode(result) == 102
						|| Helper.getErrCode(result) == 2002) {
					T.showShort(LoadActivity.this, Helper.getErrReason(result));
					//将DeviceID置为空字符串.
					mApp.setDeviceId("");
					
					share.modifyServerIP(mApp.getServerIP()); 
					
					startIntent();
				} else if(Helper.getErrCode(result) == 103){//需要填信息.
					T.showShort(LoadActivity.this, Helper.getErrReason(result));
					//将hasFilledInfo设置为0,在后面用到.
					share.saveValues("hasFilledInfo", "0");
					startIntent();
				}else{
					//其他错误,提示后直接跳转
					T.showShort(LoadActivity.this, Helper.getErrReason(result));
					// Every other error still shows its reason and continues routing instead of
					// stopping on the splash.
					startIntent();
				}
			}
		}
	}
	
	
	/**
	 * 两种情况会开启跳转:
	 * 1.无网络
	 * 2.有网络.deviceid有值且已经登录,或deviceid为空.
	 */
	private void startIntent(){
		// Routing order: no device id goes to phone login; a stored flag of exactly "0" goes to
		// info completion; anything else, including an absent flag, goes to the main screen.
		if(TextUtils.isEmpty(mApp.getDeviceId_2())){// 没有注册
			Intent intent4Login = new Intent();
			intent4Login.setClass(this, LoginValidatePhoneActivity.class);
			startActivity(intent4Login);
			// Each branch finishes this activity, so pressing back does not return to the splash.
			finish();
		}else if(share.containsKey("hasFilledInfo") && "0".equals(share.getValuesByKey("hasFilledInfo"))){
			//转到注册时完善信息界面
			Intent intent4Pwd = new Intent();
			// The registration screen receives the device id as the "device" extra.
			intent4Pwd.putExtra("device", mApp.getDeviceId_2());
			intent4Pwd.setClass(this,RegistMoreInfoActivity.class);
			startActivity(intent4Pwd);
			finish();
		}else{
			Intent in = new Intent();
			// The main screen reads the "uncertedtip" extra from the current field value.
			in.putExtra("uncertedtip", uncertedtip);
			in.setClass(this, SJYZActivity.class);
			startActivity(in);
			finish();
		}
	}

}
