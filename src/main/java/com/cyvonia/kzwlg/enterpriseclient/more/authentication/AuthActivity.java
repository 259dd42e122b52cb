/*
 * Drives a two-page enterprise certification form: the first page takes company name, location,
 * garden, address, company photo and license photo, and the second takes the responsible person's
 * name, ID number and both sides of the ID card. On start it shows a progress dialog and runs
 * GetCertificationInfoTask, whose reply reaches identityHandler; that handler fills the fields,
 * stores picture versions in a properties file and calls initUIbyStatus to decide what stays
 * editable. Each picture slot has a PIC_* code. Tapping a slot opens one of two overlays, camera
 * or album results are compressed by CompressTask into compressHandler, and cached or downloaded
 * pictures arrive in imgHandler. Local picture files are named from prefix, phone number and
 * server version, so getPic and the submit reply handler must agree on that format.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.authentication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.PhotoViewPagerActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.SelectGardenActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.authentication.task.GetCertificationInfoTask;
import com.cyvonia.kzwlg.enterpriseclient.more.authentication.task.GetPicTask;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.task.CompressTask;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.IdentityCardUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.PropertiesConfig;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;
import com.cyvonia.util.UIUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 企业信息认证
 */
public class AuthActivity extends Activity{

	/**
	 * Request codes for startActivityForResult (100, 101, 200, 201). onActivityResult switches on
	 * them, so each must differ from the others.
	 */
	public static final int CAMERA_WITH_DATA = 100;//拍照获取照片
	public static final int PHOTO_PICKED_WITH_DATA = 101;//相册选择照片
	public static final int FORRESULT_EN_DISTRICT = 200;//result code 选择地区

	public static final int FORRESULT_GARDEN_SELECT = 201;//园区查询
	private SJYZApp app;
	private LayoutProportion proportion;
	/**
	 * Extra keys a caller can use to prefill this screen. onCreate reads them before the server
	 * reply arrives, and non-empty server values later replace them.
	 */
	public static final String  INTENT_ISAUTHENTICATION = "intent_isAuth";//是否已认证
	public static final String  INTENT_PHONENUM = "intent_phonenum";//手机号
	public static final String  INTENT_EN_NAME = "intent_en_name";//企业名称
	public static final String  INTENT_LOCATION_CODE = "intent_location_code";//所在地编号
	public static final String  INTENT_LOCATION_NAME = "intent_location_name";//所在地名称
	public static final String  INTENT_GARDEN_CODE = "intent_garden_code";//园区编号
	public static final String  INTENT_GARDEN_NAME = "intent_garden_name";//园区名称
	public static final String  INTENT_ADDRESS = "intent_address";//园区详细地址

	private RelativeLayout titleLayout;//标题条
	private ImageView img_titleback;
	private TextView tv_title;
	private ProgressDialog progressDialog;//弹出式加载框
	private RelativeLayout authenticationLayout;

	private EditText edt_enterprisename;//企业名称
	private ScrollView enterpriseLayout;//填写企业基本信息的布局
	private RelativeLayout picChooseLayout;//选择照片方式的布局
	private RelativeLayout picChooseBackLayout;//选择照片方式返回按钮的布局
	private RelativeLayout photoLayout;//跳转到相机的布局
	private RelativeLayout albumLayout;//跳转到相册的布局
	private RelativeLayout cancelLayout;//取消动作的布局
	private RelativeLayout picOperationLayout;//修改照片大图
	private RelativeLayout picoperationBackLayout;//修改、查看照片返回按钮的布局
	private RelativeLayout picChangeLayout;//修改图片的布局
	private RelativeLayout openBigPicLayout;//打开大图的布局
	private RelativeLayout operationCancelLayout;//取消动作的布局

	private RelativeLayout enterpriseNameLayout;//输入企业名称edt的布局
	private TextView tv_enterprisename;
	private RelativeLayout locationLayout;//选择企业所在地的布局
	private TextView tv_location;
	private RelativeLayout gardenLayout;//选择企业所在园区的布局
	private TextView tv_garden;
	private RelativeLayout addressLayout;//输入企业地址edt的布局
	private EditText edt_address;//企业地址
	private TextView tv_address;//企业地址展示
	private RelativeLayout avatarPicLayout;//企业形象照的布局
	private ImageView img_avatar;//企业形象照
	private ProgressBar pb_avatar;
	private RelativeLayout licenseLayout;//营业执照的布局
	private ImageView img_license;//营业执照
	private ProgressBar pb_license;//营业执照进度条
	private Button btn_next;//下一步按钮

	private ScrollView directorLayout;//填写负责人信息的布局
	private RelativeLayout directorNameLayout;//输入负责人edt的布局
	private EditText edt_directorName;//负责人姓名
	private TextView tv_directorName;//负责人姓名展示
	private RelativeLayout idcardNumLayout;//输入身份证号edt的布局
	private EditText edt_idcardNum;//身份证号
	private TextView tv_idcardNum;//身份证号展示
	private RelativeLayout identitycardFrontPicLayout;//选择身份证正面照片的布局
	private RelativeLayout identitycardBackPicLayout;//选择身份证反面照片的布局
	private ImageView img_idcardFront;//身份证正面照片
	private ProgressBar pb_idcardFront;
	private ImageView img_idcardBack;//身份证反面照片
	private ProgressBar pb_idcardBack;
	private Button btn_submit;//提交按钮

	/**
	 * Set by doTakePhoto before the camera starts and read back in onActivityResult to find the
	 * written picture. It is a field because the path must survive the round trip to the camera
	 * app.
	 */
	private File mCurrentPhotoFile;//拍照后得到的照片文件
	private String mFileName;//pic文件名
	/**
	 * Slot codes 3, 4, 5 and 12 are used as current_Pic, as arg1 of CompressTask messages, as the
	 * what of imgHandler success messages, and as the type in setProgressBarVisibility and
	 * openBigPic. Changing one value means changing all of those switches.
	 */
	public static final int PIC_AVATAR = 3;//企业形象照
	public static final String PREFIX_AVATAR = "avatar_";//企业形象照文件名前缀
	public static final int PIC_IDCARD_FRONT = 4;//身份证正面照片
	private static final String PREFIX_IDCARDFRONT = "idcardfront_";//身份证正面文件名前缀
	public static final int PIC_IDCARD_BACK = 5;//身份证反面照片
	private static final String PREFIX_IDCARDBACK = "idcardback_";//身份证反面文件名前缀
	public static final int PIC_BUSINESS_LIC = 12;//营业执照
	public static final String PREFIX_LICENSE = "license_";

	public static final String TITLE_ENTERPRISE = "企业认证信息";
	public static final String TITLE_DIRECTOR = "负责人认证信息";
	/**
	 * current_Pic uses the PIC_* numbering, while takePhotoType uses 1 to 4 to pick doTakePhoto's
	 * file prefix. Each picture tap sets both together, so the chooser and the returned result
	 * refer to the same slot.
	 */
	private int current_Pic = 0;//当前操作的图片（用来判断点击的哪张图片）
	private int takePhotoType;//1:身份证正面请求拍照，2:身份证反面请求拍照，3:企业形象照，4:营业执照
	private boolean isAuthenticated = false;//已经认证
	private TextView tv_enterprise_tips;//企业名称的说明
	private TextView tv_director_tips;//身份证的说明
	private MaterialDialog abandonDialog;//是否放弃正在编辑内容的dialog

	private final String TOAST_DIRECTOR_NAME_EMPTY = "请填写负责人姓名且不能少于两位字符";
	private final String TOAST_ENTERPRISE_NAME_EMPTY = "请填写企业名称";
	private final String TOAST_ENTERPRISE_IS_NUMBER = "企业名称不能为纯数字，请修改后重试";
	private final String TOAST_ENTERPRISE_LOCATION_EMPTY = "请选择企业所在地";
	private final String TOAST_ENTERPRISE_GARDEN_EMPTY = "请选择企业所在园区";
	private final String TOAST_ENTERPRISE_ADDR_EMPTY = "请填写企业地址";
	private final String TOAST_IDCARDNUM_EMPTY = "请填写身份证号";
	private final String TOAST_IDCARDNUM_ERROR = "请输入正确的身份证号";
	private final String TOAST_IDPICFRONT_EMPTY = "请选择身份证正面照片";
	private final String TOAST_IDPICBACK_EMPTY = "请选择身份证反面照片";
	private final String TOAST_AVATAR_PIC_EMPTY = "请选择企业形象照";
	private final String TOAST_LICENSE_PIC_EMPTY = "请设置营业执照照片";

	/**
	 * PHOTO_PATH is the cache directory with a trailing slash, so file names can be appended
	 * directly. Both stay null when no cache directory is available, and then getPic does nothing.
	 */
	private String PHOTO_PATH = null;
	private File PHOTO_DIR = null;
	private PropertiesConfig proconfig = null;
	/**
	 * Paths of the pictures now shown in each slot. An empty value means the slot has no picture;
	 * the tap handlers, BtnNextStepOnClick and doSubmit all test for that.
	 */
	private String idcardFrontPic_path = null;//身份证正面完整路径
	private String idcardBackPic_path = null;//身份证反面完整路径
	private String avatarPic_path = null;//企业形象照完成路径
	private String businessLicPic_path = null;//营业执照完整路径
	private String enterpriseName = null;//企业名称
	private String locationName = null;//所在地名称
	private String locationCode = null;//所在地code
	private String gardenName;//所在园区名称
	private String gardenCode;//所在园区编号
	private String address = null;//地址名称
	private String directorName = null;//负责人姓名
	private String idcardNum = null;//身份证号
	private String phoneNum = null;//手机号

	/**
	 * hasRequestSuccess decides whether finishForResult sets a result. hasPicChange is set by any
	 * successful compression and makes compareVlaue report unsaved edits.
	 */
	private boolean hasRequestSuccess = false;//是否成功请求认证信息
	private boolean hasPicChange = false;//是否修改过图片
	private final float IDCARD_WHRATE = 1.4333333f;
	private final float AVA_WHRATE = 1f;
	private final float LIC_WHRATE = 1.4333333f;

	/**
	 * These flags are set only when the user picks a new picture in this session, not when one is
	 * loaded from cache or server. doUploadPic uses them to choose which pictures to send, and the
	 * tap handlers use them to offer the view-large option.
	 */
	private boolean hasModifyIdFront = false;//true:修改过身份证正面照
	private boolean hasModifyIdBack = false;//true:修改过身份证反面照
	private boolean hasModifyAvatar = false;//true:修改过企业形象照
	private boolean hasModifyLicense = false;//true:修改过营业执照

	/**
	 * isIdcardAlmostOverdue comes first from the intent and then from the server reply. Together
	 * with isAuthenticated it decides which slots an authenticated user may replace.
	 */
	private boolean isIdcardAlmostOverdue = false;//是否是快逾期身份证
	private boolean hasUploadLicense = false;//已经认证用户是否上传过营业执照照片
	
	/**
	 * Receives CompressTask results on the main thread. For what 0, arg1 carries the slot code and
	 * obj the saved file path; what 1 reports a storage failure.
	 */
	private Handler compressHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Any accepted picture counts as an edit, so leaving afterwards asks whether to
				// abandon the changes.
				hasPicChange = true;//图片已修改
				int type = msg.arg1;
				String file_path = (String)msg.obj;
				File file = new File(file_path);
				switch (type) {
				case PIC_IDCARD_FRONT:
					img_idcardFront.setScaleType(ScaleType.CENTER);
					// If decoding returns null, the old image stays on screen, but the path and
					// the modified flag still move to the new file.
					Bitmap idcardFront_bp = FileUtils.decodeFile(file,IDCARD_WHRATE);
					if (idcardFront_bp != null) {
						img_idcardFront.setImageBitmap(idcardFront_bp);
					}
					idcardFrontPic_path = file_path;
					hasModifyIdFront = true;
					break;
				case PIC_IDCARD_BACK:
					img_idcardBack.setScaleType(ScaleType.CENTER);
					Bitmap idcardBack_bp = FileUtils.decodeFile(file,IDCARD_WHRATE);
					if (idcardBack_bp != null) {
						img_idcardBack.setImageBitmap(idcardBack_bp);
					}
					idcardBackPic_path = file_path;
					hasModifyIdBack = true;
					break;
				case PIC_AVATAR:
					img_avatar.setScaleType(ScaleType.CENTER);
					Bitmap ava_bp = FileUtils.decodeFile(file,AVA_WHRATE);
					if (ava_bp != null) {
						img_avatar.setImageBitmap(ava_bp);
					}
					avatarPic_path = file_path;
					hasModifyAvatar = true;
					break;
				case PIC_BUSINESS_LIC:
					img_license.setScaleType(ScaleType.CENTER);
					Bitmap lic_bp = FileUtils.decodeFile(file,LIC_WHRATE);
					if (lic_bp != null) {
						img_license.setImageBitmap(lic_bp);
					}
					businessLicPic_path = file_path;
					hasModifyLicense = true;
					break;

				default:
					break;
				}
				// Hiding the bar also attaches the slot's click listener, see
				// setProgressBarVisibility.
				setProgressBarVisibility(type,View.GONE);//隐藏进度条
				SJYZLog.d("MyDebug", "handler 返回的值："+ file_path);
				break;
			// The failure message carries no slot code, so all four progress bars are hidden.
			case 1://图片存储失败
				pb_idcardFront.setVisibility(View.GONE);
				pb_idcardBack.setVisibility(View.GONE);
				pb_avatar.setVisibility(View.GONE);
				pb_license.setVisibility(View.GONE);
				if (AuthActivity.this != null) {
					T.showShort(AuthActivity.this,"图片存储失败，请检查存储空间是否正常");
				}
				break;
			}
			return true;
		}
	});
	
	/**
	 * Receives GetPicTask results. A what of 3, 4, 5 or 12 is the slot code, with the stored path
	 * in obj; 1201 and 1202 carry the slot code in arg1, for a failure with or without a
	 * description. Unlike compressHandler it leaves the hasModify flags alone, so a downloaded
	 * picture is not sent again unless the user replaces it.
	 */
	private Handler imgHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String path = (String)msg.obj;
			File file;
			switch (msg.what) {
			case 4://身份证正面照片存储完成
				file = new File(path);
				idcardFrontPic_path = path;
				setProgressBarVisibility(4, View.GONE);//隐藏进度条
				img_idcardFront.setScaleType(ScaleType.CENTER);
				Bitmap idcardFront_bp = FileUtils.decodeFile(file,IDCARD_WHRATE);
				if (idcardFront_bp != null) {
					img_idcardFront.setImageBitmap(idcardFront_bp);
				}
				break;
			case 5://身份证反面照片存储完成
				file = new File(path);
				idcardBackPic_path = path;
				setProgressBarVisibility(5, View.GONE);//隐藏进度条
				img_idcardBack.setScaleType(ScaleType.CENTER);
				Bitmap idcardBack_bp = FileUtils.decodeFile(file,IDCARD_WHRATE);
				if (idcardBack_bp != null) {
					img_idcardBack.setImageBitmap(idcardBack_bp);
				}
				break;
			case 3://企业形象照存储完成
				file = new File(path);
				avatarPic_path = path;
				setProgressBarVisibility(3, View.GONE);//隐藏进度条
				img_avatar.setScaleType(ScaleType.CENTER);
				Bitmap ava_bp = FileUtils.decodeFile(file,AVA_WHRATE);
				if (ava_bp != null) {
					img_avatar.setImageBitmap(ava_bp);
				}
				break;
			case 12://营业执照照片存储完成
				file = new File(path);
				businessLicPic_path = path;
				setProgressBarVisibility(12, View.GONE);//隐藏进度条
				img_license.setScaleType(ScaleType.CENTER);
				Bitmap lic_bp = FileUtils.decodeFile(file,LIC_WHRATE);
				if (lic_bp != null) {
					img_license.setImageBitmap(lic_bp);
				}
				break;
			// For this case obj holds the failure description rather than a path, so the path cast
			// above goes unused.
			case 1201://获取失败，提示原因
				int type = msg.arg1;
				setProgressBarVisibility(type, View.GONE);//隐藏进度条
				String description = (String) msg.obj;
				T.showShort(AuthActivity.this, description);
				break;

			case 1202:
				type = msg.arg1;
				setProgressBarVisibility(type, View.GONE);//隐藏进度条
				break;

			default:
				break;
			}
			return true;
		}
	});
	/**
	 * 获取服务端认证状态的handler
	 */
	private Handler identityHandler = new Handler(new Handler.Callback() {

		// Handles the reply of GetCertificationInfoTask. The progress dialog shown in initViews is
		// dismissed for every message, whether or not the request succeeded, and any exception
		// from dismiss is ignored.
		@Override
		public boolean handleMessage(Message msg) {
			//认证页面初始化完毕，关闭进度条
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}

			switch (msg.what) {
			case 0://成功获取认证信息
				Bundle bundle = msg.getData();
				// Keys must match what GetCertificationInfoTask puts in the bundle. A missing long
				// reads as 0 and a missing string as null.
				int status = bundle.getInt("certificatestate");
				long photover = bundle.getLong("photover");
				long idFrontver = bundle.getLong("identityver1");
				long idBackver = bundle.getLong("identityver2");
				long licensever = bundle.getLong("businesslicver");
				//是否上传过营业执照
				if (licensever == 0) {
					hasUploadLicense = false;
				} else {
					hasUploadLicense = true;
				}
				// Defaults to false when the key is absent, which replaces the value taken from
				// the intent.
				isIdcardAlmostOverdue = bundle.getBoolean("isalmostexpired",false);

				// Server values replace the intent prefill only when they are non-empty. The ID
				// number is the exception: it is always taken from the reply.
				String temp_enterpriseName = bundle.getString("name");
				String temp_directorName = bundle.getString("director");
				idcardNum = bundle.getString("identityno");
				String temp_address = bundle.getString("address");
				String temp_locationName = bundle.getString("location");
				String temp_locationCode = bundle.getString("locationcode");
				String temp_gardenCode = bundle.getString("gardenid");
				String temp_gardenName = bundle.getString("garden");

				//服务端最后保存的地址和联系人信息渲染到app端
				if (!TextUtils.isEmpty(temp_enterpriseName))
				{
					enterpriseName = temp_enterpriseName;
				}
				if (!TextUtils.isEmpty(temp_directorName))
				{
					directorName = temp_directorName;
				}
				// The name follows its code. When the reply has a code, its name replaces the old
				// one even if that name is empty; when the code is empty, both keep their intent
				// values. The garden pair below works the same way.
				if (!TextUtils.isEmpty(temp_locationCode)) {
					locationCode = temp_locationCode;
					locationName = temp_locationName;
				}
				if (!TextUtils.isEmpty(temp_address)) {
					address = temp_address;
				}
				if (!TextUtils.isEmpty(temp_gardenCode)) {
					gardenCode = temp_gardenCode;
					gardenName = temp_gardenName;
				}

				// The fields are filled before initUIbyStatus runs, because for status 2 that
				// method copies these values into the read-only text views.
				edt_enterprisename.setText(enterpriseName);
				edt_directorName.setText(directorName);
				edt_idcardNum.setText(idcardNum);
				edt_address.setText(address);
				tv_garden.setText(gardenName);
				tv_location.setText(locationName);

				String instruction = bundle.getString("instruction");
				// getPic reads these saved versions to build local file names, so they must be
				// stored before initUIbyStatus calls getPic. The saved state is what
				// finishForResult later returns.
				proconfig.saveProperty("photover", String.valueOf(photover));
				proconfig.saveProperty("identityver1", String.valueOf(idFrontver));
				proconfig.saveProperty("identityver2", String.valueOf(idBackver));
				proconfig.saveProperty("certificatestate", String.valueOf(status));
				proconfig.saveProperty("businesslicver", String.valueOf(licensever));

				// The app-wide enterprise info, when present, is kept in step with the server
				// state.
				if (app.getEnterpriseInfo() != null ) {
					app.getEnterpriseInfo().setCertificateState(status);
				}
				// The tips open the hotline dialog only in the fully certified state. When the ID
				// is near expiry, the tips ask for re-certification instead.
				if (status == 2 && (! isIdcardAlmostOverdue)) {//已认证
					tv_enterprise_tips.setTextColor(Color.parseColor("#8f8f8f"));
					tv_director_tips.setTextColor(Color.parseColor("#8f8f8f"));
					tv_enterprise_tips.setOnClickListener(new TellHotlineOnClick());
					tv_director_tips.setOnClickListener(new TellHotlineOnClick());
				}
				initUIbyStatus(status,instruction);
				// Set last, so a failed request leaves finishForResult finishing without a result.
				hasRequestSuccess = true;
				break;
			// what 2 carries an error text in obj, and hasRequestSuccess stays false.
			case 2:
				String msgStr = (String) msg.obj;
				T.showShort(AuthActivity.this, msgStr);
				break;
			}
			return true;
		}
	});

	/**
	 * requestWindowFeature must run before setContentView, or Android throws. Intent extras are
	 * read before initViews so the first render shows the caller's values while the server request
	 * is still running.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		app = (SJYZApp)getApplication();
		proportion = app.getProportion();


		isAuthenticated = getIntent().getBooleanExtra(INTENT_ISAUTHENTICATION, false);
		// phoneNum is part of every cached picture file name, see getPic.
		phoneNum = getIntent().getStringExtra(INTENT_PHONENUM);

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		// Properties file holding picture versions and the last certificate state. It lasts across
		// launches, so cached pictures can be matched to the server's versions.
		proconfig = new PropertiesConfig(this,"JQSJYZ_EN_authencation.properties");

		enterpriseName = getIntent().getStringExtra(INTENT_EN_NAME);
		locationCode = getIntent().getStringExtra(INTENT_LOCATION_CODE);
		locationName = getIntent().getStringExtra(INTENT_LOCATION_NAME);
		gardenCode = getIntent().getStringExtra(INTENT_GARDEN_CODE);
		gardenName = getIntent().getStringExtra(INTENT_GARDEN_NAME);
		address = getIntent().getStringExtra(INTENT_ADDRESS);


		// Read from the intent so the near-expiry state is known before the reply; identityHandler
		// replaces it.
		isIdcardAlmostOverdue = getIntent().getBooleanExtra("isalmostexpired", false);

		// When no cache directory path is returned, PHOTO_DIR and PHOTO_PATH stay null and getPic
		// skips every slot.
		String photo_dir = FileUtils.getCacheImagePathDir(FileUtils.cachePathAuthImageDir);
		if (TextUtils.isEmpty(photo_dir)) {
			T.showShort(this,"存储卡不存在");
		}else {
			PHOTO_DIR = new File(photo_dir);
			PHOTO_PATH = PHOTO_DIR.getPath() + "/";
		}
		initViews();
	}



	/**
	 * Looks up all views, adds the two picture overlays above the main layout and starts the
	 * certification request. Picture click listeners are not set here; initUIbyStatus, getPic or
	 * setProgressBarVisibility attach them once the status is known.
	 */
	private void initViews() {
		authenticationLayout = (RelativeLayout)findViewById(R.id.authenticationLayout);

		img_titleback = (ImageView)findViewById(R.id.img_titleback);
		titleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
		// The title bar height comes from the app's LayoutProportion rather than from the layout
		// file.
		titleLayout.getLayoutParams().height = proportion.titleH;
		tv_title = (TextView)findViewById(R.id.tv_title);
		enterpriseLayout = (ScrollView)findViewById(R.id.enterpriseLayout);
		tv_enterprise_tips = (TextView)findViewById(R.id.tv_enterprise_tips);
		enterpriseNameLayout = (RelativeLayout)findViewById(R.id.enterpriseNameLayout);

		edt_enterprisename = (EditText)findViewById(R.id.edt_enterprisename);
		tv_enterprisename = (TextView)findViewById(R.id.tv_enterprisename);
		locationLayout = (RelativeLayout)findViewById(R.id.locationLayout);
		tv_location = (TextView)findViewById(R.id.tv_location);
		gardenLayout = (RelativeLayout)findViewById(R.id.gardenLayout);
		tv_garden = (TextView)findViewById(R.id.tv_garden);
		addressLayout = (RelativeLayout)findViewById(R.id.addressLayout);

		edt_address = (EditText)findViewById(R.id.edt_address);
		tv_address = (TextView)findViewById(R.id.tv_address);
		avatarPicLayout = (RelativeLayout)findViewById(R.id.avatarPicLayout);

		img_avatar = (ImageView)findViewById(R.id.img_avatar);
		pb_avatar = (ProgressBar)findViewById(R.id.pb_avatar);
		licenseLayout = (RelativeLayout)findViewById(R.id.licenseLayout);

		img_license = (ImageView)findViewById(R.id.img_license);
		pb_license = (ProgressBar)findViewById(R.id.pb_license);
		btn_next = (Button)findViewById(R.id.btn_next);
		directorLayout = (ScrollView)findViewById(R.id.directorLayout);

		tv_director_tips = (TextView)findViewById(R.id.tv_director_tips);
		directorNameLayout = (RelativeLayout)findViewById(R.id.directorNameLayout);

		edt_directorName = (EditText)findViewById(R.id.edt_directorName);
		tv_directorName = (TextView)findViewById(R.id.tv_directorName);
		idcardNumLayout = (RelativeLayout)findViewById(R.id.idcardNumLayout);

		edt_idcardNum = (EditText)findViewById(R.id.edt_idcardNum);
		tv_idcardNum = (TextView)findViewById(R.id.tv_idcardNum);
		identitycardFrontPicLayout = (RelativeLayout)findViewById(R.id.identitycardFrontPicLayout);

		identitycardBackPicLayout = (RelativeLayout)findViewById(R.id.identitycardBackPicLayout);
		img_idcardFront = (ImageView)findViewById(R.id.img_idcardFront);
		pb_idcardFront = (ProgressBar)findViewById(R.id.pb_idcardFront);
		img_idcardBack = (ImageView)findViewById(R.id.img_idcardBack);
		pb_idcardBack = (ProgressBar)findViewById(R.id.pb_idcardBack);
		btn_submit = (Button)findViewById(R.id.btn_submit);

		// The chooser overlay (camera, album, cancel) and the operation overlay (change, view
		// large, cancel) are inflated without a parent and added to authenticationLayout. They are
		// shown and hidden by changing their visibility, and whenBack closes them first.
		picChooseLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.pic_choose_way, null);
		picChooseBackLayout = (RelativeLayout)picChooseLayout.findViewById(R.id.pic_choose_back_layout);
		photoLayout = (RelativeLayout)picChooseLayout.findViewById(R.id.pic_choose_photograph_layout);
		albumLayout = (RelativeLayout)picChooseLayout.findViewById(R.id.pic_choose_photoAlbum_layout);
		cancelLayout = (RelativeLayout)picChooseLayout.findViewById(R.id.pic_choose_cancel_layout);
		authenticationLayout.addView(picChooseLayout);

		picOperationLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.pic_operation_way, null);
		picoperationBackLayout = (RelativeLayout)picOperationLayout.findViewById(R.id.pic_operation_back_layout);
		picChangeLayout = (RelativeLayout)picOperationLayout.findViewById(R.id.pic_change_pic_layout);
		openBigPicLayout = (RelativeLayout)picOperationLayout.findViewById(R.id.pic_open_bigpic_layout);
		operationCancelLayout = (RelativeLayout)picOperationLayout.findViewById(R.id.pic_change_cancel_layout);
		authenticationLayout.addView(picOperationLayout);

		// Row heights come from LayoutProportion, so the overlay rows scale with the screen.
		photoLayout.getLayoutParams().height = proportion.itemH;
		albumLayout.getLayoutParams().height = proportion.itemH;
		cancelLayout.getLayoutParams().height = proportion.itemH;

		picChangeLayout.getLayoutParams().height = proportion.itemH;
		openBigPicLayout.getLayoutParams().height = proportion.itemH;
		operationCancelLayout.getLayoutParams().height = proportion.itemH;

		edt_enterprisename.setOnFocusChangeListener(new EnterpriseNameLayoutBgListener());
		edt_address.setOnFocusChangeListener(new AddressLayoutBgListener());
		edt_directorName.setOnFocusChangeListener(new NameLayoutBgListener());
		edt_idcardNum.setOnFocusChangeListener(new IdCardNumLayoutBgListener());

		// The dialog was made non-cancelable in onCreate, so the user waits until identityHandler
		// dismisses it.
		progressDialog.setMessage("请求中..");
		progressDialog.show();
		new GetCertificationInfoTask(this, identityHandler, null).exe();

		// Intent prefill shown right away; identityHandler may overwrite these values when the
		// reply arrives.
		edt_enterprisename.setText(enterpriseName);
		edt_address.setText(address);
		tv_location.setText(locationName);



		photoLayout.setOnClickListener(new PicChoosePhotoGraphLayout());
		albumLayout.setOnClickListener(new PicChoosePhotoAlbumLayout());
		cancelLayout.setOnClickListener(new PicChooseCancelLayoutOnClick());
		picChooseBackLayout.setOnClickListener(new PicChooseBackLayoutOnClick());
		picoperationBackLayout.setOnClickListener(new PicOperationBackLayoutOnClick());
		picChangeLayout.setOnClickListener(new PicChangePicLayoutOnClick());
		openBigPicLayout.setOnClickListener(new PicOpenBigPicLayoutOnClick());
		operationCancelLayout.setOnClickListener(new PicChangeCancelLayoutOnClick());
		btn_submit.setOnClickListener(new BtnSubmitOnClick());
		btn_next.setOnClickListener(new BtnNextStepOnClick());
		img_titleback.setOnClickListener(new ImgTitleBackOnClick());
	}



	/**
	 * Only RESULT_OK results are handled. A cancelled camera, album or selection screen falls
	 * through to super and changes no state.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The camera writes to mCurrentPhotoFile, so the returned intent is not read. The slot
			// comes from current_Pic, which was set by the tap that opened the chooser.
			case CAMERA_WITH_DATA:
				if (mCurrentPhotoFile != null) {
					setProgressBarVisibility(current_Pic,View.VISIBLE);//显示进度条
					String path = mCurrentPhotoFile.getPath();
					// The only difference from the album call below is the boolean, true here and
					// false there. The compressed result arrives in compressHandler.
					new CompressTask(compressHandler, true,current_Pic).execute(path);

				}

				break;
			case PHOTO_PICKED_WITH_DATA:
				// The album returns a content URI. getPath turns it into a file path, and an empty
				// result means the file could not be located.
				Uri uri = data.getData();
				String currentFilePath = getPath(uri);
				if (!TextUtils.isEmpty(currentFilePath)) {
					setProgressBarVisibility(current_Pic,View.VISIBLE);//显示进度条
					new CompressTask(compressHandler, false,current_Pic).execute(currentFilePath);
				} else {
					T.showShort(this, "未在存储卡中找到这个文件");
				}
				break;
			case FORRESULT_EN_DISTRICT:
				// The district screen returns a CityData under city_data, which carries both name
				// and code.
				CityData locationCityData = (CityData) data.getSerializableExtra("city_data");
				tv_location.setText(locationCityData.getName());
				String tempLocationCode = locationCityData.getCode();
				String tempLocationName = locationCityData.getName();
				// The garden list depends on the location code, which GardenLayoutOnClick passes
				// to SelectGardenActivity, so choosing a different location clears garden and
				// address. Example: with code A stored, picking B empties both, while picking A
				// again keeps them.
				if (!tempLocationCode.equals(locationCode)) {
					gardenCode = "";
					gardenName = "";
					tv_garden.setText(gardenName);
					address = "";
					edt_address.setText(address);
				}
				locationCode = tempLocationCode;
				locationName = tempLocationName;

				break;
			case FORRESULT_GARDEN_SELECT:
				// The garden screen returns its id under recid and its name under name.
				gardenCode = data.getStringExtra("recid");
				gardenName = data.getStringExtra("name");
				tv_garden.setText(gardenName);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 调用相机
	 * @param type 1:身份证正面，2:身份证反面，3:企业形象照，4:营业执照
	 */
	protected void doTakePhoto(int type) {
		// Builds a new file name from the prefix for type and the current time, then asks a camera
		// app, through ACTION_IMAGE_CAPTURE, to write the picture to that file. Example: type 3 at
		// time t gives avatar_t.sjyz inside PHOTO_DIR. Any exception, including the lack of a
		// camera app, is reported instead of crashing the screen.
		try {
			switch (type) {
			case 1:
				mFileName=PREFIX_IDCARDFRONT+System.currentTimeMillis()+".sjyz";
				break;
			case 2:
				mFileName=PREFIX_IDCARDBACK+System.currentTimeMillis()+".sjyz";
				break;
			case 3:
				mFileName=PREFIX_AVATAR+System.currentTimeMillis()+".sjyz";
				break;
			case 4:
				mFileName=PREFIX_LICENSE+System.currentTimeMillis()+".sjyz";
				break;
			}
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			Uri uri = Uri.fromFile(mCurrentPhotoFile);
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);//action is capture
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			T.showShort(this, "未找到系统相机程序");
		}
	}

	/**
	 * 打开相册
	 */
	private void doPickPhoto() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setType("image/*");
			// Only ActivityNotFoundException is caught, which is raised when no app handles the
			// pick intent.
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);

		} catch (ActivityNotFoundException e) {
			T.showShort(this, "没有找到相册程序");
		}
	}

	/**
	 * Turns a content URI into a file path by querying its MediaStore DATA column. It returns null
	 * when the URI has no authority, the query gives no cursor, the column is absent or the cursor
	 * is empty. Any cursor obtained is closed before returning.
	 */
	public String getPath(Uri uri) {
		String path = null;
		if (!TextUtils.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = this.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				try {
					// getColumnIndex returns -1 if the provider has no data column.
					int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column_index >= 0 && cursor.moveToFirst()) {
						path = cursor.getString(column_index);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return path;
	}

	/**
	 * 根据从平台获取的认证状态初始化界面
	 * 
	 * @param status
	 *            状态码
	 *            -1:	审核未通过
	 *      	 0:	企业未提交认证信息
	 *       	 1:	审核中
	 *        	 2:	企业已通过认证
	 *        	 3:	已认证的企业，过期
	 */
	private void initUIbyStatus(int status,String instruction) {
		// Statuses -1, 1, 2 and 3 call getPic, which attaches the picture listeners once each
		// picture is shown; status 0 has no pictures yet, so it wires every picture tap directly.
		// Location and garden become selectable only for -1, 0, 1 and 3. Any other status matches
		// no case, and only the final two visibility lines run.
		switch (status) {
		case -1://审核未通过
			//初始化照片本地路径和显示图片
			getPic();

			// A server instruction text replaces the default tip, and the same text goes to both
			// pages.
			if (TextUtils.isEmpty(instruction)) {
				tv_enterprise_tips.setText("审核未通过");
				tv_director_tips.setText("审核未通过");
			} else {
				tv_enterprise_tips.setText(instruction);
				tv_director_tips.setText(instruction);
			}
			locationLayout.setOnClickListener(new LocationLayoutOnClick());
			gardenLayout.setOnClickListener(new GardenLayoutOnClick());
			if(!TextUtils.isEmpty(idcardNum)){
				edt_idcardNum.setText(idcardNum);
			}
			btn_submit.setText("重新提交");
			break;
		case 0://企业未提交认证信息
			tv_enterprise_tips.setText("请提供真实的信息和清晰的照片,以便通过认证");
			tv_director_tips.setText("请提供真实的信息和清晰的照片,以便通过认证");
			img_idcardBack.setOnClickListener(new ImgIdCardBackOnClick());
			img_idcardFront.setOnClickListener(new ImgIdCardFrontOnClick());
			avatarPicLayout.setOnClickListener(new AvatarLayoutOnClick());
			licenseLayout.setOnClickListener(new BusinessLicLayoutOnClick());
			locationLayout.setOnClickListener(new LocationLayoutOnClick());
			gardenLayout.setOnClickListener(new GardenLayoutOnClick());
			btn_submit.setText("提  交");
			break;
		case 1://审核中
			getPic();
			if (TextUtils.isEmpty(instruction)) {
				tv_enterprise_tips.setText("您的认证申请正在审核中,请耐心等待审核结果");
				tv_director_tips.setText("您的认证申请正在审核中,请耐心等待审核结果");
			} else {
				tv_enterprise_tips.setText(instruction);
				tv_director_tips.setText(instruction);
			}
			locationLayout.setOnClickListener(new LocationLayoutOnClick());
			gardenLayout.setOnClickListener(new GardenLayoutOnClick());
			btn_submit.setText("重新提交");
			if(!TextUtils.isEmpty(idcardNum)){
				edt_idcardNum.setText(idcardNum);
			}
			break;
		case 2://企业已通过认证
			getPic();
			// Marks the user as authenticated for the rest of the session; the tap handlers,
			// whenBack and doSubmit all check this flag.
			isAuthenticated = true;
			//判断是否快逾期
			if (isIdcardAlmostOverdue) {
				if (TextUtils.isEmpty(instruction)) {
					tv_enterprise_tips.setText("您的证件快过期了，请更换新证件后重新认证");
					tv_director_tips.setText("您的证件快过期了，请更换新证件后重新认证");
				} else {
					tv_enterprise_tips.setText(instruction);
					tv_director_tips.setText(instruction);
				}
				
				// Near-expiry re-certification: both ID sides can be replaced, while the company
				// photo, location and garden are locked.
				btn_submit.setVisibility(View.VISIBLE);
				img_idcardBack.setOnClickListener(new ImgIdCardBackOnClick());
				img_idcardFront.setOnClickListener(new ImgIdCardFrontOnClick());
				avatarPicLayout.setEnabled(false);
				locationLayout.setEnabled(false);
				gardenLayout.setEnabled(false);

				idcardNumLayout.setVisibility(View.VISIBLE);
				// Falls back to 0 when the stored version is missing or not a number. Example: a
				// stored "5" locks the license, while "0" or unparsable text leaves it editable.
				long businessLicVer = 0;
				try {
					businessLicVer = Long.parseLong(proconfig.getProperty("businesslicver", "0"));
				} catch (NumberFormatException e) {
				}

				if (businessLicVer > 0) {
					licenseLayout.setEnabled(false);
				} else {
					licenseLayout.setEnabled(true);
				}
			} else {//未快逾期
				if (TextUtils.isEmpty(instruction)) {
					tv_enterprise_tips.setText("您已通过认证,如需修改认证信息,请联系客服:400-555-0100");
					tv_director_tips.setText("您已通过认证,如需修改认证信息,请联系客服:400-555-0100");
				} else {
					tv_enterprise_tips.setText(instruction);
					tv_director_tips.setText(instruction);
				}
				// A certified user sees the submit button only while no license has been uploaded.
				// The values 8 and 0 are View.GONE and View.VISIBLE.
				if (hasUploadLicense) {
					btn_submit.setVisibility(8);
				} else {
					btn_submit.setVisibility(0);
				}
			}

			// For status 2 the editable fields are replaced by read-only text views holding the
			// current values.
			edt_enterprisename.setVisibility(8);
			edt_directorName.setVisibility(8);
			edt_address.setVisibility(View.GONE);

			//更新企业展示数据
			tv_enterprisename.setText(enterpriseName);
			edt_idcardNum.setVisibility(View.GONE);
			tv_directorName.setText(directorName);
			tv_address.setText(address);
			tv_enterprisename.setVisibility(View.VISIBLE);
			tv_directorName.setVisibility(View.VISIBLE);
			tv_address.setVisibility(View.VISIBLE);
			tv_idcardNum.setVisibility(View.VISIBLE);
			//隐藏身份证后8位
			try {
				// Shows the first 10 characters followed by eight asterisks, so an 18-character
				// value "ABCDEFGHIJKLMNOPQR" displays as "ABCDEFGHIJ********". A null or shorter
				// value throws, and the text is left empty.
				String tempIdStr = idcardNum.substring(0, 10);
				tempIdStr += "********";
				tv_idcardNum.setText(tempIdStr);
			} catch (Exception e) {
				tv_idcardNum.setText("");
			}
			break;
		case 3://过期
			// Expired certification: the ID number is shown only masked, while pictures, location
			// and garden can be changed for a new submission. The hidden edit field still holds
			// the number, and doSubmit reads it from there.
			getPic();
			if (TextUtils.isEmpty(instruction)) {
				tv_enterprise_tips.setText("您的认证已过期,请重新认证");
				tv_director_tips.setText("您的认证已过期,请重新认证");
			} else {
				tv_enterprise_tips.setText(instruction);
				tv_director_tips.setText(instruction);
			}
			locationLayout.setOnClickListener(new LocationLayoutOnClick());
			gardenLayout.setOnClickListener(new GardenLayoutOnClick());
			edt_idcardNum.setVisibility(View.GONE);
			btn_submit.setText("重新提交");

			tv_idcardNum.setVisibility(View.VISIBLE);
			//隐藏身份证号后8位
			try {
				String tempIdStr = idcardNum.substring(0, 10);
				tempIdStr += "********";
				tv_idcardNum.setText(tempIdStr);
			} catch (Exception e) {
				tv_idcardNum.setText("");
			}
			break;
		}
		// Both tips are made visible for every status, unknown values included.
		tv_enterprise_tips.setVisibility(0);
		tv_director_tips.setVisibility(0);
	}

	/**
	 * 尝试从本地文件获取企业形象照营业执照和身份证正反面照图片
	 */
	private void getPic() {
		//身份证正面照片
		if (PHOTO_PATH != null) {
			// For each of the four slots, builds the expected cache file name from prefix, phone
			// number and stored version, for example idcardfront_<phone>_7.sjyz, and shows the
			// picture if it decodes. Otherwise it shows the progress bar and starts GetPicTask
			// with the directory and the name without extension, and the result arrives in
			// imgHandler. A cache hit attaches the slot's click listener here; a download attaches
			// it when the bar is hidden.
			String idcardfrontver = proconfig.getProperty("identityver1", "");
			String idcardfrontpic_path = PHOTO_PATH+PREFIX_IDCARDFRONT+phoneNum+"_"+idcardfrontver+".sjyz";
			File file_idcardfront = new File(idcardfrontpic_path);
			Bitmap idcardfront_bp = FileUtils.decodeFile(file_idcardfront,IDCARD_WHRATE);
			if (idcardfront_bp != null) {//本地有图片，渲染
				idcardFrontPic_path = idcardfrontpic_path;
				img_idcardFront.setScaleType(ScaleType.CENTER);
				img_idcardFront.setImageBitmap(idcardfront_bp);
				img_idcardFront.setOnClickListener(new ImgIdCardFrontOnClick());
			} else {//本地无图片，从服务器获取
				setProgressBarVisibility(PIC_IDCARD_FRONT,View.VISIBLE);//显示进度条
				new GetPicTask(this, imgHandler, null).exe(PHOTO_PATH, PREFIX_IDCARDFRONT+phoneNum+"_"+idcardfrontver, PIC_IDCARD_FRONT);
			}

			String idcardbackver = proconfig.getProperty("identityver2", "");
			String idcardfbackpic_path = PHOTO_PATH+PREFIX_IDCARDBACK+phoneNum+"_"+idcardbackver+".sjyz";
			File file_idcardback = new File(idcardfbackpic_path);
			Bitmap idcardback_bp = FileUtils.decodeFile(file_idcardback,IDCARD_WHRATE);
			if (idcardback_bp != null) {//本地有图片，渲染
				idcardBackPic_path = idcardfbackpic_path;
				img_idcardBack.setScaleType(ScaleType.CENTER);
				img_idcardBack.setImageBitmap(idcardback_bp);
				img_idcardBack.setOnClickListener(new ImgIdCardBackOnClick());
			} else {//本地无图片，从服务器获取
				setProgressBarVisibility(PIC_IDCARD_BACK,View.VISIBLE);//显示进度条
				new GetPicTask(this, imgHandler, null).exe(PHOTO_PATH, PREFIX_IDCARDBACK+phoneNum+"_"+idcardbackver, PIC_IDCARD_BACK);
			}

			String avatarver = proconfig.getProperty("photover", "");
			String avatarpic_path = PHOTO_PATH+PREFIX_AVATAR+phoneNum+"_"+avatarver+".sjyz";
			File file_ava = new File(avatarpic_path);
			Bitmap avatar_bp = FileUtils.decodeFile(file_ava,AVA_WHRATE);
			if (avatar_bp != null) {//本地有图片，渲染
				avatarPic_path = avatarpic_path;
				img_avatar.setScaleType(ScaleType.CENTER);
				img_avatar.setImageBitmap(avatar_bp);
				avatarPicLayout.setOnClickListener(new AvatarLayoutOnClick());
			} else {//本地无图片，从服务器获取
				setProgressBarVisibility(PIC_AVATAR,View.VISIBLE);//显示进度条
				new GetPicTask(this, imgHandler, null).exe(PHOTO_PATH, PREFIX_AVATAR+phoneNum+"_"+avatarver, PIC_AVATAR);
			}

			String licver  = proconfig.getProperty("businesslicver", "");
			String businessLicpic_path = PHOTO_PATH+PREFIX_LICENSE+phoneNum+"_"+licver+".sjyz";
			File file_lic = new File(businessLicpic_path);
			Bitmap lic_bp = FileUtils.decodeFile(file_lic,LIC_WHRATE);
			if (lic_bp != null) {//本地有图片，渲染
				businessLicPic_path = businessLicpic_path;
				img_license.setScaleType(ScaleType.CENTER);
				img_license.setImageBitmap(lic_bp);
				licenseLayout.setOnClickListener(new BusinessLicLayoutOnClick());
			} else {//本地无图片，从服务器获取
				setProgressBarVisibility(PIC_BUSINESS_LIC,View.VISIBLE);//显示进度条
				new GetPicTask(this, imgHandler, null).exe(PHOTO_PATH, PREFIX_LICENSE+phoneNum+"_"+licver, PIC_BUSINESS_LIC);
			}
		}
	}


	/**
	 * The back key is always consumed and sent through whenBack, so overlays and the second page
	 * close before the activity does.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			whenBack();
			isHandle = true;
		} else {
			isHandle = super.onKeyDown(keyCode, event);
		}
		return isHandle;
	}

	/**
	 * 页面返回方法
	 */
	private void whenBack() {
		// Closes the topmost layer first: the chooser overlay, then the operation overlay, then
		// the director page, which returns to the enterprise page. Only after that does it leave.
		// The abandon dialog appears only for a user not yet authenticated who has unsaved edits.
		if (picChooseLayout.getVisibility() == View.VISIBLE) {//照片选择界面展开
			picChooseLayout.setVisibility(View.GONE);
		} else if (picOperationLayout.getVisibility() == View.VISIBLE) {//照片修改界面展开
			picOperationLayout.setVisibility(View.GONE);
		} else if (directorLayout.getVisibility() == View.VISIBLE) {//填写负责人信息界面展开
			directorLayout.setVisibility(View.GONE);
			enterpriseLayout.setVisibility(View.VISIBLE);
			tv_title.setText(TITLE_ENTERPRISE);
		} else {//企业信息界面展开
			if (!isAuthenticated) {//未通过认证的用户，需要提示是否放弃编辑:检测是否有输入或者修改过照片
				boolean needShowDialog = compareVlaue();
				if (needShowDialog) {
					showAbandonDialog();
				} else {
					finishForResult();
				}
			}else{
				finishForResult();
			}
		}
	}

	/**
	 * 对比输入或修改过的照片(false:未输入或修改过) (true:输入或修改过数据)
	 */
	private boolean compareVlaue(){
		// Returns true at once if any picture was accepted. Otherwise it compares the raw,
		// untrimmed text of the four edit fields with the stored values, so added spaces count as
		// an edit.
		if (!hasPicChange) {
			String tempEnterpriseName = edt_enterprisename.getText().toString();
			String tempAddress = edt_address.getText().toString();
			String tempDirectorName = edt_directorName.getText().toString();
			String tempIdcardNum = edt_idcardNum.getText().toString();
			if (hasModifyValue(tempEnterpriseName, enterpriseName) 
					|| hasModifyValue(tempAddress, address) 
					|| hasModifyValue(tempDirectorName, directorName) 
					|| hasModifyValue(tempIdcardNum, idcardNum)) {
				return true;
			}else {
				return false;
			}
		}else {
			return true;
		}
	}

	/**
	 * value对比
	 * @param temp
	 * @param origin
	 */
	private boolean hasModifyValue(String temp,String origin){
		// Null and empty count as equal. Examples: temp "" with origin null gives false, temp "A"
		// with origin null gives true, and temp "A" with origin "A" gives false.
		if ((TextUtils.isEmpty(temp) && TextUtils.isEmpty(origin)) 
				|| (!TextUtils.isEmpty(temp) && !TextUtils.isEmpty(origin) && temp.equals(origin))) {
			return false;
		}else {
			return true;
		}

	}

	/**
	 * 查看大图，向图片预览页面发送请求
	 * @param type 请求的图片种类（	   3:企业形象照
	 *                              4:身份证正面照
	 *                              5:身份证反面照
	 *                              12:营业执照）
	 */
	private void openBigPic(int type){
		// Opens PhotoViewPagerActivity with a one-item list at position 0 and a title for the
		// slot. A slot without a path does nothing.
		ArrayList<String> picPaths = new ArrayList<String>();
		int position;
		Intent intent;
		switch (type) {
		case 3:
			if (!TextUtils.isEmpty(avatarPic_path)) {
				picPaths.add(avatarPic_path);
				position = 0;
				intent = new Intent(this, PhotoViewPagerActivity.class);
				intent.putExtra("photo_position",position);
				intent.putStringArrayListExtra("imgList", picPaths);
				intent.putExtra("title","企业形象照");
				startActivity(intent);
			}
			break;
		case 4:
			if (!TextUtils.isEmpty(idcardFrontPic_path)) {
				picPaths.add(idcardFrontPic_path);
				position = 0;
				intent = new Intent(this, PhotoViewPagerActivity.class);
				intent.putExtra("photo_position",position);
				intent.putStringArrayListExtra("imgList", picPaths);
				intent.putExtra("title","身份证正面");
				startActivity(intent);
			}
			break;
		case 5:
			if (!TextUtils.isEmpty(idcardBackPic_path)) {
				picPaths.add(idcardBackPic_path);
				position = 0;
				intent = new Intent(this, PhotoViewPagerActivity.class);
				intent.putExtra("photo_position",position);
				intent.putStringArrayListExtra("imgList", picPaths);
				intent.putExtra("title","身份证反面");
				startActivity(intent);
			}
			break;
		case 12:
			if (!TextUtils.isEmpty(businessLicPic_path)) {
				picPaths.add(businessLicPic_path);
				position = 0;
				intent = new Intent(this, PhotoViewPagerActivity.class);
				intent.putExtra("photo_position",position);
				intent.putStringArrayListExtra("imgList", picPaths);
				intent.putExtra("title","营业执照");
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 设置进度条的可见性
	 * @param type 可见性修改的图片种类（	   3:企业形象照
	 *    							  4:身份证正面照
	 *                              	5:身份证反面照
	 *                              	12:营业执照）
	 * @param v View.VISIBLE   View.GONE
	 */
	private void setProgressBarVisibility(int type,int v){
		// Hiding the bar with View.GONE also attaches the slot's click listener, and this is where
		// slots filled by a getPic download become tappable. Showing the bar leaves any existing
		// listener in place. Types other than 3, 4, 5 and 12 are ignored.
		switch (type) {
		case 3:
			if (v == View.GONE) {
				avatarPicLayout.setOnClickListener(new AvatarLayoutOnClick());
			}
			pb_avatar.setVisibility(v);
			break;
		case 4:
			pb_idcardFront.setVisibility(v);
			if (v == View.GONE) {
				img_idcardFront.setOnClickListener(new ImgIdCardFrontOnClick());
			}
			break;
		case 5:
			pb_idcardBack.setVisibility(v);
			if (v == View.GONE) {
				img_idcardBack.setOnClickListener(new ImgIdCardBackOnClick());
			}
			break;
		case 12:
			if (v == View.GONE) {
				licenseLayout.setOnClickListener(new BusinessLicLayoutOnClick());
			}
			pb_license.setVisibility(v);
			break;

		default:
			break;
		}
	}


	/**
	 * 是否放弃编辑对话框
	 */
	public void showAbandonDialog(){
		// The dialog is built on first use and reused afterwards. Confirming dismisses it and
		// leaves through finishForResult; cancelling only dismisses it.
		if (abandonDialog == null) {
			abandonDialog = new MaterialDialog(this,false);
			abandonDialog.setMessage("是否放弃正在编辑的内容？");
			abandonDialog.setConfirmListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					abandonDialog.dismiss();
					finishForResult();
				}
			});
			abandonDialog.setCancelListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					abandonDialog.dismiss();
				}
			});
		}
		abandonDialog.showDialog();
	}

	/**
	 * 页面结束，返回修改后的状态码
	 */
	private void finishForResult() {
		// Returns the certificate state that identityHandler saved, read from the properties file
		// with a default of "0". If the request never succeeded, the activity finishes with no
		// result set.
		if (hasRequestSuccess) {//用户是否成功请求了认证信息
			Intent intent = new Intent();
			intent.putExtra("certificatestate", Integer.parseInt(proconfig.getProperty("certificatestate", "0")));
			setResult(RESULT_OK, intent);
		}
		finish();
	}


	/**
	 * 焦点清除
	 */
	private void clearFocus() {
		// Clearing focus fires the focus listeners below, which restore the normal background of
		// each input row.
		edt_enterprisename.clearFocus();
		edt_idcardNum.clearFocus();
		edt_directorName.clearFocus();
		edt_address.clearFocus();
	}

	/**
	 * Each of the four focus listeners switches its input row between the focused background
	 * edt_bg_a and the normal background edt_bg_n.
	 */
	private class EnterpriseNameLayoutBgListener implements OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus == true) {
				enterpriseNameLayout.setBackgroundResource(R.drawable.edt_bg_a);
			}else {
				enterpriseNameLayout.setBackgroundResource(R.drawable.edt_bg_n);
			}
		}
	}

	private class AddressLayoutBgListener implements OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus == true) {
				addressLayout.setBackgroundResource(R.drawable.edt_bg_a);
			}else {
				addressLayout.setBackgroundResource(R.drawable.edt_bg_n);
			}
		}
	}

	private class NameLayoutBgListener implements OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus == true) {
				directorNameLayout.setBackgroundResource(R.drawable.edt_bg_a);
			}else {
				directorNameLayout.setBackgroundResource(R.drawable.edt_bg_n);
			}
		}
	}

	private class IdCardNumLayoutBgListener implements OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus == true) {
				idcardNumLayout.setBackgroundResource(R.drawable.edt_bg_a);
			}else {
				idcardNumLayout.setBackgroundResource(R.drawable.edt_bg_n);
			}
		}
	}

	/**
	 * Records the slot in takePhotoType and current_Pic, then chooses an overlay. An
	 * unauthenticated user with no picture gets the chooser. An authenticated user gets the
	 * chooser, without view-large, only when the ID is near expiry; otherwise the tap does
	 * nothing. An unauthenticated user whose picture was picked this session gets the operation
	 * overlay, and one whose picture came from cache or server gets the chooser.
	 */
	private class ImgIdCardFrontOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(AuthActivity.this, edt_idcardNum);
			Helper.hideKeyboard(AuthActivity.this, edt_directorName);
			clearFocus();
			takePhotoType = 1;
			current_Pic = PIC_IDCARD_FRONT;
			if (TextUtils.isEmpty(idcardFrontPic_path) && (!isAuthenticated)) {
				picChooseLayout.setVisibility(View.VISIBLE);
			} else{ 
				if (isAuthenticated) {//已认证用户 身份证快逾期才可更改
					if (isIdcardAlmostOverdue) {
						// openBigPicLayout sits in the operation overlay. It is hidden here and
						// shown again only in the modified branch, so view-large appears only for
						// pictures picked this session.
						openBigPicLayout.setVisibility(View.GONE);
						picChooseLayout.setVisibility(View.VISIBLE);
					}
				} else if(hasModifyIdFront){
					openBigPicLayout.setVisibility(View.VISIBLE);
					picOperationLayout.setVisibility(View.VISIBLE);
				}else {
					openBigPicLayout.setVisibility(View.GONE);
					picChooseLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Same decision as for the front side, using the back-side path and hasModifyIdBack.
	 */
	private class ImgIdCardBackOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(AuthActivity.this, edt_idcardNum);
			Helper.hideKeyboard(AuthActivity.this, edt_directorName);
			clearFocus();
			takePhotoType = 2;
			current_Pic = PIC_IDCARD_BACK;
			if (TextUtils.isEmpty(idcardBackPic_path) && (!isAuthenticated)) {
				picChooseLayout.setVisibility(View.VISIBLE);
			} else{ 
				if (isAuthenticated) {//已认证用户 身份证快逾期才可更改
					if (isIdcardAlmostOverdue) {
						openBigPicLayout.setVisibility(View.GONE);
						picChooseLayout.setVisibility(View.VISIBLE);
					}
				}else if(hasModifyIdBack){//身份证反面照有修改
					openBigPicLayout.setVisibility(View.VISIBLE);
					picOperationLayout.setVisibility(View.VISIBLE);
				}else {
					openBigPicLayout.setVisibility(View.GONE);
					picChooseLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Hides the keyboard of the visible page's inputs, then takes the same path as the hardware
	 * back key.
	 */
	private class ImgTitleBackOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			if (directorLayout.getVisibility() == View.VISIBLE) {
				Helper.hideKeyboard(AuthActivity.this, edt_idcardNum);
				Helper.hideKeyboard(AuthActivity.this, edt_directorName);
			}else {
				Helper.hideKeyboard(AuthActivity.this, edt_address);
				Helper.hideKeyboard(AuthActivity.this, edt_enterprisename);
			}
			whenBack();
		}
	}

	/**
	 * Same tap logic for the company photo: an authenticated user gets the chooser only when the
	 * ID is near expiry.
	 */
	private class AvatarLayoutOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(AuthActivity.this, edt_address);
			Helper.hideKeyboard(AuthActivity.this, edt_enterprisename);
			clearFocus();
			takePhotoType = 3;
			current_Pic = PIC_AVATAR;
			if (TextUtils.isEmpty(avatarPic_path) && (!isAuthenticated)) {
				picChooseLayout.setVisibility(View.VISIBLE);
			} else{ 
				if (isAuthenticated) {//已认证用户 身份证快逾期才可更改
					if (isIdcardAlmostOverdue) {
						openBigPicLayout.setVisibility(View.GONE);
						picChooseLayout.setVisibility(View.VISIBLE);
					}
				}else{
					if (hasModifyAvatar)
					{
						openBigPicLayout.setVisibility(View.VISIBLE);
						picOperationLayout.setVisibility(View.VISIBLE);
					}
					else{
						openBigPicLayout.setVisibility(View.GONE);
						picChooseLayout.setVisibility(View.VISIBLE);
					}

				}
			}

		}
	}

	/**
	 * Like the other slots, except that an authenticated user may also replace the license while
	 * none has been uploaded, which matches the submit button initUIbyStatus shows in that case.
	 */
	private class BusinessLicLayoutOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(AuthActivity.this, edt_address);
			Helper.hideKeyboard(AuthActivity.this, edt_enterprisename);
			clearFocus();
			takePhotoType = 4;
			current_Pic = PIC_BUSINESS_LIC;
			if (TextUtils.isEmpty(businessLicPic_path) && (!isAuthenticated)) {
				picChooseLayout.setVisibility(View.VISIBLE);
			} else { 
				if (isAuthenticated) {//已认证用户 身份证快逾期或者未上传营业执照才可更改
					if (isIdcardAlmostOverdue || ! hasUploadLicense) {
						openBigPicLayout.setVisibility(View.GONE);
						picChooseLayout.setVisibility(View.VISIBLE);
					}
				}else if(hasModifyLicense){//营业执照图片有修改
					openBigPicLayout.setVisibility(View.VISIBLE);
					picOperationLayout.setVisibility(View.VISIBLE);
				}else {
					openBigPicLayout.setVisibility(View.GONE);
					picChooseLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Opens XzqhActivity with canSelectProvince set to false. The chosen CityData returns under
	 * FORRESULT_EN_DISTRICT.
	 */
	private class LocationLayoutOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AuthActivity.this, XzqhActivity.class);
			intent.putExtra("canSelectProvince",false);
			AuthActivity.this.startActivityForResult(intent, FORRESULT_EN_DISTRICT);
		}
	}

	private class GardenLayoutOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			// A garden can be chosen only after a location, since the garden screen receives
			// locationCode.
			if(!TextUtils.isEmpty(locationCode)){
				Intent intent = new Intent(AuthActivity.this,SelectGardenActivity.class);
				intent.putExtra("location",locationCode);
				startActivityForResult(intent,FORRESULT_GARDEN_SELECT);
			}else{
				T.showShort(AuthActivity.this,"请先选择企业所在地");
			}
		}
	}

	/**
	 * Checks the first page in order and reports only the first failure: name present, name not
	 * digits only, location code, garden code, trimmed address, company photo. For example "12345"
	 * is rejected as a name while "A123" passes. The license is not checked here. On success the
	 * title changes and the director page replaces the enterprise page.
	 */
	private class BtnNextStepOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(AuthActivity.this, edt_address);
			Helper.hideKeyboard(AuthActivity.this, edt_enterprisename);
			// Trimmed values are checked, so input made only of spaces counts as empty.
			String temp_enterpriseName = edt_enterprisename.getText().toString().trim();
			String temp_address = edt_address.getText().toString().trim();
			if (TextUtils.isEmpty(temp_enterpriseName)) {
				T.showShort(AuthActivity.this, TOAST_ENTERPRISE_NAME_EMPTY);
			}else if (TextUtils.isDigitsOnly(temp_enterpriseName)) {
				T.showShort(AuthActivity.this, TOAST_ENTERPRISE_IS_NUMBER);
			}else if (TextUtils.isEmpty(locationCode)) {
				T.showShort(AuthActivity.this, TOAST_ENTERPRISE_LOCATION_EMPTY);
			}else if (TextUtils.isEmpty(gardenCode)) {
				T.showShort(AuthActivity.this, TOAST_ENTERPRISE_GARDEN_EMPTY);
			}else if (TextUtils.isEmpty(temp_address)) {
				T.showShort(AuthActivity.this, TOAST_ENTERPRISE_ADDR_EMPTY);
			}else if ( TextUtils.isEmpty(avatarPic_path)) {
				T.showShort(AuthActivity.this, TOAST_AVATAR_PIC_EMPTY);
			}else {
				tv_title.setText(TITLE_DIRECTOR);
				enterpriseLayout.setVisibility(View.GONE);
				directorLayout.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * doSubmit checks both pages again, so this handler only hides the director page's keyboard
	 * first.
	 */
	private class BtnSubmitOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(AuthActivity.this, edt_idcardNum);
			Helper.hideKeyboard(AuthActivity.this, edt_directorName);
			doSubmit();
		}
	}

	/**
	 * 过滤输入字符并限制最大长度的监听
	 */
	private class LimitedTextWatcher implements TextWatcher{
		private int cou = 0;
		private int selectionEnd = 0;
		private EditText edt;
		private int maxLength;

		private LimitedTextWatcher(EditText edt, int maxLength) {
			this.edt = edt;
			this.maxLength = maxLength;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			cou = before + count;
			String editable = edt.getText().toString();
			String str = Helper.FilterStr(editable);
			if (!editable.equals(str)) {
				edt.setText(str);
			}
			edt.setSelection(edt.length());
			cou = edt.length();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (cou > maxLength) {
				selectionEnd = edt.getSelectionEnd();
				s.delete(maxLength, selectionEnd);
				edt.setText(s.toString());
			}
		}
	}

	/**
	 * Each overlay button first hides the keyboard of whichever page is visible, then changes
	 * overlays. The back and cancel buttons of an overlay only hide that overlay.
	 */
	private class PicChooseBackLayoutOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			if (directorLayout.getVisibility() == View.VISIBLE) {
				Helper.hideKeyboard(AuthActivity.this, edt_idcardNum);
				Helper.hideKeyboard(AuthActivity.this, edt_directorName);
			}else {
				Helper.hideKeyboard(AuthActivity.this, edt_address);
				Helper.hideKeyboard(AuthActivity.this, edt_enterprisename);
			}
			picChooseLayout.setVisibility(View.GONE);
		}
	}

	private class PicOperationBackLayoutOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			if (directorLayout.getVisibility() == View.VISIBLE) {
				Helper.hideKeyboard(AuthActivity.this, edt_idcardNum);
				Helper.hideKeyboard(AuthActivity.this, edt_directorName);
			}else {
				Helper.hideKeyboard(AuthActivity.this, edt_address);
				Helper.hideKeyboard(AuthActivity.this, edt_enterprisename);
			}
			picOperationLayout.setVisibility(View.GONE);
		}
	}

	private class PicChooseCancelLayoutOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			if (directorLayout.getVisibility() == View.VISIBLE) {
				Helper.hideKeyboard(AuthActivity.this, edt_idcardNum);
				Helper.hideKeyboard(AuthActivity.this, edt_directorName);
			}else {
				Helper.hideKeyboard(AuthActivity.this, edt_address);
				Helper.hideKeyboard(AuthActivity.this, edt_enterprisename);
			}
			picChooseLayout.setVisibility(View.GONE);
		}
	}

	private class PicChangeCancelLayoutOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			if (directorLayout.getVisibility() == View.VISIBLE) {
				Helper.hideKeyboard(AuthActivity.this, edt_idcardNum);
				Helper.hideKeyboard(AuthActivity.this, edt_directorName);
			}else {
				Helper.hideKeyboard(AuthActivity.this, edt_address);
				Helper.hideKeyboard(AuthActivity.this, edt_enterprisename);
			}
			picOperationLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the chooser and starts the camera only when external storage is mounted, since the
	 * picture is written to a file.
	 */
	private class PicChoosePhotoGraphLayout implements OnClickListener{

		@Override
		public void onClick(View v) {
			if (directorLayout.getVisibility() == View.VISIBLE) {
				Helper.hideKeyboard(AuthActivity.this, edt_idcardNum);
				Helper.hideKeyboard(AuthActivity.this, edt_directorName);
			}else {
				Helper.hideKeyboard(AuthActivity.this, edt_address);
				Helper.hideKeyboard(AuthActivity.this, edt_enterprisename);
			}
			picChooseLayout.setVisibility(View.GONE);
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				doTakePhoto(takePhotoType);
			}else {
				T.showShort(AuthActivity.this, "没有可用的存储卡");
			}
		}
	}

	/**
	 * Album picking has no storage check here; the chosen file is located by getPath on return.
	 */
	private class PicChoosePhotoAlbumLayout implements OnClickListener{

		@Override
		public void onClick(View v) {
			if (directorLayout.getVisibility() == View.VISIBLE) {
				Helper.hideKeyboard(AuthActivity.this, edt_idcardNum);
				Helper.hideKeyboard(AuthActivity.this, edt_directorName);
			}else {
				Helper.hideKeyboard(AuthActivity.this, edt_address);
				Helper.hideKeyboard(AuthActivity.this, edt_enterprisename);
			}
			picChooseLayout.setVisibility(View.GONE);
			doPickPhoto();
		}
	}

	/**
	 * Change goes from the operation overlay to the chooser and keeps current_Pic, so the new
	 * picture replaces the same slot.
	 */
	private class PicChangePicLayoutOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			if (directorLayout.getVisibility() == View.VISIBLE) {
				Helper.hideKeyboard(AuthActivity.this, edt_idcardNum);
				Helper.hideKeyboard(AuthActivity.this, edt_directorName);
			}else {
				Helper.hideKeyboard(AuthActivity.this, edt_address);
				Helper.hideKeyboard(AuthActivity.this, edt_enterprisename);
			}
			picOperationLayout.setVisibility(View.GONE);
			picChooseLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the current slot's picture large; current_Pic was set by the tap that opened this
	 * overlay.
	 */
	private class PicOpenBigPicLayoutOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			if (directorLayout.getVisibility() == View.VISIBLE) {
				Helper.hideKeyboard(AuthActivity.this, edt_idcardNum);
				Helper.hideKeyboard(AuthActivity.this, edt_directorName);
			}else {
				Helper.hideKeyboard(AuthActivity.this, edt_address);
				Helper.hideKeyboard(AuthActivity.this, edt_enterprisename);
			}
			picOperationLayout.setVisibility(View.GONE);
			openBigPic(current_Pic);
		}
	}

	/**
	 * 提交按钮点击方法
	 */
	private void doSubmit() {

		// Checks the first page again, since the user can go back and edit it after Next. It then
		// checks the director name (at least 2 characters after trim, so " A " fails), the ID
		// number through IdentityCardUtil.verify, and the three required pictures. The license is
		// required only for an authenticated user whose ID is not near expiry. The trimmed values
		// go to doUploadPic.
		String temp_enterpriseName = edt_enterprisename.getText().toString().trim();
		String temp_address = edt_address.getText().toString().trim();
		String temp_directorName = edt_directorName.getText().toString().trim();
		String temp_idcardNum = edt_idcardNum.getText().toString().trim();
		IdentityCardUtil idUtil = new IdentityCardUtil();

		if (TextUtils.isEmpty(temp_enterpriseName)) {
			T.showShort(AuthActivity.this, TOAST_ENTERPRISE_NAME_EMPTY);
		}else if (TextUtils.isDigitsOnly(temp_enterpriseName)) {
			T.showShort(AuthActivity.this, TOAST_ENTERPRISE_IS_NUMBER);
		}else if (TextUtils.isEmpty(locationCode)) {
			T.showShort(AuthActivity.this, TOAST_ENTERPRISE_LOCATION_EMPTY);
		}else if (TextUtils.isEmpty(gardenCode)) {
			T.showShort(AuthActivity.this, TOAST_ENTERPRISE_GARDEN_EMPTY);
		}else if (TextUtils.isEmpty(temp_address)) {
			T.showShort(AuthActivity.this, TOAST_ENTERPRISE_ADDR_EMPTY);
		}else if (TextUtils.isEmpty(temp_directorName) || temp_directorName.length() < 2) {
			T.showShort(AuthActivity.this, TOAST_DIRECTOR_NAME_EMPTY);
		}else if (TextUtils.isEmpty(temp_idcardNum)) {
			T.showShort(AuthActivity.this, TOAST_IDCARDNUM_EMPTY);
		}else if (! idUtil.verify(temp_idcardNum)) {
			T.showShort(AuthActivity.this, TOAST_IDCARDNUM_ERROR);
		}else if (TextUtils.isEmpty(idcardFrontPic_path)) {
			T.showShort(AuthActivity.this, TOAST_IDPICFRONT_EMPTY);
		}else if (TextUtils.isEmpty(idcardBackPic_path)) {
			T.showShort(AuthActivity.this, TOAST_IDPICBACK_EMPTY);
		}else if (TextUtils.isEmpty(avatarPic_path)) {
			T.showShort(AuthActivity.this, TOAST_AVATAR_PIC_EMPTY);
		}else if(isAuthenticated && (! isIdcardAlmostOverdue) && TextUtils.isEmpty(businessLicPic_path)){
			T.showShort(AuthActivity.this, TOAST_LICENSE_PIC_EMPTY);
		}else {
			doUploadPic(temp_enterpriseName,temp_address,temp_directorName,temp_idcardNum);
		}
	}

	/**
	 * 提交认证信息的异步任务
	 *
	 */
	private class DoApplyIdentityInfoTask extends BaseAsyncTask{

		/**
		 * Runs the submission request through BaseAsyncTask. It is created with no handler and no
		 * data map, and only onPostExecute adds behavior.
		 */
		public DoApplyIdentityInfoTask(Context mContext, Handler mHandler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> dataMap) {
			super(mContext, mHandler, dataMap);
		}

		/**
		 * When Helper.check accepts the reply, the local picture files are renamed to the
		 * version-based names getPic expects, the new versions are saved, the under-review layout
		 * is shown, and the activity returns the new state and finishes.
		 */
		@Override
		protected void onPostExecute(JSONObject result) {
			// super runs first, then the progress dialog is dismissed, and any exception from
			// dismiss is ignored.
			super.onPostExecute(result);
			try {
				//结束进度条
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			if (Helper.check(result)) {
				String idFrontver = result.optString("identityver1");
				String idBackver = result.optString("identityver2");
				String avatarver = result.optString("photover");
				String businessLicVer = result.optString("businesslicver");

				//按新版本号重命名本地图片，再写入版本配置文件
				File file_idFront = new File(idcardFrontPic_path);
				// Example: a new front version 9 renames the current file to
				// idcardfront_<phone>_9.sjyz, so the next getPic finds it without downloading.
				String idFront_path = PHOTO_PATH+PREFIX_IDCARDFRONT+phoneNum+"_"+idFrontver+".sjyz";
				file_idFront.renameTo(new File(idFront_path));
				idcardFrontPic_path = idFront_path;

				File file_idBack = new File(idcardBackPic_path);
				String idBackt_path = PHOTO_PATH+PREFIX_IDCARDBACK+phoneNum+"_"+idBackver+".sjyz";
				file_idBack.renameTo(new File(idBackt_path));
				idcardBackPic_path = idBackt_path;

				File file_avatar = new File(avatarPic_path);
				String avatar_path = PHOTO_PATH+PREFIX_AVATAR+phoneNum+"_"+avatarver+".sjyz";
				file_avatar.renameTo(new File(avatar_path));
				avatarPic_path = avatar_path;

				// The license is optional, so it is renamed only when a path exists.
				if (!TextUtils.isEmpty(businessLicPic_path)) {
					File file_license = new File(businessLicPic_path);
					String license_path = PHOTO_PATH+PREFIX_LICENSE+phoneNum+"_"+businessLicVer+".sjyz";
					file_license.renameTo(new File(license_path));
					businessLicPic_path = license_path;
				}

				// Versions are saved after the renames, so the properties file and the file names
				// agree.
				proconfig.saveProperty("identityver1", idFrontver);
				proconfig.saveProperty("identityver2", idBackver);
				proconfig.saveProperty("photover", avatarver);
				proconfig.saveProperty("businesslicver", businessLicVer);

				// Shows the under-review layout, which calls getPic with the new versions, just
				// before the activity finishes.
				initUIbyStatus(1,null);
				// State returned to the caller: 1 when there is no enterprise info. A state other
				// than 2 becomes 1 and is also written to the app. A certified state stays 2
				// unless the ID was near expiry, in which case it becomes 1.
				int status = 1;
				if (app.getEnterpriseInfo() != null ) {
					//认证通过态的资料修改不需要状态改变
					if (app.getEnterpriseInfo().getCertificateState() != 2) {
						status = 1;
						app.getEnterpriseInfo().setCertificateState(1);
					}else {
						if (! isIdcardAlmostOverdue) {
							status = 2;
						}else {
							status = 1;
						}
					}
				}

				Intent intent = new Intent();
				intent.putExtra("certificatestate", status);//申请认证提交后状态
				setResult(RESULT_OK, intent);
				T.showLong(AuthActivity.this, Helper.getErrReason(result));
				finish();
			}
			T.showShort(AuthActivity.this, Helper.getErrReason(result));
		}
	}




	/**
	 * 把图片上传到服务端
	 * @param enterpriseNameStr
	 * @param enterpriseAddrStr
	 * @param directorNameStr
	 * @param idcardNumStr
	 */
	private void doUploadPic(String enterpriseNameStr,String enterpriseAddrStr,String directorNameStr,String idcardNumStr){
		// Builds a JSON body holding the device id and an identification object with the trimmed
		// texts, the location and garden codes and the Base64 pictures, then posts it to the
		// EnterpriseCerApply address. DoApplyIdentityInfoTask handles the reply. The progress
		// dialog is shown first and hidden again if building the body fails.
		progressDialog.setMessage("正在提交..");
		progressDialog.show();
		DoApplyIdentityInfoTask task = new DoApplyIdentityInfoTask(this, null, null);
		JSONObject submit = new JSONObject();
		try {
			submit.put("device", app.getDeviceId_2());

			JSONObject identification= new JSONObject();
			identification.put("name", enterpriseNameStr);
			identification.put("director", directorNameStr);
			identification.put("identityno", idcardNumStr);
			identification.put("location", locationCode);
			identification.put("garden", gardenCode);
			identification.put("address", enterpriseAddrStr);
			// When enterprise info exists with a state other than 0, only pictures replaced this
			// session are sent. Otherwise, with no info or state 0, both ID sides and the company
			// photo are always sent. In both branches the license is sent only when replaced.
			if (app.getEnterpriseInfo() != null &&  app.getEnterpriseInfo().getCertificateState() != 0) {
				if (hasModifyIdFront) {
					byte[] idpicFrontbytes = FileUtils.getByteFromFile(idcardFrontPic_path);
					// Base64.DEFAULT inserts a line break every 76 output characters. The string
					// is built from those ASCII bytes.
					byte[] idpicFrontbytes_64 = Base64.encode(idpicFrontbytes, Base64.DEFAULT);
					String idpicFrontbytesStr = new String(idpicFrontbytes_64);
					identification.put("identitypic1", idpicFrontbytesStr);
				}

				if (hasModifyIdBack) {
					byte[] idpicBackbytes = FileUtils.getByteFromFile(idcardBackPic_path);
					byte[] idpicBackbytes_64 = Base64.encode(idpicBackbytes, Base64.DEFAULT);
					String idpicBackbytesStr = new String(idpicBackbytes_64);
					identification.put("identitypic2", idpicBackbytesStr);
				}

				if (hasModifyAvatar) {
					byte[] avatarbytes = FileUtils.getByteFromFile(avatarPic_path);
					byte[] avatarbytes_64 = Base64.encode(avatarbytes, Base64.DEFAULT);
					String avatarbytesStr = new String(avatarbytes_64);
					identification.put("photo", avatarbytesStr);
				}

				if (hasModifyLicense) {
					byte[] licenseBytes = FileUtils.getByteFromFile(businessLicPic_path);
					byte[] licenseBytes64 = Base64.encode(licenseBytes, Base64.DEFAULT);
					String licenseBytesStr = new String(licenseBytes64);
					identification.put("businesslicpic", licenseBytesStr);
				}
			} else {
				byte[] idpicFrontbytes = FileUtils.getByteFromFile(idcardFrontPic_path);
				byte[] idpicFrontbytes_64 = Base64.encode(idpicFrontbytes, Base64.DEFAULT);
				String idpicFrontbytesStr = new String(idpicFrontbytes_64);
				identification.put("identitypic1", idpicFrontbytesStr);

				byte[] idpicBackbytes = FileUtils.getByteFromFile(idcardBackPic_path);
				byte[] idpicBackbytes_64 = Base64.encode(idpicBackbytes, Base64.DEFAULT);
				String idpicBackbytesStr = new String(idpicBackbytes_64);
				identification.put("identitypic2", idpicBackbytesStr);

				byte[] avatarbytes = FileUtils.getByteFromFile(avatarPic_path);
				byte[] avatarbytes_64 = Base64.encode(avatarbytes, Base64.DEFAULT);
				String avatarbytesStr = new String(avatarbytes_64);
				identification.put("photo", avatarbytesStr);

				if (hasModifyLicense) {
					byte[] licenseBytes = FileUtils.getByteFromFile(businessLicPic_path);
					byte[] licenseBytes64 = Base64.encode(licenseBytes, Base64.DEFAULT);
					String licenseBytesStr = new String(licenseBytes64);
					identification.put("businesslicpic", licenseBytesStr);
				}
			}

			submit.put("identification", identification);
		} catch (Exception e) {
			e.printStackTrace();
			if (app.getCrashHandlerInstance() != null) {
				app.getCrashHandlerInstance().saveException(e);
			}
			Helper.hideProgress(progressDialog, AuthActivity.this);
			T.showShort(AuthActivity.this, "认证信息提交出现异常，请重启程序后重试");
			return;
		}

		//不记录身份证号及证件照片等敏感内容
		SJYZLog.v("EnterpriseCerApply", "submit identification");
		StringEntity entity = null;
		try {
			// The body is encoded as UTF-8, so non-ASCII names and addresses keep their
			// characters.
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The URL comes from the app's RequestURL for the EnterpriseCerApply path; the reply goes
		// to onPostExecute above.
		HttpPost post = new HttpPost(app.getRequestURL().req(RequestURL.Path.EnterpriseCerApply));
		post.setEntity(entity);

		task.execute(new HttpJson(post));
	}

	/**
	 * 拨打客服热线
	 */
	private class TellHotlineOnClick implements OnClickListener{

		/**
		 * Builds a new confirmation dialog on each tap. Confirming dials the number from the
		 * hotlineNumber string resource and then dismisses the dialog; declining only dismisses
		 * it.
		 */
		@Override
		public void onClick(View v) {
			MaterialDialog dialog = new MaterialDialog(AuthActivity.this,true);
			dialog.setMessage("尊敬的用户，正在为您接通司机驿站客服热线4005550100，是否继续?");
			dialog.setTitle("提示");
			dialog.setConfirmBtnText("是");
			dialog.setCancelBtnText("否");
			dialog.setCancelListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setConfirmListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UIUtil.dial(AuthActivity.this,getResources().getString(R.string.hotlineNumber));
					dialog.dismiss();
				}
			});
			dialog.showDialog();
		}
	}

}
