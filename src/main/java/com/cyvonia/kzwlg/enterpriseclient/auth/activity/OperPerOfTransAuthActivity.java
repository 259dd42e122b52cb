/*
 * Lets the user photograph or pick a road transport permit image, compress and preview it, then
 * submit it as authentication data. A tap on the permit area sets request code 1006 and shows the
 * sample. onActivityResult sends the chosen file to CompressTask, and compressHandler stores the
 * compressed path and sets the change flag. SubmitListener runs judgeNext, which builds authInfo,
 * then sends it through ApplyEnAuthInfoTask. On success, handler passes the returned AuthInfo to
 * UploadAuthPicService and closes the activity.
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
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthInfo;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthOperPerOfTrans;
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
 * 道路运输许可证认证
 */
public class OperPerOfTransAuthActivity extends BaseUpLoadPicActivity {

	/**
	 * Filled by setPicFileBeans before submit, then replaced by the AuthInfo that handler receives
	 * on success.
	 */
	private AuthInfo authInfo = new AuthInfo();
	private AuthOperPerOfTrans operPerOfTransBean = new AuthOperPerOfTrans();
	private RelativeLayout takepicLayout;
	private ImageView img_titleback;// 标题栏上的返回按钮
	private RelativeLayout operperoftransLayout;
	private ImageView img_operperoftrans;
	private ProgressBar pb_operperoftrans;
	private Button btn_submit;
	private Bitmap operPerOfTransBitmap;// 道路运输许可证照片
	/**
	 * Set to true only after a compression succeeds. It decides whether a new FileBean is built
	 * and whether leaving asks for confirmation.
	 */
	private boolean isOperPerOfTransChange = false;// 道路运输许可证照片是否有改变
	/**
	 * Stays null until CompressTask reports a compressed file, and judgeNext refuses to submit
	 * while it is empty.
	 */
	private String operPerOfTransPicPath = null;// 道路运输许可证照片路径

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_operperoftrans);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		operperoftransLayout = (RelativeLayout) findViewById(R.id.ceroforgcodeLayout);
		img_operperoftrans = (ImageView) findViewById(R.id.img_operperoftrans);
		pb_operperoftrans = (ProgressBar) findViewById(R.id.pb_operperoftrans);
		btn_submit = (Button) findViewById(R.id.btn_submit);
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
		operperoftransLayout.setOnClickListener(new OperPerOfTransOnClick());
	}

	/**
	 * 点击事件
	 */
	private class OperPerOfTransOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 1006 is the only code this activity matches in onActivityResult, getPicPathByCode,
			// getPicTitleByCode and compressHandler.
			requestCode = 1006;
			setScanVisibility(View.VISIBLE);
			tv_sampleTitle.setText("道路运输许可证示例");
			img_sample.setImageResource(R.drawable.auth_yyzz_sample);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled capture or pick leaves every field as
		// it was.
		if (resultCode == RESULT_OK) {
			setScanVisibility(View.GONE);
			switch (requestCode) {
			case 1006:
				// With no Intent data the photo came from the camera into mCurrentPhotoFile;
				// otherwise the returned Uri is resolved to a path. The flag passed to
				// CompressTask is true in the first case and false in the second.
				if (data == null) {
					if (mCurrentPhotoFile != null) {
						setProgressBarVisibility(0, View.VISIBLE);
						String path = mCurrentPhotoFile.getPath();
						// The request code goes with the task so compressHandler can route the
						// result by msg.arg1.
						new CompressTask(compressHandler, true, requestCode)
								.execute(path);
					} else {
						T.showShort(this, "图片获取失败，请重试拍照");
					}
				} else {
					Uri uri = data.getData();
					String picPath = getPathFromUri(uri);
					if (!TextUtils.isEmpty(picPath)) {
						setProgressBarVisibility(0, View.VISIBLE);
						new CompressTask(compressHandler, false, requestCode)
								.execute(picPath);
					} else {
						T.showShort(this, "图片获取失败，请重试拍照");
					}
				}
				break;
			// A 1111 result closes this screen and passes RESULT_OK on to the caller.
			case 1111:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 合法性验证正确性
	 */
	public boolean judgeNext() {
		// Returns true only when a photo path exists and a record id is found. On success it also
		// builds authInfo, so it must run before submitAuthInfo.
		boolean isOk = false;
		if (TextUtils.isEmpty(operPerOfTransPicPath)) {
			T.showShort(this, "未设置道路运输许可证照片");
		} else {
			String recid;
			// The enterprise recid is preferred; the "id" stored in shared preferences is the
			// fallback. When both are empty the user is asked to log in again.
			if (app.getEnterpriseInfo() != null
					&& !TextUtils.isEmpty(app.getEnterpriseInfo().getRecid())) {
				recid = app.getEnterpriseInfo().getRecid();
			} else {
				recid = new SharedPrefsUtils(this).getValuesByKey("id");
			}
			if (TextUtils.isEmpty(recid)) {
				T.showShort(this, "个人信息获取失败,请重新登录软件后进行尝试");
			} else {
				isOk = true;
				setPicFileBeans(recid);// 生成上传bean
			}
		}
		return isOk;
	}

	/**
	 * 辅助方法，生成上传需要用到的fileBean
	 */
	private void setPicFileBeans(String recid) {
		// The FileBean links the compressed file to the record id, with type 0, its MD5, size in
		// bytes and name.
		if (!TextUtils.isEmpty(operPerOfTransPicPath) && isOperPerOfTransChange) {
			File file = new File(operPerOfTransPicPath);
			FileBean filebean = new FileBean();
			filebean.setCorrelationid(recid);
			filebean.setType(0);
			filebean.setPath(file.getPath());
			filebean.setMd5(MD5.fileToMD5(file.getPath()));
			filebean.setSize(file.length());
			filebean.setFileName(file.getName());
			operPerOfTransBean.setOperPerOfTransPic(filebean);
		} else {
			// Runs when there is no new photo and blanks the file name on the existing picture
			// bean.
			operPerOfTransBean.getOperPerOfTransPic().setFileName("");
		}
		authInfo.setOperPerOfTrans(operPerOfTransBean);
		// Type 4 matches the type argument passed to submitAuthInfo in SubmitListener.
		authInfo.setAuthPicType(4);
	}

	// 设置图片的进度条的可视性
	private void setProgressBarVisibility(int requestCode, int visibility) {
		// Only slot 0, the single permit progress bar, exists; any other slot is ignored.
		switch (requestCode) {
		case 0:
			pb_operperoftrans.setVisibility(visibility);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据请求码，获取图片的路径
	 */
	@Override
	protected String getPicPathByCode(int requestCode) {
		// Any code other than 1006 yields null.
		String codeFilePath = null;
		switch (requestCode) {
		case 1006:
			codeFilePath = operPerOfTransPicPath;
			break;
		default:
			break;
		}
		return codeFilePath;
	}

	/**
	 * 根据请求码，获取图片标题
	 */
	@Override
	protected String getPicTitleByCode(int requestCode) {
		String codeFilePath = null;
		switch (requestCode) {
		case 1006:
			codeFilePath = "道路运输许可证";
			break;
		default:
			break;
		}
		return codeFilePath;
	}

	/**
	 * 用来接收图片压缩后的消息
	 */
	private Handler compressHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// what 0 means success, with the request code in arg1 and the compressed path in obj;
			// what 1 means the file could not be stored.
			switch (msg.what) {
			case 0:
				int type = msg.arg1;
				String file_path = (String) msg.obj;
				File file = new File(file_path);
				switch (type) {
				case 1006:
					// If decoding returns null, the preview is not updated, but the path and
					// change flag are still recorded below, so submit can proceed.
					operPerOfTransBitmap = FileUtils.decodeFile(file, 1.4333333F);
					setProgressBarVisibility(0, View.GONE);
					img_operperoftrans.setScaleType(ImageView.ScaleType.CENTER_CROP);
					if (operPerOfTransBitmap != null) {
						img_operperoftrans.setImageBitmap(operPerOfTransBitmap);
						img_operperoftrans.setVisibility(View.VISIBLE);
					}
					operPerOfTransPicPath = file_path;
					isOperPerOfTransChange = true;
					break;
				default:
					break;
				}
				break;
			case 1:
				setProgressBarVisibility(0, View.GONE);
				// 假如存储信息无法正常存储时弹出提示
				T.showShort(OperPerOfTransAuthActivity.this, "图片存储失败，请检查存储空间是否正常");
				break;
			}
			return true;
		}
	});

	// 点击事件
	public class SubmitListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 生成progressDialog
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(
						OperPerOfTransAuthActivity.this);
				progressDialog.setCancelable(false);
			}
			if (judgeNext()) {
				progressDialog.setMessage("正在请求...");
				progressDialog.show();
				new ApplyEnAuthInfoTask(OperPerOfTransAuthActivity.this,
						handler, null).submitAuthInfo(authInfo, 4);
			}

		}
	}

	// Handler 消息处理
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every reply hides the progress dialog first, whatever its type.
			Helper.hideProgress(progressDialog, OperPerOfTransAuthActivity.this);
			switch (msg.what) {
			// 1003 is success: obj holds the AuthInfo to upload, which the service receives with
			// type "firstupload" before this screen closes with RESULT_OK.
			case 1003:
				authInfo = (AuthInfo) msg.obj;
				Intent sIntent = new Intent(OperPerOfTransAuthActivity.this,
						UploadAuthPicService.class);
				sIntent.putExtra("authinfo", authInfo);
				sIntent.putExtra("type", "firstupload");
				startService(sIntent);
				setResult(RESULT_OK);
				finish();
				break;
			// 13715 carries an error text in obj, which is shown while the screen stays open.
			case 13715:
				T.showShort(OperPerOfTransAuthActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
			return true;
		}
	});

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of Back is handled and consumed, so a held key does not trigger
		// doFinish repeatedly.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getRepeatCount() == 0)) {
			doFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Back first closes the picture chooser if it is showing. If a new photo has been compressed,
	 * a dialog asks before discarding it; otherwise the activity finishes at once.
	 */
	private void doFinish() {
		if (picChooseLayout.getVisibility() == View.VISIBLE) {
			picChooseLayout.setVisibility(View.GONE);
		} else {
			if (isOperPerOfTransChange) {
				final MaterialDialog dialog = new MaterialDialog(this, true);
				dialog.setMessage("是否放弃正在编辑的内容？");
				dialog.setTitle("提示");
				dialog.setConfirmBtnText("是");
				dialog.setCancelBtnText("否");
				dialog.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setConfirmListener(new View.OnClickListener() {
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

	}
}
