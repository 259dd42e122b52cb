/*
 * Shows the signed-in enterprise's profile and lets the user open an editor screen for each field.
 * onCreate binds the views, then posts the device identity to the server; DoGetMyDetails parses
 * the reply into the shared EnterpriseInfo bean, caches key fields in shared preferences and on
 * the app object, and initUI4Bean copies the bean into the views. Each editable row starts a child
 * activity for result, and onActivityResult writes the returned value into the same bean and its
 * view. The avatar comes from a local cache file if one exists; otherwise it is fetched through
 * getDownloadUrlHandler and a download task, and avatarHandler decodes the file and draws it
 * round.
 */
package com.cyvonia.kzwlg.enterpriseclient.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.auth.AuthUtil;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.bean.CompanyInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnterpriseInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.Staff;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.DownFileRunnable;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileListener;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileUpLoadConst;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.task.GetDownFileUrlTask;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.ImageLoader;
import com.cyvonia.kzwlg.enterpriseclient.util.ImageTools;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.SharedPrefsUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;
import com.cyvonia.kzwlg.location.LocationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyInfoActivity extends Activity {
	/**
	 * 修改头像
	 */
	private static final int FORRESULT_MODIFY_AVATAR = 1001;
	/**
	 * 修改企业名称
	 */
	private static final int FORRESULT_MODIFY_NAME = 1002;
	/**
	 * 修改企业简称
	 */
	private static final int FORRESULT_MODIFY_SNAME = 1003;
	/**
	 * 修改电话号码
	 */
	private static final int FORRESULT_MODIFY_PHONE = 1005;
	/**
	 * 修改邮箱
	 */
	private static final int FORRESULT_MODIFY_EMAIL = 1006;
	/**
	 * 修改所在地
	 */
	public static final int FORRESULT_EN_DISTRICT = 1007;
	/**
	 * 修改园区
	 */
	public static final int FORRESULT_GARDEN_SELECT = 1008;
	/**
	 * 修改详细地址
	 */
	public static final int FORRESULT_ADDRESS_SELECT = 1009;

	public static final int FORRESULT_AUTH = 1003;

	private RelativeLayout titleLayout;
	private ImageView img_titleBack;
	private ImageView img_avatar;
	private RelativeLayout nameLayout;
	private RelativeLayout sNameLayout;
	private RelativeLayout telephoneLayout;
	private RelativeLayout emailLayout;
	private RelativeLayout enDistrictLayout;
	private RelativeLayout gardenLayout;
	private RelativeLayout detailAddressLayout;

	private ImageView img_rightarrow_enname;

	private ImageView img_rightarrow_sname;

	private TextView tv_name;
	private TextView tv_sName;
	private TextView tv_enType;
	private TextView tv_phoneNum;
	private TextView tv_email;
	private TextView tv_enDistrict;
	private TextView tv_garden;
	private TextView tv_detail_address;

	/**
	 * Working copy of the profile; the server reply and every edit result write into this one
	 * object, and initUI4Bean reads from it.
	 */
	private EnterpriseInfo enterpriseInfo = new EnterpriseInfo();

	private LayoutProportion layoutProportion;

	private RequestURL requestUrl;
	private ProgressDialog progressDialog;

	private LocationUtils locUtil;

	private SJYZApp app;

	private SharedPrefsUtils sharePre;

	/**
	 * Shown when the reply passes Helper.check but carries no respdata object.
	 */
	private final String TOAST_SERVER_ERROR = "服务器返回数据异常";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyinfo);

		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();

		requestUrl = new RequestURL(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");

		sharePre = app.getSharedPrefs();

		initUI();

		doRequestEnterpriseInfo();

		getLocation();
	}

	/**
	 * 获取坐标
	 */
	private void getLocation() {
		// locUtil is not read anywhere else in this class; the lookup only runs on a plain
		// background thread so it does not block the UI thread.
		locUtil = new LocationUtils(this);

		new Thread() {
			@Override
			public void run() {
				locUtil.getBaiduLocationData();
			}
		}.start();
	}

	/**
	 * 请求服务器获取企业信息
	 */
	private void doRequestEnterpriseInfo() {
		// The dialog stays up until DoGetMyDetails.onPostExecute hides it, whatever the reply is.
		progressDialog.show();

		// The task gets no handler and no task map, so its result reaches this class only through
		// its own onPostExecute.
		DoGetMyDetails task = new DoGetMyDetails(this, null, null);

		JSONObject submit = new JSONObject();
		// The request body is a JSON object with the single key identity, set to the device id
		// from the app object.
		try {
			submit.put("identity", app.getDeviceId_2());// 设备唯一标识
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("GetMyInfoDetails", submit.toString());
		// If building the entity fails, entity stays null and the POST is sent with no body.
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost post = new HttpPost(requestUrl.req("/servlets/en/user/getinfo"));
		post.setEntity(entity);

		task.execute(new HttpJson(post));
	}

	/**
	 * 利用Bean 数据实例化
	 */
	private void initUI4Bean() {
		// Called only from the reply handler, after the bean is filled, so the district and garden
		// rows become clickable only once a reply has arrived.
		if (enterpriseInfo != null) {

			// 头像
			if (enterpriseInfo.getCertificateState() == 2
					|| enterpriseInfo.getCertificateState() == 3) {
				setAvatar(enterpriseInfo.getAvatar());
			} else {
				img_avatar.setImageResource(R.drawable.hyxx_tx_icon);
			}
			// 企业名称
			tv_name.setText(enterpriseInfo.getName());

			// 电话号码
			tv_phoneNum.setText(enterpriseInfo.getTelephone());
			// 企业简称
			tv_sName.setText(enterpriseInfo.getsName());
			// 企业类型
			tv_enType.setText(enterpriseInfo.getEnType());
			// 邮箱
			tv_email.setText(enterpriseInfo.getEmail());
			// 企业所在地
			tv_enDistrict.setText(enterpriseInfo.getLocationName());
			// 企业园区
			if (!TextUtils.isEmpty(enterpriseInfo.getGardenName())) {
				// The JSON parser stores missing keys as empty strings, so isEmpty covers both
				// that case and null set by a district change.
				tv_garden.setText(enterpriseInfo.getGardenName());
			} else {
				tv_garden.setText("");
				tv_garden.setHint("请选择园区");
			}
			// 企业详细地址
			if (!TextUtils.isEmpty(enterpriseInfo.getAddress())) {
				tv_detail_address.setText(enterpriseInfo.getAddress());
			} else {
				tv_detail_address.setText("");
			}
			tv_detail_address.setVisibility(View.VISIBLE);

			enDistrictLayout.setOnClickListener(new EnDistrictLayoutOnClick());

			gardenLayout.setOnClickListener(new GardenLayoutOnClick());
			// The name rows already got click listeners in initUI, and setting a listener makes a
			// view clickable; setClickable(false) here is what stops those listeners once the
			// business licence has passed.
			if (!AuthUtil.hasBizLicAuthPass(ModifyInfoActivity.this)) {
				// 营业执照认证未通过时，企业名称和企业简称可以进行修改
				nameLayout.setClickable(true);
				sNameLayout.setClickable(true);
				img_rightarrow_enname.setVisibility(View.VISIBLE);
				img_rightarrow_sname.setVisibility(View.VISIBLE);
			} else {
				// 营业执照认证已通过，不可修改企业名称和企业简称
				nameLayout.setClickable(false);
				sNameLayout.setClickable(false);
				img_rightarrow_enname.setVisibility(View.GONE);
				img_rightarrow_sname.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化界面控件
	 */
	private void initUI() {
		// 标题栏
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		// Title bar height comes from the app-wide proportion object, not from the layout file.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;

		img_titleBack = (ImageView) findViewById(R.id.img_titleback);

		img_avatar = (ImageView) findViewById(R.id.img_avatar);

		enDistrictLayout = (RelativeLayout) findViewById(R.id.enDistrictLayout);

		tv_enDistrict = (TextView) findViewById(R.id.tv_enDistrict);

		gardenLayout = (RelativeLayout) findViewById(R.id.gardenLayout);

		tv_garden = (TextView) findViewById(R.id.tv_garden);

		detailAddressLayout = (RelativeLayout) findViewById(R.id.detailAddressLayout);

		tv_detail_address = (TextView) findViewById(R.id.tv_detail_address);

		nameLayout = (RelativeLayout) findViewById(R.id.nameLayout);
		sNameLayout = (RelativeLayout) findViewById(R.id.sNameLayout);
		img_rightarrow_enname = (ImageView) findViewById(R.id.img_rightarrow_enname);
		img_rightarrow_sname = (ImageView) findViewById(R.id.img_rightarrow_sname);
		telephoneLayout = (RelativeLayout) findViewById(R.id.phoneNumLayout);
		emailLayout = (RelativeLayout) findViewById(R.id.emailLayout);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sName = (TextView) findViewById(R.id.tv_sName);
		tv_enType = (TextView) findViewById(R.id.tv_enType);
		tv_phoneNum = (TextView) findViewById(R.id.tv_phoneNum);
		tv_email = (TextView) findViewById(R.id.tv_email);

		nameLayout.setOnClickListener(new ToSetNameListener());
		sNameLayout.setOnClickListener(new ToSetSnameListener());
		telephoneLayout.setOnClickListener(new ToSetPhoneListener());
		emailLayout.setOnClickListener(new ToSetEmailListener());
		detailAddressLayout.setOnClickListener(new ToSetAddressListener());

		// The title back arrow and the hardware back key both return RESULT_OK, whether or not
		// anything was edited.
		img_titleBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				ModifyInfoActivity.this.finish();
			}
		});

	}

	/**
	 * Name, short name and address all use ModifyNameActivity, told apart by modifyType 1, 2 and
	 * 3; each passes the current text under its own key.
	 */
	private class ToSetNameListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ModifyInfoActivity.this, ModifyNameActivity.class);
			String enname = tv_name.getText().toString();
			intent.putExtra("enname", enname);
			intent.putExtra("modifyType", 1);
			startActivityForResult(intent, FORRESULT_MODIFY_NAME);
		}

	}

	private class ToSetSnameListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ModifyInfoActivity.this, ModifyNameActivity.class);
			String sName = tv_sName.getText().toString();
			intent.putExtra("sname", sName);
			intent.putExtra("modifyType", 2);
			startActivityForResult(intent, FORRESULT_MODIFY_SNAME);
		}
	}

	/**
	 * Phone and email share ModifyPhoneActivity; the boolean modifyphone picks the mode, true for
	 * phone and false for email.
	 */
	private class ToSetPhoneListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ModifyInfoActivity.this, ModifyPhoneActivity.class);
			intent.putExtra("modifyphone", true);
			// The phone text is trimmed before it is sent, while the email text is sent as shown.
			String telephone = tv_phoneNum.getText().toString().trim();
			intent.putExtra("telephone", telephone);
			startActivityForResult(intent, FORRESULT_MODIFY_PHONE);

		}

	}

	private class ToSetEmailListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ModifyInfoActivity.this, ModifyPhoneActivity.class);
			intent.putExtra("modifyphone", false);
			String email = tv_email.getText().toString();
			intent.putExtra("email", email);
			startActivityForResult(intent, FORRESULT_MODIFY_EMAIL);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply is applied; the matching branch updates the in-memory bean and
		// its view, and nothing is sent to the server here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The avatar branch expects a FileBean under arrivalfiles; an empty fid updates the
			// bean but leaves the image as it is.
			case FORRESULT_MODIFY_AVATAR:
				FileBean avatarfiles = (FileBean) data.getSerializableExtra("arrivalfiles");// 获取修改头像后的企业头像
				if (avatarfiles != null) {
					String avatarFid = avatarfiles.getFid();
					enterpriseInfo.setAvatar(avatarfiles);
					if (!TextUtils.isEmpty(avatarFid)) {
						ImageLoader mImageLoader = new ImageLoader(this);
						mImageLoader.loadImage(avatarFid, img_avatar);
					}
				}

				break;
			case FORRESULT_MODIFY_NAME:// 获取传过来的企业名称
				String new_name = data.getStringExtra("enname");
				enterpriseInfo.setName(new_name);
				tv_name.setText(new_name);

				break;
			case FORRESULT_MODIFY_SNAME:// 获取传过来的企业简称
				String new_sname = data.getStringExtra("sname");
				enterpriseInfo.setsName(new_sname);
				tv_sName.setText(new_sname);

				break;
			case FORRESULT_MODIFY_PHONE:// 获取传过来的企业电话号码
				String new_phone = data.getStringExtra("telephone");
				enterpriseInfo.setTelephone(new_phone);
				tv_phoneNum.setText(new_phone);

				break;
			case FORRESULT_MODIFY_EMAIL:// 获取传过来的企业邮箱
				String new_email = data.getStringExtra("email");
				enterpriseInfo.setEmail(new_email);
				tv_email.setText(new_email);

				break;
			case FORRESULT_EN_DISTRICT:// 获取传过来的企业所在区域
				CityData locationCityData = (CityData) data.getSerializableExtra("city_data");
				// A new district clears garden and address, as both belong to the old district:
				// stored code A and returned code B clears them, while returning A again keeps
				// them.
				if (locationCityData.getCode() != null
						&& !locationCityData.getCode().equals(enterpriseInfo.getLocationCode())) {
					// 若二次进入发生改变需要清除园区和详细地址选择
					enterpriseInfo.setGardenId(null);
					enterpriseInfo.setGardenName(null);
					tv_garden.setText("");
					enterpriseInfo.setAddress(null);
					tv_detail_address.setText("");
				}
				// The view shows the text Helper formats from the code, while the bean keeps the
				// raw name from CityData.
				String showFormatXzqh = Helper.showFormatXzqh(this, locationCityData.getCode());
				enterpriseInfo.setLocationCode(locationCityData.getCode());
				enterpriseInfo.setLocationName(locationCityData.getName());
				tv_enDistrict.setText(showFormatXzqh);

				break;
			case FORRESULT_GARDEN_SELECT:// 获取传过来的企业园区
				// The garden id and name come back under recid and name and are stored together so
				// the view matches the bean.
				enterpriseInfo.setGardenId(data.getStringExtra("recid"));
				enterpriseInfo.setGardenName(data.getStringExtra("name"));
				tv_garden.setText(enterpriseInfo.getGardenName());

				break;
			case FORRESULT_ADDRESS_SELECT:// 获取传过来的企业详细地址
				String new_address = data.getStringExtra("address");
				enterpriseInfo.setAddress(new_address);
				tv_detail_address.setText(new_address);

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Looks for a cached file named auth_ plus the fid plus .txt in the auth image cache folder;
	 * with fid f1 that is the folder path followed by /auth_f1.txt. Nothing happens if the bean,
	 * its fid or the folder path is empty.
	 */
	private void setAvatar(FileBean avatarBean) {
		String photo_dir = FileUtils.getCacheImagePathDir(FileUtils.cachePathAuthImageDir);
		if (avatarBean != null && !TextUtils.isEmpty(avatarBean.getFid()) && !TextUtils.isEmpty(photo_dir)) {
			photo_dir = photo_dir + "/";
			String avatarpic_path = photo_dir + "auth_" + avatarBean.getFid() + ".txt";
			Bitmap avatar_bp = null;
			try {
				// Any decode error counts as a cache miss, and the code then falls through to the
				// download path.
				avatar_bp = FileUtils.decodeFile(new File(avatarpic_path), 1.0f);
			} catch (Exception e) {
				avatar_bp = null;
			}
			if (avatar_bp != null) {
				// The default icon is used if rounding gives null.
				Bitmap avatarDest = ImageTools.toRoundBitmap(avatar_bp);
				if (avatarDest != null) {
					img_avatar.setImageBitmap(avatarDest);
				} else {
					img_avatar.setImageResource(R.drawable.hyxx_tx_icon);
				}
			} else {
				String url = avatarBean.getDownloadUrl();
				// Without a download URL the code first asks the server for one;
				// getDownloadUrlHandler then starts the same download once the URL arrives.
				if (TextUtils.isEmpty(url)) {
					ArrayList<FileBean> files = new ArrayList<FileBean>();
					files.add(avatarBean);
					new GetDownFileUrlTask(this, getDownloadUrlHandler, null).doGet(files);
				} else {
					// The download is saved to the same cache path that was just checked, so the
					// next setAvatar call finds it on disk; type 3 becomes msg.what, which
					// avatarHandler does not read.
					DownFileRunnable downFileRunnable = new DownFileRunnable(url,
							new DownFileListener(3), avatarpic_path);
					// The download controller keys each task by its URL, so the same URL serves as
					// the thread id and as the argument to start.
					downFileRunnable.setThreadID(avatarBean.getDownloadUrl());
					SJYZApp.getInstance().getDownFileRunnableControlInst().addTask(downFileRunnable);
					SJYZApp.getInstance().getDownFileRunnableControlInst().start(avatarBean.getDownloadUrl());
				}
			}
		}
	}

	/**
	 * Passes the saved file path to avatarHandler as the message obj. Progress and failure are
	 * ignored, so a failed download leaves the current image in place.
	 */
	private class DownFileListener implements FileListener {
		private int type;

		public DownFileListener(int type) {
			this.type = type;
		}

		@Override
		public void onSuccess(String objectKey, String filepath) {
			Message msg = new Message();
			msg.what = type;
			msg.obj = filepath;
			avatarHandler.sendMessage(msg);
		}

		@Override
		public void onProgress(int byteCount, int totalSize) {

		}

		@Override
		public void onFailure(Exception ossException, String fail, String filepath) {

		}
	}

	/**
	 * Built in a field initializer while the activity is being created, so it uses the main looper
	 * and its callbacks may touch views.
	 */
	private Handler getDownloadUrlHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// On success obj is the list sent by GetDownFileUrlTask; only the first entry is used,
			// since setAvatar always sends a one-element list.
			if (msg.what == FileUpLoadConst.MSG_GETFILEURL_SUCCESS) {
				ArrayList<FileBean> files = (ArrayList<FileBean>) msg.obj;
				String photo_dir = FileUtils.getCacheImagePathDir(FileUtils.cachePathAuthImageDir);
				if (files != null && files.size() > 0 && !TextUtils.isEmpty(photo_dir)) {
					photo_dir = photo_dir + "/";
					FileBean file = files.get(0);
					String pic_path = photo_dir + "auth_" + file.getFid() + ".txt";
					// The target path is written back into the bean and then used as the download
					// destination.
					file.setPath(pic_path);
					if (!TextUtils.isEmpty(file.getDownloadUrl())) {
						DownFileRunnable downFileRunnable = new DownFileRunnable(file.getDownloadUrl(),
								new DownFileListener(file.getType()), file.getPath());
						downFileRunnable.setThreadID(file.getDownloadUrl());
						SJYZApp.getInstance().getDownFileRunnableControlInst().addTask(downFileRunnable);
						SJYZApp.getInstance().getDownFileRunnableControlInst().start(file.getDownloadUrl());
					}
				}
			} else if (msg.what == 13715) {
				if(msg.obj != null ){
					T.showShort(ModifyInfoActivity.this, msg.obj.toString());
				}
			}
			return true;
		}
	});

	/**
	 * Treats every message as a finished download whose obj is the file path, decodes it at scale
	 * 1.0, draws it round and falls back to the default icon if decoding or rounding fails.
	 */
	private Handler avatarHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			String path = (String) msg.obj;
			Bitmap avatarSrc = null;
			try {
				avatarSrc = FileUtils.decodeFile(new File(path), 1.0f);
			} catch (Exception e) {
				avatarSrc = null;
			}
			if (avatarSrc != null) {
				Bitmap avatarDest = ImageTools.toRoundBitmap(avatarSrc);
				if (avatarDest != null) {
					img_avatar.setImageBitmap(avatarDest);
				} else {
					img_avatar.setImageResource(R.drawable.hyxx_tx_icon);
				}
			} else {
				img_avatar.setImageResource(R.drawable.hyxx_tx_icon);
			}
			return true;
		}
	});

	private class GardenLayoutOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {

			// The garden list is scoped to the district code, so an empty code, including the
			// empty string left when the server sends none, shows a prompt to pick a district
			// first.
			if (!TextUtils.isEmpty(enterpriseInfo.getLocationCode())) {// 城市代码有值才能进入下一级
				Intent intent = new Intent(ModifyInfoActivity.this, SelectGardenActivity.class);
				intent.putExtra("location", enterpriseInfo.getLocationCode());

				intent.putExtra("hasModifyGarden", true);

				startActivityForResult(intent, FORRESULT_GARDEN_SELECT);
			} else {
				T.showShort(ModifyInfoActivity.this, "请先选择企业所在地");
			}

		}
	}

	private class EnDistrictLayoutOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ModifyInfoActivity.this, XzqhActivity.class);
			// The district picker is opened with province-only selection turned off, so a finer
			// level than a province must be returned.
			intent.putExtra("canSelectProvince", false);

			intent.putExtra("hasModifyCity", true);

			startActivityForResult(intent, FORRESULT_EN_DISTRICT);
		}
	}

	private class ToSetAddressListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ModifyInfoActivity.this, ModifyNameActivity.class);
			String new_address = tv_detail_address.getText().toString();
			intent.putExtra("address", new_address);
			intent.putExtra("modifyType", 3);
			startActivityForResult(intent, FORRESULT_ADDRESS_SELECT);
		}
	}

	private class DoGetMyDetails extends BaseAsyncTask {

		/**
		 * Fetches the profile and copies it into the activity's bean, the app object and shared
		 * preferences, then refreshes the views.
		 */
		public DoGetMyDetails(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
			super(context, handler, map);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			// The dialog is hidden before the cancel check, so it closes even for a cancelled
			// task.
			Helper.hideProgress(progressDialog, ModifyInfoActivity.this);

			if (!isCancelled()) {
				JSONObject jsonObject = result;
				// If Helper.check fails, the error text comes from Helper.getErrReason and the
				// views keep their empty state.
				if (Helper.check(jsonObject)) {
					if (enterpriseInfo == null) {
						enterpriseInfo = new EnterpriseInfo();
					}
					JSONObject respdata = jsonObject.optJSONObject("respdata");
					if (respdata != null) {
						// Without an enterprise object the bean is left as it was, but it is still
						// set on the app and drawn into the views below.
						if (respdata.optJSONObject("enterprise") != null) {
							JSONObject enterprise = respdata.optJSONObject("enterprise");
							enterpriseInfo.setRecid(enterprise.optString("recid"));
							enterpriseInfo.setName(enterprise.optString("name"));
							enterpriseInfo.setsName(enterprise.optString("sname"));
							enterpriseInfo.setEnType(enterprise.optString("entype"));
							enterpriseInfo.setEmail(enterprise.optString("email"));
							enterpriseInfo.setTelephone(enterprise.optString("telephone"));
							enterpriseInfo.setLocationCode(enterprise.optString("locationcode"));
							enterpriseInfo.setLocationName(enterprise.optString("location"));
							enterpriseInfo.setGardenId(enterprise.optString("gardenid"));
							enterpriseInfo.setGardenName(enterprise.optString("garden"));
							enterpriseInfo.setAddress(enterprise.optString("address"));
							enterpriseInfo.setCorporation(enterprise.optString("corporation"));
							// Each state field defaults to 0 when missing, and initUI4Bean treats
							// 0 as no certificate, so no avatar is loaded.
							enterpriseInfo.setCertificateState(enterprise.optInt("certificatestate", 0));
							enterpriseInfo.setBizlicState(enterprise.optInt("bizlicstate", 0));
							enterpriseInfo.setOrgcodeState(enterprise.optInt("orgcodestate", 0));
							enterpriseInfo.setTranspermitState(enterprise.optInt("transpermitstate", 0));
							// An avatar bean is only created for a non-empty fid, so the bean
							// keeps any earlier avatar when the reply has none.
							if (!TextUtils.isEmpty(enterprise.optString("avatarfid"))) {
								FileBean avatarBean = new FileBean();
								avatarBean.setFid(enterprise.optString("avatarfid"));
								enterpriseInfo.setAvatar(avatarBean);
							}
							// 当前企业的id
							enterpriseInfo.setCurrentCompanyId(respdata.optString("companyid"));
							enterpriseInfo.setHaspmp(respdata.optBoolean("haspmp"));
							// 企业列表
							JSONArray jsonArray = respdata.optJSONArray("companylist");
							if (jsonArray != null) {
								try {
									// An empty company list leaves the bean's existing list
									// unchanged; a parse error partway through drops the whole
									// list, because the set call comes after the loop.
									if (jsonArray.length() > 0) {
										ArrayList<CompanyInfo> companyInfos = new ArrayList<>();
										for (int i = 0; i < jsonArray.length(); i++) {
											CompanyInfo cInfo = new CompanyInfo();
											cInfo.setId(jsonArray.getJSONObject(i).optString("recid"));
											cInfo.setName(jsonArray.getJSONObject(i).optString("name"));
											companyInfos.add(cInfo);
										}
										enterpriseInfo.setCompanyInfos(companyInfos);
									}
								} catch (JSONException e) {
								}
							}
							// These values are saved under fixed keys in the app's shared
							// preferences; missing fields are saved as empty strings.
							sharePre.saveValues("id", enterpriseInfo.getRecid());
							sharePre.saveValues("telephone", enterpriseInfo.getTelephone());
							sharePre.saveValues("name", enterpriseInfo.getName());
							sharePre.saveValues("sname", enterpriseInfo.getsName());
							sharePre.saveValues("entype", enterpriseInfo.getEnType());
							sharePre.saveValues("email", enterpriseInfo.getEmail());
							sharePre.saveValues("locationCode", enterpriseInfo.getLocationCode());
							sharePre.saveValues("locationName", enterpriseInfo.getLocationName());
							sharePre.saveValues("gardenId", enterpriseInfo.getGardenId());
							sharePre.saveValues("gardenName", enterpriseInfo.getGardenName());
							sharePre.saveValues("address", enterpriseInfo.getAddress());

							// 在企业信息下获取数据处理联系人信息
							JSONObject staffObj = respdata.optJSONObject("staff");
							// The staff contact is parsed from respdata into a local Staff object.
							if (staffObj != null) {
								Staff staff = new Staff();
								staff.setRecid(staffObj.optString("recid"));
								staff.setName(staffObj.optString("name"));
								staff.setTelephone(staffObj.optString("telephone"));
								staff.setEmail(staffObj.optString("email"));
								if (!TextUtils.isEmpty(staffObj.optString("avatarfid"))) {
									FileBean avatarBean = new FileBean();
									avatarBean.setFid(staffObj.optString("avatarfid"));
									staff.setAvatar(avatarBean);
								}
							}

						}
						app.setEnterpriseInfo(enterpriseInfo);

						initUI4Bean();
					} else {
						T.showShort(ModifyInfoActivity.this, TOAST_SERVER_ERROR);
					}

				} else {
					T.showShort(ModifyInfoActivity.this, Helper.getErrReason(jsonObject));
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets RESULT_OK and finishes, the same as the title arrow, then the event
		// still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
