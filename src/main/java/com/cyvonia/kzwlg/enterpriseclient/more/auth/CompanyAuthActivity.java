/*
 * Runs a four-step enterprise authentication form: company photos, then company details, then
 * ID-card photos of the person in charge, then that person's details. onActivityResult receives
 * each chosen or captured picture and hands it to CompressTask, which reports to compressHandler;
 * the handler stores the path and bitmap and sets that slot's change flag. ID photos picked from
 * the gallery are also queued for recognition: the activity binds RecogService, and
 * parseOcrResultHandler writes the fields it reads into authInfo's corporation. Submitting sends
 * authInfo through ApplyEnAuthInfoTask. The returned AuthInfo drives doFileUpLoad, each finished
 * upload triggers a server notification, and notifyServerHandler counts the confirmations until
 * the screen finishes. All Handlers are built while the activity is constructed, so they post to
 * the main looper and run their work on the UI thread.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.auth;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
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
import com.cyvonia.kzwlg.enterpriseclient.more.auth.bean.Company;
import com.cyvonia.kzwlg.enterpriseclient.more.auth.bean.Corporation;
import com.cyvonia.kzwlg.enterpriseclient.more.auth.bean.PreVerEn;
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

public class CompanyAuthActivity extends BaseUpLoadPicActivity{
	/**
	 * Model read from the "authinfo" intent extra in initData, filled in step by step, replaced by
	 * the submit result and handed back to the caller when backing out of the first step.
	 */
	private AuthInfo authInfo;

	/**
	 * Next and submit buttons of the steps; NextBtnListener and SubmitBtnListener work out which
	 * step is active from the visible body, so one listener class serves both buttons of a kind.
	 */
	private Button btn_company_next;
	private Button btn_company_submit;
	private Button btn_corporation_next;
	private Button btn_corporation_submit;

	/**
	 * Root layout that addPicChooseView and addPicOperaView attach their overlay views to.
	 */
	private RelativeLayout authenticationLayout;
	private ImageView img_titleback;
	private TextView tv_title;

	/**
	 * First step: the business licence, organisation code certificate and company image cells;
	 * each "_show" layout holds the image and progress bar for its cell.
	 */
	private RelativeLayout rlyt_company_photo_body;
	private RelativeLayout rlyt_bizlic;
	private RelativeLayout rlyt_bizlic_show;
	private RelativeLayout rlyt_ceroforgcode;
	private RelativeLayout rlyt_ceroforgcode_show;
	private RelativeLayout rlyt_avatar;
	private RelativeLayout rlyt_avatar_show;

	private ImageView img_bizlic;
	private ImageView img_ceroforgcode;
	private ImageView img_avatar;
	private ProgressBar pb_bizlic;
	private ProgressBar pb_ceroforgcode;
	private ProgressBar pb_avatar;

	/**
	 * Second step: company text fields; location and park are chosen in other activities and shown
	 * read-only.
	 */
	private RelativeLayout rlyt_company_info_body;
	private RelativeLayout enterpriseNameLayout;
	private EditText edt_enterprisename;
	private RelativeLayout bizLicRegNoLayout;
	private EditText edt_bizLicRegNo;
	private RelativeLayout orgCodeLayout;
	private EditText edt_orgCode;
	private RelativeLayout locationLayout;
	private TextView tv_location;
	private RelativeLayout gardenLayout;
	private TextView tv_garden;
	private RelativeLayout addressLayout;
	private EditText edt_address;

	/**
	 * Third step: front and back of the ID card, each with a preview image and a progress bar.
	 */
	private RelativeLayout rlyt_corporation_photo_body;
	private RelativeLayout rlyt_idfront;
	private RelativeLayout rlyt_idfront_show;
	private RelativeLayout rlyt_idback;
	private RelativeLayout rlyt_idback_show;

	private ImageView img_idfront;
	private ImageView img_idback;
	private ProgressBar pb_idfront;
	private ProgressBar pb_idback;

	/**
	 * Fourth step: name and ID number of the person in charge.
	 */
	private RelativeLayout rlyt_corporation_info_body;
	private RelativeLayout directorNameLayout;
	private EditText edt_directorName;
	private RelativeLayout idcardNumLayout;
	private EditText edt_idcardNum;

	private RelativeLayout titleLayout;


	/**
	 * Local file of each picture slot; NextBtnListener treats a non-empty path as "picture
	 * present" and fillFileBeans builds upload beans from these paths.
	 */
	private String avatarPicPath = null;
	private String idFrontPicPath = null;
	private String idBackPicPath = null;
	private String bizlicPicPath = null;
	private String ceroforgcodePicPath = null;

	/**
	 * Decoded previews, set by compressHandler after a picture has been compressed.
	 */
	private Bitmap avatarBitmap = null;
	private Bitmap idFrontBitmap = null;
	private Bitmap idBackBitmap = null;
	private Bitmap bizlicBitmap = null;
	private Bitmap ceroforgcodeBitmap = null;

	/**
	 * Dialog shown while the enterprise details are fetched in initData; enterpriseInfoHandler
	 * hides it.
	 */
	private ProgressDialog getDetailsDialog;

	/**
	 * Set when a slot gets a new compressed picture or its upload fails, cleared by
	 * markPicAlreadyUpload; getFileBeans(false) returns exactly the slots still set, so a
	 * non-empty result means pictures remain to upload.
	 */
	private boolean isAvaPicChange = false;
	private boolean isFrontChange = false;
	private boolean isBackChange = false;
	private boolean isBizliczChange = false;
	private boolean isCeroforgcodeChange = false;

	/**
	 * True while recognition for that side is queued or running; it blocks a new choice for that
	 * side, blocks the Next button and is reported through checkOrcRunning.
	 */
	private boolean isIdFrontOcrRunning = false;
	private boolean isIdBackOcrRunning = false;

	/**
	 * FIFO queue of recognition jobs: the service connection thread reads index 0 and
	 * parseOcrResult removes index 0 when it handles the result.
	 */
	private ArrayList<RecogParameterMessage> ocrTaskList = new ArrayList<RecogParameterMessage>();

	/**
	 * Files still waiting for a server confirmation; each entry is removed when it is confirmed or
	 * fails, and an empty list ends a round.
	 */
	private ArrayList<FileBean> uploadFileBeans;
	private MaterialDialog whiteDialog;
	/**
	 * Numerator and denominator of the upload progress text, reset to 1 and the list size at the
	 * start of each round.
	 */
	private int uploadCount = 1;
	private int uploadTotalCount = 1;
	private RecogService.recogBinder recogBinder;
	/**
	 * Delivers results posted by the recognition thread back on the main thread; arg1 carries the
	 * recognition id (2 for the front, 3 for the back) and both branches pass false as
	 * isFromCamera, so parseOcrResult pops the queue head.
	 */
	private Handler parseOcrResultHandler = new Handler(new Handler.Callback() {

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

	/**
	 * Receives CompressTask reports: what 0 is success with the compressed path in obj, what 1 is
	 * failure; arg1 is the request code of the slot (1001 front, 1002 back, 1003 company image,
	 * 1004 licence, 1005 certificate).
	 */
	private Handler compressHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				int type = msg.arg1;
				String file_path = (String) msg.obj;
				File file = new File(file_path);
				switch (type) {

				case 1001: { // 身份证正面
					// The ID and licence slots decode with the same ratio argument that initPhoto
					// uses for them, while the company image uses 1.
					idFrontBitmap = FileUtils.decodeFile(file,
							1.43333333f);
					// While recognition of the front is still running the bar is left visible;
					// parseOcrResult hides it when the result arrives.
					if(!isIdFrontOcrRunning){
						setProgressBarVisibility(4, View.GONE);
					}

					if (idFrontBitmap != null) {
						img_idfront.setImageBitmap(idFrontBitmap);
						rlyt_idfront_show.setVisibility(View.VISIBLE);
					}
					// The path is stored even when decoding fails, so the slot still counts as set
					// for validation and upload.
					idFrontPicPath = file_path;

					// Marks the slot for upload in getFileBeans(false).
					isFrontChange = true;
					break;
				}

				case 1002: { // 身份证反面
					idBackBitmap = FileUtils.decodeFile(file,
							1.43333333f);
					if(!isIdBackOcrRunning){
						setProgressBarVisibility(5, View.GONE);
					}

					if (idBackBitmap != null) {
						img_idback.setImageBitmap(idBackBitmap);
						rlyt_idback_show.setVisibility(View.VISIBLE);
					}
					idBackPicPath = file_path;

					isBackChange = true;
					break;
				}

				case 1003: { // 头像
					avatarBitmap = FileUtils.decodeFile(file, 1);
					setProgressBarVisibility(3, View.GONE);


					if (avatarBitmap != null) {
						img_avatar.setImageBitmap(avatarBitmap);
						rlyt_avatar_show.setVisibility(View.VISIBLE);
					}
					avatarPicPath = file_path;

					isAvaPicChange = true;
					break;
				}

				case 1004: { // 营业执照
					bizlicBitmap = FileUtils.decodeFile(file,
							1.43333333f);
					setProgressBarVisibility(12, View.GONE);

					if (bizlicBitmap != null) {
						img_bizlic.setImageBitmap(bizlicBitmap);
						rlyt_bizlic_show.setVisibility(View.VISIBLE);
					}
					bizlicPicPath = file_path;

					isBizliczChange = true;
					break;
				}

				case 1005: { // 组织机构代码证
					ceroforgcodeBitmap = FileUtils.decodeFile(file,
							1.43333333f);
					setProgressBarVisibility(13, View.GONE);

					if (ceroforgcodeBitmap != null) {
						img_ceroforgcode
						.setImageBitmap(ceroforgcodeBitmap);
						rlyt_ceroforgcode_show.setVisibility(View.VISIBLE);
					}
					ceroforgcodePicPath = file_path;

					isCeroforgcodeChange = true;
					break;
				}

				default:
					break;
				}

				break;

			// Compression failed: hide the slot's bar so only the storage warning toast remains;
			// the previous path and flag are left unchanged.
			case 1:
				//隐藏对应进度条,要显示的是文字提醒
				switch (msg.arg1) {
				case 1003: { // 头像
					setProgressBarVisibility(3, View.GONE);
					break;
				}

				case 1001: { // 身份证正面
					setProgressBarVisibility(4, View.GONE);
					break;
				}

				case 1002: { // 身份证反面
					setProgressBarVisibility(5, View.GONE);
					break;
				}

				case 1004: { // 营业执照
					setProgressBarVisibility(12, View.GONE);
					break;
				}

				case 1005: { // 组织机构代码证
					setProgressBarVisibility(13, View.GONE);
					break;
				}

				default:
					break;
				}

				T.showShort(CompanyAuthActivity.this, "图片存储失败，请检查存储空间是否正常");
				break;

			default:
				break;
			}
			return true;
		}
	});

	/**
	 * On a successful URL lookup the beans in obj become the upload list and are uploaded; on any
	 * other message only the progress dialog is hidden.
	 */
	private Handler getUploadUrlHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == FileUpLoadConst.MSG_GETFILEURL_SUCCESS){//获取上传图片url成功
				uploadFileBeans = (ArrayList<FileBean>) msg.obj;
				doFileUpLoad(uploadFileBeans);
			}else{//获取上传图片url失败
				Helper.hideProgress(progressDialog, CompanyAuthActivity.this);
			}
			return true;
		}
	});

	private Handler notifyServerHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Each server confirmation carries the fid of one uploaded picture. With 5 pictures
			// the dialog reads 1/5 at the start and 2/5 after the first confirmation, up to 5/5.
			// The fifth confirmation hides the dialog, and with the list empty and no failed
			// picture left the screen finishes.
			if(msg.what == FileUpLoadConst.MSG_NOTIFY_SUCCESS){//通知服务器成功
				String fid = (String)msg.obj;
				// Confirmations with an empty fid are ignored, so the count does not advance.
				if(!TextUtils.isEmpty(fid)){
					for(int i=0;i<uploadFileBeans.size();i++){
						FileBean fileBean = uploadFileBeans.get(i);
						if(fileBean.getFid().equals(fid)){
							//增加当前文件上传进度
							if(uploadCount < uploadTotalCount){
								uploadCount++;
								String dlgtxt = "图片上传中("+(uploadCount)+"/"+uploadTotalCount+")";
								if(progressDialog != null && progressDialog.isShowing()){
									try {
										progressDialog.setMessage(dlgtxt);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else{
									progressDialog = Helper.showProgress(CompanyAuthActivity.this, progressDialog, dlgtxt, true, false);
								}
							}else{
								Helper.hideProgress(progressDialog, CompanyAuthActivity.this);
							}

							// Storing the bean back into authInfo and clearing the slot's flag
							// removes the slot from getFileBeans(false), so a later retry skips
							// it.
							markPicAlreadyUpload(fileBean);//标记为已上传
							// Removal by index is followed by break, so the loop never walks the
							// shifted list.
							uploadFileBeans.remove(i);

							if(uploadFileBeans.size() == 0){
								Helper.hideProgress(progressDialog, CompanyAuthActivity.this);
								// A flag still set here comes from a failed upload in this round,
								// so the user is offered a retry instead of the screen finishing.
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
				// A failed notification drops every pending confirmation; the list is then empty,
				// so the retry dialog is always posted and offers every slot whose flag is still
				// set.
				uploadFileBeans.clear();
				Helper.hideProgress(progressDialog, CompanyAuthActivity.this);
				T.showShort(CompanyAuthActivity.this, (String)msg.obj);
				if(uploadFileBeans.size() == 0){
					showUploadPicFailDialogHandler.sendEmptyMessage(0);
				}
			}

			return true;
		}
	});
	/**
	 * what 0 means the details were accepted and obj holds the returned AuthInfo, whose file beans
	 * supply the fids and upload URLs; any other what carries an error text to show.
	 */
	private Handler submitInfoHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(progressDialog, CompanyAuthActivity.this);
			if(msg.what == 0){//信息提交成功
				AuthInfo authInfoWithFidUrl = (AuthInfo) msg.obj;
				if(authInfoWithFidUrl != null){
					CompanyAuthActivity.this.authInfo = authInfoWithFidUrl;
					// getFileBeans(true) adds all five slots whatever their flags, so the list
					// always has five entries and the first text reads (1/5).
					uploadFileBeans = getFileBeans(true);
					if(uploadFileBeans.size() > 0){
						uploadCount = 1;
						uploadTotalCount = uploadFileBeans.size();
						String dlgtxt = "图片上传中("+uploadCount+"/"+uploadTotalCount+")";
						if(progressDialog != null && progressDialog.isShowing()){
							try {
								progressDialog.setMessage(dlgtxt);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							progressDialog = Helper.showProgress(CompanyAuthActivity.this, progressDialog, dlgtxt, true, false);
						}
						// doFileUpLoad removes beans that have no upload URL and may finish the
						// screen at once when nothing is left to send.
						doFileUpLoad(uploadFileBeans);
					}
				}
			}else{
				T.showShort(CompanyAuthActivity.this, (String)msg.obj);
			}

			return true;
		}
	});

	/**
	 * what carries the picture type (3, 4, 5, 12 or 13) of a failed download; the bar is hidden
	 * and a failure toast is shown.
	 */
	private Handler hideProgressViewHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			setProgressBarVisibility(msg.what,View.GONE);
			showDownloadPicFailToast(msg.what);
			return true;
		}
	});

	/**
	 * Builds the local cache path of each bean from its type and fid, then downloads it; for type
	 * 12 with fid "a1" the path is PHOTO_PATH + "bizlic_a1.sjyz", the same name initPhoto looks
	 * for, so the next visit finds the cached file.
	 */
	private Handler getDownloadUrlHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == FileUpLoadConst.MSG_GETFILEURL_SUCCESS){// 获取下载地址成功后
				ArrayList<FileBean> files = (ArrayList<FileBean>)msg.obj;
				if(files != null && files.size() > 0){
					for (int i = 0;i < files.size();i++) {
						FileBean file = files.get(i);
						String pic_path = null;
						switch (file.getType()) {

						case 4: { // 身份证正面
							pic_path = PHOTO_PATH + "idfront_" + file.getFid() + ".sjyz";

							break;
						}

						case 5: { // 身份证反面
							pic_path = PHOTO_PATH + "idback_" + file.getFid() + ".sjyz";
							break;
						}

						case 3: { // 头像
							pic_path = PHOTO_PATH + "avatar_" + file.getFid() + ".sjyz";
							break;
						}

						case 12: { // 营业执照
							pic_path = PHOTO_PATH + "bizlic_" + file.getFid() + ".sjyz";

							break;
						}
						case 13: { // 组织机构代码证
							pic_path = PHOTO_PATH + "ceroforgcode_" + file.getFid() + ".sjyz";

							break;
						}

						// Unknown types get no path or download; continue skips them without
						// touching the progress bars.
						default:
							continue;
						}
						file.setPath(pic_path);
						// A bean whose URL is still empty cannot be fetched, so its bar is hidden
						// and the failure toast shown.
						if(TextUtils.isEmpty(file.getDownloadUrl())){
							setProgressBarVisibility(file.getType(), View.GONE);
							showDownloadPicFailToast(file.getType());
						}else{
							DownFileRunnable downFileRunnable = new DownFileRunnable(file.getDownloadUrl(),new DownFileListener(file.getType()),file.getPath());
							// The thread id is the target path, and the same id is passed to start
							// so the control starts this task.
							downFileRunnable.setThreadID(file.getPath());
							SJYZApp.getInstance().getDownFileRunnableControlInst().addTask(downFileRunnable);
							SJYZApp.getInstance().getDownFileRunnableControlInst().start(file.getPath());
						}
					}
				}
			}else if(msg.what == 13715){
				if(msg.obj != null){
					T.showShort(CompanyAuthActivity.this, msg.obj.toString());
				}
			}

			return true;
		}
	});

	/**
	 * Decodes a downloaded file (type in what, path in obj) with ratio 1 and displays it; if
	 * decoding gives null nothing changes and that slot's bar stays visible.
	 */
	private Handler showPicHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			String picPath = (String) msg.obj;
			Bitmap picBitmap = FileUtils.decodeFile(new File(picPath), 1);
			if (picBitmap != null) {
				showPic(picBitmap, msg.what, picPath);
			}

			return true;
		}
	});

	/**
	 * Lets listener callbacks post toasts through the main looper: what 1 gives a long toast, any
	 * other value a short one.
	 */
	private Handler showToastHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 1){
				T.showLong(CompanyAuthActivity.this, (String)msg.obj);
			}else{
				T.showShort(CompanyAuthActivity.this, (String)msg.obj);
			}
			return true;
		}
	});


	/**
	 * Only hides the fetch dialog; initData's GetMyInfoDetailsTask reports here and the message
	 * content is not read.
	 */
	private Handler enterpriseInfoHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(getDetailsDialog,CompanyAuthActivity.this);
			return true;
		}
	});

	/**
	 * Posting here lets the retry dialog be built from listener callbacks but run on the main
	 * looper.
	 */
	private Handler showUploadPicFailDialogHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			showUploadPicFailDialog();
			return true;
		}
	});

	/**
	 * Only RESULT_OK is handled. For the picture slots, null data means the camera wrote into
	 * mCurrentPhotoFile, non-null data with a Uri means a gallery pick, and the "fromocr" extra
	 * marks the capture screen that already ran recognition.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);



		if(resultCode == RESULT_OK){
			boolean isFromOcrCamera = false;
			if(data != null){
				isFromOcrCamera = data.getBooleanExtra("fromocr", false);//是否为调用公司抓拍页面
			}

			switch (requestCode) {

			case 1001:
				// 身份证正面相机
				if(isFromOcrCamera){//从ocr进入相机拍摄
					String[] idfrontOcrResult = data.getStringArrayExtra("recogresult");
					parseOcrResult(true,idfrontOcrResult,2);

					String path = data.getStringExtra("path");
					// The captured file is moved into mCurrentPhotoFile first, so compression
					// reads the same file the plain camera path uses.
					FileUtils.moveFile(path, mCurrentPhotoFile.getPath());
					new CompressTask(compressHandler, true, requestCode).execute(mCurrentPhotoFile.getPath());
					setProgressBarVisibility(4, View.VISIBLE);
				}else if(data == null){
					String path = mCurrentPhotoFile.getPath();
					new CompressTask(compressHandler, true, requestCode).execute(path);
					setProgressBarVisibility(4, View.VISIBLE);
				}else{
					// Gallery pick: the picked file is compressed and the same original path is
					// queued for recognition, so both finish independently.
					Uri uri = data.getData();
					String picPath = getPathFromUri(uri);
					if (!TextUtils.isEmpty(picPath)) {
						setProgressBarVisibility(4, View.VISIBLE);
						new CompressTask(compressHandler, false, requestCode)
						.execute(picPath);
						// Recognition id 2 selects the front; parseOcrResult expects at least
						// seven fields for it.
						imageRecognition(2,picPath);
					} else {
						T.showShort(this, "未在存储卡中找到这个文件");
					}
				}

				break;

			case 1002:
				// 身份证反面相机
				if(isFromOcrCamera){//从ocr进入相机拍摄
					String[] idbackOcrResult = data.getStringArrayExtra("recogresult");
					parseOcrResult(true,idbackOcrResult,3);

					String path = data.getStringExtra("path");
					FileUtils.moveFile(path, mCurrentPhotoFile.getPath());
					new CompressTask(compressHandler, true, requestCode).execute(mCurrentPhotoFile.getPath());
					setProgressBarVisibility(5, View.VISIBLE);
				}else if (data == null) {
					String path = mCurrentPhotoFile.getPath();
					new CompressTask(compressHandler, true, requestCode).execute(path);
					setProgressBarVisibility(5, View.VISIBLE);
				} else {
					Uri uri = data.getData();
					String picPath = getPathFromUri(uri);
					if (!TextUtils.isEmpty(picPath)) {
						setProgressBarVisibility(5, View.VISIBLE);
						new CompressTask(compressHandler, false, requestCode)
						.execute(picPath);
						// Recognition id 3 selects the back; parseOcrResult expects at least five
						// fields for it.
						imageRecognition(3, picPath);
					} else {
						T.showShort(this, "未在存储卡中找到这个文件");
					}
				}
				break;

			case 1003:
				// 企业形象照
				if (data == null) {
					setProgressBarVisibility(3, View.VISIBLE);
					String avatarPath = mCurrentPhotoFile.getPath();
					new CompressTask(compressHandler, true, requestCode).execute(avatarPath);
				} else {
					Uri uri = data.getData();
					String currentFilePath = getPathFromUri(uri);
					if (!TextUtils.isEmpty(currentFilePath)) {
						setProgressBarVisibility(3, View.VISIBLE);
						new CompressTask(compressHandler, false, requestCode)
						.execute(currentFilePath);
					} else {
						T.showShort(this, "未在存储卡中找到这个文件");
					}
				}
				break;

			case 1004:
				// 营业执照相机
				if (data == null) {
					setProgressBarVisibility(12, View.VISIBLE);
					String bizlicPath = mCurrentPhotoFile.getPath();
					new CompressTask(compressHandler, true, requestCode).execute(bizlicPath);
				} else {
					Uri uri = data.getData();
					String currentFilePath = getPathFromUri(uri);
					if (!TextUtils.isEmpty(currentFilePath)) {
						setProgressBarVisibility(12, View.VISIBLE);
						new CompressTask(compressHandler, false, requestCode)
						.execute(currentFilePath);
					} else {
						T.showShort(this, "未在存储卡中找到这个文件");
					}

				}

				break;

			case 1005:
				// 组织机构代码证相机
				if (data == null) {
					setProgressBarVisibility(13, View.VISIBLE);
					String orgcodePath = mCurrentPhotoFile.getPath();
					new CompressTask(compressHandler, true, requestCode).execute(orgcodePath);
				} else {
					Uri uri = data.getData();
					String currentFilePath = getPathFromUri(uri);
					if (!TextUtils.isEmpty(currentFilePath)) {
						setProgressBarVisibility(13, View.VISIBLE);
						new CompressTask(compressHandler, false, requestCode)
						.execute(currentFilePath);
					} else {
						T.showShort(this, "未在存储卡中找到这个文件");
					}
				}
				break;

			// The location result is read from data without a null check, so this case relies on
			// XzqhActivity returning a "city_data" extra.
			case 1006:// 地区选择
				if(authInfo.getCompany() == null){
					authInfo.setCompany(new Company());
				}
				CityData locationCityData = (CityData)data.getSerializableExtra("city_data");
				tv_location.setText(locationCityData.getName());
				String tempLocationCode = locationCityData.getCode();
				String tempLocationName = locationCityData.getName();
				// Parks depend on the location (GardenLayoutOnClick passes it to
				// SelectGardenActivity), so a different location code clears the chosen park and
				// the address; choosing the same location again keeps them.
				if(!tempLocationCode.equals(authInfo.getCompany().getLocationCode())){
					authInfo.getCompany().setGardenId("");
					authInfo.getCompany().setGardenName("");
					tv_garden.setText("");
					authInfo.getCompany().setEnAddress("");
					edt_address.setText("");
				}
				authInfo.getCompany().setLocationCode(tempLocationCode);
				authInfo.getCompany().setLocationName(tempLocationName);
				break;

			case 1007:// 园区选择
				if(authInfo.getCompany() == null){
					authInfo.setCompany(new Company());
				}
				// The park id and name come back as the "recid" and "name" extras.
				authInfo.getCompany().setGardenId(data.getStringExtra("recid"));
				authInfo.getCompany().setGardenName(data.getStringExtra("name"));
				tv_garden.setText(authInfo.getCompany().getGardenName());
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Copies recognised ID fields into the corporation. For the front (ocrType 2) indices 1 to 6
	 * are name, sex, nation, birth date, address and ID number, and index 0 is not read; for the
	 * back (ocrType 3) index 1 is the issuing authority, 3 and 4 are the validity dates, and 2 is
	 * only logged. Shorter or null results set nothing but still finish the job.
	 */
	private void parseOcrResult(boolean isFromCamera,String[] ocrResult,int ocrType){
		switch (ocrType) {
		case 2:
			if(ocrResult != null && ocrResult.length >= 7){
				if(authInfo.getCorporation() == null){
					authInfo.setCorporation(new Corporation());
				}
				authInfo.getCorporation().setName(ocrResult[1]);
				authInfo.getCorporation().setSex(ocrResult[2]);
				authInfo.getCorporation().setNation(ocrResult[3]);

				authInfo.getCorporation().setAddress(ocrResult[5]);
				authInfo.getCorporation().setIdNum(ocrResult[6]);

				// A date that fails to parse is only logged; the other fields are already set.
				try {
					Date date = AuthConst.OCR_DATE_FORMAT.parse(ocrResult[4]);
					authInfo.getCorporation().setBirthday(date.getTime());
				} catch (Exception e) {
					e.printStackTrace();
				}

				SJYZLog.d("OcrResult", "身份证正面识别结果：  姓名:"+ocrResult[1]+" 性别:"+ocrResult[2]+" 民族:"+ocrResult[3]+" 出生:"+ocrResult[4]+" 住址:"+ocrResult[5]+" 身份号码:"+ocrResult[6]);
			}

			// Queued gallery jobs end here: the head is removed before the next job starts, which
			// depends on this result belonging to index 0.
			if(!isFromCamera){//当不是直接拍照返回时
				ocrTaskList.remove(0);
				pb_idfront.setVisibility(View.GONE);
				isIdFrontOcrRunning = false;
			}
			break;
		case 3:
			if(ocrResult != null && ocrResult.length >= 5){
				if(authInfo.getCorporation() == null){
					authInfo.setCorporation(new Corporation());
				}
				authInfo.getCorporation().setAuthority(ocrResult[1]);
				try {
					Date date = AuthConst.OCR_DATE_FORMAT.parse(ocrResult[3]);
					authInfo.getCorporation().setStartDate(date.getTime());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Date date = AuthConst.OCR_DATE_FORMAT.parse(ocrResult[4]);
					authInfo.getCorporation().setExpirationDate(date.getTime());
				} catch (Exception e) {
					e.printStackTrace();
				}
				SJYZLog.d("OcrResult", "身份证反面识别结果： 签发机关:"+ocrResult[1]+" 有效期限:"+ocrResult[2] +" 签发日期"+ocrResult[3] +" 有效期至"+ocrResult[4]);
			}
			if(!isFromCamera){//当不是直接拍照返回时
				ocrTaskList.remove(0);
				pb_idback.setVisibility(View.GONE);
				isIdBackOcrRunning = false;
			}
			break;

		default:
			break;
		}

		// Any job still queued is started by binding the service again, since each connection runs
		// one job and then unbinds.
		if(ocrTaskList.size() > 0){//识别线程
			startRecognition();
		}
	}

	/**
	 * Queues a recognition job for a file. A second request for a side whose job is still running
	 * is dropped, not queued; ids other than 2 and 3 pass the guard without setting a flag.
	 */
	private void imageRecognition(int nMainId,String path) {
		switch (nMainId) {
		case 2:
			if(!isIdFrontOcrRunning){
				isIdFrontOcrRunning = true;
			}else{
				return;
			}
			break;
		case 3:
			if(!isIdBackOcrRunning){
				isIdBackOcrRunning = true;
			}else{
				return;
			}
			break;

		default:
			break;
		}

		// 构造RecogParameterMessage，调用识别接口时使用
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
		rpm.devcode = "YOUR_DEVCODE";
		rpm.isCut = true;
		// The job is appended before binding, so onServiceConnected finds it at the head or behind
		// earlier jobs.
		ocrTaskList.add(rpm);

		startRecognition();
	}

	/**
	 * Each bind leads to one onServiceConnected call, which handles only the queue head and
	 * unbinds when done; isRecogByPath is set on the service class before binding.
	 */
	private void startRecognition(){
		RecogService.isRecogByPath = true;
		Intent recogIntent = new Intent(this, RecogService.class);
		bindService(recogIntent, recogConn, BIND_AUTO_CREATE);
	}

	/**
	 * Steps back one level: open overlays close first, then each body returns to the previous
	 * step. From the first step the else branch returns authInfo with RESULT_OK and closes, so
	 * edits made so far go back to the caller.
	 */
	private void whenBack(){
		if(picChooseLayout.getVisibility() == View.VISIBLE){
			picChooseLayout.setVisibility(View.GONE);
		}else if(picOperationLayout.getVisibility() == View.VISIBLE){
			picOperationLayout.setVisibility(View.GONE);
		}else if(rlyt_corporation_info_body.getVisibility() == View.VISIBLE){
			switchMainView(rlyt_corporation_photo_body);
		}else if(rlyt_corporation_photo_body.getVisibility() == View.VISIBLE){
			// The title is set back when leaving the ID photo step.
			tv_title.setText("企业认证");
			switchMainView(rlyt_company_info_body);
		}else if(rlyt_company_info_body.getVisibility() == View.VISIBLE){
			switchMainView(rlyt_company_photo_body);
		}else{
			Intent intent = new Intent();
			intent.putExtra("authinfo", authInfo);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Only the back key's down event is taken and answered with whenBack; every other event,
	 * including the back key's up event, goes to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isTrue = false;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			whenBack();
			isTrue = true;
		}else{
			isTrue = super.dispatchKeyEvent(event);
		}
		return isTrue;
	}

	/**
	 * Takes a picture type (3, 4, 5, 12 or 13). Showing a bar also shows the slot's display layout
	 * so the bar is visible; hiding it leaves that layout as it is. Other values do nothing.
	 */
	private void setProgressBarVisibility(int type,int visibility){
		switch (type) {
		case 3: { // 头像
			if(visibility != View.GONE){
				rlyt_avatar_show.setVisibility(View.VISIBLE);
			}
			pb_avatar.setVisibility(visibility);
			break;
		}

		case 4: { // 身份证正面
			if(visibility != View.GONE){
				rlyt_idfront_show.setVisibility(View.VISIBLE);
			}
			pb_idfront.setVisibility(visibility);
			break;
		}

		case 5: { // 身份证反面
			if(visibility != View.GONE){
				rlyt_idback_show.setVisibility(View.VISIBLE);
			}
			pb_idback.setVisibility(visibility);
			break;
		}

		case 12: { // 营业执照
			if(visibility != View.GONE){
				rlyt_bizlic_show.setVisibility(View.VISIBLE);
			}
			pb_bizlic.setVisibility(visibility);
			break;
		}

		case 13: { // 组织机构代码证
			if(visibility != View.GONE){
				rlyt_ceroforgcode_show.setVisibility(View.VISIBLE);
			}
			pb_ceroforgcode.setVisibility(visibility);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Maps a request code 1001 to 1005 to the slot's current path; unknown codes and empty slots
	 * give null.
	 */
	@Override
	protected String getPicPathByCode(int code){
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
		case 1004:
			picPath = bizlicPicPath;
			break;
		case 1005:
			picPath = ceroforgcodePicPath;
			break;

		default:
			break;
		}

		return picPath;
	}

	/**
	 * Maps the same request codes to display titles; unknown codes give null.
	 */
	@Override
	protected String getPicTitleByCode(int code){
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
		case 1004:
			title = "营业执照";
			break;
		case 1005:
			title = "组织机构代码证";
			break;

		default:
			break;
		}
		return title;
	}

	/**
	 * Binds views, sizes the title bar and the five photo cells from layoutProportion, and wires
	 * listeners. The ID and company image cells react to taps on both the cell and its image; the
	 * licence and certificate only on the cell.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.activity_company_auth);

		titleLayout = (RelativeLayout) findViewById(R.id.title);
		titleLayout.getLayoutParams().height = layoutProportion.titleH;

		// This dialog object is shared by submit and upload; Helper.showProgress receives it and
		// its return value replaces it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		authenticationLayout = (RelativeLayout) findViewById(R.id.authenticationLayout);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		tv_title = (TextView) findViewById(R.id.tv_title);

		rlyt_company_photo_body = (RelativeLayout) findViewById(R.id.rlyt_company_photo_body);
		rlyt_bizlic = (RelativeLayout) findViewById(R.id.rlyt_bizlic);
		rlyt_bizlic_show = (RelativeLayout) findViewById(R.id.rlyt_bizlic_show);
		img_bizlic = (ImageView) findViewById(R.id.img_bizlic);
		pb_bizlic = (ProgressBar) findViewById(R.id.pb_bizlic);
		rlyt_avatar = (RelativeLayout) findViewById(R.id.rlyt_avatar);
		rlyt_avatar_show = (RelativeLayout) findViewById(R.id.rlyt_avatar_show);
		img_avatar = (ImageView) findViewById(R.id.img_avatar);
		pb_avatar = (ProgressBar) findViewById(R.id.pb_avatar);
		rlyt_ceroforgcode = (RelativeLayout) findViewById(R.id.rlyt_ceroforgcode);
		rlyt_ceroforgcode_show = (RelativeLayout) findViewById(R.id.rlyt_ceroforgcode_show);
		img_ceroforgcode = (ImageView) findViewById(R.id.img_ceroforgcode);
		pb_ceroforgcode = (ProgressBar) findViewById(R.id.pb_ceroforgcode);
		btn_company_next = (Button) findViewById(R.id.btn_company_next);
		rlyt_company_info_body = (RelativeLayout) findViewById(R.id.rlyt_company_info_body);
		enterpriseNameLayout = (RelativeLayout) findViewById(R.id.enterpriseNameLayout);
		edt_enterprisename = (EditText) findViewById(R.id.edt_enterprisename);
		bizLicRegNoLayout = (RelativeLayout) findViewById(R.id.bizLicRegNoLayout);
		edt_bizLicRegNo = (EditText) findViewById(R.id.edt_bizLicRegNo);
		orgCodeLayout = (RelativeLayout) findViewById(R.id.orgCodeLayout);
		edt_orgCode = (EditText) findViewById(R.id.edt_orgCode);
		locationLayout = (RelativeLayout) findViewById(R.id.locationLayout);
		tv_location = (TextView) findViewById(R.id.tv_location);
		gardenLayout = (RelativeLayout) findViewById(R.id.gardenLayout);
		tv_garden = (TextView) findViewById(R.id.tv_garden);
		addressLayout = (RelativeLayout) findViewById(R.id.addressLayout);
		edt_address = (EditText) findViewById(R.id.edt_address);
		btn_company_submit = (Button) findViewById(R.id.btn_company_submit);
		rlyt_corporation_photo_body = (RelativeLayout) findViewById(R.id.rlyt_corporation_photo_body);
		rlyt_idfront = (RelativeLayout) findViewById(R.id.rlyt_idfront);
		rlyt_idfront_show = (RelativeLayout) findViewById(R.id.rlyt_idfront_show);
		img_idfront = (ImageView) findViewById(R.id.img_idfront);
		pb_idfront = (ProgressBar) findViewById(R.id.pb_idfront);
		rlyt_idback = (RelativeLayout) findViewById(R.id.rlyt_idback);
		rlyt_idback_show = (RelativeLayout) findViewById(R.id.rlyt_idback_show);
		img_idback = (ImageView) findViewById(R.id.img_idback);
		pb_idback = (ProgressBar) findViewById(R.id.pb_idback);
		btn_corporation_next = (Button) findViewById(R.id.btn_corporation_next);
		rlyt_corporation_info_body = (RelativeLayout) findViewById(R.id.rlyt_corporation_info_body);
		directorNameLayout = (RelativeLayout) findViewById(R.id.directorNameLayout);
		edt_directorName = (EditText) findViewById(R.id.edt_directorName);
		idcardNumLayout = (RelativeLayout) findViewById(R.id.idcardNumLayout);
		edt_idcardNum = (EditText) findViewById(R.id.edt_idcardNum);
		btn_corporation_submit = (Button) findViewById(R.id.btn_corporation_submit);


		rlyt_bizlic.getLayoutParams().height = layoutProportion.authPhotoviewH;
		rlyt_bizlic.getLayoutParams().width = layoutProportion.authPhotoviewW;
		rlyt_ceroforgcode.getLayoutParams().height = layoutProportion.authPhotoviewH;
		rlyt_ceroforgcode.getLayoutParams().width = layoutProportion.authPhotoviewW;
		rlyt_avatar.getLayoutParams().height = layoutProportion.authPhotoviewH;
		rlyt_avatar.getLayoutParams().width = layoutProportion.authPhotoviewW;
		rlyt_idfront.getLayoutParams().height = layoutProportion.authPhotoviewH;
		rlyt_idfront.getLayoutParams().width = layoutProportion.authPhotoviewW;
		rlyt_idback.getLayoutParams().height = layoutProportion.authPhotoviewH;
		rlyt_idback.getLayoutParams().width = layoutProportion.authPhotoviewW;

		img_titleback.setOnClickListener(new ImgTitleBackOnClick());
		rlyt_bizlic.setOnClickListener(new BizlicLayoutListener());
		rlyt_ceroforgcode.setOnClickListener(new CeroforgcodeLayoutListener());
		rlyt_idfront.setOnClickListener(new IdFrontLayoutListener());
		rlyt_idback.setOnClickListener(new IdBackLayoutListener());
		rlyt_avatar.setOnClickListener(new AvatarLayoutListener());

		img_idfront.setOnClickListener(new IdFrontLayoutListener());
		img_idback.setOnClickListener(new IdBackLayoutListener());
		img_avatar.setOnClickListener(new AvatarLayoutListener());

		locationLayout.setOnClickListener(new LocationLayoutOnClick());
		gardenLayout.setOnClickListener(new GardenLayoutOnClick());

		btn_company_next.setOnClickListener(new NextBtnListener());
		btn_company_submit.setOnClickListener(new SubmitBtnListener());
		btn_corporation_next.setOnClickListener(new NextBtnListener());
		btn_corporation_submit.setOnClickListener(new SubmitBtnListener());

		// Keeps the ID number field limited to digits with an optional trailing X.
		edt_idcardNum.addTextChangedListener(new NumWatcherListener());

		addPicChooseView(authenticationLayout);
		addPicOperaView(authenticationLayout);
	}

	/**
	 * Prepares authInfo, which must be present in the intent because it is dereferenced at once. A
	 * missing company is built from the pre-verification data if any, otherwise from the app's
	 * enterprise info; an existing company with an empty name is filled from the enterprise info.
	 * A missing corporation is built from the pre-verification data when present.
	 */
	@Override
	protected void initData() {

		authInfo = (AuthInfo) getIntent().getSerializableExtra("authinfo");

		//从预核准信息重新构建
		if(authInfo.getCompany() == null){//根据预核准信息或当前企业信息
			authInfo.setCompany(new Company());
			if(authInfo.getPreVerEn() != null){
				Company company = authInfo.getCompany();
				PreVerEn preveren = authInfo.getPreVerEn();
				company.setEnName(preveren.getEnName());
				company.setLocationCode(preveren.getLocationCode());
				company.setLocationName(preveren.getLocationName());
				company.setGardenId(preveren.getGardenId());
				company.setGardenName(preveren.getGardenName());
				company.setEnAddress(preveren.getEnAddress());
				company.setAvatar(preveren.getAvatar());
			}else if(app.getEnterpriseInfo() != null){
				Company company = authInfo.getCompany();
				EnterpriseInfo enterprise = app.getEnterpriseInfo();
				company.setEnName(enterprise.getName());
				company.setLocationCode(enterprise.getLocationCode());
				company.setLocationName(enterprise.getLocationName());
				company.setGardenId(enterprise.getGardenId());
				company.setGardenName(enterprise.getGardenName());
				company.setEnAddress(enterprise.getAddress());
			}
		}else{
			if(TextUtils.isEmpty(authInfo.getCompany().getEnName())){
				if(app.getEnterpriseInfo() != null){
					Company company = authInfo.getCompany();
					EnterpriseInfo enterprise = app.getEnterpriseInfo();
					company.setEnName(enterprise.getName());
					company.setLocationCode(enterprise.getLocationCode());
					company.setLocationName(enterprise.getLocationName());
					company.setGardenId(enterprise.getGardenId());
					company.setGardenName(enterprise.getGardenName());
					company.setEnAddress(enterprise.getAddress());
				}
			}
		}
		if(authInfo.getCorporation() == null){
			authInfo.setCorporation(new Corporation());

			if(authInfo.getPreVerEn() != null){
				Corporation corporation = authInfo.getCorporation();
				PreVerEn preveren = authInfo.getPreVerEn();
				corporation.setName(preveren.getDirector());
				corporation.setIdNum(preveren.getIdNum());
				corporation.setIdPicFront(preveren.getIdPicFront());
				corporation.setIdPicBack(preveren.getIdPicBack());
			}
		}


		//初始化照片显示
		if(authInfo.getCompany().getBizLic() != null){
			initPhoto(authInfo.getCompany().getBizLic());
		}
		if(authInfo.getCompany().getAvatar() != null){
			initPhoto(authInfo.getCompany().getAvatar());
		}
		if(authInfo.getCompany().getCerOfOrgCode() != null){
			initPhoto(authInfo.getCompany().getCerOfOrgCode());
		}
		if(authInfo.getCorporation().getIdPicFront() != null){
			initPhoto(authInfo.getCorporation().getIdPicFront());
		}
		if(authInfo.getCorporation().getIdPicBack() != null){
			initPhoto(authInfo.getCorporation().getIdPicBack());
		}

		// When the app has no enterprise info it is fetched behind a blocking dialog, which
		// enterpriseInfoHandler hides.
		if(app.getEnterpriseInfo() == null){
			getDetailsDialog = Helper.showProgress(CompanyAuthActivity.this, getDetailsDialog, "正在获取数据，请稍候...", false, false);
			new GetMyInfoDetailsTask(CompanyAuthActivity.this, enterpriseInfoHandler, null).doRequest();
		}
	}

	/**
	 * Starts an upload for each bean that has an upload URL; a bean without one counts as already
	 * uploaded and is removed from the caller's list. The loop walks a copy because of that
	 * removal. When the list ends up empty and no slot is flagged, the screen finishes at once.
	 */
	private void doFileUpLoad(ArrayList<FileBean> fileBeans){
		ArrayList<FileBean> fileBeansTemp = new ArrayList<FileBean>();
		fileBeansTemp.addAll(fileBeans);

		for(int i=0;i<fileBeansTemp.size();i++){
			FileBean fileBean = fileBeansTemp.get(i);

			if(!TextUtils.isEmpty(fileBean.getUploadUrl())){
				FileUpload fileUpload = new FileUpload(fileBean.getUploadUrl(), new File(fileBean.getPath()), new FileUpLoadListener());
				// Path, type and current time form the thread id, so a retry of the same file gets
				// a new id.
				fileUpload.setThreadId(fileBean.getPath() + fileBean.getType() + System.currentTimeMillis());
				SJYZApp.getInstance().getSingleEsRunnableControlInst().addTask(fileUpload);
				SJYZApp.getInstance().getSingleEsRunnableControlInst().start(fileUpload.getThreadId());
			}else{
				markPicAlreadyUpload(fileBean);
				fileBeans.remove(fileBean);
			}
		}
		if(fileBeans.size() == 0 && getFileBeans(false).size() == 0){
			Helper.hideProgress(progressDialog, CompanyAuthActivity.this);
			onUploadphotoSuccess();
		}
	}

	/**
	 * Builds a fresh bean for every slot that has a path and stores it on authInfo before submit,
	 * so the request carries each file's md5, size and name; this includes pictures loaded from
	 * the cache as well as new ones.
	 */
	private void fillFileBeans(){
		if(!TextUtils.isEmpty(avatarPicPath)){
			FileBean avatar = makeFileBean(avatarPicPath, 3);
			authInfo.getCompany().setAvatar(avatar);
		}
		if(!TextUtils.isEmpty(bizlicPicPath)){
			FileBean bizlic = makeFileBean(bizlicPicPath, 12);
			authInfo.getCompany().setBizLic(bizlic);
		}
		if(!TextUtils.isEmpty(ceroforgcodePicPath)){
			FileBean ceroforgcode = makeFileBean(ceroforgcodePicPath, 13);
			authInfo.getCompany().setCerOfOrgCode(ceroforgcode);
		}
		if(!TextUtils.isEmpty(idFrontPicPath)){
			FileBean idfront = makeFileBean(idFrontPicPath, 4);
			authInfo.getCorporation().setIdPicFront(idfront);
		}
		if(!TextUtils.isEmpty(idBackPicPath)){
			FileBean idback = makeFileBean(idBackPicPath, 5);
			authInfo.getCorporation().setIdPicBack(idback);
		}
	}

	/**
	 * Order is company image, licence, certificate, front, back. With isNeedAll true all five
	 * slots are added whatever they hold; with false only flagged slots are added.
	 */
	private ArrayList<FileBean> getFileBeans(boolean isNeedAll){
		ArrayList<FileBean> files = new ArrayList<FileBean>();

		if(isNeedAll || isAvaPicChange){
			files.add(authInfo.getCompany().getAvatar());
		}
		if(isNeedAll || isBizliczChange){
			files.add(authInfo.getCompany().getBizLic());
		}
		if(isNeedAll || isCeroforgcodeChange){
			files.add(authInfo.getCompany().getCerOfOrgCode());
		}
		if(isNeedAll || isFrontChange){
			files.add(authInfo.getCorporation().getIdPicFront());
		}
		if(isNeedAll || isBackChange){
			files.add(authInfo.getCorporation().getIdPicBack());
		}

		return files;
	}

	/**
	 * The correlation id comes from the enterprise info's recid when it is non-empty, otherwise
	 * from the "id" shared preference. The md5, size and name are read from the file at call time.
	 */
	private FileBean makeFileBean(String picPath,int type){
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
	 * Exactly one of the four step bodies is visible after this; overlays and the title are not
	 * touched.
	 */
	private void switchMainView(View visibleView){
		rlyt_company_photo_body.setVisibility(View.GONE);
		rlyt_company_info_body.setVisibility(View.GONE);
		rlyt_corporation_photo_body.setVisibility(View.GONE);
		rlyt_corporation_info_body.setVisibility(View.GONE);

		visibleView.setVisibility(View.VISIBLE);
	}

	/**
	 * Fields are overwritten only with non-empty model values, so text already typed stays when
	 * the model has none.
	 */
	private void refreshCompanyInfo() {
		if(!TextUtils.isEmpty(authInfo.getCompany().getEnName())){
			edt_enterprisename.setText(authInfo.getCompany().getEnName());
		}
		if(!TextUtils.isEmpty(authInfo.getCompany().getBizLicRegNo())){
			edt_bizLicRegNo.setText(authInfo.getCompany().getBizLicRegNo());
		}
		if(!TextUtils.isEmpty(authInfo.getCompany().getOrgCode())){
			edt_orgCode.setText(authInfo.getCompany().getOrgCode());
		}
		if(!TextUtils.isEmpty(authInfo.getCompany().getLocationName())){
			tv_location.setText(authInfo.getCompany().getLocationName());
		}
		if(!TextUtils.isEmpty(authInfo.getCompany().getGardenName())){
			tv_garden.setText(authInfo.getCompany().getGardenName());
		}
		if(!TextUtils.isEmpty(authInfo.getCompany().getEnAddress())){
			edt_address.setText(authInfo.getCompany().getEnAddress());
		}
	}
	private void refreshCorporationInfo() {
		if(!TextUtils.isEmpty(authInfo.getCorporation().getName())){
			edt_directorName.setText(authInfo.getCorporation().getName());
		}
		if(!TextUtils.isEmpty(authInfo.getCorporation().getIdNum())){
			edt_idcardNum.setText(authInfo.getCorporation().getIdNum());
		}
	}
	/**
	 * Sends only with the flag as passed; the submit listener passes false. The reply goes to
	 * submitInfoHandler, which hides this dialog first.
	 */
	private void doSubmitAuthInfo(boolean onlyCompanyInfo) {
		progressDialog = Helper.showProgress(CompanyAuthActivity.this, progressDialog, "提交信息中，请稍候...", true, false);
		new ApplyEnAuthInfoTask(CompanyAuthActivity.this, submitInfoHandler, null).submitAuthInfo(authInfo,onlyCompanyInfo);
	}

	/**
	 * Tries the cached file PHOTO_PATH + prefix + fid + ".sjyz" first. If decoding gives null, the
	 * bar is shown and the file is downloaded from the bean's URL, or the URL is requested first
	 * through getDownloadUrlHandler when it is empty. Unknown types return without any change.
	 */
	private void initPhoto(FileBean fileBean) {
		String pic_path = null;
		Bitmap picBitmap = null;

		switch (fileBean.getType()) {

		case 4: { // 身份证正面
			pic_path = PHOTO_PATH + "idfront_" + fileBean.getFid() + ".sjyz";
			picBitmap = FileUtils.decodeFile(new File(pic_path),
					1.43333333f);

			break;
		}

		case 5: { // 身份证反面
			pic_path = PHOTO_PATH + "idback_" + fileBean.getFid() + ".sjyz";
			picBitmap = FileUtils.decodeFile(new File(pic_path),
					1.43333333f);
			break;
		}

		case 3: { // 头像
			pic_path = PHOTO_PATH + "avatar_" + fileBean.getFid() + ".sjyz";
			picBitmap = FileUtils.decodeFile(new File(pic_path), 1);
			break;
		}

		case 12: { // 营业执照
			pic_path = PHOTO_PATH + "bizlic_" + fileBean.getFid() + ".sjyz";
			picBitmap = FileUtils.decodeFile(new File(pic_path),
					1.43333333f);

			break;
		}
		case 13: { // 组织机构代码证
			pic_path = PHOTO_PATH + "ceroforgcode_" + fileBean.getFid() + ".sjyz";
			picBitmap = FileUtils.decodeFile(new File(pic_path),
					1.43333333f);

			break;
		}

		default:
			return;
		}

		// A decoded cached file goes straight to showPic, which also sets the slot path.
		if (picBitmap != null) {
			showPic(picBitmap,fileBean.getType(),pic_path);
		} else {
			String url = fileBean.getDownloadUrl();
			setProgressBarVisibility(fileBean.getType(),View.VISIBLE);

			//没有url去获取
			if(TextUtils.isEmpty(url)){
				ArrayList<FileBean> files = new ArrayList<FileBean>();
				files.add(fileBean);
				new GetDownFileUrlTask(CompanyAuthActivity.this, getDownloadUrlHandler, null).doGet(files);
			}else{//有url直接下载
				DownFileRunnable downFileRunnable = new DownFileRunnable(url,new DownFileListener(fileBean.getType()),pic_path);
				downFileRunnable.setThreadID(pic_path);
				SJYZApp.getInstance().getDownFileRunnableControlInst().addTask(downFileRunnable);
				SJYZApp.getInstance().getDownFileRunnableControlInst().start(pic_path);
			}
		}
	}

	/**
	 * Displays a cached or downloaded picture and records its path, so validation passes without
	 * setting the change flag; such slots upload only with getFileBeans(true), not in a retry.
	 */
	private void showPic(Bitmap picBitmap,int type,String picPath) {
		switch (type) {

		case 4: { // 身份证正面
			setProgressBarVisibility(type,View.GONE);
			idFrontPicPath = picPath;
			img_idfront.setImageBitmap(picBitmap);
			rlyt_idfront_show.setVisibility(View.VISIBLE);
			break;
		}

		case 5: { // 身份证反面
			setProgressBarVisibility(type,View.GONE);
			idBackPicPath = picPath;
			img_idback.setImageBitmap(picBitmap);
			rlyt_idback_show.setVisibility(View.VISIBLE);
			break;
		}

		case 3: { // 头像
			setProgressBarVisibility(type,View.GONE);
			avatarPicPath = picPath;
			img_avatar.setImageBitmap(picBitmap);
			rlyt_avatar_show.setVisibility(View.VISIBLE);
			break;
		}

		case 12: { // 营业执照
			setProgressBarVisibility(type,View.GONE);
			bizlicPicPath = picPath;
			img_bizlic.setImageBitmap(picBitmap);
			rlyt_bizlic_show.setVisibility(View.VISIBLE);
			break;
		}
		case 13: { // 组织机构代码证
			setProgressBarVisibility(type,View.GONE);
			ceroforgcodePicPath = picPath;
			img_ceroforgcode.setImageBitmap(picBitmap);
			rlyt_ceroforgcode_show.setVisibility(View.VISIBLE);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Unlike whenBack, this result carries no intent data.
	 */
	private void onUploadphotoSuccess() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Writes the confirmed bean back into its slot on authInfo and clears that slot's change flag,
	 * matching by picture type.
	 */
	private void markPicAlreadyUpload(FileBean filebean){
		switch (filebean.getType()) {

		case 4:
			authInfo.getCorporation().setIdPicFront(filebean);
			isFrontChange = false;
			break;

		case 5:
			authInfo.getCorporation().setIdPicBack(filebean);
			isBackChange = false;
			break;

		case 3:
			authInfo.getCompany().setAvatar(filebean);
			isAvaPicChange = false;
			break;

		case 12:
			authInfo.getCompany().setBizLic(filebean);
			isBizliczChange = false;
			break;

		case 13:
			authInfo.getCompany().setCerOfOrgCode(filebean);
			isCeroforgcodeChange = false;
			break;

		default:
			break;
		}
	}

	/**
	 * Reports whether recognition is pending for either side of the ID card.
	 */
	@Override
	protected boolean checkOrcRunning(){
		return isIdFrontOcrRunning || isIdBackOcrRunning;
	}

	/**
	 * The pattern needs at least one digit, so an empty string gives false.
	 */
	private boolean isOnlyDigit(String str){
		String pattern = "^[0-9]+$";
		return str.matches(pattern);
	}

	/**
	 * 过滤非数字字符， 只保留数字0~9
	 */
	public static String filterOnlyDigit(String str) {
		String resultStr = "";
		String reg_Num = "[0-9]";
		char[] tempChar = str.toCharArray();
		for (int i = 0; i < tempChar.length; i++) {
			String tempStr = String.valueOf(tempChar[i]);
			if (tempStr.matches(reg_Num)) {
				resultStr += tempStr;
			}
		}
		return resultStr;
	}

	/**
	 * Hides the slot's display layout and posts a long toast naming the picture; other types do
	 * nothing.
	 */
	private void showDownloadPicFailToast(int type){
		Message toastMsg = new Message();
		switch (type) {
		case 3: { // 头像
			rlyt_avatar_show.setVisibility(View.GONE);
			toastMsg.what = 1;
			toastMsg.obj = "头像加载失败";
			showToastHandler.sendMessage(toastMsg);
			break;
		}

		case 4: { // 身份证正面
			rlyt_idfront_show.setVisibility(View.GONE);
			toastMsg.what = 1;
			toastMsg.obj = "身份证正面图片加载失败";
			showToastHandler.sendMessage(toastMsg);
			break;
		}

		case 5: { // 身份证反面
			rlyt_idback_show.setVisibility(View.GONE);
			toastMsg.what = 1;
			toastMsg.obj = "身份证反面图片加载失败";
			showToastHandler.sendMessage(toastMsg);
			break;
		}

		case 12: { // 营业执照
			rlyt_bizlic_show.setVisibility(View.GONE);
			toastMsg.what = 1;
			toastMsg.obj = "营业执照图片加载失败";
			showToastHandler.sendMessage(toastMsg);
			break;
		}
		case 13: { // 组织机构代码证
			rlyt_ceroforgcode_show.setVisibility(View.GONE);
			toastMsg.what = 1;
			toastMsg.obj = "组织机构代码证图片加载失败";
			showToastHandler.sendMessage(toastMsg);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Confirm starts a new round with only the slots still flagged and resets the counter to 1 of
	 * that count; when nothing is flagged it just closes. Cancel only closes the dialog and the
	 * screen stays open.
	 */
	private void showUploadPicFailDialog() {
		whiteDialog = new MaterialDialog(CompanyAuthActivity.this, true);
		whiteDialog.setTitle("提示信息");
		whiteDialog.setMessage("图片上传失败，是否重传？");
		whiteDialog.setConfirmBtnText("确认");
		whiteDialog.setCancelBtnText("取消");
		whiteDialog.setCancelable(true);

		whiteDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadFileBeans = getFileBeans(false);
				if(uploadFileBeans.size() > 0){
					uploadCount = 1;
					uploadTotalCount = uploadFileBeans.size();
					progressDialog = Helper.showProgress(CompanyAuthActivity.this, progressDialog, "图片上传中("+(uploadCount)+"/"+uploadTotalCount+")", true, false);
					doFileUpLoad(uploadFileBeans);
				}

				whiteDialog.dismiss();
			}
		});
		whiteDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				whiteDialog.dismiss();
			}
		});

		whiteDialog.showDialog();
	}

	/**
	 * Hides the keyboard of whichever text step is visible before stepping back.
	 */
	private class ImgTitleBackOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			if(rlyt_corporation_info_body.getVisibility() == View.VISIBLE){
				Helper.hideKeyboard(CompanyAuthActivity.this, edt_idcardNum);
				Helper.hideKeyboard(CompanyAuthActivity.this, edt_directorName);
			}else if(rlyt_company_info_body.getVisibility() == View.VISIBLE){
				Helper.hideKeyboard(CompanyAuthActivity.this, edt_enterprisename);
				Helper.hideKeyboard(CompanyAuthActivity.this, edt_bizLicRegNo);
				Helper.hideKeyboard(CompanyAuthActivity.this, edt_address);
				Helper.hideKeyboard(CompanyAuthActivity.this, edt_orgCode);
			}
			whenBack();
		}

	}

	/**
	 * Taps are ignored while recognition of the front runs; otherwise the request code 1001 chosen
	 * here is read back by onActivityResult.
	 */
	private class IdFrontLayoutListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(!isIdFrontOcrRunning){
				requestCode = 1001;
				picChooseLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Same rule for the back side with request code 1002.
	 */
	private class IdBackLayoutListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(!isIdBackOcrRunning){
				requestCode = 1002;
				picChooseLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The licence uses request code 1004, which maps to picture type 12.
	 */
	private class BizlicLayoutListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			requestCode = 1004;
			picChooseLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The certificate uses request code 1005, which maps to picture type 13.
	 */
	private class CeroforgcodeLayoutListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			requestCode = 1005;
			picChooseLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The company image uses request code 1003, which maps to picture type 3.
	 */
	private class AvatarLayoutListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			requestCode = 1003;
			picChooseLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The location picker is opened with canSelectProvince false; its reply arrives as request
	 * code 1006.
	 */
	private class LocationLayoutOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CompanyAuthActivity.this, XzqhActivity.class);
			intent.putExtra("canSelectProvince", false);
			startActivityForResult(intent, 1006);
		}
	}

	/**
	 * Parks are listed per location, so a location code is required first; the reply arrives as
	 * request code 1007.
	 */
	private class GardenLayoutOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String locationcode = authInfo.getCompany().getLocationCode();
			if(!TextUtils.isEmpty(locationcode)){
				Intent intent = new Intent(CompanyAuthActivity.this, SelectGardenActivity.class);
				intent.putExtra("location", locationcode);
				startActivityForResult(intent, 1007);
			}else{
				T.showShort(CompanyAuthActivity.this, "请先选择企业所在地");
			}
		}
	}

	/**
	 * On the company photo step all three pictures must be set. Otherwise this is the ID photo
	 * step: nothing proceeds while recognition runs, and both sides must be set. The next form is
	 * refreshed from the model before it is shown, so recognised values appear in the fields.
	 */
	private class NextBtnListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(rlyt_company_photo_body.getVisibility() == View.VISIBLE){
				if(TextUtils.isEmpty(bizlicPicPath)){
					T.showShort(CompanyAuthActivity.this, "请设置营业执照照片");
				}else if(TextUtils.isEmpty(ceroforgcodePicPath)){
					T.showShort(CompanyAuthActivity.this, "请设置组织机构代码证照片");
				}else if(TextUtils.isEmpty(avatarPicPath)){
					T.showShort(CompanyAuthActivity.this, "请设置企业形象照");
				}else{
					refreshCompanyInfo();
					switchMainView(rlyt_company_info_body);
				}
			}else{
				if(isIdFrontOcrRunning || isIdBackOcrRunning){
					T.showShort(CompanyAuthActivity.this, "图片正在处理中，请稍候");
				}else{
					if(TextUtils.isEmpty(idFrontPicPath)){
						T.showShort(CompanyAuthActivity.this, "请设置身份证正面照片");
					}else if(TextUtils.isEmpty(idBackPicPath)){
						T.showShort(CompanyAuthActivity.this, "请设置身份证反面照片");
					}else{
						refreshCorporationInfo();
						switchMainView(rlyt_corporation_info_body);
					}
				}
			}
		}
	}

	/**
	 * On the company details step the checks run in order and only the first failure is shown; a
	 * name made of digits only such as "12345" is rejected. Passing moves to the ID photo step. On
	 * the last step the name needs at least two characters and IdentityCardUtil must accept the
	 * number; then the beans are rebuilt and all information submitted.
	 */
	private class SubmitBtnListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(rlyt_company_info_body.getVisibility() == View.VISIBLE){
				Helper.hideKeyboard(CompanyAuthActivity.this, edt_orgCode);
				Helper.hideKeyboard(CompanyAuthActivity.this, edt_bizLicRegNo);
				Helper.hideKeyboard(CompanyAuthActivity.this, edt_enterprisename);
				Helper.hideKeyboard(CompanyAuthActivity.this, edt_address);

				String enname = edt_enterprisename.getText().toString().trim();
				String bizLicRegNo = edt_bizLicRegNo.getText().toString().trim();
				String orgCode = edt_orgCode.getText().toString().trim();
				String address = edt_address.getText().toString().trim();


				if(TextUtils.isEmpty(enname)){
					T.showShort(CompanyAuthActivity.this, "请填写企业名称");
				}else if(TextUtils.isDigitsOnly(enname)){
					T.showShort(CompanyAuthActivity.this, "企业名称不能为纯数字，请修改后重试");
				}else if(TextUtils.isEmpty(bizLicRegNo)){
					T.showShort(CompanyAuthActivity.this, "请填写营业执照注册号");
				}else if(TextUtils.isEmpty(orgCode)){
					T.showShort(CompanyAuthActivity.this, "请填写企业组织机构代码");
				}else if(TextUtils.isEmpty(authInfo.getCompany().getLocationCode())){
					T.showShort(CompanyAuthActivity.this, "请选择企业所在地");
				}else if(TextUtils.isEmpty(authInfo.getCompany().getGardenId())){
					T.showShort(CompanyAuthActivity.this, "请选择企业所在园区");
				}else if(TextUtils.isEmpty(address)){
					T.showShort(CompanyAuthActivity.this, "请填写企业地址");
				}else{
					authInfo.getCompany().setEnName(enname);
					authInfo.getCompany().setBizLicRegNo(bizLicRegNo);
					authInfo.getCompany().setOrgCode(orgCode);
					authInfo.getCompany().setEnAddress(address);

					switchMainView(rlyt_corporation_photo_body);
				}
			}else{
				Helper.hideKeyboard(CompanyAuthActivity.this, edt_directorName);
				Helper.hideKeyboard(CompanyAuthActivity.this, edt_idcardNum);

				String name = edt_directorName.getText().toString().trim();
				String idNum = edt_idcardNum.getText().toString().trim();

				if(TextUtils.isEmpty(name) || name.length()<2){
					T.showShort(CompanyAuthActivity.this, "请填写负责人姓名且不能少于两位字符");
				}else if(TextUtils.isEmpty(idNum)){
					T.showShort(CompanyAuthActivity.this, "请填写身份证号");
				}else if(!new IdentityCardUtil().verify(idNum)){
					T.showShort(CompanyAuthActivity.this, "请输入正确的身份证号");
				}else{
					authInfo.getCorporation().setName(name);
					authInfo.getCorporation().setIdNum(idNum);
					fillFileBeans();
					doSubmitAuthInfo(false);
				}
			}
		}
	}

	/**
	 * onTextChanged records the new text and afterTextChanged cleans it. Under 18 characters
	 * non-digits are stripped, so "1101a" becomes "1101". At 18 or more only the last character is
	 * checked: "x" becomes "X", and any other non-digit cuts the text to its first 17 characters.
	 * Each setText re-enters the watcher, and the next pass finds clean text, so it stops.
	 */
	private class NumWatcherListener implements TextWatcher{
		private String currentNum;

		@Override
		public void afterTextChanged(Editable s) {
			if(!TextUtils.isEmpty(currentNum)){
				if(currentNum.length() < 18){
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
					// With 17 digits plus "x", strStart keeps the 17 digits and the text becomes
					// those digits plus "X".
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

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			currentNum = s.toString();
		}

	}

	/**
	 * Holds the picture type of one download; success posts the file path to showPicHandler and
	 * failure to hideProgressViewHandler, both with the type as what. Progress is ignored.
	 */
	private class DownFileListener implements FileListener {
		private int type;

		public DownFileListener(int type) {
			this.type = type;
		}

		@Override
		public void onProgress(int byteCount, int totalSize) {
		}

		@Override
		public void onSuccess(String objectKey, String filepath) {
			Message msg = new Message();
			msg.what = type;
			msg.obj = filepath;
			showPicHandler.sendMessage(msg);
		}

		@Override
		public void onFailure(Exception ossException, String fail,
				String filepath) {
			Message msg = new Message();
			msg.what = type;
			msg.obj = filepath;
			hideProgressViewHandler.sendMessage(msg);
		}
	}

	/**
	 * Finds the upload's bean by file path. Success asks the server to confirm the bean's fid, and
	 * notifyServerHandler counts that confirmation. Failure flags the slot again, shows a toast
	 * and drops the bean; once the list is empty the dialog is hidden and a retry is offered.
	 */
	private class FileUpLoadListener implements FileListener {

		@Override
		public void onProgress(int byteCount, int totalSize) {
		}

		@Override
		public void onSuccess(String objectKey, String filepath) {
			SJYZLog.d("MyDebug", "文件上传成功FileUpLoadService:" + filepath);
			// Only the first bean with a matching path is notified; a path not in the list sends
			// nothing, so the count does not advance.
			for(FileBean fileBean : uploadFileBeans){
				if(fileBean.getPath().equals(filepath)){
					new DoNotifyUpLoadSuccessTask(app, notifyServerHandler, null).doGet(fileBean.getFid(),fileBean.getCorrelationid());
					break;
				}
			}
		}

		@Override
		public void onFailure(Exception ossException, String fail,
				String filepath) {
			// A failure without a path changes nothing but the log.
			if(!TextUtils.isEmpty(filepath)){
				for(int i=0;i<uploadFileBeans.size();i++){
					FileBean fileBean = uploadFileBeans.get(i);
					if(fileBean.getPath().equals(filepath)){
						Message msg = new Message();
						switch (fileBean.getType()) {
						case 3:
							msg.what = 1;
							msg.obj = "企业形象照上传失败";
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

						case 12:
							msg.what = 1;
							msg.obj = "营业执照上传失败";
							isBizliczChange = true;
							showToastHandler.sendMessage(msg);
							break;

						case 13:
							msg.what = 1;
							msg.obj = "组织机构代码证上传失败";
							isCeroforgcodeChange = true;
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
					Helper.hideProgress(progressDialog, CompanyAuthActivity.this);
					showUploadPicFailDialogHandler.sendEmptyMessage(0);
				}
			}

			SJYZLog.d("MyDebug", "文件上传失败:" + fail);
		}

	}

	/**
	 * Handles one queued job per connection. The head job runs on a new thread; its result or
	 * failure is posted with the job's id to parseOcrResultHandler, which removes the job, and the
	 * service is unbound in finally.
	 */
	private class RecogConn implements ServiceConnection {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			recogBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			recogBinder = (RecogService.recogBinder) service;

			if(ocrTaskList != null && ocrTaskList.size() > 0){
				new Thread(){
					@Override
					public void run() {
						RecogParameterMessage rpm = ocrTaskList.get(0);
						// Jobs with main id 1020 get an extra four-element zero array and a check
						// flag; this class queues only ids 2 and 3.
						if (rpm.nMainID == 1020) {
							rpm.array = new int[4];
							rpm.array[0] = 0;
							rpm.array[1] = 0;
							rpm.array[2] = 0;
							rpm.array[3] = 0;
							rpm.ncheckmrz = 1;
						}

						try{
							ResultMessage resultMessage = recogBinder.getRecogResult(rpm);
							// Success needs the authority, init and image-load codes all 0 and a
							// positive recognition code; the whole result array is posted, and
							// parseOcrResult reads it from index 1.
							if (resultMessage.ReturnAuthority == 0
									&& resultMessage.ReturnInitIDCard == 0
									&& resultMessage.ReturnLoadImageToMemory == 0
									&& resultMessage.ReturnRecogIDCard > 0) {

								String iDResultString = "";

								String[] GetFieldName = resultMessage.GetFieldName; // 识别字段名称
								String[] GetRecogResult = resultMessage.GetRecogResult; // 识别字段结果
								for (int i = 1; i < GetRecogResult.length; i++) {
									if (GetFieldName[i] != null
											&& !GetFieldName[i].equals("")
											&& !GetFieldName.equals("null")) {
										iDResultString += GetFieldName[i] + ":" + GetRecogResult[i] + "\n";
									}
								}

								Message msg = new Message();
								msg.what = AuthConst.OCR_RESULT_SUC;
								msg.obj = GetRecogResult;
								msg.arg1 = rpm.nMainID;
								parseOcrResultHandler.sendMessage(msg);
								return;
							}

							// For a failure the first stage that failed picks the message
							// resource, and the text is only logged; the view receives just the
							// failure code.
							String resultText = "";
							// 根据识别返回状态打印识别结果
							if (resultMessage.ReturnAuthority == -100000) {
								resultText = CompanyAuthActivity.this
										.getString(R.string.exception)
										+ resultMessage.ReturnAuthority;
							} else if (resultMessage.ReturnAuthority != 0) { // 授权是否成功
								resultText = CompanyAuthActivity.this
										.getString(R.string.exception1)
										+ resultMessage.ReturnAuthority;
							} else if (resultMessage.ReturnInitIDCard != 0) // 初始化接口是否成功
							{
								resultText = CompanyAuthActivity.this
										.getString(R.string.exception2)
										+ resultMessage.ReturnInitIDCard;
							} else if (resultMessage.ReturnLoadImageToMemory != 0) {
								if (resultMessage.ReturnLoadImageToMemory == 3) {
									resultText = CompanyAuthActivity.this
											.getString(R.string.exception3)
											+ resultMessage.ReturnLoadImageToMemory;
								} else if (resultMessage.ReturnLoadImageToMemory == 1) {
									resultText = CompanyAuthActivity.this
											.getString(R.string.exception4)
											+ resultMessage.ReturnLoadImageToMemory;
								} else {
									resultText = CompanyAuthActivity.this
											.getString(R.string.exception5)
											+ resultMessage.ReturnLoadImageToMemory;
								}
							} else if (resultMessage.ReturnRecogIDCard != 0) { // 识别是否成功
								resultText = CompanyAuthActivity.this
										.getString(R.string.exception6)
										+ resultMessage.ReturnRecogIDCard;
							}
							SJYZLog.d("OcrResult", resultText);
							Message msg = new Message();
							msg.what = AuthConst.OCR_RESULT_FAIL;
							msg.arg1 = rpm.nMainID;
							parseOcrResultHandler.sendMessage(msg);

						}catch (Exception e){
							e.printStackTrace();
							SJYZLog.d("OcrResult", CompanyAuthActivity.this.getString(R.string.recognized_failed)+"，"+e.getMessage());
							Message msg = new Message();
							msg.what = AuthConst.OCR_RESULT_FAIL;
							msg.arg1 = rpm.nMainID;
							parseOcrResultHandler.sendMessage(msg);
						}finally{
							// Unbinding is tried only while a binder is held; an exception here is
							// logged so it cannot escape the worker thread.
							try {
								if(recogBinder != null){
									unbindService(recogConn);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}.start();
			}
		}
	}
	/**
	 * The same connection object is used for every bind and unbind.
	 */
	public ServiceConnection recogConn = new RecogConn();
}
