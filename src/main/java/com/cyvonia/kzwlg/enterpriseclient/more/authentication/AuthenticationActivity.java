/*
 * Runs the enterprise identity-verification screen. It asks the server for the current
 * verification record, fills the form and picks a layout by status, and lets the user capture or
 * pick three pictures (ID front, ID back and storefront) before posting everything as one JSON
 * request. Pictures are files under PHOTO_PATH named by prefix, phone number and a server-issued
 * version, so getPic can reuse a cached file and fall back to GetPicTask when the file cannot be
 * decoded. Three Handlers bring results back on the UI thread: identityHandler for the record,
 * compressHandler for a newly captured or picked picture, and imgHandler for a downloaded one. A
 * picture click listener must set current_Pic and takePhotoType before the chooser opens, because
 * doTakePhoto and onActivityResult read them later.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.authentication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.PhotoViewPagerActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.authentication.task.GetIdentityInfoTask;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 认证中心
 */
public class AuthenticationActivity extends Activity{
	/** 此类外部引用 */
	//拍照
	public static final int CAMERA_WITH_DATA = 100;
	//相册
	public static final int PHOTO_PICKED_WITH_DATA = 101;
	/** 门头照文件名前缀 */
	public static final String PREFIX_AVATAR = "avatar_";
	/** 身份证背面照文件名前缀 */
	private static final String PREFIX_IDCARDBACK = "idcardback_";
	/** 身份证正面照文件名前缀 */
	private static final String PREFIX_IDCARDFRONT = "idcardfront_";
	/** 身份认证还未进行身份认证,为了维护您的利益,请进行身份认证 */
	public static final String DIALOG_UNCERTEDTIP = "还未进行身份认证,为了维护您的利益,请进行身份认证";
	
	/**
	 * Intent extra keys read in onCreate: a flag saying whether the caller already treats the user
	 * as authenticated, the logged-in phone number, and the enterprise name that prefills the
	 * form.
	 */
	public static final String INTENT_ISAUTHENTICATION = "intent_isAuth";
	public static final String INTENT_PHONENUM = "intent_phonenum";
	public static final String INTENT_EN_NAME = "intent_en_name";
	
	/** 正在审核 */
	public static final int STATUS_AWAITINGREVIEW = 1;	
	/** 已通过认证 */
	public static final int STATUS_AUTHENTICATED = 2; 
	/** 审核未通过 */
	public static final int STATUS_NOPASS = -1; 
	/** 未认证 */
	public static final int STATUS_UNAUTHERIZED = 0; 
	
	/**
	 * Becomes the tip when the server reports STATUS_AUTHENTICATED; the same text is also used
	 * when an authenticated user tries to change a picture.
	 */
	public static final String STR_TIP_ISAUTH = "您已通过认证,如需修改认证信息,请联系客服:400-000-0000";
	
	/**
	 * These views are bound in initUI, which onCreate calls after setContentView; the listeners
	 * below dereference them and need that binding done first.
	 */
	private RelativeLayout authenticationLayout = null;
	private RelativeLayout principalNameLayout = null;
	private RelativeLayout enterpriseLayout = null;
	private RelativeLayout idcardNumLayout = null;
	private RelativeLayout billboardLayout = null;
	
	private ImageView img_idcardFront = null;
	private ImageView img_idcardBack = null;
	private ImageView img_billboard = null;
	private EditText edt_idcardNum = null;
	private EditText edt_principalName = null;
	private EditText edt_enterprisename = null;
	
	private ProgressBar pb_idcardFront = null;
	private ProgressBar pb_idcardBack = null;
	private ProgressBar pb_billboard = null;
	
	private Button btn_submit = null;
	private ImageView img_titleback = null;
	private TextView tv_tips = null;
	
	private TextView tv_enterpriseName = null;
	private TextView tv_principalName = null;
	private TextView tv_idcardNum = null;
	
	/**
	 * Menu for a slot that already has a picture, offering change, view large or cancel. initUI
	 * inflates it once and adds it over the form, and afterwards only its visibility is toggled.
	 */
	private RelativeLayout picOperationLayout = null;
	private RelativeLayout picoperationBackLayout = null;
	private RelativeLayout picChangeLayout = null;
	private RelativeLayout openBigPicLayout = null;
	private RelativeLayout operationCancelLayout = null;
	
	/**
	 * Menu for an empty slot, offering camera, album or cancel. whenBack closes this one before
	 * anything else.
	 */
	private RelativeLayout picChooseLayout = null;
	private RelativeLayout picChooseBackLayout = null;
	private RelativeLayout photoLayout = null;
	private RelativeLayout albumLayout = null;
	private RelativeLayout cancelLayout = null;
	
	private SJYZApp app = null;
	private LayoutProportion proportion = null;
	
	/** 图片本地路径 */
	private String idcardFrontPic_path = null;
	/**
	 * Together with idcardFrontPic_path, these hold the local file behind each slot; doSubmit
	 * requires all three to be non-empty and doUploadPic reads their bytes.
	 */
	private String idcardBackPic_path = null;
	private String billboardPic_path = null;
	/**
	 * Directory path ending in a slash so file names can be appended directly; it stays null when
	 * the cache directory is unavailable, and getPic then loads nothing.
	 */
	private String PHOTO_PATH = null;
	private File PHOTO_DIR = null;
	/**<pre>前缀说明：
	 *  idcardfront：      身份证正面
	 *  idcardback：          身份证背面 
	 *  avatar：     门头照  */
	private String mFileName;
	/**
	 * Slot identifiers, used as msg.what in imgHandler, as msg.arg1 from CompressTask, and by
	 * openBigPic; they must not equal 1201 or 1202, which imgHandler reads as failure codes.
	 */
	private final int PIC_IDCARDFRONT = 4;
	private final int PIC_IDCARDBACK = 5;
	private final int PIC_BILLBOARD = 3;
	/**
	 * Slot of the last picture tapped; the three picture listeners set it and onActivityResult and
	 * openBigPic read it.
	 */
	private int current_Pic = 0;
	/** 图片类型 1.身份证正面照片 2.身份证背面照片 3.门头照*/
	private int takePhotoType;
	/**
	 * Starts from the intent extra and becomes true when the server returns STATUS_AUTHENTICATED;
	 * when true, whenBack skips the unsaved-changes check and the change-picture action is
	 * refused.
	 */
	private boolean isAuthenticated = false;
	/** 拍照后根据图片类型设置URI */
	private File mCurrentPhotoFile;
	/**
	 * Validation messages, checked by doSubmit in the same order as they are declared here apart
	 * from the enterprise name.
	 */
	private final String TOAST_PRINCIPALNAME_EMPTY = "请填写负责人姓名且不能少于两位字符";
	private final String TOAST_ENTERPRISENAME_EMPTY = "请填写企业名称";
	private final String TOAST_IDCARDNUM_EMPTY = "请填写身份证号";
	private final String TOAST_IDCARDNUM_ERROR = "请输入正确的身份证号";
	private final String TOAST_IDPICFRONT_EMPTY = "请选择身份证正面照片";
	private final String TOAST_IDPICBACK_EMPTY = "请选择身份证背面照片";
	private final String TOAST_BILLBOARDPIC_EMPTY = "请选择门头照片";
	
	/**
	 * Tip texts chosen by initUIbyStatus; STR_TIP_NOPASS is followed by a line break and the
	 * server's reason.
	 */
	private final String STR_TIP_INAUTH = "您的认证申请正在审核中,请耐心等待审核结果";
	private final String STR_TIP_UNPASS = "审核未通过";
	private final String STR_TIP_UNAUTH = "请提供真实的信息和清晰的照片,以便通过认证";
	private final String STR_TIP_NOPASS = "您的身份认证申请未通过,未通过原因:";
	
	private MaterialDialog abandonDialog;
	/**
	 * Non-cancelable dialog shown during the identity fetch and during submission; each dismiss
	 * call is wrapped in a try that ignores exceptions.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Stores picture versions and certificatestate between launches under the keys identitypic1,
	 * identitypic2, photover and certificatestate.
	 */
	private PropertiesConfig proconfig = null;
	
	/** 企业名称 */
	private String enterpriseName = null;
	/** 负责人姓名 */
	private String principalName = null;
	/** 身份证号 */
	private String idcardNum = null;
	/** 当前登录的手机号码 */
	private String phoneNum = null;
	
	/**
	 * 是否请求成功
	 */
	private boolean hasRequestSuccess = false;
	/**
	 * 是否更换图片
	 */
	private boolean hasPicChange = false;
	/**
	 * 身份证正反面图片宽高比例
	 */
	private final float IDCARD_WHRATE = 1.4333333f;
	/**
	 * 门头照图片宽高比例为1:1
	 */
	private final float AVA_WHRATE = 1f;
	
	/**
	 * Each flag is set to true when compressHandler accepts a new file for its slot.
	 */
	private boolean hasModifyIdFront = false;
	private boolean hasModifyIdBack = false;
	private boolean hasModifyAvatar = false;
	
	/**
	 * Reads extras and prepares storage before initUI, because initUI starts the identity request
	 * whose result calls getPic, which needs PHOTO_PATH.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		app = (SJYZApp) this.getApplication();
		proportion = app.getProportion();
		isAuthenticated = this.getIntent().getBooleanExtra(INTENT_ISAUTHENTICATION, false);
		phoneNum = this.getIntent().getStringExtra(INTENT_PHONENUM);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		proconfig = new PropertiesConfig(this, "JQSJYZ_EN_authencation.properties");
		enterpriseName = getIntent().getStringExtra(INTENT_EN_NAME);
		// When the cache directory cannot be resolved, PHOTO_DIR and PHOTO_PATH stay null but the
		// screen still opens.
		String photo_dir = FileUtils.getCacheImagePathDir(FileUtils.cachePathAuthImageDir);
		if(TextUtils.isEmpty(photo_dir)){
			T.showShort(this, "存储卡不存在");
		}else{
			PHOTO_DIR = new File(photo_dir);
			PHOTO_PATH = new StringBuilder().append(PHOTO_DIR.getPath()).append("/").toString();
		}
		
		initUI();
	}

	/**
	 *  初始化控件
	 *
	 */
	private void initUI() {
		// Binds views, adds both picture menus as overlays, sizes their rows and wires listeners.
		// The identity request starts here with the progress dialog already visible, and
		// identityHandler later fills the fields.
		authenticationLayout =  (RelativeLayout) findViewById(R.id.authenticationLayout);
		principalNameLayout =  (RelativeLayout) findViewById(R.id.principalNameLayout);
		enterpriseLayout =  (RelativeLayout) findViewById(R.id.enterpriseLayout);
		idcardNumLayout =  (RelativeLayout) findViewById(R.id.idcardNumLayout);
		billboardLayout =  (RelativeLayout) findViewById(R.id.billboardLayout);
		img_idcardFront = (ImageView) findViewById(R.id.img_idcardFront);
		img_idcardBack = (ImageView) findViewById(R.id.img_idcardBack);
		img_billboard = (ImageView) findViewById(R.id.img_billboard);
		edt_idcardNum = (EditText) findViewById(R.id.edt_idcardNum);
		edt_principalName = (EditText) findViewById(R.id.edt_principalName);
		edt_enterprisename = (EditText) findViewById(R.id.edt_enterprisename);
		pb_idcardFront = (ProgressBar) findViewById(R.id.pb_idcardFront);
		pb_idcardBack = (ProgressBar) findViewById(R.id.pb_idcardBack);
		pb_billboard = (ProgressBar) findViewById(R.id.pb_billboard);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_enterpriseName = (TextView) findViewById(R.id.tv_enterpriseName);
		tv_principalName = (TextView) findViewById(R.id.tv_principalName);
		tv_idcardNum = (TextView) findViewById(R.id.tv_idcardNum);
		
		// Inflated without a parent and then added to the root layout, so it covers the form; its
		// starting visibility comes from the layout file.
		picChooseLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pic_choose_way, null);
		picChooseBackLayout = (RelativeLayout) picChooseLayout.findViewById(R.id.pic_choose_back_layout);
		photoLayout = (RelativeLayout) picChooseLayout.findViewById(R.id.pic_choose_photograph_layout);
		albumLayout = (RelativeLayout) picChooseLayout.findViewById(R.id.pic_choose_photoAlbum_layout);
		cancelLayout = (RelativeLayout) picChooseLayout.findViewById(R.id.pic_choose_cancel_layout);
		authenticationLayout.addView(picChooseLayout);
		
		picOperationLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pic_operation_way, null);
		picoperationBackLayout = (RelativeLayout) picOperationLayout.findViewById(R.id.pic_operation_back_layout);
		picChangeLayout = (RelativeLayout) picOperationLayout.findViewById(R.id.pic_change_pic_layout);
		openBigPicLayout = (RelativeLayout) picOperationLayout.findViewById(R.id.pic_open_bigpic_layout);
		operationCancelLayout = (RelativeLayout) picOperationLayout.findViewById(R.id.pic_change_cancel_layout);
		authenticationLayout.addView(picOperationLayout);
		
		
		// All six menu rows take their height from the same LayoutProportion value.
		photoLayout.getLayoutParams().height = proportion.itemH;
		albumLayout.getLayoutParams().height = proportion.itemH;
		cancelLayout.getLayoutParams().height = proportion.itemH;
		picChangeLayout.getLayoutParams().height = proportion.itemH;
		openBigPicLayout.getLayoutParams().height = proportion.itemH;
		operationCancelLayout.getLayoutParams().height = proportion.itemH;
		
		edt_principalName.setOnFocusChangeListener(new NameLayoutBgListener());
		edt_idcardNum.setOnFocusChangeListener(new IdcardNumLayoutBgListener());
		edt_enterprisename.setOnFocusChangeListener(new EnterpriseLayoutBgListener());
		progressDialog.setMessage("请求中..");
		// identityHandler dismisses this dialog whether the request succeeds or fails.
		progressDialog.show();
		new GetIdentityInfoTask(this, identityHandler, null).exe();
		// identityHandler writes enterpriseName back into this field, replacing it with the
		// server's name only when that name is non-empty.
		edt_enterprisename.setText(enterpriseName);
		photoLayout.setOnClickListener(new PicChoosePhotoGraphLayout());
		albumLayout.setOnClickListener(new PicChoosePhotoAlbumLayout());
		cancelLayout.setOnClickListener(new PicChooseCancelLayoutOnClick());
		picChooseBackLayout.setOnClickListener(new PicChooseBackLayoutOnClick());
		picoperationBackLayout.setOnClickListener(new PicOperationBackLayoutOnClick());
		picChangeLayout.setOnClickListener(new PicChangePicLayoutOnClick());
		openBigPicLayout.setOnClickListener(new PicOpenBigPicLayoutOnClick());
		operationCancelLayout.setOnClickListener(new PicChangeCancelLayoutOnClick());
		btn_submit.setOnClickListener(new BtnSubmitOnClick());
		img_titleback.setOnClickListener(new ImgTitleBackOnClick());
	}

	/**
	 * Both branches show the slot's progress bar and hand the source file to CompressTask with
	 * current_Pic as the slot, so current_Pic must still hold the slot tapped before the chooser
	 * opened. Any result other than RESULT_OK, such as a cancelled camera, changes nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case CAMERA_WITH_DATA:
            	// The camera writes into mCurrentPhotoFile through EXTRA_OUTPUT, so the path is
            	// taken from that field rather than from the returned intent.
            	if (mCurrentPhotoFile != null) {
            		setProgressBarVisibility(current_Pic, View.VISIBLE);
            		String path = mCurrentPhotoFile.getPath();
            		new CompressTask(compressHandler, true, current_Pic).execute(path);
	       		}
                break;
            case PHOTO_PICKED_WITH_DATA:
                Uri uri = data.getData();
                // getPath returns null for a URI without an authority or when no DATA value is
                // found, which leads to the not-found message.
                String currentFilePath = getPath(uri);	
                if (!TextUtils.isEmpty(currentFilePath)) {
                	setProgressBarVisibility(current_Pic, View.VISIBLE);
                	new CompressTask(compressHandler, false, current_Pic).execute(currentFilePath);
            	} else {
            		T.showShort(this, "未在存储卡中找到这个文件");
            	}
                break;
            default:
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Builds a file name from the type (1 front, 2 back, 3 storefront) and the current time, so
	 * type 1 at time 12345 gives idcardfront_12345.sjyz, then starts the camera with that file as
	 * output. A type outside 1 to 3 keeps the previous mFileName. Any exception, including a
	 * missing camera app, is caught and leads to the camera-not-found message.
	 */
	protected void doTakePhoto(int type) {
        try {
        	switch (type) {
			case 1:
				mFileName = String.valueOf(PREFIX_IDCARDFRONT+System.currentTimeMillis()) + ".sjyz";
				break;
			case 2:
				mFileName =  String.valueOf(PREFIX_IDCARDBACK+System.currentTimeMillis()) + ".sjyz";
				break;
			case 3:
				mFileName =  String.valueOf(PREFIX_AVATAR+System.currentTimeMillis()) + ".sjyz";
				break;
			default:
				break;
			}
            // Kept in a field because the camera result carries only a result code;
            // onActivityResult reads the path back from here.
            mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
            Uri uri = Uri.fromFile(mCurrentPhotoFile);
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (Exception e) {
            T.showShort(this, "未找到系统相机程序");
        }
    }

    /**
     * Opens the image picker; the chosen URI comes back in onActivityResult under
     * PHOTO_PICKED_WITH_DATA and is resolved by getPath.
     */
    private void doPickPhoto() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setType("image/*");
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        }
        
        catch (ActivityNotFoundException e) {
            T.showShort(this, "没有找到相册程序");
        }
    }
    
	/**
	 * Resolves a content URI to a file path by querying MediaStore's DATA column and reading the
	 * first row. It returns null when the URI has no authority (as with a file: URI), the query
	 * returns null, the column is absent or the cursor is empty. A cursor, once obtained, is
	 * closed in the finally block.
	 */
	public String getPath(Uri uri) {
		String path = null;
		if (!TextUtils.isEmpty(uri.getAuthority())) {
			// 可以使用图库
			String[] projection = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(uri,projection,null,null,null);
			if (cursor != null) {
				try {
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
	 * 根据不同状态初始化UI
	 *
	 */
	private void initUIbyStatus(int status, String instruction){
		// Awaiting review and rejected states load the stored pictures and leave the form
		// editable. The authenticated state hides the edit fields and submit button, shows
		// read-only text and then loads pictures. The unauthorized state only wires the three
		// picture listeners, since there is nothing stored to show. An unknown status changes
		// nothing except making the tip visible.
		switch (status) {
		case STATUS_AWAITINGREVIEW:
			// In this state the picture listeners are attached inside getPic, or later when a
			// download finishes, not here.
			getPic();
			tv_tips.setText(STR_TIP_INAUTH);
			break;
		case STATUS_NOPASS:
			getPic();
			if(TextUtils.isEmpty(instruction)){
				tv_tips.setText(STR_TIP_UNPASS);
			}else{
				// For example, with instruction text "blurred photo" the tip reads STR_TIP_NOPASS,
				// a line break, then that text.
				tv_tips.setText(STR_TIP_NOPASS+"\n"+instruction);
			}
			break;
		case STATUS_AUTHENTICATED:
			// Set here as well as from the intent, so later back presses and change-picture taps
			// treat the user as authenticated.
			isAuthenticated = true;
			tv_tips.setText(STR_TIP_ISAUTH);
			btn_submit.setVisibility(View.GONE);
			edt_enterprisename.setVisibility(View.GONE);
			edt_principalName.setVisibility(View.GONE);
			edt_idcardNum.setVisibility(View.GONE);
			// enterpriseName, principalName and idcardNum were filled by identityHandler just
			// before this method was called.
			tv_enterpriseName.setText(enterpriseName);
			tv_principalName.setText(principalName);
			tv_idcardNum.setText(idcardNum);
			tv_enterpriseName.setVisibility(View.VISIBLE);
			tv_principalName.setVisibility(View.VISIBLE);
			tv_idcardNum.setVisibility(View.VISIBLE);
			getPic();
			break;
		case STATUS_UNAUTHERIZED:
			tv_tips.setText(STR_TIP_UNAUTH);
			img_idcardBack.setOnClickListener(new ImgIdCardBackOnClick());
			img_idcardFront.setOnClickListener(new ImgIdCardFrontOnClick());
			billboardLayout.setOnClickListener(new BillboardLayoutOnClick());
			break;
		default:
			break;
		}
		tv_tips.setVisibility(View.VISIBLE);
	}
	 
	/**
	 * 根据本地文件名获取图片
	 */
	private void getPic() {
		// For each slot it builds PHOTO_PATH + prefix + phone number + "_" + version + ".sjyz",
		// with the version saved by identityHandler; version 7 for the front gives a name made of
		// the idcardfront_ prefix, the phone number and _7.sjyz. A decodable file is shown at once
		// and its listener attached. Otherwise a progress bar appears and GetPicTask is asked for
		// the same base name, reporting to imgHandler with the slot as the code.
		if(PHOTO_PATH != null){
			// A missing key gives an empty version, which yields a name ending in _.sjyz.
			String idcardfrontver = proconfig.getProperty("identitypic1", "");
			String idcardfrontpic_path = new StringBuilder().append(PHOTO_PATH).append(PREFIX_IDCARDFRONT)
					.append(phoneNum).append("_").append(idcardfrontver).append(".sjyz").toString();
			Bitmap idcardfront_bp = FileUtils.decodeFile(new File(idcardfrontpic_path), IDCARD_WHRATE);
			if(idcardfront_bp != null){
				// The path is recorded only after a successful decode, so doSubmit and openBigPic
				// see an empty path while the picture is still loading.
				idcardFrontPic_path = idcardfrontpic_path;
				img_idcardFront.setScaleType(ScaleType.CENTER);
				img_idcardFront.setImageBitmap(idcardfront_bp);
				img_idcardFront.setOnClickListener(new ImgIdCardFrontOnClick());
			}else{
				setProgressBarVisibility(PIC_IDCARDFRONT, View.VISIBLE);
				// 服务器获取
				new GetPicTask(this, imgHandler, null).exe(PHOTO_PATH, PREFIX_IDCARDFRONT
						+ phoneNum + "_" + idcardfrontver, PIC_IDCARDFRONT);
			}
		
			String idcardbackver = proconfig.getProperty("identitypic2", "");
			String idcardfbackpic_path = new StringBuilder().append(PHOTO_PATH).append(PREFIX_IDCARDBACK)
					.append(phoneNum).append("_").append(idcardbackver).append(".sjyz").toString();
			Bitmap idcardback_bp = FileUtils.decodeFile(new File(idcardfbackpic_path), IDCARD_WHRATE);
			if(idcardback_bp != null){
				idcardBackPic_path = idcardfbackpic_path;
				img_idcardBack.setScaleType(ScaleType.CENTER);
				img_idcardBack.setImageBitmap(idcardback_bp);
				img_idcardBack.setOnClickListener(new ImgIdCardBackOnClick());
			}else{
				setProgressBarVisibility(PIC_IDCARDBACK, View.VISIBLE);
				// 服务器获取
				new GetPicTask(this, imgHandler, null).exe(PHOTO_PATH, PREFIX_IDCARDBACK
						+ phoneNum + "_" + idcardbackver, PIC_IDCARDBACK);
			}
			String avatarver = proconfig.getProperty("photover", "");
			String avatarpic_path = new StringBuilder().append(PHOTO_PATH).append(PREFIX_AVATAR)
					.append(phoneNum).append("_").append(avatarver).append(".sjyz").toString();
			Bitmap avatar_bp = FileUtils.decodeFile(new File(avatarpic_path), AVA_WHRATE);
			if(avatar_bp != null){
				billboardPic_path = avatarpic_path;
				img_billboard.setScaleType(ScaleType.CENTER);
				img_billboard.setImageBitmap(avatar_bp);
				billboardLayout.setOnClickListener(new BillboardLayoutOnClick());
			}else{
				setProgressBarVisibility(PIC_BILLBOARD, View.VISIBLE);
				// 服务器获取
				new GetPicTask(this, imgHandler, null).exe(PHOTO_PATH, PREFIX_AVATAR
						+ phoneNum + "_" + avatarver, PIC_BILLBOARD);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through whenBack, so open menus close first and unsaved
		// edits prompt; other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			whenBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 返回后操作
	 *
	 */
	private void whenBack() {
		// Closes the topmost open layer first: the choose menu, then the operation menu. Only when
		// neither is visible does it consider leaving: unauthenticated users with changes get the
		// abandon dialog, and everyone else leaves through finishForResult.
		if(picChooseLayout.getVisibility() == View.VISIBLE){
			picChooseLayout.setVisibility(View.GONE);
		}else if(picOperationLayout.getVisibility() == View.VISIBLE){
			picOperationLayout.setVisibility(View.GONE);
		}else if(!isAuthenticated){
			boolean needShowDialog = compareVlaue();
			if(needShowDialog){
				showAbandonDialog();
			}else{
				finishForResult();
			}
		}else{
			finishForResult();
		}
	}
	
	/**
	 * 是否有内容改动
	 * @return
	 */
	private boolean compareVlaue() {
		// Returns true when anything differs from what the server sent. Any picture change counts
		// at once; otherwise each text field is compared with its stored value. Two values match
		// when both are empty (null and "" count the same) or both are non-empty and equal, so a
		// stored null name matches an empty field while stored "AB" and typed "AB " do not.
		boolean needShowDialog = true;
		if(!hasPicChange){
			String tempEnterpriseName = edt_enterprisename.getText().toString();
			String tempPrincipalName = edt_principalName.getText().toString();
			String tempIdcardNum = edt_idcardNum.getText().toString();
			if((TextUtils.isEmpty(tempEnterpriseName) && TextUtils.isEmpty(enterpriseName)) || 
					(!TextUtils.isEmpty(tempEnterpriseName) && !TextUtils.isEmpty(enterpriseName) && tempEnterpriseName.equals(enterpriseName))){
				if((TextUtils.isEmpty(tempPrincipalName) && TextUtils.isEmpty(principalName)) ||
						(!TextUtils.isEmpty(tempPrincipalName) && !TextUtils.isEmpty(principalName) && tempPrincipalName.equals(principalName))){
					if((TextUtils.isEmpty(tempIdcardNum) && TextUtils.isEmpty(idcardNum)) ||
							(!TextUtils.isEmpty(tempIdcardNum) && !TextUtils.isEmpty(idcardNum) && tempIdcardNum.equals(idcardNum))){
						needShowDialog = false;
					}
				}
			}
		}
		return needShowDialog;
	}

	/**
	 * 填写信息验证
	 */
	private void doSubmit() {
		// Checks run in a fixed order and stop at the first failure, so only one message appears,
		// and the upload starts only when every check passes.
		String temp_EnterpriseName = edt_enterprisename.getText().toString();
		String temp_PrincipalName = edt_principalName.getText().toString();
		String temp_idcardNum = edt_idcardNum.getText().toString();
		IdentityCardUtil idUtil = new IdentityCardUtil();
		// TextUtils.isDigitsOnly returns true for an empty string, so this rejects both an empty
		// enterprise name and one made only of digits.
		if(TextUtils.isDigitsOnly(temp_EnterpriseName)){
			T.showShort(this, TOAST_ENTERPRISENAME_EMPTY);
		}else if(TextUtils.isEmpty(temp_PrincipalName) || temp_PrincipalName.length()<2){
			T.showShort(this, TOAST_PRINCIPALNAME_EMPTY);
		}else if(TextUtils.isEmpty(temp_idcardNum)){
			T.showShort(this, TOAST_IDCARDNUM_EMPTY);
		}else if(!idUtil.verify(temp_idcardNum)){
			T.showShort(this, TOAST_IDCARDNUM_ERROR);
		}else if(TextUtils.isEmpty(idcardFrontPic_path)){
			T.showShort(this, TOAST_IDPICFRONT_EMPTY);
		}else if(TextUtils.isEmpty(idcardBackPic_path)){
			T.showShort(this, TOAST_IDPICBACK_EMPTY);
		}else if(TextUtils.isEmpty(billboardPic_path)){
			T.showShort(this, TOAST_BILLBOARDPIC_EMPTY);
		}else{
			doUploadPic(temp_EnterpriseName, temp_PrincipalName, temp_idcardNum);
		}
	}
	
	/**
	 * 上传图片
	 * @param enterpriseNameStr
	 * @param principalNameStr
	 * @param idcardNumStr
	 */
	private void doUploadPic(String enterpriseNameStr,String principalNameStr,String idcardNumStr){
		// Builds the body {"device": ..., "identification": {name, director, identityno,
		// identitypic1, identitypic2, photo}}, with each picture file read as bytes and
		// Base64-encoded, then posts it as UTF-8 JSON through DoUploadPicTask. The progress dialog
		// stays up until onPostExecute dismisses it.
		progressDialog.setMessage("正在提交..");
		progressDialog.show();
		// Created with no handler and no map; the result is handled by its own onPostExecute.
		DoUploadPicTask task = new DoUploadPicTask(this, null, null);
		JSONObject submit = new JSONObject();
		try {
			submit.put("device", app.getDeviceId_2());
			
			JSONObject identification = new JSONObject();
			identification.put("name", enterpriseNameStr);
			identification.put("director", principalNameStr);
			identification.put("identityno", idcardNumStr);
			
			byte[] idpicFrontbytes = FileUtils.getByteFromFile(idcardFrontPic_path);
			// Base64.DEFAULT inserts line breaks into the encoded output, so the picture strings
			// contain newlines.
			byte[] idpicFrontbytes_64 = Base64.encode(idpicFrontbytes, Base64.DEFAULT);
			String idpicFrontbytesStr = new String(idpicFrontbytes_64);
			identification.put("identitypic1", idpicFrontbytesStr);
			
			byte[] idpicBackbytes = FileUtils.getByteFromFile(idcardBackPic_path);
			byte[] idpicBackbytes_64 = Base64.encode(idpicBackbytes, Base64.DEFAULT);
			String idpicBackbytesStr = new String(idpicBackbytes_64);
			identification.put("identitypic2", idpicBackbytesStr);
			
			byte[] billboardbytes = FileUtils.getByteFromFile(billboardPic_path);
			byte[] billboardbytes_64 = Base64.encode(billboardbytes, Base64.DEFAULT);
			String billboardbytesStr = new String(billboardbytes_64);
			identification.put("photo", billboardbytesStr);
			
			submit.put("identification", identification);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The logged body includes the full encoded pictures.
		SJYZLog.v("IdentityApply", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(),"UTF-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpPost post = new HttpPost(app.getRequestURL().req(RequestURL.Path.IdentityApply));
		post.setEntity(entity);
		task.execute(new HttpJson(post));
	}
	
	/**
	 * 打开查看大图
	 * @param type
	 */
	private void openBigPic(int type) {
		// Builds the path list and starting index for PhotoViewPagerActivity. The two ID sides are
		// shown together: with both present, tapping the front opens [front, back] at position 0
		// and tapping the back opens the same list at position 1. The storefront opens alone. A
		// slot with no path, or an unknown type, opens nothing.
		int position = 0;
		ArrayList<String> picPaths = new ArrayList<String>();
		switch (type) {
		case PIC_IDCARDFRONT:
			if(!TextUtils.isEmpty(idcardFrontPic_path)){
				picPaths.add(idcardFrontPic_path);
				if(!TextUtils.isEmpty(idcardBackPic_path)){
					picPaths.add(idcardBackPic_path);
				}
			}else{
				return;
			}
			break;
		case PIC_IDCARDBACK:
			if(!TextUtils.isEmpty(idcardBackPic_path)){
				if(!TextUtils.isEmpty(idcardFrontPic_path)){
					picPaths.add(idcardFrontPic_path);
				}
				picPaths.add(idcardBackPic_path);
				// Position 1 only when the front was added first; with the back alone the list has
				// one entry at position 0.
				if(picPaths.size()==2){
					position = 1;
				}
			}else{
				return;
			}
			break;
		case PIC_BILLBOARD:
			if(!TextUtils.isEmpty(billboardPic_path)){
				picPaths.add(billboardPic_path);
			}else{
				return;
			}
			break;
		default:
			return;
		}
		Intent intent = new Intent(this, PhotoViewPagerActivity.class);
		intent.putExtra("photo_position", position);
		intent.putStringArrayListExtra("imgList", picPaths);
		startActivity(intent);
	}
	
	/**
	 * 隐藏或显示进度条
	 * @param type
	 * @param visibility
	 */
	private void setProgressBarVisibility(int type, int visibility) {
		// Hiding a bar also reattaches that slot's click listener, which is how pictures become
		// tappable after a download or compression in states where initUIbyStatus wired no
		// listeners. An unknown type does nothing.
		switch (type) {
		case PIC_IDCARDFRONT:
			pb_idcardFront.setVisibility(visibility);
			if(visibility == View.GONE){
				img_idcardFront.setOnClickListener(new ImgIdCardFrontOnClick());
			}
			break;
		case PIC_IDCARDBACK:
			pb_idcardBack.setVisibility(visibility);	
			if(visibility == View.GONE){
				img_idcardBack.setOnClickListener(new ImgIdCardBackOnClick());
			}
			break;
		case PIC_BILLBOARD:
			if(visibility == View.GONE){
				billboardLayout.setOnClickListener(new BillboardLayoutOnClick());
			}
			pb_billboard.setVisibility(visibility);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 放弃编辑提示框
	 *
	 */
	public void showAbandonDialog() {
		// Builds the dialog once and reuses it on later back presses; confirm dismisses it and
		// leaves through finishForResult, while cancel only dismisses it.
		if (abandonDialog == null) {
			abandonDialog = new MaterialDialog(this, false);
			abandonDialog.setMessage("是否放弃正在编辑的内容？");
			abandonDialog.setConfirmListener(new OnClickListener() {
				public void onClick(View v) {
					abandonDialog.dismiss();
					finishForResult();
				}
			});
			abandonDialog.setCancelListener(new OnClickListener() {
				public void onClick(View v) {
					abandonDialog.dismiss();
				}
			});
		}
		abandonDialog.showDialog();
	}
	
	/**
	 * 结束当前Activity并通知身份认证状态
	 *
	 */
	private void finishForResult(){
		// A result is set only after the identity request succeeded; it carries the status saved
		// in the properties file, with 0 (STATUS_UNAUTHERIZED) when the key is absent. Otherwise
		// the caller receives the default RESULT_CANCELED.
		if(hasRequestSuccess){
			Intent intent = new Intent();
			intent.putExtra("certificatestate", Integer.parseInt(proconfig.getProperty("certificatestate", "0")));
			this.setResult(RESULT_OK, intent);
		}
		this.finish();
	}
	/**
	 *  清除焦点
	 *
	 */
	private void clearFocus() {
		// Clearing focus also resets the row backgrounds through the focus listeners.
		edt_enterprisename.clearFocus();
		edt_idcardNum.clearFocus();
		edt_principalName.clearFocus();
	}
	
	/** 获取认证信息 */
	private Handler identityHandler = new Handler(new Handler.Callback() {
		// what 0 carries the verification record in the message bundle, and what 2 carries an
		// error string in obj; any other code only dismisses the dialog.
		@Override
		public boolean handleMessage(Message msg) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {}
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				// Missing keys read as 0, so an absent certificatestate counts as
				// STATUS_UNAUTHERIZED and absent versions are saved as "0".
				int status = bundle.getInt("certificatestate");
				long photover = bundle.getLong("photover");
				long idFrontver = bundle.getLong("identitypic1");
				long idBackver = bundle.getLong("identitypic2");
				String temp_enterpriseName = bundle.getString("name");
				principalName = bundle.getString("director");
				idcardNum = bundle.getString("identityno");
				if(!TextUtils.isEmpty(temp_enterpriseName)){
					enterpriseName = temp_enterpriseName;
				}
				edt_enterprisename.setText(enterpriseName);
				edt_principalName.setText(principalName);
				edt_idcardNum.setText(idcardNum);
				String instruction = bundle.getString("instruction");
				// Versions are saved before initUIbyStatus because getPic, which it calls, builds
				// file names from these values.
				proconfig.saveProperty("photover", String.valueOf(photover));
				proconfig.saveProperty("identitypic1", String.valueOf(idFrontver));
				proconfig.saveProperty("identitypic2", String.valueOf(idBackver));
				proconfig.saveProperty("certificatestate", String.valueOf(status));
				// Keeps the app-wide enterprise record in step with the status shown here.
				if(app.getEnterpriseInfo() != null){
					app.getEnterpriseInfo().setCertificateState(status);
				}
				initUIbyStatus(status, instruction);
				// Set last; finishForResult reads it to decide whether to return the status.
				hasRequestSuccess = true;
				break;
			case 2:
				String msgStr = (String) msg.obj;
				T.showShort(AuthenticationActivity.this, msgStr);
				break;
			}
			
			return true;
		}
	});
	
	/** 处理图片,返回文件路径 */
	private Handler compressHandler = new Handler(new Handler.Callback() {
		// what 0 means the compressed file is ready, with arg1 as the slot passed to CompressTask
		// and obj as its path; the preview changes only if the file decodes, but the path is
		// recorded either way. what 1 means saving failed; that branch does not read a slot, so it
		// hides all three progress bars.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//处理成功
				hasPicChange = true;
				int type = msg.arg1;
				String file_path = (String) msg.obj;
				File file = new File(file_path);
				switch (type) {
				case PIC_BILLBOARD:
					img_billboard.setScaleType(ScaleType.CENTER);
					Bitmap ava_bp = FileUtils.decodeFile(file, AVA_WHRATE);
					if(ava_bp != null){
						img_billboard.setImageBitmap(ava_bp);
					}
					billboardPic_path = file_path;
					hasModifyAvatar = true;
					break;
				
				case PIC_IDCARDFRONT:
					img_idcardFront.setScaleType(ScaleType.CENTER);
					Bitmap idcardFront_bp = FileUtils.decodeFile(file, IDCARD_WHRATE);
					if(idcardFront_bp != null){
						img_idcardFront.setImageBitmap(idcardFront_bp);
					}
					idcardFrontPic_path = file_path;
					hasModifyIdFront = true;
					break;
					
				case PIC_IDCARDBACK:
					img_idcardBack.setScaleType(ScaleType.CENTER);
					Bitmap idcardBack_bp = FileUtils.decodeFile(file, IDCARD_WHRATE);
					if(idcardBack_bp != null){
						img_idcardBack.setImageBitmap(idcardBack_bp);
					}
					idcardBackPic_path = file_path;
					hasModifyIdBack = true;
					break;
				default:
					break;
				}
				// Hiding the bar also reattaches the slot's click listener.
				setProgressBarVisibility(type, View.GONE);
				SJYZLog.d("MyDebug", "handler 返回的值："+file_path);
				break;
			case 1:
				pb_idcardFront.setVisibility(View.GONE);
				pb_idcardBack.setVisibility(View.GONE);
				pb_billboard.setVisibility(View.GONE);
				//图片存储失败
				if(AuthenticationActivity.this != null){
					T.showShort(AuthenticationActivity.this, "图片存储失败，请检查存储空间是否正常"); 
				}
				
				break;
			}
			return true;
		}
	});
	
	/** 获取照片   服务器获取成功 */
	private Handler imgHandler = new Handler(new Handler.Callback() {
		// what is the slot constant on a successful download, with the file path in obj; 1201 is a
		// failure with a message in obj and the slot in arg1; 1202 is a failure with only the
		// slot. Each branch hides the slot's progress bar, which reattaches its listener.
		public boolean handleMessage(Message msg) {
			// Cast before the switch; in the 1201 branch obj is the message, which is read again
			// there.
			String path = (String) msg.obj;
			File file;
			switch (msg.what) {
			case PIC_BILLBOARD:
				file = new File(path);
				billboardPic_path = path;
				setProgressBarVisibility(PIC_BILLBOARD, View.GONE);
				img_billboard.setScaleType(ScaleType.CENTER);
				Bitmap ava_bp = FileUtils.decodeFile(file, AVA_WHRATE);
				if(ava_bp != null){
					img_billboard.setImageBitmap(ava_bp);
				}
				break;
			case 1201:
				int type = msg.arg1;
				setProgressBarVisibility(type, View.GONE);
				String str = (String) msg.obj;
				T.showShort(AuthenticationActivity.this, str);
				break;
			case 1202:
				type = msg.arg1;
				setProgressBarVisibility(type, View.GONE);
				break;
			case PIC_IDCARDFRONT:
				file = new File(path);
				idcardFrontPic_path = path;
				setProgressBarVisibility(PIC_IDCARDFRONT, View.GONE);
				img_idcardFront.setScaleType(ScaleType.CENTER);
				Bitmap idcardFront_bp = FileUtils.decodeFile(file, IDCARD_WHRATE);
				if(idcardFront_bp != null){
					img_idcardFront.setImageBitmap(idcardFront_bp);
				}
				break;
			case PIC_IDCARDBACK:
				file = new File(path);
				idcardBackPic_path = path;
				setProgressBarVisibility(PIC_IDCARDBACK, View.GONE);
				img_idcardBack.setScaleType(ScaleType.CENTER);
				Bitmap idcardBack_bp = FileUtils.decodeFile(file, IDCARD_WHRATE);
				if(idcardBack_bp != null){
					img_idcardBack.setImageBitmap(idcardBack_bp);
				}
				break;
			}
			return true;
		}
	});
	
	/**
	 * 提交信息后返回值处理
	 *
	 */
	private class DoUploadPicTask extends BaseAsyncTask {
		/**
		 * Passes the context, handler and map straight to BaseAsyncTask; doUploadPic supplies null
		 * for both handler and map.
		 */
		public DoUploadPicTask(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
			super(context, handler, map);
		}
		/**
		 * On success the server returns new versions for the three pictures. Each local file is
		 * renamed to prefix + phone number + "_" + version + ".sjyz", and the versions are saved
		 * to match, so the next getPic finds the files in the cache without downloading. The
		 * screen then switches to awaiting review, returns that status to the caller and finishes.
		 * On failure the reason from Helper.getErrReason is passed to T.showShort and the form
		 * stays as it was.
		 */
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try {
				progressDialog.dismiss();
			} catch (Exception e) {}
			if (Helper.check(result)) {
				String idFrontver = result.optString("identitypic1");
				String idBackver = result.optString("identitypic2");
				String avatarver = result.optString("photover");
				
	       		File file_idFront = new File(idcardFrontPic_path);
	       		String idFront_path = new StringBuilder().append(PHOTO_PATH).append(PREFIX_IDCARDFRONT)
	    				.append(phoneNum).append("_").append(idFrontver).append(".sjyz").toString();
	       		file_idFront.renameTo(new File(idFront_path));
	       		idcardFrontPic_path = idFront_path;
	       		
	       		File file_idBack = new File(idcardBackPic_path);
	       		String idBackt_path = new StringBuilder().append(PHOTO_PATH).append(PREFIX_IDCARDBACK)
	    				.append(phoneNum).append("_").append(idBackver).append(".sjyz").toString();
	       		file_idBack.renameTo(new File(idBackt_path));
	       		idcardBackPic_path = idBackt_path;
	       		
	       		File file_avatar = new File(billboardPic_path);
	       		String avatar_path = new StringBuilder().append(PHOTO_PATH).append(PREFIX_AVATAR)
	    				.append(phoneNum).append("_").append(avatarver).append(".sjyz").toString();
	       		file_avatar.renameTo(new File(avatar_path));
	       		billboardPic_path = avatar_path;
	       		
	       		proconfig.saveProperty("identitypic1", idFrontver);
	       		proconfig.saveProperty("identitypic2", idBackver);
	       		proconfig.saveProperty("photover", avatarver);
	       		
				// getPic, called from here, now builds names from the versions just saved and
				// finds the renamed files.
				initUIbyStatus(STATUS_AWAITINGREVIEW, null);
				if(app.getEnterpriseInfo() != null){
					app.getEnterpriseInfo().setCertificateState(STATUS_AWAITINGREVIEW);
				}
				Intent intent = new Intent();
				intent.putExtra("certificatestate", STATUS_AWAITINGREVIEW);
				AuthenticationActivity.this.setResult(RESULT_OK, intent);
				// On success the server's text is also displayed, read through the same helper
				// used for the error reason.
				T.showLong(AuthenticationActivity.this, Helper.getErrReason(result));
				AuthenticationActivity.this.finish();
			} else {
				T.showShort(AuthenticationActivity.this, Helper.getErrReason(result));
			}
		}
	}
	
	/**
	 * 拍身份证正面照
	 *
	 */
	private class ImgIdCardFrontOnClick implements OnClickListener{
		/**
		 * Records the slot and camera type that the following menu applies to before any menu
		 * opens. With no picture yet and the user not authenticated the capture menu appears;
		 * otherwise the change/view menu does.
		 */
		public void onClick(View v) {
			Helper.hideKeyboard(AuthenticationActivity.this, edt_idcardNum);
			Helper.hideKeyboard(AuthenticationActivity.this, edt_principalName);
			clearFocus();
			takePhotoType = 1;
			current_Pic = PIC_IDCARDFRONT;
			if(TextUtils.isEmpty(idcardFrontPic_path) && !isAuthenticated){
				picChooseLayout.setVisibility(View.VISIBLE);
			}else{
				picOperationLayout.setVisibility(View.VISIBLE);
			}
			
		}
	}
	/**
	 * 拍身份证背面照
	 */
	private class ImgIdCardBackOnClick implements OnClickListener{
		/**
		 * Same flow as the front-side listener, using type 2 and the back slot.
		 */
		public void onClick(View v) {
			Helper.hideKeyboard(AuthenticationActivity.this, edt_idcardNum);
			Helper.hideKeyboard(AuthenticationActivity.this, edt_principalName);
			clearFocus();
			takePhotoType = 2;
			current_Pic = PIC_IDCARDBACK;
			if(TextUtils.isEmpty(idcardBackPic_path) && !isAuthenticated){
				picChooseLayout.setVisibility(View.VISIBLE);
			}else{
				picOperationLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 拍企业门头照
	 *
	 */
	private class BillboardLayoutOnClick implements OnClickListener{
		/**
		 * Same flow using type 3 and the storefront slot; this listener sits on the whole
		 * billboardLayout rather than on the image.
		 */
		public void onClick(View v) {
			Helper.hideKeyboard(AuthenticationActivity.this, edt_idcardNum);
			Helper.hideKeyboard(AuthenticationActivity.this, edt_principalName);
			clearFocus();
			takePhotoType = 3;
			current_Pic = PIC_BILLBOARD;
			if(TextUtils.isEmpty(billboardPic_path) && !isAuthenticated){
				picChooseLayout.setVisibility(View.VISIBLE);
			}else{
				picOperationLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 提交
	 *
	 */
	private class BtnSubmitOnClick implements OnClickListener{
		/**
		 * Validation, file reading and Base64 encoding run on this thread; only the POST itself
		 * runs in DoUploadPicTask.
		 */
		public void onClick(View v) {
			Helper.hideKeyboard(AuthenticationActivity.this, edt_idcardNum);
			Helper.hideKeyboard(AuthenticationActivity.this, edt_principalName);
			doSubmit();
		}
	}
	
	/**
	 * 头标返回操作
	 *
	 */
	private class ImgTitleBackOnClick implements OnClickListener{
		/**
		 * Behaves like the hardware back key.
		 */
		public void onClick(View v) {
			Helper.hideKeyboard(AuthenticationActivity.this, edt_idcardNum);
			Helper.hideKeyboard(AuthenticationActivity.this, edt_principalName);
			whenBack();
		}
	}
	
	/**
	 * 名字输入框背景焦点变化
	 *
	 */
	private class NameLayoutBgListener implements View.OnFocusChangeListener{

		/**
		 * Swaps the row background between the active and normal drawables as focus moves.
		 */
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				principalNameLayout.setBackgroundResource(R.drawable.edt_bg_a);
			}else{
				principalNameLayout.setBackgroundResource(R.drawable.edt_bg_n);
			}
		}
	}
	
	/**
	 * 身份证号输入框背景焦点变化
	 *
	 */
	private class IdcardNumLayoutBgListener implements View.OnFocusChangeListener{

		/**
		 * Same focus pattern for the ID number row.
		 */
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				idcardNumLayout.setBackgroundResource(R.drawable.edt_bg_a);
			}else{
				idcardNumLayout.setBackgroundResource(R.drawable.edt_bg_n);
			}
		}
	}
	
	/**
	 * 企业名称输入框背景焦点变化
	 *
	 */
	private class EnterpriseLayoutBgListener implements View.OnFocusChangeListener{

		/**
		 * Same focus pattern for the enterprise name row.
		 */
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				enterpriseLayout.setBackgroundResource(R.drawable.edt_bg_a);
			}else{
				enterpriseLayout.setBackgroundResource(R.drawable.edt_bg_n);
			}
		}
	}
	
	/**
	 * 打开相机
	 *
	 */
	private class PicChoosePhotoGraphLayout implements OnClickListener{
		/**
		 * Requires mounted external storage because the camera writes into PHOTO_DIR;
		 * takePhotoType was set by the picture listener that opened this menu.
		 */
		public void onClick(View v) {
			Helper.hideKeyboard(AuthenticationActivity.this, edt_idcardNum);
			Helper.hideKeyboard(AuthenticationActivity.this, edt_principalName);
			picChooseLayout.setVisibility(View.GONE);
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	 			doTakePhoto(takePhotoType);
	 		} else {
	 			T.showShort(AuthenticationActivity.this, "没有可用的存储卡");
	 		}
		}
	}
	
	/**
	 * 打开相册
	 *
	 */
	private class PicChoosePhotoAlbumLayout implements OnClickListener{
		/**
		 * The album path skips the storage check; the chosen file is resolved later by getPath.
		 */
		public void onClick(View v) {
			Helper.hideKeyboard(AuthenticationActivity.this, edt_idcardNum);
			Helper.hideKeyboard(AuthenticationActivity.this, edt_principalName);
			picChooseLayout.setVisibility(View.GONE);
			doPickPhoto();
		}
	}
	
	/**
	 * 取消当前操作
	 *
	 */
	private class PicChooseCancelLayoutOnClick implements OnClickListener{
		/**
		 * Closes the menu and leaves the slot unchanged.
		 */
		public void onClick(View v) {
			Helper.hideKeyboard(AuthenticationActivity.this, edt_idcardNum);
			Helper.hideKeyboard(AuthenticationActivity.this, edt_principalName);
			picChooseLayout.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 取消当前操作
	 *
	 */
	private class PicChooseBackLayoutOnClick implements OnClickListener{
		/**
		 * Tapping the menu's backdrop behaves the same as cancel.
		 */
		public void onClick(View v) {
			Helper.hideKeyboard(AuthenticationActivity.this, edt_idcardNum);
			Helper.hideKeyboard(AuthenticationActivity.this, edt_principalName);
			picChooseLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 返回上一操作
	 *
	 */
	private class PicOperationBackLayoutOnClick implements OnClickListener{
		/**
		 * Tapping the backdrop closes the change/view menu without any action.
		 */
		public void onClick(View v) {
			Helper.hideKeyboard(AuthenticationActivity.this, edt_idcardNum);
			Helper.hideKeyboard(AuthenticationActivity.this, edt_principalName);
			picOperationLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 改变当前图片
	 *
	 */
	private class PicChangePicLayoutOnClick implements OnClickListener{
		/**
		 * Authenticated users cannot replace pictures. Others return to the capture menu with the
		 * same current_Pic and takePhotoType, so the new picture replaces the one in that slot.
		 */
		public void onClick(View v) {
			Helper.hideKeyboard(AuthenticationActivity.this, edt_idcardNum);
			Helper.hideKeyboard(AuthenticationActivity.this, edt_principalName);
			picOperationLayout.setVisibility(View.GONE);
			if(isAuthenticated){
				T.showShort(AuthenticationActivity.this, "您已通过认证,如需修改认证信息,请联系客服:400-000-0000");
			}else{
				picChooseLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 查看大图
	 *
	 */
	private class PicOpenBigPicLayoutOnClick implements OnClickListener{
		/**
		 * Opens the viewer for current_Pic; openBigPic returns without action when that slot has
		 * no path.
		 */
		public void onClick(View v) {
			Helper.hideKeyboard(AuthenticationActivity.this, edt_idcardNum);
			Helper.hideKeyboard(AuthenticationActivity.this, edt_principalName);
			picOperationLayout.setVisibility(View.GONE);
			openBigPic(current_Pic);
		}
	}
	
	/**
	 * 取消当前操作
	 *
	 */
	private class PicChangeCancelLayoutOnClick implements OnClickListener{
		/**
		 * Closes the change/view menu only.
		 */
		public void onClick(View v) {
			Helper.hideKeyboard(AuthenticationActivity.this, edt_idcardNum);
			Helper.hideKeyboard(AuthenticationActivity.this, edt_principalName);
			picOperationLayout.setVisibility(View.GONE);
		}
	}
}
