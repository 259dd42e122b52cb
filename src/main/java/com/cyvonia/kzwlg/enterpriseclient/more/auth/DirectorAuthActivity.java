/*
 * Runs a two-page identity verification form for an enterprise's responsible person. The first
 * page collects photos of the front and back of an ID card and an enterprise image photo; the
 * second collects the name, region, park, address and ID number. Photos come back through
 * onActivityResult and are compressed and shown via compressHandler. ID photos picked from storage
 * are also queued for recognition through a bound RecogService, and the parsed fields are written
 * into authInfo. Submitting sends authInfo first; the reply carries upload targets, the photos are
 * uploaded, each finished upload is reported to the server, and the activity finishes once nothing
 * is pending. The running-OCR flags, the change flags and uploadFileBeans are shared by these
 * callbacks, so the order in which they fire matters.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnterpriseInfo;
import com.cyvonia.kzwlg.enterpriseclient.more.SelectGardenActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.auth.bean.AuthInfo;
import com.cyvonia.kzwlg.enterpriseclient.more.auth.bean.PreVerEn;
import com.cyvonia.kzwlg.enterpriseclient.more.auth.bean.Selfemployed;
import com.cyvonia.kzwlg.enterpriseclient.more.auth.task.ApplyEnAuthInfoTask;
import com.cyvonia.kzwlg.enterpriseclient.tasks.GetMyInfoDetailsTask;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.task.CompressTask;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.DownFileRunnable;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileListener;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileUpLoadConst;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileUpload;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.task.DoNotifyUpLoadSuccessTask;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.task.GetDownFileUrlTask;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.IdentityCardUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.MD5;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import dalbelia.idcard.android.RecogParameterMessage;
import dalbelia.idcard.android.RecogService;
import dalbelia.idcard.android.ResultMessage;

/**
 * Request codes 1001, 1002 and 1003 stand for the ID front, the ID back and the enterprise image
 * photo. The same three pictures use FileBean types and progress ids 4, 5 and 3, and OCR main ids
 * 2 (front) and 3 (back). Request codes 1006 and 1007 return the results of the region picker and
 * the park picker.
 */
@SuppressLint("HandlerLeak")
public class DirectorAuthActivity extends BaseUpLoadPicActivity{

	/**
	 * Working record read from the "authinfo" extra in initData. Its Selfemployed part holds the
	 * form fields and photo beans. whenBack hands it back to the caller, and submitInfoHandler
	 * replaces it with the server's copy once submission succeeds.
	 */
	private AuthInfo authInfo;

	private ImageView img_titleback;
	private ImageView img_idfront;
	private ImageView img_idback;
	private ImageView img_avatar;

	private TextView tv_title;
	private TextView tv_photo_hint;
	private TextView tv_location;
	private TextView tv_garden;

	private Button btn_next;
	private Button btn_submit;

	private ProgressBar pb_idfront;
	private ProgressBar pb_idback;
	private ProgressBar pb_avatar;

	private EditText edt_enterprisename;
	private EditText edt_address ;
	private EditText edt_directorName;
	private EditText edt_idcardNum;

	private ProgressDialog getDetailsDialog;

	private MaterialDialog whiteDialog;

	private RelativeLayout titleLayout;
	private RelativeLayout authenticationLayout;
	private RelativeLayout rlyt_photo_body;
	private RelativeLayout rlyt_idfront;
	private RelativeLayout rlyt_idfront_none;
	private RelativeLayout rlyt_idfront_show;
	private RelativeLayout rlyt_idback;
	private RelativeLayout rlyt_idback_none;
	private RelativeLayout rlyt_idback_show;
	private RelativeLayout rlyt_avatar;
	private RelativeLayout rlyt_avatar_none;
	private RelativeLayout rlyt_avatar_show;
	private RelativeLayout rlyt_info_body;
	private RelativeLayout enterpriseNameLayout;
	private RelativeLayout locationLayout ;
	private RelativeLayout gardenLayout;
	private RelativeLayout addressLayout;
	private RelativeLayout directorNameLayout;
	private RelativeLayout idcardNumLayout;


	/**身份证正面图片、身份证反面图片、头像 文件路径**/
	private String idFrontPicPath = null;
	/**
	 * NextBtnListener checks these three paths, and fillFileBeans turns them into beans. A path
	 * points either at a compressed local copy (compressHandler) or at a cached download
	 * (showPic).
	 */
	private String idBackPicPath = null;
	private String avatarPicPath = null;

	/**头像图片、身份证正面图片、身份证反面图片位图**/
	private Bitmap avatarBitmap = null;
	private Bitmap idFrontBitmap = null;
	private Bitmap idBackBitmap = null;

	/**标记图片是否改变**/
	private boolean isAvaPicChange = false;
	/**
	 * A flag is set when a new photo is compressed or when its upload fails, and
	 * markPicAlreadyUpload clears it. getFileBeans(false) uses the flags to decide which pictures
	 * still need uploading, so a flag still true after a round of uploads leads to the retry
	 * dialog.
	 */
	private boolean isFrontChange = false;
	private boolean isBackChange = false;

	/**身份证是否快过期**/
	private boolean isIdCardAlmostOverdue = false;

	/**标记身份证正面、反面识别是否正在进行中**/
	private boolean isIdFrontOcrRunning = false;
	/**
	 * A flag is set in imageRecognition and cleared when the service result reaches
	 * parseOcrResult. While it is set, taps on that card side are ignored, the Next button refuses
	 * to continue, and compressHandler leaves that side's progress bar visible.
	 */
	private boolean isIdBackOcrRunning = false;

	/**身份证正面照、反面照识别任务列表**/
	private ArrayList<RecogParameterMessage> ocrTaskList = new ArrayList<RecogParameterMessage>();

	/**上传图片计数和总数，仅用于更新提示**/
	private int uploadCount = 1;
	/**
	 * uploadCount starts at 1 and goes up by one per server acknowledgement until it reaches
	 * uploadTotalCount. The pair produces the "(n/total)" text in the progress dialog.
	 */
	private int uploadTotalCount = 1;

	/**需要上传的文件列表**/
	private ArrayList<FileBean> uploadFileBeans;

	/**
	 * Set when the recognition service connects and cleared on disconnect. The worker thread
	 * checks it before unbinding.
	 */
	private RecogService.recogBinder recogBinder;

	/**解析身份证OCR结果Handler**/
	private Handler parseOcrResultHandler = new Handler(new Callback() {
		// OCR_RESULT_SUC carries the recognized string array in obj and the OCR main id (2 or 3)
		// in arg1. A failure passes null, so parseOcrResult changes no fields and only advances
		// the queue.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case AuthConst.OCR_RESULT_SUC:
				parseOcrResult(false,(String[])msg.obj,msg.arg1);
				break;

			case AuthConst.OCR_RESULT_FAIL:
				parseOcrResult(false,null,msg.arg1);
				break;
			default:
				break;
			}
			return true;
		}
	});

	/**压缩本地图片Handler**/
	private Handler compressHandler = new Handler(new Callback() {
		// what 0 means the compressed file is at obj for request code arg1; what 1 means
		// compression failed. The front and back progress bars stay visible while that side's OCR
		// is still running, because parseOcrResult hides them when recognition ends.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int type = msg.arg1;
				String file_path = (String)msg.obj;
				File file = new File(file_path);
				switch (type) {
				case 1003:
					avatarBitmap = FileUtils.decodeFile(file,1.0f);
					setProgressBarVisibility(3,View.GONE);
					if(avatarBitmap!=null){
						img_avatar.setImageBitmap(avatarBitmap);
						rlyt_avatar_show.setVisibility(View.VISIBLE);
					}

					// The path and the change flag are recorded even when decoding returned null,
					// so the picture still counts as set and will be uploaded.
					avatarPicPath = file_path;
					isAvaPicChange = true;
					break;

				case 1001:
					idFrontBitmap = FileUtils.decodeFile(file,1.4333333f);
					if(!isIdFrontOcrRunning)
						setProgressBarVisibility(4,View.GONE);
					if(idFrontBitmap!=null){
						img_idfront.setImageBitmap(idFrontBitmap);
						rlyt_idfront_show.setVisibility(View.VISIBLE);
					}

					idFrontPicPath = file_path;
					isFrontChange = true;
					break;
				case 1002:
					idBackBitmap = FileUtils.decodeFile(file,1.4333333f);
					if(!isIdBackOcrRunning)
						setProgressBarVisibility(5, View.GONE);
					if(idBackBitmap!=null){
						img_idback.setImageBitmap(idBackBitmap);
						rlyt_idback_show.setVisibility(View.VISIBLE);
					}

					idBackPicPath = file_path;
					isBackChange = true;
					break;

				default:
					break;
				}
				return true;

			// A failure hides the matching progress bar but leaves any earlier path and flag in
			// place, so the previous picture stays the one in use.
			case 1:
				switch (msg.arg1) {
				case 1003:
					setProgressBarVisibility(3,View.GONE);
					break;

				case 1001:
					setProgressBarVisibility(4, View.GONE);
					break;
				case 1002:
					setProgressBarVisibility(5, View.GONE);
					break;

				default:
					break;
				}
				T.showShort(DirectorAuthActivity.this, "图片存储失败，请检查存储空间是否正常");
				break;

			default:
				break;
			}
			return true;
		}
	});

	/**
	 * Only RESULT_OK is handled. For the three photo codes, a null Intent means the camera wrote
	 * to mCurrentPhotoFile, and a non-null Intent carries the Uri of a picked image. An Intent
	 * with fromocr true comes from the OCR camera and already holds the recognized strings under
	 * recogresult and the shot's file under path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			boolean isFromOcrCamera = false;
			if(data != null){
				isFromOcrCamera = data.getBooleanExtra("fromocr",false);
			}

			switch (requestCode) {
			case 1003:
				if(data==null){
					setProgressBarVisibility(3,View.VISIBLE);
					String path = mCurrentPhotoFile.getPath();
					new CompressTask(compressHandler, true,requestCode).execute(path);
				}else{
					Uri uri = data.getData();
					String currentFilePath = getPathFromUri(uri);
					if (!TextUtils.isEmpty(currentFilePath)){
						setProgressBarVisibility(3,View.VISIBLE);
						new CompressTask(compressHandler, false,requestCode).execute(currentFilePath);
					}else {
						T.showShort(DirectorAuthActivity.this, "未在存储卡中找到这个文件");
					}
				}
				break;
			case 1001:
				// The OCR camera has already recognized the card, so the result is parsed directly
				// with isFromCamera true, which leaves ocrTaskList and the running flag untouched.
				// Its shot is moved to mCurrentPhotoFile before compression.
				if(isFromOcrCamera){   //来自OCR

					String[] ocrResult = data.getStringArrayExtra("recogresult");
					parseOcrResult(true,ocrResult,2);

					String path = data.getStringExtra("path");
					FileUtils.moveFile(path, mCurrentPhotoFile.getPath());
					new CompressTask(compressHandler, true,requestCode).execute(mCurrentPhotoFile.getPath());
					setProgressBarVisibility(4, View.VISIBLE);
				}else{                 //普通拍照
					// A plain camera capture is compressed without running OCR. Only a picture
					// picked from storage is passed to imageRecognition.
					if(data==null){
						String path = mCurrentPhotoFile.getPath();
						new CompressTask(compressHandler, true,requestCode).execute(path);
						setProgressBarVisibility(4, View.VISIBLE);
					}else{
						Uri uri = data.getData();
						String picPath = getPathFromUri(uri);
						if (!TextUtils.isEmpty(picPath)){
							setProgressBarVisibility(4, View.VISIBLE);
							new CompressTask(compressHandler, false,requestCode).execute(picPath);
							// Compression and recognition run side by side on the same picked
							// path. If OCR finishes first, compressHandler finds the flag cleared
							// and hides the bar; if compression finishes first, parseOcrResult
							// hides the bar when recognition ends.
							imageRecognition(2, picPath);
						}else{
							T.showShort(DirectorAuthActivity.this, "未在存储卡中找到这个文件");
						}
					}
				}
				break;
			case 1002:
				if(isFromOcrCamera){   //来自OCR
					String[] ocrResult = data.getStringArrayExtra("recogresult");
					parseOcrResult(true,ocrResult,3);

					String path = data.getStringExtra("path");
					FileUtils.moveFile(path, mCurrentPhotoFile.getPath());
					new CompressTask(compressHandler, true,requestCode).execute(mCurrentPhotoFile.getPath());
					setProgressBarVisibility(5, View.VISIBLE);
				}else{                //普通拍照
					if(data==null){
						String path = mCurrentPhotoFile.getPath();
						new CompressTask(compressHandler, true,requestCode).execute(path);
						setProgressBarVisibility(5, View.VISIBLE);
					}else{
						Uri uri = data.getData();
						String picPath = getPathFromUri(uri);
						if (!TextUtils.isEmpty(picPath)){
							setProgressBarVisibility(5, View.VISIBLE);
							new CompressTask(compressHandler, false,requestCode).execute(picPath);
							imageRecognition(3,picPath);
						}else{
							T.showShort(DirectorAuthActivity.this, "未在存储卡中找到这个文件");
						}
					}
				}
				break;
			// Changing the region clears the park and the address, since GardenLayoutOnClick picks
			// a park within the stored region. Example: with code A stored and B picked, the park
			// id, park name and address become empty before B is stored; picking A again keeps
			// them. A null stored code also counts as a change.
			case 1006:
				if(authInfo.getSelfemployed() == null)
					authInfo.setSelfemployed(new Selfemployed());

				CityData cityData = (CityData)data.getSerializableExtra("city_data");
				tv_location.setText(cityData.getName());

				String tempLocationCode = cityData.getCode();
				String tempLocationName = cityData.getName();
				if(!tempLocationCode.equals(authInfo.getSelfemployed().getLocationCode())){
					authInfo.getSelfemployed().setGardenId("");
					authInfo.getSelfemployed().setGardenName("");
					tv_garden.setText("");

					authInfo.getSelfemployed().setEnaddress("");
					edt_address.setText("");
				}
				authInfo.getSelfemployed().setLocationCode(tempLocationCode);
				authInfo.getSelfemployed().setLocationName(tempLocationName);

				break;
			// SelectGardenActivity returns the park id under recid and its name under name.
			case 1007:
				if(authInfo.getSelfemployed() == null)
					authInfo.setSelfemployed(new Selfemployed());
				authInfo.getSelfemployed().setGardenId(data.getStringExtra("recid"));
				authInfo.getSelfemployed().setGardenName(data.getStringExtra("name"));
				tv_garden.setText(authInfo.getSelfemployed().getGardenName());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 解析身份证OCR识别结果
	 * @param isFromCamera 是否来自拍照
	 * @param ocrResult 识别结果
	 * @param ocrType 识别类型
	 */
	private void parseOcrResult(boolean isFromCamera,String[] ocrResult,int ocrType){
		// Front results (type 2) need at least 7 entries: 1 name, 2 sex, 3 nation, 4 birth date, 5
		// address and 6 ID number. Back results (type 3) need at least 5: 1 issuing authority, 3
		// start date and 4 expiry date. A null or shorter result changes no fields. A result from
		// the service (isFromCamera false) pops the head of ocrTaskList and clears that side's
		// running flag, and then the next queued task, if any, is started.
		switch (ocrType) {
		case 2:

			if(ocrResult!=null&&ocrResult.length>=7){
				if(authInfo.getSelfemployed() == null)
					authInfo.setSelfemployed(new Selfemployed());
				authInfo.getSelfemployed().setDirector(ocrResult[1]);
				authInfo.getSelfemployed().setSex(ocrResult[2]);
				authInfo.getSelfemployed().setNation(ocrResult[3]);
				authInfo.getSelfemployed().setAddress(ocrResult[5]);
				authInfo.getSelfemployed().setIdNum(ocrResult[6]);

				// A date that cannot be parsed only prints the stack trace. The fields set above
				// are kept, and the birthday keeps its earlier value.
				try {
					Date date = AuthConst.OCR_DATE_FORMAT.parse(ocrResult[4]);
					authInfo.getSelfemployed().setBirthday(date.getTime());
				} catch (Exception e) {
					e.printStackTrace();
				}

				SJYZLog.d("OcrResult", "身份证正面识别结果：  姓名:"+ocrResult[1]+" 性别:"+ocrResult[2]+" 民族:"+ocrResult[3]+" 出生:"+
						ocrResult[4]+" 住址:"+ocrResult[5]+" 身份号码:"+ocrResult[6]);
			}

			// Service results were queued by imageRecognition, so the finished task is the head of
			// the list. An OCR-camera result never entered the queue, so it must not remove
			// anything.
			if(!isFromCamera){
				ocrTaskList.remove(0);
				pb_idfront.setVisibility(View.GONE);
				isIdFrontOcrRunning = false;
			}

			break;
		case 3:
			if(ocrResult!=null&&ocrResult.length>=5){
				if(authInfo.getSelfemployed() == null)
					authInfo.setSelfemployed(new Selfemployed());
				authInfo.getSelfemployed().setAuthority(ocrResult[1]);

				try {
					Date date = AuthConst.OCR_DATE_FORMAT.parse(ocrResult[3]);
					authInfo.getSelfemployed().setStartDate(date.getTime());
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					Date date = AuthConst.OCR_DATE_FORMAT.parse(ocrResult[4]);
					authInfo.getSelfemployed().setExpirationDate(date.getTime());
				} catch (Exception e) {
					e.printStackTrace();
				}

				SJYZLog.d("OcrResult", "身份证反面识别结果： 签发机关:"+ocrResult[1]+
						" 有效期限:"+ocrResult[2]+" 签发日期"+ocrResult[3]+" 有效期至"+ocrResult[4]);
			}

			if(!isFromCamera){
				ocrTaskList.remove(0);
				pb_idback.setVisibility(View.GONE);
				isIdBackOcrRunning = false;
			}

			break;

		default:
			break;
		}

		// The worker thread unbinds after each recognition, so starting the next task binds the
		// service again.
		if(ocrTaskList.size()>0)
			startRecognition();
	}

	/**
	 * 身份证OCR识别
	 * @param nMainId 识别类型
	 * @param path 图片路径
	 */
	private void imageRecognition(int nMainId,String path) {
		// A second request for a side whose recognition is still running is dropped, so
		// imageRecognition queues at most one front task and one back task at a time. Other ids
		// are queued without this check.
		switch (nMainId) {
		case 2:
			if(isIdFrontOcrRunning){
				return;
			}else{
				isIdFrontOcrRunning = true;
			}
			break;
		case 3:
			if(isIdBackOcrRunning){
				return;
			}else{
				isIdBackOcrRunning = true;
			}
			break;
		default:
			break;
		}

		RecogParameterMessage rpm = new RecogParameterMessage();
		rpm.nTypeInitIDCard = 0;
		rpm.nTypeLoadImageToMemory = 0;
		rpm.triggertype = 0;

		rpm.nMainID = nMainId;
		rpm.nSubID = null;
		rpm.GetSubID = true;
		rpm.lpHeadFileName = "";
		rpm.GetVersionInfo = true;
		rpm.logo = "";
		rpm.userdata = "";
		rpm.lpFileName = path;
		rpm.sn = "";
		rpm.authfile = "";
		rpm.devcode = "YOUR_OCR_DEVCODE";
		rpm.isCut = true;

		// The task is queued before binding, because onServiceConnected takes its work from the
		// head of ocrTaskList.
		ocrTaskList.add(rpm);
		startRecognition();
	}

	/**
	 * 开始身份证OCR操作
	 */
	private void startRecognition() {
		// The static isRecogByPath flag is set before binding. BIND_AUTO_CREATE creates the
		// service if it is not running, and the work itself starts in
		// recogConn.onServiceConnected.
		RecogService.isRecogByPath = true;
		Intent i = new Intent(DirectorAuthActivity.this,RecogService.class);
		bindService(i, recogConn, Activity.BIND_AUTO_CREATE);
	}

	/**
	 * 按返回键或点击标题栏返回键时进行的操作
	 */
	private void whenBack(){
		// Back closes layers innermost first: the picture chooser, then the picture operation
		// panel, then the info page back to the photo page. Only from the photo page does it
		// finish, returning the current authInfo under authinfo with RESULT_OK.
		if(picChooseLayout.getVisibility()==View.VISIBLE){
			picChooseLayout.setVisibility(View.GONE);
		}else if(picOperationLayout.getVisibility() == View.VISIBLE){
			picOperationLayout.setVisibility(View.GONE);
		}else if(rlyt_info_body.getVisibility()==View.VISIBLE){
			switchMainView(rlyt_photo_body);
		}else{
			Intent intent = new Intent();
			intent.putExtra("authinfo", authInfo);
			setResult(Activity.RESULT_OK,intent);
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on key down and routed through whenBack. Key up and other keys fall
		// through to the default handling.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			whenBack();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 设置图片操作时显示的等待视图
	 * @param id 图片ID
	 * @param visibility 可见性
	 */
	private void setProgressBarVisibility(int id,int visibility){
		// Showing a bar also reveals the picture's show container, so the spinner appears before
		// any bitmap exists. Hiding the bar leaves the container as it is.
		switch (id) {
		case 3:
			if(visibility!=View.GONE){
				rlyt_avatar_show.setVisibility(View.VISIBLE);
			}
			pb_avatar.setVisibility(visibility);
			break;
		case 4:
			if(visibility!=View.GONE){
				rlyt_idfront_show.setVisibility(View.VISIBLE);
			}
			pb_idfront.setVisibility(visibility);
			break;
		case 5:
			if(visibility!=View.GONE){
				rlyt_idback_show.setVisibility(View.VISIBLE);
			}
			pb_idback.setVisibility(visibility);
			break;

		default:
			break;
		}
	}

	//第一张图片为身份证正面照，第二张为背面照
	@Override
	protected String getPicPathByCode(int code) {
		String picPath = null;
		switch (code) {
		case 1001:
			picPath = idFrontPicPath;
			break;
		case 1002:
			picPath = idBackPicPath;
			break;

		case 1003:
			picPath = avatarPicPath;
			break;

		default:
			break;
		}
		return picPath;
	}

	@Override
	protected String getPicTitleByCode(int code) {
		String title = null;
		switch (code) {
		case 1001:
			title = "身份证正面";
			break;
		case 1002:
			title = "身份证反面";
			break;
		case 1003:
			title = "企业形象照";
			break;

		default:
			break;
		}
		return title;
	}

	@Override
	protected void initView() {

		// The layout must be set before the findViewById calls. The title height and the three
		// photo boxes are sized from layoutProportion.
		setContentView(R.layout.activity_director_auth);

		titleLayout = (RelativeLayout)findViewById(R.id.title);
		titleLayout.getLayoutParams().height = layoutProportion.titleH;

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		authenticationLayout = (RelativeLayout)findViewById(R.id.authenticationLayout);

		img_titleback = (ImageView)findViewById(R.id.img_titleback);
		tv_title = (TextView)findViewById(R.id.tv_title);

		//照相布局
		rlyt_photo_body = (RelativeLayout)findViewById(R.id.rlyt_photo_body);
		tv_photo_hint = (TextView)findViewById(R.id.tv_photo_hint);

		rlyt_idfront = (RelativeLayout)findViewById(R.id.rlyt_idfront);
		rlyt_idfront_none = (RelativeLayout)findViewById(R.id.rlyt_idfront_none);
		rlyt_idfront_show = (RelativeLayout)findViewById(R.id.rlyt_idfront_show);
		img_idfront = (ImageView)findViewById(R.id.img_idfront);
		pb_idfront = (ProgressBar)findViewById(R.id.pb_idfront);

		rlyt_idback = (RelativeLayout)findViewById(R.id.rlyt_idback);
		rlyt_idback_none = (RelativeLayout)findViewById(R.id.rlyt_idback_none);
		rlyt_idback_show = (RelativeLayout)findViewById(R.id.rlyt_idback_show);
		img_idback = (ImageView)findViewById(R.id.img_idback);
		pb_idback = (ProgressBar)findViewById(R.id.pb_idback);

		rlyt_avatar = (RelativeLayout)findViewById(R.id.rlyt_avatar);
		rlyt_avatar_none = (RelativeLayout)findViewById(R.id.rlyt_avatar_none);
		rlyt_avatar_show = (RelativeLayout)findViewById(R.id.rlyt_avatar_show);
		img_avatar = (ImageView)findViewById(R.id.img_avatar);
		pb_avatar = (ProgressBar)findViewById(R.id.pb_avatar);

		btn_next = (Button)findViewById(R.id.btn_next);

		//填写信息布局
		rlyt_info_body = (RelativeLayout)findViewById(R.id.rlyt_info_body);
		enterpriseNameLayout = (RelativeLayout)findViewById(R.id.enterpriseNameLayout);
		edt_enterprisename = (EditText)findViewById(R.id.edt_enterprisename);
		locationLayout = (RelativeLayout)findViewById(R.id.locationLayout);
		tv_location =(TextView)findViewById(R.id.tv_location);
		gardenLayout = (RelativeLayout)findViewById(R.id.gardenLayout);
		tv_garden = (TextView)findViewById(R.id.tv_garden);
		addressLayout = (RelativeLayout)findViewById(R.id.addressLayout);
		edt_address = (EditText)findViewById(R.id.edt_address);
		directorNameLayout = (RelativeLayout)findViewById(R.id.directorNameLayout);
		edt_directorName = (EditText) findViewById(R.id.edt_directorName);
		idcardNumLayout = (RelativeLayout)findViewById(R.id.idcardNumLayout);
		edt_idcardNum =(EditText) findViewById(R.id.edt_idcardNum);
		btn_submit = (Button)findViewById(R.id.btn_submit);

		//调整拍照区域大小
		rlyt_idfront.getLayoutParams().height = layoutProportion.authPhotoviewH;
		rlyt_idfront.getLayoutParams().width = layoutProportion.authPhotoviewW;

		rlyt_idback.getLayoutParams().height = layoutProportion.authPhotoviewH;
		rlyt_idback.getLayoutParams().width = layoutProportion.authPhotoviewW;

		rlyt_avatar.getLayoutParams().height = layoutProportion.authPhotoviewH;
		rlyt_avatar.getLayoutParams().width = layoutProportion.authPhotoviewW;

		// Each photo box and its image share one listener class, so a tap on either opens the
		// chooser for the same request code.
		img_titleback.setOnClickListener(new ImgTitleBackOnClick());

		rlyt_idfront.setOnClickListener(new IdFrontLayoutListener());
		rlyt_idback.setOnClickListener(new IdBackLayoutListener());
		rlyt_avatar.setOnClickListener(new AvatarLayoutListener());

		img_idfront.setOnClickListener(new IdFrontLayoutListener());
		img_idback.setOnClickListener(new IdBackLayoutListener());
		img_avatar.setOnClickListener(new AvatarLayoutListener());

		locationLayout.setOnClickListener(new LocationLayoutOnClick());

		gardenLayout.setOnClickListener(new GardenLayoutOnClick());

		btn_next.setOnClickListener(new NextBtnListener());

		btn_submit.setOnClickListener(new SubmitBtnListener());

		edt_idcardNum.addTextChangedListener(new NumWatcherListener());

		// The chooser and operation panels are added into authenticationLayout. whenBack checks
		// their visibility before anything else.
		addPicChooseView(authenticationLayout);
		addPicOperaView(authenticationLayout);
	}

	@Override
	protected void initData() {
		// authInfo must arrive in the intent. A missing Selfemployed means a first application,
		// which is prefilled from the pre-verification data if present, including director, ID
		// number and photos. Otherwise it is prefilled from the cached enterprise info, which
		// supplies name, region, park and address only. A returning record keeps its data and is
		// topped up from the enterprise info only when its enterprise name is empty.
		authInfo = (AuthInfo) getIntent().getSerializableExtra("authinfo");
		if(authInfo.getSelfemployed() == null){  //当不是以重新填写信息进来，而是初次认证时，从预审核企数据或当前企业信息中获取已有信息
			authInfo.setSelfemployed(new Selfemployed());

			if(authInfo.getPreVerEn() != null){ //从预审核企业数据中获取已有信息
				Selfemployed selfemployed = authInfo.getSelfemployed();
				PreVerEn preveren = authInfo.getPreVerEn();

				selfemployed.setEnname(preveren.getEnName());
				selfemployed.setLocationCode(preveren.getLocationCode());
				selfemployed.setLocationName(preveren.getLocationName());
				selfemployed.setGardenId(preveren.getGardenId());
				selfemployed.setGardenName(preveren.getGardenName());
				selfemployed.setEnaddress(preveren.getEnAddress());

				selfemployed.setAvatar(preveren.getAvatar());
				selfemployed.setDirector(preveren.getDirector());
				selfemployed.setIdNum(preveren.getIdNum());
				selfemployed.setIdPicFront(preveren.getIdPicFront());
				selfemployed.setIdPicBack(preveren.getIdPicBack());
			}else if(app.getEnterpriseInfo() != null){ //从当前企业数据中获取已有信息
				Selfemployed selfemployed = authInfo.getSelfemployed();
				EnterpriseInfo enterprise = app.getEnterpriseInfo();

				selfemployed.setEnname(enterprise.getName());
				selfemployed.setLocationCode(enterprise.getLocationCode());
				selfemployed.setLocationName(enterprise.getLocationName());
				selfemployed.setGardenId(enterprise.getGardenId());
				selfemployed.setGardenName(enterprise.getGardenName());
				selfemployed.setEnaddress(enterprise.getAddress());
			}
		}else{  //以重新填写信息方式进来，企业名称为空时从当前企业信息中补全信息
			if(TextUtils.isEmpty(authInfo.getSelfemployed().getEnName())){
				if(app.getEnterpriseInfo() != null){
					Selfemployed selfemployed = authInfo.getSelfemployed();
					EnterpriseInfo enterprise = app.getEnterpriseInfo();
					selfemployed.setEnname(enterprise.getName());
					selfemployed.setLocationCode(enterprise.getLocationCode());
					selfemployed.setLocationName(enterprise.getLocationName());
					selfemployed.setGardenId(enterprise.getGardenId());
					selfemployed.setGardenName(enterprise.getGardenName());
					selfemployed.setEnaddress(enterprise.getAddress());
				}
			}
		}

		// Existing photo beans are shown from the local cache or downloaded. Once loaded, showPic
		// records their paths, so the Next check passes without taking new photos.
		if(authInfo.getSelfemployed().getAvatar() != null)
			initPhoto(authInfo.getSelfemployed().getAvatar());
		if(authInfo.getSelfemployed().getIdPicFront() != null)
			initPhoto(authInfo.getSelfemployed().getIdPicFront());
		if(authInfo.getSelfemployed().getIdPicBack() != null)
			initPhoto(authInfo.getSelfemployed().getIdPicBack());


		//判断是否需要获取企业详情
		if(app.getEnterpriseInfo() == null){
			// When the enterprise info is missing it is fetched behind a progress dialog.
			// enterpriseInfoHandler only closes that dialog.
			getDetailsDialog = Helper.showProgress(this, getDetailsDialog,"正在获取数据，请稍候...", false,false);
			new GetMyInfoDetailsTask(this, enterpriseInfoHandler,null).doRequest();
		}
	}

	/**
	 * 服务绑定
	 */
	public ServiceConnection recogConn = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
			recogBinder = null;
		}

		// Recognition runs on a new thread. The head task is sent to the binder, and the outcome
		// goes back through parseOcrResultHandler with the main id in arg1. Success requires the
		// authority, init and load codes to be 0 and the recognition code to be above 0; otherwise
		// the log message names the first failing stage. The service is unbound in finally, so
		// each task needs its own bind.
		public void onServiceConnected(ComponentName name, IBinder service) {
			recogBinder = (RecogService.recogBinder) service;

			if(ocrTaskList!=null &&ocrTaskList.size()>0){
				new Thread() {
					public void run() {
						// The head task is read here, not removed; parseOcrResult removes it when
						// the result arrives.
						RecogParameterMessage rpm = ocrTaskList.get(0);
						if(rpm.nMainID == 1020){
							rpm.array = new int[4];
							rpm.array[0] = 0;
							rpm.array[1] = 0;
							rpm.array[2] = 0;
							rpm.array[3] = 0;
							rpm.ncheckmrz = 1;
						}
						try {
							ResultMessage resultMessage = recogBinder.getRecogResult(rpm);
							if (resultMessage.ReturnAuthority == 0
									&& resultMessage.ReturnInitIDCard == 0
									&& resultMessage.ReturnLoadImageToMemory == 0
									&& resultMessage.ReturnRecogIDCard > 0) {
								String showDialogMsg = "";
								String[] GetFieldName = resultMessage.GetFieldName;
								String[] GetRecogResult = resultMessage.GetRecogResult;
								for (int i = 1; i < GetRecogResult.length; i++) {
									if(GetFieldName[i]!=null&&!GetFieldName[i].equals("")&& !GetFieldName.equals("null")){
										showDialogMsg += GetFieldName[i]+":"+GetRecogResult[i]+"\n";
									}
								}

								Message msg = new Message();
								msg.what = AuthConst.OCR_RESULT_SUC;
								// The raw result array is forwarded as it is, and parseOcrResult
								// reads it by field position.
								msg.obj = GetRecogResult;
								msg.arg1 = rpm.nMainID;
								parseOcrResultHandler.sendMessage(msg);

								return;
							}
							String showDialogMSg = "";

							// -100000 gets its own message text before the general non-zero
							// authority case. Load codes 3 and 1 each get their own text, separate
							// from other load codes.
							if (resultMessage.ReturnAuthority == -100000) {
								showDialogMSg = getString(R.string.exception)
										+ resultMessage.ReturnAuthority;
							} else if (resultMessage.ReturnAuthority != 0) {
								showDialogMSg = getString(R.string.exception1)
										+ resultMessage.ReturnAuthority;
							} else if (resultMessage.ReturnInitIDCard != 0) {
								showDialogMSg = getString(R.string.exception2)
										+ resultMessage.ReturnInitIDCard;
							} else if (resultMessage.ReturnLoadImageToMemory != 0) {
								if (resultMessage.ReturnLoadImageToMemory == 3) {
									showDialogMSg = getString(R.string.exception3)
											+ resultMessage.ReturnLoadImageToMemory;
								} else if (resultMessage.ReturnLoadImageToMemory == 1) {
									showDialogMSg = getString(R.string.exception4)
											+ resultMessage.ReturnLoadImageToMemory;
								} else {
									showDialogMSg = getString(R.string.exception5)
											+ resultMessage.ReturnLoadImageToMemory;
								}
							} else if (resultMessage.ReturnRecogIDCard != 0) {
								showDialogMSg = getString(R.string.exception6)
										+ resultMessage.ReturnRecogIDCard;
							}

							SJYZLog.d("OcrResult", showDialogMSg);

							Message msg = new Message();
							msg.what = AuthConst.OCR_RESULT_FAIL;
							msg.arg1 = rpm.nMainID;
							parseOcrResultHandler.sendMessage(msg);
						} catch (Exception e) {
							// An exception, including one thrown for a null result, is reported as
							// a failure, so the queue still advances and the running flag is
							// cleared.
							e.printStackTrace();
							SJYZLog.d("OcrResult", getString(R.string.recognized_failed)
									+ "，" + e.getMessage());

							Message msg = new Message();
							msg.what = AuthConst.OCR_RESULT_FAIL;
							msg.arg1 = rpm.nMainID;
							parseOcrResultHandler.sendMessage(msg);
						} finally {
							try {
								if (recogBinder != null) {
									unbindService(recogConn);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
				}.start();
			}
		}
	};

	/**
	 * 上传文件
	 * @param fileBeans
	 */
	private void doFileUpLoad(ArrayList<FileBean> fileBeans){

		// Each bean with an upload URL is queued on the shared upload runner and started by its
		// thread id, and the listener later reports back by file path. A bean without a URL is
		// removed here and i is stepped back so the next bean is not skipped. Example: for [A
		// without URL, B], A is removed at i=0, i becomes -1, and the loop continues at 0 with B.
		for (int i = 0; i < fileBeans.size(); i++) {

			FileBean fileBean = fileBeans.get(i);
			// Beans without an upload URL are not sent and count as uploaded.
			if(!TextUtils.isEmpty(fileBean.getUploadUrl())){
				FileUpload fileUpload = new FileUpload(fileBean.getUploadUrl(), new File(fileBean.getPath()), new FileUpLoadListener());
				// Appending the current time keeps thread ids distinct when the same file is
				// uploaded again after a retry.
				fileUpload.setThreadId(fileBean.getPath()+fileBean.getType()+System.currentTimeMillis());
				SJYZApp.getInstance().getSingleEsRunnableControlInst().addTask(fileUpload);
				SJYZApp.getInstance().getSingleEsRunnableControlInst().start(fileUpload.getThreadId());
			}else{
				markPicAlreadyUpload(fileBean);
				fileBeans.remove(i);
				i--;
			}
		}
		// If nothing was sent and no picture is still marked as changed, there is nothing to wait
		// for, so the dialog closes and the activity finishes at once.
		if(fileBeans.size() == 0 && getFileBeans(false).size() == 0){
			Helper.hideProgress(progressDialog, DirectorAuthActivity.this);
			onUploadphotoSuccess();
		}
	}

	/**
	 * 从本地、网络获取相关图片后，将图片路径信息填充到FileBean
	 */
	private void fillFileBeans(){

		// Each non-empty path gets a fresh bean carrying its MD5, size and name, which replaces
		// the earlier bean in authInfo. This runs just before submission, so the submitted beans
		// describe the current files.
		if(!TextUtils.isEmpty(idFrontPicPath)){
			FileBean idfront = makeFileBean(idFrontPicPath,4);
			authInfo.getSelfemployed().setIdPicFront(idfront);
		}
		if(!TextUtils.isEmpty(idBackPicPath)){
			FileBean idback = makeFileBean(idBackPicPath,5);
			authInfo.getSelfemployed().setIdPicBack(idback);
		}
		if(!TextUtils.isEmpty(avatarPicPath)){
			FileBean avatar = makeFileBean(avatarPicPath, 3);
			authInfo.getSelfemployed().setAvatar(avatar);
		}
	}

	/**
	 * 获取需要上传的文件对象
	 * @param isNeedAll 是否需要全部
	 * @return 需要上传的文件
	 */
	private ArrayList<FileBean> getFileBeans(boolean isNeedAll){
		// With isNeedAll, the three beans are returned in the order front, back, image, whatever
		// their flags say. Without it, only the beans whose change flag is still true are
		// returned, which is how the code tells that an upload is outstanding.
		ArrayList<FileBean> files = new ArrayList<FileBean>();

		if(isNeedAll)
			files.add(authInfo.getSelfemployed().getIdPicFront());
		else if(isFrontChange)
			files.add(authInfo.getSelfemployed().getIdPicFront());

		if(isNeedAll)
			files.add(authInfo.getSelfemployed().getIdPicBack());
		else if(isBackChange)
			files.add(authInfo.getSelfemployed().getIdPicBack());

		if(isNeedAll)
			files.add(authInfo.getSelfemployed().getAvatar());
		else if(isAvaPicChange)
			files.add(authInfo.getSelfemployed().getAvatar());

		return files;
	}

	/**
	 * 将图片路径信息转换为FileBean对象
	 * @param picPath 图片路径信息
	 * @param type 图片类型（用以标识图片的含义即标识其为哪一张图片）
	 * @return FileBean
	 */
	private  FileBean makeFileBean(String picPath,int type){

		// The correlation id is the enterprise recid when it is known, otherwise the value stored
		// under id in shared preferences. Example: a compressed front photo becomes a type 4 bean
		// with that file's path, size, name and MD5.
		File file = new File(picPath);
		FileBean filebean = new FileBean();

		if(app.getEnterpriseInfo() != null && !TextUtils.isEmpty(app.getEnterpriseInfo().getRecid())){
			filebean.setCorrelationid(app.getEnterpriseInfo().getRecid());
		}else{
			String recid = app.getSharedPrefs().getValuesByKey("id");
			filebean.setCorrelationid(recid);
		}

		filebean.setType(type);
		filebean.setPath(file.getPath());
		filebean.setMd5(MD5.fileToMD5(file.getPath()));
		filebean.setSize(file.length());
		filebean.setFileName(file.getName());

		return filebean;
	}

	/**
	 * 切换可见视图
	 * @param visibleView 需要显示的视图
	 */
	private void switchMainView(View visibleView){
		// Both pages are hidden first, so exactly one page is visible afterwards.
		rlyt_info_body.setVisibility(View.GONE);
		rlyt_photo_body.setVisibility(View.GONE);
		visibleView.setVisibility(View.VISIBLE);
	}

	/**
	 * 跳转至信息填写视图，刷新特定字段信息
	 */
	private void refreshInfo(){
		// Only non-empty values are written, so a field that is blank in authInfo keeps whatever
		// the user has already typed.
		if(!TextUtils.isEmpty(authInfo.getSelfemployed().getEnName())){
			edt_enterprisename.setText(authInfo.getSelfemployed().getEnName());
		}

		if(!TextUtils.isEmpty(authInfo.getSelfemployed().getLocationName())){
			tv_location.setText(authInfo.getSelfemployed().getLocationName());
		}

		if(!TextUtils.isEmpty(authInfo.getSelfemployed().getGardenName())){
			tv_garden.setText(authInfo.getSelfemployed().getGardenName());
		}

		if(!TextUtils.isEmpty(authInfo.getSelfemployed().getEnaddress())){
			edt_address.setText(authInfo.getSelfemployed().getEnaddress());
		}

		if(!TextUtils.isEmpty(authInfo.getSelfemployed().getDirector())){
			edt_directorName.setText(authInfo.getSelfemployed().getDirector());
		}

		if(!TextUtils.isEmpty(authInfo.getSelfemployed().getIdNum())){
			edt_idcardNum.setText(authInfo.getSelfemployed().getIdNum());
		}
	}

	/**
	 * 提交认证信息
	 */
	private void doSubmitAuthInfo(){
		// authInfo, including the photo beans' metadata, is submitted before any file is uploaded.
		// submitInfoHandler receives the reply and starts the uploads.
		progressDialog = Helper.showProgress(this, progressDialog,"提交信息中，请稍候...", true,false);
		new ApplyEnAuthInfoTask(this,submitInfoHandler,null).submitAuthInfo(authInfo,false);
	}

	/**
	 * 通过本地路径或者从网络获取图片并显示
	 * @param fileBean
	 */
	private void initPhoto(FileBean fileBean){
		String pic_path;
		Bitmap picBitmap;

		// Cached downloads live at PHOTO_PATH plus a type prefix, the fid and .sjyz; a type 4 bean
		// with fid f1 maps to PHOTO_PATH + idfront_f1.sjyz. A cache file that decodes is shown
		// directly. Otherwise the spinner is shown and the file is downloaded, first asking
		// GetDownFileUrlTask for a URL when the bean has none. Unknown types return without doing
		// anything.
		switch (fileBean.getType()) {
		case 3:
			pic_path = PHOTO_PATH + "avatar_" + fileBean.getFid() + ".sjyz";
			picBitmap = FileUtils.decodeFile(new File(pic_path),1.0f);
			break;
		case 4:
			pic_path = PHOTO_PATH + "idfront_" + fileBean.getFid() + ".sjyz";
			picBitmap = FileUtils.decodeFile(new File(pic_path),1.4333333f);
			break;
		case 5:
			pic_path = PHOTO_PATH + "idback_" + fileBean.getFid() + ".sjyz";
			picBitmap = FileUtils.decodeFile(new File(pic_path),1.4333333f);
			break;

		default:
			return;
		}

		if(picBitmap != null){
			showPic(picBitmap, fileBean.getType(), pic_path);
		}else{
			String url = fileBean.getDownloadUrl();
			setProgressBarVisibility(fileBean.getType(),View.VISIBLE);
			if(TextUtils.isEmpty(url)){
				ArrayList<FileBean> files = new ArrayList<FileBean>();
				files.add(fileBean);
				new GetDownFileUrlTask(DirectorAuthActivity.this,getDownloadUrlHandler,null).doGet(files);
			}else{
				DownFileRunnable downFileRunnable = new DownFileRunnable(url, new DownFileListener(fileBean.getType()), pic_path);
				// The cache path also serves as the download thread id and is the id passed to
				// start.
				downFileRunnable.setThreadID(pic_path);
				SJYZApp.getInstance().getDownFileRunnableControlInst().addTask(downFileRunnable);
				SJYZApp.getInstance().getDownFileRunnableControlInst().start(pic_path);
			}
		}
	}

	/**
	 * 显示图片
	 * @param picBitmap 图片位图
	 * @param type 图片类型（用以标识图片的含义即标识其为哪一张图片）
	 * @param picPath 图片路径
	 */
	private void showPic(Bitmap picBitmap,int type,String picPath)	{
		// Recording picPath here makes a downloaded or cached picture count as set for the Next
		// check. Its change flag stays false, so a retry through getFileBeans(false) skips it
		// unless the picture is replaced.
		switch (type) {

		case 3:
			setProgressBarVisibility(type,View.GONE);
			avatarPicPath = picPath;
			img_avatar.setImageBitmap(picBitmap);
			rlyt_avatar_show.setVisibility(View.VISIBLE);
			break;
		case 4:
			setProgressBarVisibility(type,View.GONE);
			idFrontPicPath = picPath;
			img_idfront.setImageBitmap(picBitmap);
			rlyt_idfront_show.setVisibility(View.VISIBLE);
			break;
		case 5:
			setProgressBarVisibility(type,View.GONE);
			idBackPicPath = picPath;
			img_idback.setImageBitmap(picBitmap);
			rlyt_idback_show.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * 图片上传成功后，退出当前Activity
	 */
	private void onUploadphotoSuccess(){
		// Unlike whenBack, no authinfo extra is attached to this result.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 标记图片已上传
	 * @param filebean 已上传图片的信息
	 */
	private void markPicAlreadyUpload(FileBean filebean){
		// Storing the bean and clearing the change flag is what removes a picture from
		// getFileBeans(false), and that list decides between finishing and offering a retry.
		switch (filebean.getType()) {
		case 3:
			authInfo.getSelfemployed().setAvatar(filebean);
			isAvaPicChange = false;
			break;
		case 4:
			authInfo.getSelfemployed().setIdPicFront(filebean);
			isFrontChange = false;
			break;
		case 5:
			authInfo.getSelfemployed().setIdPicBack(filebean);
			isBackChange = false;
			break;
		default:
			break;
		}
	}

	/**
	 * 检查OCR是否正在进行，重写然后在外部调用
	 * @return OCR是否正在运行
	 */
	@Override
	protected boolean checkOrcRunning(){
		return isIdFrontOcrRunning||isIdBackOcrRunning;
	}

	/**
	 * 当图片下载失败时，提示用户并隐藏对应图片的显示区域
	 * @param type
	 */
	private void showDownloadPicFailToast(int type){
		// Hides the picture's show area and sends what 1 with the failure text to
		// showToastHandler. Unknown types do nothing.
		Message toastMsg = new Message();
		switch (type) {
		case 3:
			rlyt_avatar_show.setVisibility(View.GONE);
			toastMsg.what = 1;
			toastMsg.obj = "头像加载失败";
			showToastHandler.sendMessage(toastMsg);
			break;
		case 4:
			rlyt_idfront_show.setVisibility(View.GONE);
			toastMsg.what = 1;
			toastMsg.obj = "身份证正面图片加载失败";
			showToastHandler.sendMessage(toastMsg);
			break;
		case 5:
			rlyt_idback_show.setVisibility(View.GONE);
			toastMsg.what = 1;
			toastMsg.obj = "身份证反面图片加载失败";
			showToastHandler.sendMessage(toastMsg);
			break;

		default:
			break;
		}
	}

	private boolean isOnlyDigit(String str)
    {
        // Matches one or more ASCII digits, so an empty string returns false.
        String pattern = "^[0-9]+$";
        return str.matches(pattern);
    }

	public static String filterOnlyDigit(String str){
		// Keeps ASCII digits in their order and drops everything else; for example 12a3- gives
		// 123, and an empty input gives an empty string.
		String resultStr = "";
		String reg_Num = "[0-9]";

		char[] tempChar = str.toCharArray();
		for (int i = 0; i < tempChar.length; i++) {
			String tempStr = String.valueOf(tempChar[i]);
			if(tempStr.matches(reg_Num))
				resultStr = resultStr +tempStr;
		}

		return resultStr;
	}

	/**
	 * 图片上传失败时询问是否重传
	 */
	private void showUploadPicFailDialog(){
		// Confirm re-uploads only the pictures whose change flag is still true, restarting the
		// counter at 1 of that count; if none are left, the dialog just closes. Cancel only closes
		// the dialog.
		whiteDialog = new MaterialDialog(DirectorAuthActivity.this, true);
		whiteDialog.setTitle("提示信息");
		whiteDialog.setMessage("图片上传失败，是否重传？");
		whiteDialog.setConfirmBtnText("确认");
		whiteDialog.setCancelBtnText("取消");
		whiteDialog.setCancelable(true);

		whiteDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadFileBeans = getFileBeans(false);
				if(uploadFileBeans.size()>0){
					uploadCount = 1;
					uploadTotalCount = uploadFileBeans.size();
					progressDialog = Helper.showProgress(DirectorAuthActivity.this, progressDialog, "图片上传中("+uploadCount+"/"+uploadTotalCount+")", true, false);
					doFileUpLoad(uploadFileBeans);
				}

				whiteDialog.dismiss();
			}
		});

		whiteDialog.setCancelListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				whiteDialog.dismiss();
			}
		});

		whiteDialog.showDialog();
	}

	/******************************************************************************
	 ********************************内部类 实现接口*********************************
	 ******************************************************************************/

	/**
	 * 下载图片的监听实现
	 *
	 */
	private class DownFileListener implements FileListener {
		/**
		 * type is the FileBean type (3, 4 or 5). It becomes msg.what, so showPicHandler and
		 * hideProgressViewHandler know which picture a callback belongs to.
		 */
		private int type = 0;
		public DownFileListener(int type) {
			this.type = type;
		}

		@Override
		public void onSuccess(String objectKey, String filepath) {
			// The downloaded file's path is handed to showPicHandler, which decodes it and shows
			// it.
			Message msg = new Message();
			msg.what = type;
			msg.obj = filepath;
			showPicHandler.sendMessage(msg);
		}

		@Override
		public void onProgress(int byteCount, int totalSize) {
		}

		@Override
		public void onFailure(Exception ossException, String fail, String filepath) {

			// A failed download goes to hideProgressViewHandler, which hides the spinner and
			// reports the failure for that picture.
			Message msg = new Message();
			msg.what = type;
			msg.obj = filepath;
			hideProgressViewHandler.sendMessage(msg);
		}
	}

	/**
	 * 上传图片的监听实现
	 *
	 */
	private class FileUpLoadListener implements FileListener {
		@Override
		public void onProgress(int byteCount, int totalSize) {
		}

		@Override
		public void onSuccess(String objectKey, String filepath) {
			// Uploads are matched by local path. The matching bean's fid and correlation id are
			// reported to the server, and the reply arrives in notifyServerHandler. A path with no
			// match is only logged.
			SJYZLog.d("MyDebug", "文件上传成功FileUpLoadService:" + filepath);

			for (FileBean fileBean : uploadFileBeans) {
				if(fileBean.getPath().equals(filepath)){
					new DoNotifyUpLoadSuccessTask(app, notifyServerHandler,null).doGet(fileBean.getFid(), fileBean.getCorrelationid());
					break;
				}
			}
		}

		@Override
		public void onFailure(Exception ossException, String fail,String filepath) {

			// The failed picture's change flag is set again so a retry includes it, and its bean
			// is dropped from the pending list. Once nothing is pending, the progress dialog
			// closes and the retry dialog is offered. An empty filepath skips all of this and is
			// only logged.
			if(!TextUtils.isEmpty(filepath)){
				for (int i = 0; i < uploadFileBeans.size(); i++) {
					FileBean fileBean = uploadFileBeans.get(i);
					if(fileBean.getPath().equals(filepath)){
						Message msg = new Message();
						switch (fileBean.getType()) {
						case 3:
							msg.what = 1;
							msg.obj = "头像上传失败";
							isAvaPicChange = true;
							showToastHandler.sendMessage(msg);
							break;
						case 4:
							msg.what = 1;
							msg.obj = "身份证正面图片上传失败";
							isFrontChange = true;
							showToastHandler.sendMessage(msg);
							break;
						case 5:
							msg.what = 1;
							msg.obj = "身份证反面图片上传失败";
							isBackChange = true;
							showToastHandler.sendMessage(msg);
							break;
						default:
							break;
						}
						uploadFileBeans.remove(i);
						break;
					}
				}

				if(uploadFileBeans.size() == 0){
					Helper.hideProgress(progressDialog, DirectorAuthActivity.this);
					showUploadPicFailDialogHandler.sendEmptyMessage(0);
				}
			}
			SJYZLog.d("MyDebug", "文件上传失败:" + fail);
		}
	}

	/******************************************************************************
	 ********************************属性监听实现类**********************************
	 ******************************************************************************/

	private class NumWatcherListener implements TextWatcher{

		/**
		 * Captured in onTextChanged and checked in afterTextChanged.
		 */
		private String currentNum;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			currentNum = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Under 18 characters, any non-digit is stripped; for example 1101a05 becomes 110105.
			// At 18 or more characters only the last character is checked: a lowercase x becomes X
			// (11010519491231002x gives 11010519491231002X), X is kept, and any other non-digit is
			// cut off, leaving the first 17 characters. setText fires this watcher again on the
			// rewritten text, and the cursor is then moved to the end.
			if(!TextUtils.isEmpty(currentNum)){
				if(currentNum.length()<18){
					if(!isOnlyDigit(currentNum)){
						currentNum = filterOnlyDigit(currentNum);

						edt_idcardNum.setText(currentNum);
						try {
							edt_idcardNum.setSelection(currentNum.length());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else{
					String strEnd = currentNum.substring(currentNum.length()-1);
					String strStart = currentNum.substring(0, 17);
					if(!isOnlyDigit(strEnd)){
						if(strEnd.equals("x")){
							try {
								currentNum = strStart + "X";

								edt_idcardNum.setText(currentNum);
								edt_idcardNum.setSelection(currentNum.length());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else if(!strEnd.equals("X")){
							try {
								currentNum = strStart;

								edt_idcardNum.setText(currentNum);
								edt_idcardNum.setSelection(currentNum.length());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}


	/******************************************************************************
	 ********************************监听器实现类************************************
	 ******************************************************************************/

	/**
	 * 标题栏 返回键
	 *
	 */
	private class ImgTitleBackOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// On the info page, the keyboard is hidden for the ID number and name fields before
			// going back.
			if(rlyt_info_body.getVisibility() == View.VISIBLE){
				Helper.hideKeyboard(DirectorAuthActivity.this, edt_idcardNum);
				Helper.hideKeyboard(DirectorAuthActivity.this, edt_directorName);
			}

			whenBack();
		}
	}

	private class IdFrontLayoutListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Taps are ignored while this side's recognition runs, so a new photo cannot replace
			// one that is still being recognized. requestCode tells onActivityResult which picture
			// the chooser result belongs to.
			if(!isIdFrontOcrRunning){
				requestCode = 1001;
				picChooseLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private class IdBackLayoutListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(!isIdBackOcrRunning){
				requestCode  = 1002;
				picChooseLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private class AvatarLayoutListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The image photo has no recognition step, so this tap is not blocked.
			requestCode = 1003;
			picChooseLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 所在地区 点击监听
	 *
	 */
	private class LocationLayoutOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The region picker is opened with canSelectProvince false, and its result comes back
			// under request code 1006 as city_data.
			Intent intent = new Intent(DirectorAuthActivity.this,XzqhActivity.class);
			intent.putExtra("canSelectProvince", false);
			startActivityForResult(intent, 1006);
		}
	}

	/**
	 * 认证页面 所属园区 点击监听
	 *
	 */
	private class GardenLayoutOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			// A park can be chosen only after a region, because SelectGardenActivity is given the
			// region code.
			String locationcode = authInfo.getSelfemployed().getLocationCode();

			if(!TextUtils.isEmpty(locationcode)){
				Intent intent = new Intent(DirectorAuthActivity.this,SelectGardenActivity.class);
				intent.putExtra("location", locationcode);
				startActivityForResult(intent, 1007);
			}else{
				T.showShort(DirectorAuthActivity.this, "请先选择企业所在地");
			}
		}
	}

	/**
	 * 下一步 按钮
	 *
	 */
	private class NextBtnListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {

			// Continuing is refused while either recognition runs, since its parsed fields would
			// reach authInfo after refreshInfo has already filled the page. Pictures are checked
			// in the order front, back, image, and only the first missing one is named.
			if(!isIdFrontOcrRunning&&!isIdBackOcrRunning){
				if(TextUtils.isEmpty(idFrontPicPath)){
					T.showShort(DirectorAuthActivity.this, "请设置身份证正面照片");
				}else if(TextUtils.isEmpty(idBackPicPath)){
					T.showShort(DirectorAuthActivity.this, "请设置身份证反面照片");
				}else if(TextUtils.isEmpty(avatarPicPath)){
					T.showShort(DirectorAuthActivity.this, "请设置企业形象照");
				}else{
					switchMainView(rlyt_info_body);
					refreshInfo();
				}
			}else{
				T.showShort(DirectorAuthActivity.this, "图片正在处理中，请稍候");
			}
		}
	}

	/**
	 * 提交 按钮
	 *
	 */
	private class SubmitBtnListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {

			Helper.hideKeyboard(DirectorAuthActivity.this, edt_directorName);
			Helper.hideKeyboard(DirectorAuthActivity.this, edt_idcardNum);
			Helper.hideKeyboard(DirectorAuthActivity.this, edt_address);
			Helper.hideKeyboard(DirectorAuthActivity.this, edt_enterprisename);

			// Checks run in a fixed order and only the first failure is reported. The name must be
			// present and not all digits (12345 fails), region and park must be chosen (read from
			// authInfo, not the screen), and the address must be present. The director needs at
			// least 2 characters, and the ID number must be present and accepted by
			// IdentityCardUtil.
			String enname = edt_enterprisename.getText().toString().trim();
			String address = edt_address.getText().toString().trim();
			String director = edt_directorName.getText().toString().trim();
			String idNum = edt_idcardNum.getText().toString().trim();

			if(TextUtils.isEmpty(enname)){
				T.showShort(DirectorAuthActivity.this, "请填写企业名称");
			}else if(TextUtils.isDigitsOnly(enname)){
				T.showShort(DirectorAuthActivity.this, "企业名称不能为纯数字，请修改后重试");
			}else if(TextUtils.isEmpty(authInfo.getSelfemployed().getLocationCode())){
				T.showShort(DirectorAuthActivity.this, "请选择企业所在地");
			}else if(TextUtils.isEmpty(authInfo.getSelfemployed().getGardenId())){
				T.showShort(DirectorAuthActivity.this, "请选择企业所在园区");
			}else if(TextUtils.isEmpty(address)){
				T.showShort(DirectorAuthActivity.this, "请填写企业地址");
			}else if(TextUtils.isEmpty(director)||director.length()<2){
				T.showShort(DirectorAuthActivity.this, "请填写负责人姓名且不能少于两位字符");
			}else if(TextUtils.isEmpty(idNum)){
				T.showShort(DirectorAuthActivity.this, "请填写身份证号");
			}else if(!new IdentityCardUtil().verify(idNum)){
				T.showShort(DirectorAuthActivity.this, "请输入正确的身份证号");
			}else{
				// Typed values are copied into authInfo only after every check passes. Then the
				// photo beans are rebuilt and the record is submitted.
				authInfo.getSelfemployed().setEnname(enname);
				authInfo.getSelfemployed().setDirector(director);
				authInfo.getSelfemployed().setIdNum(idNum);
				authInfo.getSelfemployed().setEnaddress(address);

				fillFileBeans();
				doSubmitAuthInfo();
			}
		}
	}

	/******************************************************************************
	 **********************************Handler实现类*********************************
	 ******************************************************************************/

	private Handler getUploadUrlHandler = new Handler(new Callback() {
		@SuppressWarnings("unchecked")
		public boolean handleMessage(Message msg) {

			// On MSG_GETFILEURL_SUCCESS, obj is the bean list with upload URLs, which becomes the
			// pending list and is uploaded. Any other reply only closes the progress dialog.
			if(msg.what==FileUpLoadConst.MSG_GETFILEURL_SUCCESS){
				uploadFileBeans = (ArrayList<FileBean>) msg.obj;
				doFileUpLoad(uploadFileBeans);
			}else{
				Helper.hideProgress(progressDialog, DirectorAuthActivity.this);
			}

			return true;
		}
	});

	private Handler notifyServerHandler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 102 means the server acknowledged an upload, with msg.obj holding its fid. The bean
			// is removed, and when the list is empty the activity finishes, or the retry dialog is
			// offered if a picture failed.
			if(msg.what == FileUpLoadConst.MSG_NOTIFY_SUCCESS){
				String fid = (String) msg.obj;
				if(!TextUtils.isEmpty(fid)){
					for (int i = 0; i < uploadFileBeans.size(); i++) {
						FileBean fileBean = uploadFileBeans.get(i);
						if(fileBean.getFid().equals(fid)){
							// The counter advances once per acknowledgement up to the total. With
							// 3 uploads the text goes 1/3, 2/3, 3/3, and the third acknowledgement
							// closes the dialog.
							if(uploadCount<uploadTotalCount){
								uploadCount = uploadCount + 1;
								String dlgtxt = "图片上传中(" + uploadCount + "/" + uploadTotalCount + ")";
								if (progressDialog != null && progressDialog.isShowing()) {
									try {
										progressDialog.setMessage(dlgtxt);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									progressDialog = Helper.showProgress(DirectorAuthActivity.this,
											progressDialog, dlgtxt, true, false);
								}
							}else{
								Helper.hideProgress(progressDialog, DirectorAuthActivity.this);
							}

							markPicAlreadyUpload(fileBean);
							uploadFileBeans.remove(i);

							if(uploadFileBeans.size() == 0){
								Helper.hideProgress(progressDialog,DirectorAuthActivity.this);
								// A change flag that is still set means an upload failed earlier
								// in this round, so a retry is offered instead of finishing.
								if(getFileBeans(false).size() > 0){
									showUploadPicFailDialogHandler.sendEmptyMessage(0);
								}else{
									onUploadphotoSuccess();
								}
							}
							break;
						}
					}
				}
			}else{
				// Any other reply abandons the round. Because the pending list is cleared first,
				// the size check below passes and the retry dialog follows the error text.
				uploadFileBeans.clear();
				Helper.hideProgress(progressDialog, DirectorAuthActivity.this);
				T.showShort(DirectorAuthActivity.this,(String) msg.obj);

				if(uploadFileBeans.size() == 0){
					showUploadPicFailDialogHandler.sendEmptyMessage(0);
				}
			}
			return true;
		}
	});

	private Handler submitInfoHandler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			// what 0 carries the server's AuthInfo with file ids and upload URLs, which replaces
			// authInfo. All three beans are then handed to doFileUpLoad, which sends those that
			// have an upload URL. Any other what closes the dialog and passes obj to T.showShort.
			if(msg.what == 0){
				AuthInfo authInfoWithFidUrl = (AuthInfo) msg.obj;
				if(authInfoWithFidUrl != null){
					authInfo = authInfoWithFidUrl;
					uploadFileBeans = getFileBeans(true);
					if(uploadFileBeans.size()>0){
						uploadCount = 1;
						uploadTotalCount = uploadFileBeans.size();

						String dlgtxt = "图片上传中(" + uploadCount + "/" + uploadTotalCount + ")";
						if (progressDialog != null && progressDialog.isShowing()) {
							try {
								progressDialog.setMessage(dlgtxt);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							progressDialog = Helper.showProgress(DirectorAuthActivity.this,
									progressDialog, dlgtxt, true, false);
						}
						doFileUpLoad(uploadFileBeans);
					}
				}
			}else{
				Helper.hideProgress(progressDialog, DirectorAuthActivity.this);
				T.showShort(DirectorAuthActivity.this,(String) msg.obj);
			}
			return true;
		}
	});

	private Handler hideProgressViewHandler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// msg.what is the picture type, used both as the progress id and as the type for the
			// failure notice.
			setProgressBarVisibility(msg.what,View.GONE);
			showDownloadPicFailToast(msg.what);
			return true;
		}
	});

	private Handler getDownloadUrlHandler = new Handler(new Callback() {
		public boolean handleMessage(Message msg) {
			// Each returned bean gets its cache path from its type and fid, as in initPhoto, and
			// is downloaded when a URL came back. A bean without a URL hides its spinner and
			// reports a failure, and unknown types are skipped. A 13715 reply with a non-null obj
			// only passes obj to T.showShort.
			if(msg.what==FileUpLoadConst.MSG_GETFILEURL_SUCCESS){
				@SuppressWarnings("unchecked")
				ArrayList<FileBean> files = (ArrayList<FileBean>) msg.obj;
				if(files!=null&&files.size()>0){
					for (int i = 0; i < files.size(); i++) {
						FileBean file = files.get(i);
						String pic_path  = "";

						switch (file.getType()) {
						case 3:
							pic_path = PHOTO_PATH + "avatar_" + file.getFid() + ".sjyz";
							break;
						case 4:
							pic_path = PHOTO_PATH + "idfront_" + file.getFid() + ".sjyz";
							break;
						case 5:
							pic_path = PHOTO_PATH + "idback_" + file.getFid() + ".sjyz";
							break;
						default:
							continue;
						}
						file.setPath(pic_path);

						if(!TextUtils.isEmpty(file.getDownloadUrl())){
							DownFileRunnable downFileRunnable = new DownFileRunnable(file.getDownloadUrl(), new DownFileListener(file.getType()), file.getPath());
							downFileRunnable.setThreadID(file.getPath());
							SJYZApp.getInstance().getDownFileRunnableControlInst().addTask(downFileRunnable);
							SJYZApp.getInstance().getDownFileRunnableControlInst().start(file.getPath());
						}else{
							setProgressBarVisibility(file.getType(),View.GONE);
							showDownloadPicFailToast(file.getType());
						}
					}
				}
			}else if(msg.what == 13715 && msg.obj != null){
				T.showShort(DirectorAuthActivity.this, msg.obj.toString());
			}
			return true;
		}
	});

	private Handler showPicHandler = new Handler(new Callback() {
		public boolean handleMessage(Message msg) {

			// msg.what is the picture type. A file that decodes is shown, and its path is recorded
			// through showPic.
			String picPath = (String) msg.obj;
			Bitmap picBitmap = FileUtils.decodeFile(new File(picPath),1.0f);
			if(picBitmap!=null){
				showPic(picBitmap, msg.what, picPath);
			}
			return true;
		}
	});

	private Handler showToastHandler = new Handler(new Callback() {
		public boolean handleMessage(Message msg) {

			if(msg.what == 1){
				T.showLong(DirectorAuthActivity.this,(String)msg.obj);
			}else{
				T.showShort(DirectorAuthActivity.this,(String)msg.obj);
			}
			return true;
		}
	});

	/**接收返回的企业详情**/
	private Handler enterpriseInfoHandler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Whatever the reply, only the loading dialog is closed; the fetched data is not read
			// here.
			Helper.hideProgress( getDetailsDialog,DirectorAuthActivity.this);
			return true;
		}
	});

	private Handler showUploadPicFailDialogHandler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Lets the upload callbacks open the retry dialog by sending a message instead of
			// building it directly.
			showUploadPicFailDialog();
			return true;
		}
	});

}
