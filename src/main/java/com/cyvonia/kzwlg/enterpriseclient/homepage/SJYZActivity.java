/*
 * Acts as the tabbed home screen: it shows the first tab, then starts background jobs tied to this
 * activity. A version check runs at once and reports to updateHandler, which opens a forced or
 * optional update dialog. Push setup, a check for the earlier package, delayed log and system-info
 * uploads and a delayed restart of pending file uploads follow. A location lookup runs on its own
 * thread, and its first result schedules a splash-image request. The reply goes through
 * startupPicHandler and DownFileListener, which download the images and record their version and
 * local paths in a properties file, while mHandler lets other code finish this activity or show a
 * toast.
 */
package com.cyvonia.kzwlg.enterpriseclient.homepage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.android.pushservice.PushManager;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.app.SystemInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.tasks.DoCheckVersionTask;
import com.cyvonia.kzwlg.enterpriseclient.tasks.DoUploadSysInfoTask;
import com.cyvonia.kzwlg.enterpriseclient.tasks.GetStartImageTask;
import com.cyvonia.kzwlg.enterpriseclient.tasks.UpLogTask;
import com.cyvonia.kzwlg.enterpriseclient.update.service.UpdateService;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.DownFileRunnable;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileListener;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.service.FileUpLoadService;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.PropertiesConfig;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialProgressDialog;
import com.cyvonia.kzwlg.location.BaiduLocation;
import com.cyvonia.kzwlg.location.LocationUtils;
import com.cyvonia.kzwlg.push.MyPushMessageReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SJYZActivity extends AbstractActivityGroup {
	/**
	 * Values of msg.what that mHandler acts on are DISPLAY_TOAST and FINISH_MYSELF; any other
	 * value falls to its default branch and is ignored.
	 */
	public static final int DISPLAY_TOAST = 13715;
	public static final int FINISH_MYSELF = 100;
	public static final int SHOWCHAT_UNREAD = 101;
	public static final int HAS_NEW_VERSION_CLIENT = 5;

	/**
	 * Package id of the earlier app; checkOlderApp looks for an exact match among installed
	 * packages.
	 */
	private static final String OLDER_APP_PACKAGE_NAME = "com.cyvonia.kzwlg";
	/**
	 * Extra keys for the settings screen before API 9: the _22 key is used on API 8 and the _21
	 * key below it.
	 */
	private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
	private static final String APP_PKG_NAME_22 = "pkg";
	private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
	private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
	public static boolean isLoginHX = false;
	private static final String SCHEME = "package";
	public SJYZApp app;
	/**
	 * Time of the last back press that only showed the exit hint; it starts at 0, so the first
	 * press always just shows the hint.
	 */
	private long mExitTime;

	/**
	 * Delays in milliseconds: the splash request runs 15 s after the first location result,
	 * system-info upload and the pending-file check 10 s after onCreate, and the log upload 60 s
	 * after it.
	 */
	private static final int START_TIME = 15000;
	private static final int START_UPLOAD_SYSINFO_TIME = 10000;
	private static final int START_UPLOG_TIME = 60000;

	private MaterialDialog updateDialog;
	private MaterialProgressDialog forceupdateDialog;
	private LocationUtils locUtil;
	private LocFinishedListener locRetListener;
	/**
	 * Set by LocFinishedListener so the splash request is scheduled once, even if location reports
	 * several times.
	 */
	private boolean hasUpdatedStartImg = false;
	/**
	 * Version from the latest splash reply; startupPicHandler writes it and each DownFileListener
	 * saves it when its download succeeds.
	 */
	private long startupPicVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so R.id.body can already be found by
		// getContainer if the base class calls it during its own onCreate.
		this.setContentView(R.layout.main_layout);
		super.onCreate(savedInstanceState);
		switchTabs(0);
		// app must be set before any location result arrives, because LocFinishedListener reads
		// the position from it.
		app = (SJYZApp) this.getApplication();
		// 进入这个页面就检测版本
		new DoCheckVersionTask(this, updateHandler, null).execute(new SystemInfo(this).getVersionInfo());
		// 初始化推送
		initPushService();
		// Hands mHandler to the application so other code can post FINISH_MYSELF or DISPLAY_TOAST
		// to this activity.
		app.setSJYZActivityHandler(mHandler);

		checkOlderApp();

		// 上传日志
		upLog();

		uploadSysInfo();

		locUtil = new LocationUtils(SJYZActivity.this);
		locRetListener = new LocFinishedListener();
		locUtil.setLocRetListener(locRetListener);
		// The location fetch runs off the main thread; its result comes back through
		// locRetListener.
		new Thread() {
			@Override
			public void run() {
				locUtil.getBaiduLocationData();
			}
		}.start();

		detectionUpLoadFile();
	}

	@Override
	protected ViewGroup getContainer() {
		return (ViewGroup) this.findViewById(R.id.body);
	}

	@Override
	protected void initBottom() {
		this.initBottomBtn();
	}

	/**
	 * 初始化推送
	 */
	private void initPushService() {
		// Push starts unless voiceset stores an isReceive other than "yes"; with nothing stored
		// the default "yes" applies.
		String isReceive = getIsPush();
		if ("yes".equals(isReceive)) {
			PushManager.startWork(getApplicationContext(), 0,
					MyPushMessageReceiver.getMetaValue(this, "api_key"));
		}
	}

	private String getIsPush() {
		SharedPreferences voiceset = getSharedPreferences("voiceset", MODE_PRIVATE);
		String isRead = voiceset.getString("isReceive", "yes");
		return isRead;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatch = true;
		// Only a back ACTION_DOWN is consumed; all other events go to the base class. Example: a
		// press at t=5000 shows the hint and stores 5000, and a second at t=6500 gives 1500, not
		// above 2000, so the activity finishes, while a second at 7600 would only show the hint
		// again.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - mExitTime > 2000) {
				T.showShort(this, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				MeActivity.isNeedRefresh = true;
				finish();
			}
		} else {
			dispatch = super.dispatchKeyEvent(event);
		}
		return dispatch;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * 显示已安装应用的信息页面.
	 * 
	 * @param context
	 *            上下文
	 * @param packageName
	 *            包名
	 */
	public static void showInstalledAppDetails(Context context, String packageName) {
		Intent intent = new Intent();
		final int apiLevel = Build.VERSION.SDK_INT;
		// From API 9 the platform action with a package: URI opens the details page; older levels
		// target the settings app's InstalledAppDetails class with the package name as an extra.
		if (apiLevel >= 9) { // 2.3（ApiLevel
								// 9）以上，使用SDK提供的接口
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			Uri uri = Uri.fromParts("package", packageName, null);
			intent.setData(uri);
		} else { // 2.3以下
			final String appPkgName = (apiLevel == 8 ? APP_PKG_NAME_22 : APP_PKG_NAME_21);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
			intent.putExtra(appPkgName, packageName);
		}
		context.startActivity(intent);
	}

	private void checkOlderApp() {
		// 检查老版本，提示卸载
		PackageManager packageManager = getPackageManager();
		// Flag 0 returns basic info for each installed package; the loop stops at the first exact
		// name match.
		List<PackageInfo> packs = packageManager.getInstalledPackages(0);
		boolean hasOlderApp = false;
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo packageInfo = packs.get(i);
			if (OLDER_APP_PACKAGE_NAME.equals(packageInfo.packageName)) {
				hasOlderApp = true;
				break;
			}
		}
		// Both buttons cancel the dialog; the positive one first opens the details page of the old
		// package, where the user can remove it.
		if (hasOlderApp) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("程序已更新，为了给您带来更好的操作体验，需要删除旧版本程序");
			builder.setPositiveButton("去删除", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					showInstalledAppDetails(SJYZActivity.this, OLDER_APP_PACKAGE_NAME);
					dialog.cancel();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.create().show();
		}
	}

	/**
	 * Built during field setup on the thread that creates the activity, so messages are handled on
	 * the main thread; returning false also lets the Handler's own empty handleMessage run.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH_MYSELF:
				SJYZActivity.this.finish();
				break;
			case DISPLAY_TOAST:
				// A null obj is ignored; any other object is shown in its string form.
				if (msg.obj != null)
					showToast(msg.obj + "");
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * 显示消息通知
	 * 
	 * @param msg
	 */
	protected void showToast(String msg) {
		if (msg != null)
			T.showShort(SJYZActivity.this, msg);
	}

	/**
	 * 上传日志
	 */
	private void upLog() { 
		// The Handler uses the main looper, so r runs on the main thread after 60 s and only
		// starts UpLogTask there.
		Handler handler = new Handler();
		Runnable r = new Runnable() { 
			public void run() {
				UpLogTask createlogdir = new UpLogTask(SJYZActivity.this);
				createlogdir.execute();
			}
		};
		// 延时启动线程r
		handler.postDelayed(r, START_UPLOG_TIME);
	}

	/**
	 * 上传系统信息
	 */
	private void uploadSysInfo() {
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			public void run() {
				// Runs on the main thread 10 s after onCreate.
				DoUploadSysInfoTask task = new DoUploadSysInfoTask(SJYZActivity.this, null, null);
				task.getSysInfoAndUpload();
			}
		};
		// 延时启动线程r
		handler.postDelayed(r, START_UPLOAD_SYSINFO_TIME);
	}

	/**
	 * Handles the version-check result; only what == 1 is acted on, reading forceupdate, uri,
	 * instruction and version from the bundle, and every message is reported as handled.
	 */
	private Handler updateHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				Bundle bundle = msg.getData();
				boolean isForceupdate = bundle.getBoolean("forceupdate");// 强制更新
				final String uri = bundle.getString("uri");// 更新路径
				String instruction = bundle.getString("instruction");// 更新说明
				final String versionName = bundle.getString("version");
				// Example: with installed version 2.0 and offered 2.1, the text starts with "版本升级
				// 2.0 → 2.1" and the server's instruction follows on the next line.
				instruction = "版本升级 " + new SystemInfo(SJYZActivity.this).getVersionInfo() + " → " + versionName
						+ "\n" + instruction;
				// A forced update gets a MaterialProgressDialog built with the uri; an optional
				// one gets a two-button dialog whose confirm button starts UpdateService.
				if (isForceupdate) {
					forceupdateDialog = new MaterialProgressDialog(SJYZActivity.this, versionName, uri, instruction);
					forceupdateDialog.setTitle("更新提示");
					forceupdateDialog.showDialog();
				} else {
					updateDialog = new MaterialDialog(SJYZActivity.this, false);
					updateDialog.setTitle("更新提示");
					updateDialog.setMessage(instruction);
					updateDialog.setConfirmBtnText("现在更新");
					updateDialog.setConfirmListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent updateIntent = new Intent(SJYZActivity.this, UpdateService.class);
							// UpdateService receives the download address under the key apkurl.
							updateIntent.putExtra("apkurl", uri);
							startService(updateIntent);
							updateDialog.dismiss();
						}
					});
					updateDialog.setCancelBtnText("以后再说");
					updateDialog.setCancelListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							updateDialog.dismiss();
						}
					});
					updateDialog.showDialog();
				}
			}
			return true;
		}
	});

	/**
	 * 检测附件上传
	 */
	private void detectionUpLoadFile() {
		SJYZLog.d("MyDebug", "detectionUpLoadFile");
		// The thread is only created here; the Handler below starts it 10 s later, so the
		// pending-file query never runs on the main thread.
		final Thread r = new Thread(new Runnable() {
			@Override
			public void run() {
				SJYZLog.d("MyDebug", "detectionUpLoadFile  run()");
				if (SJYZActivity.this != null) {
					ArrayList<FileBean> upLoadFileBean = FileUpLoadService
							.getUpLoadFileBean(SJYZActivity.this);
					// A null or empty list means nothing is pending, and no service starts.
					if (upLoadFileBean != null && upLoadFileBean.size() > 0) {
						SJYZLog.d("MyDebug", "detectionUpLoadFile  FileUpLoadService");
						/** 启动服务定时查看文件上传状态 */
						Intent service = new Intent(SJYZActivity.this,
								FileUpLoadService.class);
						// The service gets the pending list, is told not to save it again, and is
						// told to fetch upload URLs.
						service.putExtra("intent_filebean",
								upLoadFileBean);
						service.putExtra(
								"intent_needsave", false);
						service.putExtra(
								"intent_needgeturl", true);
						SJYZActivity.this.startService(service);
					}
				}
			}
		});
		Handler handler = new Handler();
		// 延时启动线程r
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				r.start();
			}
		}, START_UPLOAD_SYSINFO_TIME);
	}
	
	/**
	 * 判断用户是否允许mock location 这个选项
	 */
	public boolean isUserMockLocation() {
		boolean bol = false;
		try {
			// 1:允许Mock Location
			if (Settings.Secure.getString(getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("1")) {
				bol = true;
			} else {
				bol = false;
			}
		} catch (Exception e) {
		}
		return bol;
	}

	/**
	 * 跳转到开发者选项
	 * 
	 * @param mContext
	 */
	public static void goDeveloperSettings(final Context mContext) {
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
		try {
			// If the settings screen cannot be opened, any Throwable is caught and a long toast
			// gives the manual path instead.
			mContext.startActivity(intent);
		} catch (Throwable e) {
			T.showLong(mContext, "请进入手机系统设置->开发者选项\n关闭允许模拟位置选项");
		}
	}
	
	/**
	 * 获取启动页
	 */
	private void detectionStartImage(final LocationInfo positionBean) {
		PropertiesConfig propertiesConfig = new PropertiesConfig(this, "JQSJYZ_splashscreen.properties");
		// The stored splash version is sent with the request: a missing or empty value gives 0,
		// and an unparsable one is caught and also leaves 0.
		String sVersion = propertiesConfig.getProperty("version", "");
		long version = 0;
		if (sVersion.equals("")) {
			version = 0;
		} else {
			try {
				version = Long.parseLong(sVersion);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		final long v = version;
		// A one-shot Timer runs the request on the timer's thread after 15 s; the reply comes back
		// through startupPicHandler.
		final Timer timer = new Timer();
		final TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Cancelling inside the task ends the Timer's thread once this single run
				// finishes.
				timer.cancel();
				GetStartImageTask getStartImageTask = new GetStartImageTask(SJYZActivity.this, startupPicHandler, null);
				getStartImageTask.doRequest(positionBean, v);
			}
		};
		timer.schedule(task, START_TIME);
	}

	/**
	 * Only what == 0 is acted on. With images, each file is queued for download and the version is
	 * saved later, on success; with none, the version is saved at once.
	 */
	private Handler startupPicHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				Bundle data = msg.getData();
				startupPicVersion = data.getLong("version", 0);
				ArrayList<FileBean> fileBeans = (ArrayList<FileBean>) msg.obj;
				if (fileBeans != null && fileBeans.size() > 0) {
					// 开始下载
					String path = FileUtils.getCacheImagePathDir(FileUtils.cachePathAuthImageDir);
					File file = new File(path);

					for (int i = 0; i < fileBeans.size(); i++) {
						FileBean fileBean = fileBeans.get(i);
						// Example: a fid of a1 gives <cache dir>/enterprise_a1.sjyz.
						String pic_path = file.getPath() + "/enterprise_" + fileBean.getFid() + ".sjyz";
						DownFileRunnable downFileRunnable = new DownFileRunnable(fileBean.getDownloadUrl(),
								new DownFileListener(fileBean.getFid()), pic_path);
						// The download URL serves as the task id, so start() picks up the task
						// just added under the same URL.
						downFileRunnable.setThreadID(fileBean.getDownloadUrl());
						SJYZApp.getInstance().getDownFileRunnableControlInst().addTask(downFileRunnable);
						SJYZApp.getInstance().getDownFileRunnableControlInst().start(fileBean.getDownloadUrl());
					}
				} else {
					// 没有启动页，直接保存下版本号
					PropertiesConfig propertiesConfig = new PropertiesConfig(SJYZActivity.this,
							"JQSJYZ_splashscreen.properties");
					propertiesConfig.saveProperty("version", Long.toString(startupPicVersion));
				}
			}
			return false;
		}
	});

	/**
	 * One listener per download carries the file's fid, so each success updates only the config
	 * entry for that fid.
	 */
	private class DownFileListener implements FileListener {
		private String fid;

		public DownFileListener(String fid) {
			this.fid = fid;
		}

		@Override
		public void onSuccess(String objectKey, String filepath) {
			PropertiesConfig propertiesConfig = new PropertiesConfig(SJYZActivity.this, "JQSJYZ_splashscreen.properties");
			// The version is saved on each success, and onFailure does nothing, so if every
			// download fails the old version is still sent next time.
			propertiesConfig.saveProperty("version", Long.toString(startupPicVersion));
			// 将本地图片路径存入配置
			String jsonKeyStr = propertiesConfig.getProperty("key", "");
			if (!TextUtils.isEmpty(jsonKeyStr)) {
				try {
					// The key property holds a JSON array of objects with fid; the first object
					// whose fid matches gets imagepath set, and the whole array is written back.
					// If none matches, nothing is written, and a JSONException is caught.
					JSONArray configArray = new JSONArray(jsonKeyStr);
					JSONObject jsObject = null;
					if (configArray.length() > 0) {
						for (int i = 0; i < configArray.length(); i++) {
							jsObject = configArray.getJSONObject(i);
							String fid_js = jsObject.getString("fid");
							if (fid.equals(fid_js)) {
								jsObject.put("imagepath", filepath);
								propertiesConfig.saveProperty("key", configArray.toString());
								break;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(Exception e, String objectKey, String filepath) {
		}

		@Override
		public void onProgress(int completeCount, int totalCount) {
		}
	}

	private class LocFinishedListener implements BaiduLocation.ILocRetListener {

		/**
		 * 定位结束后回调，仅首次获取启动页
		 */
		@Override
		public void doSthAfterLoc(int locRet) {
			// The flag is set before scheduling, so later location callbacks skip the splash
			// request.
			if (!hasUpdatedStartImg) {
				hasUpdatedStartImg = true;
				detectionStartImage(app.getMyLocPosition());
			}
		}

	}
}
