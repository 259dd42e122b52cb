/*
 * Lets the user capture or pick the front and back photos of an ID card, compresses them, and
 * submits the director authentication info. A tap on either photo area stores request code 1001 or
 * 1002 in the inherited `requestCode` field and shows the picker. `onActivityResult` sends the
 * chosen file to a `CompressTask`, which reports back through `compressHandler`; that handler
 * stores the compressed path, the preview bitmap and a change flag for that side. On submit,
 * `judgeNext` checks both paths, resolves the enterprise `recid` and fills the file beans, then
 * `ApplyEnAuthInfoTask` replies through `handler`. On success, `handler` starts
 * `UploadAuthPicService` and closes the screen.
 */
package com.cyvonia.kzwlg.enterpriseclient.auth.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthDirector;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthInfo;
import com.cyvonia.kzwlg.enterpriseclient.auth.service.UploadAuthPicService;
import com.cyvonia.kzwlg.enterpriseclient.auth.task.ApplyEnAuthInfoTask;
import com.cyvonia.kzwlg.enterpriseclient.tasks.GetMyInfoDetailsTask;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.task.CompressTask;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.MD5;
import com.cyvonia.kzwlg.enterpriseclient.util.SharedPrefsUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import java.io.File;

public class DirectorAuthActivity extends BaseUpLoadPicActivity {

	private ImageView img_titleback;
	private RelativeLayout idPicFrontLayout, idPicBackLayout,takepicLayout;
	private ImageView img_idfront, img_idback;
	private Button btn_submit;
	private ProgressBar pb_idcardFront, pb_idcardBack;
	/**
	 * Replaced in `handler` by the `AuthInfo` returned in a success message, and that returned
	 * object is what the upload service receives.
	 */
	private AuthInfo authInfo = new AuthInfo();
	private AuthDirector directorBean = new AuthDirector();
	// 两张身份证照片是否有改变
	private boolean isFrontChange = false, isBackChange = false;
	/**
	 * Both stay null until compression of that side succeeds, and `judgeNext` refuses to submit
	 * while either is empty.
	 */
	private String idFrontPicPath = null, idBackPicPath = null;
	private Bitmap idFrontBitmap, idBackBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_director);
		initView();
		// Fetches profile details only when no `recid` is cached, so that `judgeNext` can find it
		// later; if it is still missing then, `judgeNext` falls back to the `id` value in shared
		// preferences.
		if (app.getEnterpriseInfo() == null || TextUtils.isEmpty(app.getEnterpriseInfo().getRecid())) {
			new GetMyInfoDetailsTask(this, null, null).doRequest();
		}
	}

	/**
	 * 初始化界面元素
	 */
	private void initView() {
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		idPicFrontLayout = (RelativeLayout) findViewById(R.id.idPicFrontLayout);
		idPicBackLayout = (RelativeLayout) findViewById(R.id.idPicBackLayout);
		img_idfront = (ImageView) findViewById(R.id.img_idfront);
		img_idback = (ImageView) findViewById(R.id.img_idback);
		pb_idcardFront = (ProgressBar) findViewById(R.id.pb_idcardFront);
		pb_idcardBack = (ProgressBar) findViewById(R.id.pb_idcardBack);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new SubmitListener());
		takepicLayout = (RelativeLayout) findViewById(R.id.takepicLayout);
		addPicChooseView(takepicLayout);

		img_titleback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doFinish();
			}
		});

		idPicFrontLayout.setOnClickListener(new IdFrontLayoutListener());
		idPicBackLayout.setOnClickListener(new IdBackLayoutListener());
	}

	/**
	 * 身份证正面按钮事件
	 * 
	 */
	private class IdFrontLayoutListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The code set here must match the case labels in `onActivityResult`,
			// `compressHandler` and `getPicPathByCode`, so that the result lands on the front
			// side.
			requestCode = 1001;
			setScanVisibility(View.VISIBLE);
			tv_sampleTitle.setText("身份证正面照示例");
			img_sample.setImageResource(R.drawable.auth_sfzm_sample);
		}
	}

	/**
	 * 身份证反面按钮事件
	 * 
	 */
	private class IdBackLayoutListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			requestCode = 1002;
			setScanVisibility(View.VISIBLE);
			tv_sampleTitle.setText("身份证背面照示例");
			img_sample.setImageResource(R.drawable.auth_sffm_sample);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than `RESULT_OK` changes nothing, so the picker panel stays as it was.
		if (resultCode == RESULT_OK) {
			setScanVisibility(View.GONE);
			switch (requestCode) {
			case 1001:// 身份证正面
				// An OCR camera result supplies its file through the `path` extra; that file is
				// moved onto `mCurrentPhotoFile` before compression, and `true` tells
				// `CompressTask` that the source is the camera.
				boolean isFromOcrCamera = data.getBooleanExtra("fromocr", false);
				if (isFromOcrCamera) {// 拍照
					if(mCurrentPhotoFile != null){
						String path = data.getStringExtra("path");
						FileUtils.moveFile(path,mCurrentPhotoFile.getPath());
						new CompressTask(compressHandler, true, requestCode).execute(mCurrentPhotoFile.getPath());
						// Progress type 4 is the front spinner and type 5 the back one; these are
						// the same numbers used as `FileBean` types in `setPicFileBeans`.
						setProgressBarVisibility(4, View.VISIBLE);
					}else{
						T.showShort(this, "图片获取失败，请重试拍照");
					}
				} else {// 相册选取照片
					Uri uri = data.getData();
					String picPath = getPathFromUri(uri);
					if (!TextUtils.isEmpty(picPath)) {
						setProgressBarVisibility(4, View.VISIBLE);
						new CompressTask(compressHandler, false, requestCode).execute(picPath);
					} else {
						T.showShort(this, "未在存储卡中找到这个文件");
					}
				}

				break;
			case 1002:// 身份证反面
				boolean isFromOcrCameraBack = data.getBooleanExtra("fromocr", false);
				if (isFromOcrCameraBack) {// 拍照
					if(mCurrentPhotoFile != null){
						String path = data.getStringExtra("path");
						FileUtils.moveFile(path,mCurrentPhotoFile.getPath());
						new CompressTask(compressHandler, true, requestCode).execute(mCurrentPhotoFile.getPath());
						setProgressBarVisibility(5, View.VISIBLE);
					}else{
						T.showShort(this, "图片获取失败，请重试拍照");
					}
				} else {// 相册选取照片
					Uri uri = data.getData();
					String picPath = getPathFromUri(uri);
					if (!TextUtils.isEmpty(picPath)) {
						setProgressBarVisibility(5, View.VISIBLE);
						new CompressTask(compressHandler, false, requestCode).execute(picPath);
					} else {
						T.showShort(this, "未在存储卡中找到这个文件");
					}
				}
				break;
			case 1003:// 头像
				// For this code, a null intent means the picture came straight from the camera
				// into `mCurrentPhotoFile`, while a non-null intent carries a gallery URI.
				if (data == null) {// 直接拍照
					if (mCurrentPhotoFile != null) {
						setProgressBarVisibility(3, View.VISIBLE);
						String path = mCurrentPhotoFile.getPath();
						new CompressTask(compressHandler, true, requestCode).execute(path);
					} else {
						T.showShort(this, "图片获取失败，请重试拍照");
					}
				} else {
					Uri uri = data.getData();
					String picPath = getPathFromUri(uri);
					if (!TextUtils.isEmpty(picPath)) {
						setProgressBarVisibility(3, View.VISIBLE);
						new CompressTask(compressHandler, false, requestCode).execute(picPath);
					} else {
						T.showShort(this, "图片获取失败，请重试拍照");
					}

				}
				break;
			// Passes a success result back to the caller and closes this screen.
			case 1111:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 对于身份证照片的判断操作
	 */
	public boolean judgeNext() {
		// Checks run in order (front, back, then `recid`), and the first failure shows its toast
		// and returns false; only a full pass fills the beans, as a side effect, before `true` is
		// returned.
		boolean isPass = false;
		if (TextUtils.isEmpty(idFrontPicPath)) {// 正面身份证照片
			T.showShort(this, "未设置身份证正面照片");
			return isPass;
		}
		if (TextUtils.isEmpty(idBackPicPath)) {// 反面身份证图片
			T.showShort(this, "未设置身份证反面照片");
			return isPass;
		}
		String recid = null;
		if (app.getEnterpriseInfo() != null && !TextUtils.isEmpty(app.getEnterpriseInfo().getRecid())) {
			recid = app.getEnterpriseInfo().getRecid();
		} else {
			SharedPrefsUtils utils = new SharedPrefsUtils(this);
			recid = utils.getValuesByKey("id");
		}

		if (!TextUtils.isEmpty(recid)) {
			isPass = true;
			setPicFileBeans(recid);
		} else {
			T.showShort(this, "个人信息获取失败,请重新登录软件后进行尝试");
		}

		return isPass;
	}

	/**
	 * 为FileBean属性赋值
	 * 
	 * @param recid
	 */
	private void setPicFileBeans(String recid) {
		File file;
		FileBean filebean;
		// 身份证正面
		if (!TextUtils.isEmpty(idFrontPicPath) && isFrontChange) {
			file = new File(idFrontPicPath);
			filebean = new FileBean();
			filebean.setCorrelationid(recid);
			filebean.setType(4);
			filebean.setPath(file.getPath());
			// The MD5 and size are read from the compressed file at submit time, so they describe
			// the exact file the upload service will send.
			filebean.setMd5(MD5.fileToMD5(file.getPath()));
			filebean.setSize(file.length());
			filebean.setFileName(file.getName());
			directorBean.setIdentitypic1(filebean);
		} else {
			directorBean.getIdentitypic1().setFileName("");
		}
		// 身份证反面
		if (!TextUtils.isEmpty(idBackPicPath) && isBackChange) {
			file = new File(idBackPicPath);
			filebean = new FileBean();
			filebean.setCorrelationid(recid);
			filebean.setType(5);
			filebean.setPath(file.getPath());
			filebean.setMd5(MD5.fileToMD5(file.getPath()));
			filebean.setSize(file.length());
			filebean.setFileName(file.getName());
			directorBean.setIdentitypic2(filebean);
		} else {
			directorBean.getIdentitypic2().setFileName("");
		}
		authInfo.setDirector(directorBean);
		authInfo.setAuthPicType(1);
	}

	/**
	 * Only types 4 and 5 map to a spinner; any other value, such as the 3 used for the head
	 * portrait code, changes nothing.
	 */
	private void setProgressBarVisibility(int type, int v) {
		switch (type) {
		case 4:
			pb_idcardFront.setVisibility(v);
			break;
		case 5:
			pb_idcardBack.setVisibility(v);
			break;
		default:
			break;
		}
	}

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
			title = "头像";
			break;
		}
		return title;
	}

	/**
	 * 物理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn = false;
		// Only the first down event of the back key is handled here; repeats and other keys go to
		// the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			doFinish();
			isReturn = true;
		} else {
			isReturn = super.onKeyDown(keyCode, event);
		}
		return isReturn;
	}

	private void doFinish() {
		// 当照片选择页面可见时，干掉它，不销毁activity
		if (picChooseLayout.getVisibility() == View.VISIBLE) {
			picChooseLayout.setVisibility(View.GONE);
		} else if (isFrontChange || isBackChange) {
			MaterialDialog dialog = new MaterialDialog(this, true);
			dialog.setMessage("是否放弃正在编辑的内容？");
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
					finish();
					dialog.dismiss();
				}
			});
			dialog.showDialog();
		} else {
			finish();
		}
	}

	/**
	 * 提交操作事件
	 * 
	 */
	public class SubmitListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The dialog is created once and reused; making it non-cancelable keeps it on screen
			// until `handler` hides it.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(DirectorAuthActivity.this);
				progressDialog.setCancelable(false);
			}
			if (judgeNext()) {
				progressDialog.setMessage("正在请求...");
				progressDialog.show();
				new ApplyEnAuthInfoTask(DirectorAuthActivity.this, handler, null).submitAuthInfo(authInfo, 1);
			}
		}

	}

	/**
	 * Receives the reply from `ApplyEnAuthInfoTask`: `what` 1003 carries the saved `AuthInfo`, and
	 * `what` 13715 carries an optional error string.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The progress dialog is hidden before the `switch`, so it also closes for message
			// codes that are not handled.
			Helper.hideProgress(progressDialog, DirectorAuthActivity.this);
			switch (msg.what) {
			case 1003:// 提交成功
				authInfo = (AuthInfo) msg.obj;
				Intent sIntent = new Intent(DirectorAuthActivity.this, UploadAuthPicService.class);
				sIntent.putExtra("authinfo", authInfo);
				// Together with the `authinfo` extra, this tells `UploadAuthPicService` to upload
				// the pictures as a first upload.
				sIntent.putExtra("type", "firstupload");
				startService(sIntent);
				setResult(RESULT_OK);
				finish();
				break;
			case 13715:
				// 显示返回的错误信息
				if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj)) {
					T.showShort(DirectorAuthActivity.this, (String) msg.obj);
				}
				break;
			}
			return true;
		}
	});

	/**
	 * 压缩过程handler
	 */
	private Handler compressHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			// `what` 0 means success, with the request code in `arg1` and the compressed file path
			// in `obj`; `what` 1 means failure and carries no side.
			switch (message.what) {
			case 0:
				int rCode = message.arg1;
				String file_path = (String) message.obj;
				File file = new File(file_path);
				switch (rCode) {
				case 1001:// 身份证正面
					// The bitmap is only a preview; the path and the change flag are stored even
					// when decoding returns null, so submitting still works.
					idFrontBitmap = FileUtils.decodeFile(file, 1.4333333f);
					setProgressBarVisibility(4, View.GONE);
					img_idfront.setScaleType(ScaleType.CENTER_CROP);
					if (idFrontBitmap != null) {
						img_idfront.setImageBitmap(idFrontBitmap);
						img_idfront.setVisibility(View.VISIBLE);
					}
					idFrontPicPath = file_path;
					// Marks the front as edited, which makes `doFinish` ask before leaving and
					// makes `setPicFileBeans` build a new bean for it.
					isFrontChange = true;
					break;
				case 1002:// 身份证反面
					idBackBitmap = FileUtils.decodeFile(file, 1.4333333f);
					setProgressBarVisibility(5, View.GONE);
					img_idback.setScaleType(ScaleType.CENTER_CROP);
					if (idBackBitmap != null) {
						img_idback.setImageBitmap(idBackBitmap);
						img_idback.setVisibility(View.VISIBLE);
					}
					idBackPicPath = file_path;
					isBackChange = true;
					break;
				}
				break;
			case 1:
				// A failure message does not say which side failed, so both spinners are hidden.
				setProgressBarVisibility(5, View.GONE);
				setProgressBarVisibility(4, View.GONE);
				T.showShort(DirectorAuthActivity.this, "图片存储失败，请检查存储空间是否正常");
				break;
			default:
				break;
			}
			return true;
		}
	});
}
