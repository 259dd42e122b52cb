/*
 * Lets the user take or pick a photo of an organization code certificate, compress it in the
 * background, preview it, and submit it as part of an AuthInfo. Tapping the certificate area sets
 * request code 1005 and shows the sample and scan panel. onActivityResult sends the chosen image
 * to CompressTask, and compressHandler stores the compressed path and marks the picture as
 * changed. SubmitListener runs judgeNext, which builds the FileBean, then ApplyEnAuthInfoTask. Its
 * reply reaches handler, which starts UploadAuthPicService and closes with RESULT_OK. The shared
 * fields cerOfOrgCodePicPath and isCerOfOrgCodeChange gate both submission and the discard prompt
 * on back.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthCerOfOrgCode;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthInfo;
import com.cyvonia.kzwlg.enterpriseclient.auth.service.UploadAuthPicService;
import com.cyvonia.kzwlg.enterpriseclient.auth.task.ApplyEnAuthInfoTask;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.task.CompressTask;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.MD5;
import com.cyvonia.kzwlg.enterpriseclient.util.SharedPrefsUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import java.io.File;

/**
 * 组织机构代码证
 * 
 * @用处:上传证明材料，组织机构代码证
 */

public class CerOfOrgCodeAuthActivity extends BaseUpLoadPicActivity {

	private RelativeLayout ceroforgcodeLayout;
	private RelativeLayout takepicLayout;
	private ImageView img_ceroforgcode;
	private ProgressBar pb_ceroforgcode;
	private ImageView img_titleback;
	private Button btn_submit;
	private AuthInfo authInfo = new AuthInfo();
	private AuthCerOfOrgCode cerOfOrgCodeBean = new AuthCerOfOrgCode();

	/**
	 * Only compressHandler sets this to true, after a successful compression; it decides whether a
	 * new FileBean is built and whether leaving asks for confirmation.
	 */
	private boolean isCerOfOrgCodeChange = false;
	/**
	 * Holds the path of the compressed file that CompressTask reports, which is what gets hashed
	 * and uploaded.
	 */
	private String cerOfOrgCodePicPath = null; // 组织机构代码证图片路径
	private Bitmap cerOfOrgCodeBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_ceroforgcode);

		initView();
	}

	private void initView() {
		ceroforgcodeLayout = (RelativeLayout) findViewById(R.id.ceroforgcodeLayout);
		img_ceroforgcode = (ImageView) findViewById(R.id.img_ceroforgcode);
		pb_ceroforgcode = (ProgressBar) findViewById(R.id.pb_ceroforgcode);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new SubmitListener());

		takepicLayout = (RelativeLayout) findViewById(R.id.takepicLayout);
		addPicChooseView(takepicLayout);

		img_titleback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doFinish();
			}
		});
		ceroforgcodeLayout.setOnClickListener(new CerOfOrgCodeOnClick());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 确定点击
		if (resultCode == RESULT_OK) {

			this.setScanVisibility(View.GONE);
			switch (requestCode) {
			// A null Intent means a camera capture written to mCurrentPhotoFile; otherwise the
			// gallery Uri is resolved to a path. The boolean given to CompressTask is true for the
			// camera case and false for the gallery case.
			case 1005:// 组织机构代码证
				if (null == data) {// 拍摄图片获取图片
					if (mCurrentPhotoFile != null) {
						// Type 13 is the key setProgressBarVisibility maps to this certificate's
						// progress bar; compressHandler hides it again on both success and
						// failure.
						setProgressBarVisibility(13, View.VISIBLE);
						String path = mCurrentPhotoFile.getPath();
						new CompressTask(compressHandler, true, requestCode).execute(path);
					} else {
						T.showShort(this, "图片获取失败，请重试拍照");
					}
				} else {// 选择相册图片
					Uri uri = data.getData();
					String picPath = getPathFromUri(uri);
					if (!TextUtils.isEmpty(picPath)) {
						setProgressBarVisibility(13, View.VISIBLE);
						new CompressTask(compressHandler, false, requestCode).execute(picPath);
					} else {
						T.showShort(this, "图片获取失败，请重试拍照");
					}
				}
				break;
			// A successful scan skips the photo flow entirely and reports RESULT_OK to the caller.
			case 1111:// 扫描
				setResult(RESULT_OK);
				finish();
				break;
			}
		}

	}

	/**
	 * 转发数据对象判断
	 * 
	 * @return
	 */
	public boolean judgeNext() {
		if (TextUtils.isEmpty(cerOfOrgCodePicPath)) {
			T.showShort(CerOfOrgCodeAuthActivity.this, "未设置组织机构代码证照片");
			return false;
		} else {
			String recid;
			// The record id comes from the app's enterprise info when present, else from the
			// stored "id" preference; if both are empty, submission is blocked and the user is
			// told to log in again.
			if (app.getEnterpriseInfo() != null && !TextUtils.isEmpty(app.getEnterpriseInfo().getRecid())) {
				recid = app.getEnterpriseInfo().getRecid();
			} else {
				recid = new SharedPrefsUtils(CerOfOrgCodeAuthActivity.this).getValuesByKey("id");
			}
			if (TextUtils.isEmpty(recid)) {
				T.showShort(this, "个人信息获取失败,请重新登录软件后进行尝试");
				return false;
			}
			setPicFileBeans(recid);
			return true;
		}

	}

	/**
	 * 设置图片FileBeans
	 */
	private void setPicFileBeans(String recid) {

		// A fresh FileBean is built only for a newly compressed picture; otherwise the picture
		// already held by cerOfOrgCodeBean keeps its data but gets an empty file name.
		if (!TextUtils.isEmpty(cerOfOrgCodePicPath) && isCerOfOrgCodeChange) {
			File file = new File(cerOfOrgCodePicPath);
			FileBean filebean = new FileBean();
			filebean.setCorrelationid(recid);
			// The value 13 is the same type key used for the progress bar, and the 3 set as
			// authPicType below matches the 3 SubmitListener passes to submitAuthInfo.
			filebean.setType(13);
			filebean.setPath(file.getPath());
			// The hash and size are read from the compressed file at submit time, not when the
			// picture was chosen.
			filebean.setMd5(MD5.fileToMD5(file.getPath()));
			filebean.setSize(file.length());
			filebean.setFileName(file.getName());
			cerOfOrgCodeBean.setCerOfOrgCodePic(filebean);
		} else {
			cerOfOrgCodeBean.getCerOfOrgCodePic().setFileName("");
		}
		authInfo.setCerOfOrgCode(cerOfOrgCodeBean);
		authInfo.setAuthPicType(3);

	}

	/**
	 * 设置proBar显示状态
	 */
	private void setProgressBarVisibility(int type, int visibility) {
		// Only type 13 has a view here; any other type leaves every bar unchanged.
		switch (type) {
		case 13:
			pb_ceroforgcode.setVisibility(visibility);
			break;
		}
	}

	// 获取图片缓存地址
	@Override
	protected String getPicPathByCode(int code) {
		// Returns null for any code but 1005, and also for 1005 before a picture has been
		// compressed.
		String picPath = null;

		switch (code) {
		case 1005:// 组织机构代码证
			picPath = cerOfOrgCodePicPath;
			break;
		default:
			break;
		}
		return picPath;
	}

	// 根据拍照标识码获取标题名称
	@Override
	protected String getPicTitleByCode(int code) {

		String title = null;

		switch (code) {
		case 1005:// 组织机构代码证
			title = "组织机构代码证";
			break;
		default:
			break;
		}

		return title;
	}

	// 捕获返回事件按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reacting only to the first down event stops a held back key from opening the discard
		// dialog repeatedly.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getRepeatCount() == 0)) {
			doFinish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void doFinish() {
		// Back first closes the picture chooser if it is open; only when it is closed does an
		// unsubmitted picture trigger the discard prompt.
		if (picChooseLayout.getVisibility() == View.VISIBLE) {
			picChooseLayout.setVisibility(View.GONE);
		} else {
			if (isCerOfOrgCodeChange) {
				final MaterialDialog dialog = new MaterialDialog(this, true);
				dialog.setMessage("是否放弃正在编辑的内容？");
				dialog.setTitle("提示");
				dialog.setConfirmBtnText("是");
				dialog.setCancelBtnText("否");
				dialog.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						dialog.dismiss();
					}
				});
				dialog.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						finish();
						dialog.dismiss();
					}
				});
				dialog.showDialog();
			} else {
				finish();
			}
		}
	}

	private class CerOfOrgCodeOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// requestCode comes from the base class; 1005 is the value onActivityResult and
			// compressHandler both switch on.
			requestCode = 1005;
			setScanVisibility(View.VISIBLE);
			tv_sampleTitle.setText("组织机构代码证示例");
			img_sample.setImageResource(R.drawable.auth_zzjg_sample);
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The progress dialog is hidden for every reply, so both success and error leave the
			// screen usable.
			Helper.hideProgress(progressDialog, CerOfOrgCodeAuthActivity.this);
			switch (msg.what) {
			// On success msg.obj carries the AuthInfo returned by the task, and the service is
			// told it is a first upload.
			case 1003:
				authInfo = (AuthInfo) msg.obj;

				Intent sIntent = new Intent(CerOfOrgCodeAuthActivity.this, UploadAuthPicService.class);
				sIntent.putExtra("authinfo", authInfo);
				sIntent.putExtra("type", "firstupload");
				startService(sIntent);

				setResult(RESULT_OK);
				finish();
				break;
			// Errors arrive as message text in msg.obj and are only shown; the screen stays open
			// so the user can retry.
			case 13715:
				String obj2 = (String) msg.obj;
				T.showShort(CerOfOrgCodeAuthActivity.this, obj2);
				break;
			}
			return true;
		}
	});

	private Handler compressHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 压缩完成
				// arg1 carries the request code given to CompressTask, and obj carries the
				// compressed file's path.
				int type = msg.arg1;
				String file_path = (String) msg.obj;
				File file = new File(file_path);
				switch (type) {
				case 1005:
					// Even if decoding returns null and no preview appears, the path and change
					// flag are still set, so the file can be submitted.
					cerOfOrgCodeBitmap = FileUtils.decodeFile(file, 1.4333333f);
					setProgressBarVisibility(13, View.GONE);
					img_ceroforgcode.setScaleType(ImageView.ScaleType.CENTER_CROP);
					if (cerOfOrgCodeBitmap != null) {
						img_ceroforgcode.setImageBitmap(cerOfOrgCodeBitmap);
						img_ceroforgcode.setVisibility(View.VISIBLE);
					}
					cerOfOrgCodePicPath = file_path;
					isCerOfOrgCodeChange = true;
					break;
				}

				break;
			// On failure the path and change flag keep their earlier values, so a previously
			// compressed picture stays selected.
			case 1:// 压缩失败
				setProgressBarVisibility(13, View.GONE);
				T.showShort(CerOfOrgCodeAuthActivity.this, "图片存储失败，请检查存储空间是否正常");
				break;
			}
			return true;
		}
	});

	public class SubmitListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The dialog is created once and reused; it is not cancelable, so it stays up until
			// handler hides it when the task replies.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(CerOfOrgCodeAuthActivity.this);
				progressDialog.setCancelable(false);
			}
			if (judgeNext()) {
				progressDialog.setMessage("正在请求...");
				progressDialog.show();
				ApplyEnAuthInfoTask task = new ApplyEnAuthInfoTask(CerOfOrgCodeAuthActivity.this, handler, null);
				task.submitAuthInfo(authInfo, 3);
			}
		}
	}

}
