/*
 * Business-licence verification screen built on the base photo chooser. Tapping the licence area
 * sets requestCode 1004 and shows the chooser, and onActivityResult sends either the camera file
 * or the album path to CompressTask. compressHandler receives the compressed file, shows it, and
 * records bizlicPicPath and isBizlicChange. On submit, judgeNext checks that path and an
 * enterprise id and fills authInfo, and ApplyEnAuthInfoTask posts its outcome to handler; a 1003
 * reply starts UploadAuthPicService and closes the screen with RESULT_OK.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthBizLic;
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
 * 营业执照认证
 *
 */
public class BizLicAuthActivity extends BaseUpLoadPicActivity {
	
	private Button btn_submit;
	private ImageView img_bizlic;
	private RelativeLayout bizlicLayout;
	private Bitmap bizlicBitmap;
	private ProgressBar pb_bizlic;
	private ImageView img_titleback;
	private RelativeLayout takepicLayout;
	/**
	 * Filled by setPicFileBeans before submit, then replaced by the AuthInfo delivered in
	 * handler's 1003 case.
	 */
	private AuthInfo	authInfo = new AuthInfo();
	private AuthBizLic bizlicBean = new AuthBizLic();
	/**
	 * Becomes true once a compressed licence picture arrives; it decides whether a FileBean is
	 * built and whether leaving asks for confirmation.
	 */
	private boolean isBizlicChange = false;
	private String	bizlicPicPath = null;
	
	/**
	 * Receives ApplyEnAuthInfoTask's reply; the progress dialog is hidden first for every message,
	 * unknown codes included.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(progressDialog, BizLicAuthActivity.this);
			
			switch (msg.what) {
			// 13715 carries an error text in obj that is only toasted, so the screen stays open
			// for another try.
			case 13715:
				String errorMsg = (String) msg.obj;
				T.showShort(BizLicAuthActivity.this, errorMsg);
				break;
			case 1003:
				authInfo = (AuthInfo) msg.obj;
				//调用service，处理照片信息
				 Intent sIntent = new Intent(BizLicAuthActivity.this,UploadAuthPicService.class);
				 // The upload service receives the returned AuthInfo and the "firstupload" type,
				 // and the activity then finishes, leaving the upload to the service.
				 sIntent.putExtra("authinfo", authInfo);
				 sIntent.putExtra("type", "firstupload");
		      	 BizLicAuthActivity.this.startService(sIntent);
				
				BizLicAuthActivity.this.setResult(RESULT_OK);
				BizLicAuthActivity.this.finish();
				
				break;

			default:
				break;
			}
			return true;
		}
	});
	/**
	 * what 0 means compression succeeded, with the output path in obj and the picture type in
	 * arg1; what 1 means it failed.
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
				case 1004:// 营业执照
					// Decoded using the width-to-height ratio of about 1.43. A null bitmap leaves
					// the image view unchanged, but the path is still recorded and marked as
					// changed.
					bizlicBitmap = FileUtils.decodeFile(file, DRLIC_WHRATE);
					setProgressBarVisibility(12, View.GONE);
					img_bizlic.setScaleType(ImageView.ScaleType.CENTER_CROP);
					if (bizlicBitmap != null) {
						img_bizlic.setImageBitmap(bizlicBitmap);
						img_bizlic.setVisibility(View.VISIBLE);
					}
					bizlicPicPath = file_path;
					isBizlicChange = true;
					break;
				default:
					break;
				}
				break;
			case 1:
				// On failure the spinner is hidden and no path is recorded, so judgeNext will
				// still refuse to submit.
				setProgressBarVisibility(12, View.GONE);
				T.showShort(BizLicAuthActivity.this, "图片存储失败，请检查存储空间是否正常");
				break;
			default:
				break;
			}
			return true;
		}
	});
	
	public class SubmitListener implements View.OnClickListener {
		public void onClick(View view) {
			// Recreated only if null; the base onCreate normally creates it.
			if(progressDialog == null ){
				progressDialog = new ProgressDialog(BizLicAuthActivity.this);
				progressDialog.setCancelable(false);
			}
			if(judgeNext()){
					progressDialog.setMessage("正在请求...");
					progressDialog.show();
					// Nothing is sent when judgeNext fails, because it has already toasted the
					// reason.
					new ApplyEnAuthInfoTask(BizLicAuthActivity.this, handler, null).submitAuthInfo(authInfo, 2);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_bizlic);

		initView();
	}
	
	private void initView(){
		bizlicLayout = (RelativeLayout) findViewById(R.id.bizlicLayout);
		img_bizlic = (ImageView) findViewById(R.id.img_bizlic);
		pb_bizlic = (ProgressBar) findViewById(R.id.pb_bizlic);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		
        
		btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new SubmitListener());
		
		takepicLayout = (RelativeLayout)findViewById(R.id.takepicLayout);
		// Attaching the overlay to takepicLayout lets setScanVisibility show it over this screen.
		addPicChooseView(takepicLayout);
		
		img_titleback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doFinish();
			}
		});
		
		bizlicLayout.setOnClickListener(new BizLicOnClick());
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored, so the chooser stays open.
		if (resultCode == RESULT_OK) {	
			// 隐藏掉选择照片来源的布局
			setScanVisibility(View.GONE);

			// 1111 closes this screen with RESULT_OK; every other code goes to the picture switch.
			if (requestCode == 1111) {
				setResult(RESULT_OK);
				this.finish();
			}else {
				switch (requestCode) {
				case 1004:// 营业执照
					//通过拍照方式选取的图片
					if (data == null) {
						// A null data Intent is treated as a camera result whose image was written
						// to mCurrentPhotoFile through EXTRA_OUTPUT.
						if (mCurrentPhotoFile != null) {
							setProgressBarVisibility(12, View.VISIBLE);
							String path = mCurrentPhotoFile.getPath();
								// CompressTask gets true here for the camera file and false below
								// for an album path; its outcome is handled in compressHandler.
								new CompressTask(compressHandler, true, requestCode).execute(path);
						} else {
							T.showShort(this, "图片获取失败，请重试拍照");
						}
					} else {
						// An album pick resolves the Uri to a file path; a null or unresolvable
						// Uri ends in the retry toast.
						Uri uri = data.getData();
						String picPath = getPathFromUri(uri);
						if (!TextUtils.isEmpty(picPath)) {
							setProgressBarVisibility(12, View.VISIBLE);
								new CompressTask(compressHandler, false, requestCode).execute(picPath);
						} else {
							T.showShort(this, "图片获取失败，请重试拍照");
						}
					}

					break;

				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Returns true only when a picture path exists and an enterprise id is found, taken first from
	 * the app's enterprise info and otherwise from the stored "id" preference. On success it also
	 * fills authInfo, so it must run before the submit request.
	 */
	public boolean judgeNext(){
		
		boolean flag = true;
		if(TextUtils.isEmpty(bizlicPicPath)){
			T.showShort(this,"未设置营业执照照片");
			flag=false;
		}else{
		String recid;
		if(app.getEnterpriseInfo()!=null && !TextUtils.isEmpty(app.getEnterpriseInfo().getRecid())){
			recid=app.getEnterpriseInfo().getRecid();
		}else{
			recid=new SharedPrefsUtils(this).getValuesByKey("id");
		}
		
		if(TextUtils.isEmpty(recid)){
			T.showShort(this, "个人信息获取失败,请重新登录软件后进行尝试");
			flag=false;
		}else{
			setPicFileBeans(recid);
			flag =true;
			}
		}
		return flag;
	}
	
	/**
	 * For a newly chosen picture this builds a FileBean of type 12 linked to recid, with the
	 * file's MD5, size and name; otherwise it blanks the existing bean's file name. authInfo then
	 * carries the licence with picture type 2.
	 */
	private void setPicFileBeans(String recid){
		//Bean设置照片信息
		
		if(!TextUtils.isEmpty(bizlicPicPath)&&isBizlicChange){
			File file = new File(bizlicPicPath);
			FileBean filebean = new FileBean();
			filebean.setCorrelationid(recid); /** 关联企业的id**/
			filebean.setType(12);//营业执照类型
			filebean.setPath(file.getPath());
			filebean.setMd5(MD5.fileToMD5(file.getPath()));
			filebean.setSize(file.length());
			filebean.setFileName(file.getName());
			bizlicBean.setBizLicPic(filebean);
		}else{
			bizlicBean.getBizLicPic().setFileName("");
		}
		
		authInfo.setBizlic(bizlicBean);
		
		/*****************存储照片类型**************************/
		authInfo.setAuthPicType(2);
	}
	
	/**
	 * Type 12 selects the licence progress bar, matching the FileBean type; other types do
	 * nothing.
	 */
	private void setProgressBarVisibility(int type, int visibility) {
		switch (type) {
		case 12:
			pb_bizlic.setVisibility(visibility);
			break;

		default:
			break;
		}
	}

	@Override
	protected String getPicTitleByCode(int code) {
		// Only code 1004 maps to a title; any other code gives null.
		String picTitle = null;
		switch (code) {
		case 1004:// 营业执照
			picTitle = "营业执照";
			break;

		default:
			break;
		}
		return picTitle;
	}
	
	@Override
	protected String getPicPathByCode(int code) {
		// Only code 1004 returns bizlicPicPath, which stays null until a compressed picture
		// arrives.
		String picPath = null;
		switch (code) {
		case 1004:// 营业执照
			picPath = bizlicPicPath;
			break;
		default:
			break;
		}
		return picPath;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of back is consumed, so holding the key does not call doFinish
		// repeatedly.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			doFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void doFinish() {
		// Back first closes an open chooser. With a new picture it asks before discarding it, and
		// otherwise it finishes at once.
		if (picChooseLayout.getVisibility() == View.VISIBLE) {
			picChooseLayout.setVisibility(View.GONE);
		} else {
			if (isBizlicChange) {
				final MaterialDialog dialog = new MaterialDialog(this, true);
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
						BizLicAuthActivity.this.finish();
						dialog.dismiss();
					}
				});
				dialog.showDialog();
			} else {
				BizLicAuthActivity.this.finish();
			}
		}
	}
	
	/**
	 * 营业执照点击事件
	 *
	 */
	private class BizLicOnClick implements OnClickListener {
		public void onClick(View v) {
			// Setting 1004 before showing the chooser makes doTakePhoto use the system camera and
			// hides the scan row.
			requestCode = 1004;
			setScanVisibility(View.VISIBLE);
			tv_sampleTitle.setText("营业执照示例");
			img_sample.setImageResource(R.drawable.auth_yyzz_sample);
		}
	}

}
