/*
 * Base screen for picking one verification photo. onCreate inflates a chooser overlay whose
 * camera, scan and album rows start a capture or a pick under the current requestCode. A subclass
 * sets that code and then calls setScanVisibility to show the overlay. Camera captures are written
 * to a timestamped file under PHOTO_DIR, held in mCurrentPhotoFile, while album picks return a
 * content Uri that getPathFromUri turns into a file path. Results come back to the subclass's
 * onActivityResult under that same requestCode, which links each launch to its handling, and
 * addPicChooseView must attach the overlay to a container before it can appear.
 */
package com.cyvonia.kzwlg.enterpriseclient.auth.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.auth.wentongocr.CameraActivity;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.PropertiesConfig;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

import java.io.File;

/**
 * Subclasses supply the container, choose a requestCode for each picture and map codes to titles
 * and paths through the two abstract hooks.
 */
public abstract class BaseUpLoadPicActivity extends Activity {
	// 界面组件
	/**
	 * 照片存放路径
	 */
	protected String 	PHOTO_PATH = null;
	/**
	 * 照片存放在本地的文件夹
	 */
	protected File		PHOTO_DIR = null;
	/**
	 * 当前activity上次跳转的请求码
	 */
	protected int 		requestCode = 0;
	/**
	 * 当前activtiy 使用的照片保存Uri
	 */
	protected Uri		uri = null;

	/**
	 * 照片宽高比
	 */
	protected final float DRLIC_WHRATE = 1.4333333F;
	/**
	 * 用户头像照片宽高比 1：1
	 */
	protected final float AVA_WHRATE = 1;
	/**
	 * 客户端调用RAC识别服务的权限码
	 */
	protected PropertiesConfig proconfig = null;
	
	/**
	 * Created non-cancelable in onCreate, so back cannot dismiss it while a request runs;
	 * subclasses show and hide it.
	 */
	protected ProgressDialog progressDialog;

	//Ui相关的
	private ViewGroup parentView = null;
	/**
	 * 获取图片提示内容
	 */
	protected String tipsStr = null;
	/**
	 * The chooser overlay; its visibility alone decides whether it is on screen, and subclasses
	 * check it so that back closes it first.
	 */
	protected RelativeLayout picChooseLayout;
	//photoLayout拍照、scanLayout扫描、albumLayout相册
	private RelativeLayout photoLayout,scanLayout,albumLayout;
	private RelativeLayout picChooseBackLayout;
	protected  TextView tv_sampleTitle;
	protected  TextView tv_tip;
	protected  ImageView img_sample;
	protected LayoutProportion layoutProportion;
	/**
	 * Target of the latest camera launch, replaced on every doTakePhoto call, so only the most
	 * recent capture can be read back.
	 */
	protected File mCurrentPhotoFile;
    private RelativeLayout titleBarStub;
	private RelativeLayout rl_referPicture;
	private TextView tv_cancel;

	protected SJYZApp app;
	protected static final String PIC_IN_OCR = "图片正在处理中，请稍候";
	
	public BaseUpLoadPicActivity() {
		super();
	}
	
	protected DriverInfo driverInfo = null;//司机信息
	
	/**
	 * Set to "auth_" followed by System.currentTimeMillis() on each capture, so successive
	 * captures get distinct names.
	 */
	protected String 	mFileName = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the application object is an SJYZApp; its LayoutProportion sizes the chooser
		// rows below.
		this.app = (SJYZApp) this.getApplication();
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		// 权限码配置
		proconfig = new PropertiesConfig(this,"JQSJYZ_EN_authencation.properties");
		layoutProportion = app.getProportion();
		
		// 初始化手机选择布局
		picChooseLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.choose_pic_way, null);
		// The chooser views are looked up inside the inflated overlay rather than the activity
		// content, because the overlay has no parent yet.
		picChooseBackLayout = (RelativeLayout) picChooseLayout.findViewById(R.id.pic_choose_back_layout);
		photoLayout = (RelativeLayout) picChooseLayout.findViewById(R.id.pic_choose_photograph_layout);
		scanLayout = (RelativeLayout) picChooseLayout.findViewById(R.id.pic_choose_scan_layout);
		albumLayout = (RelativeLayout) picChooseLayout.findViewById(R.id.pic_choose_photoAlbum_layout);
		tv_cancel = (TextView)picChooseLayout.findViewById(R.id.tv_cancel);
		
		// 初始化拍照选择布局
		photoLayout.getLayoutParams().height = layoutProportion.itemH;
		// The rows take the app-wide item height, so all three options match.
		scanLayout.getLayoutParams().height = layoutProportion.itemH;
		albumLayout.getLayoutParams().height = layoutProportion.itemH;
		// The photo and scan rows both call doTakePhoto and differ only in the isCameraMode flag,
		// which is passed on only to the recognition camera; the backdrop row hides the overlay.
		photoLayout.setOnClickListener(new PicChoosePhotoGraphLayout());
		albumLayout.setOnClickListener(new PicChoosePhotoAlbumLayout());
		scanLayout.setOnClickListener(new PicChooseScanLayout());
		picChooseBackLayout.setOnClickListener(new HideChooseLayoutOnClick());
		
		tv_sampleTitle = (TextView)picChooseLayout.findViewById(R.id.tv_sampleTitle);
		tv_tip = (TextView)picChooseLayout.findViewById(R.id.tv_tip);
		img_sample = (ImageView)picChooseLayout.findViewById(R.id.img_sample);
		titleBarStub = (RelativeLayout)picChooseLayout.findViewById(R.id.titleBarStub);
		rl_referPicture = (RelativeLayout)picChooseLayout.findViewById(R.id.rl_referPicture);
		
		// These empty listeners make the title bar and the sample area clickable, so taps on them
		// are consumed by these views instead of passing to whatever lies beneath.
		titleBarStub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		rl_referPicture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				picChooseLayout.setVisibility(View.GONE);
			}
		});
		// An empty directory path leaves PHOTO_DIR and PHOTO_PATH null and only shows a toast; the
		// activity keeps running.
		String photo_dir=FileUtils.getCacheImagePathDir(FileUtils.cachePathAuthImageDir);
		if(TextUtils.isEmpty(photo_dir)){
			T.showShort(this, "存储卡不存在");
		}else {
			/**文件保存路径**/
			PHOTO_DIR =new  File(photo_dir);
			PHOTO_PATH = PHOTO_DIR.getPath()+"/";
		}
	}
	
	/**
	 * Shows or hides the overlay. When it is shown for codes 1001 to 1006 the scan row is also
	 * hidden, leaving only camera and album; other codes leave the scan row as it was.
	 */
	protected void setScanVisibility(int visibility){
		
		if(visibility==View.VISIBLE){
			switch (requestCode) {
			case 1001:
				scanLayout.setVisibility(View.GONE);
				break;
			case 1002:
				scanLayout.setVisibility(View.GONE);
				break;
			case 1003:
				scanLayout.setVisibility(View.GONE);
				break;
			case 1004:
				scanLayout.setVisibility(View.GONE);
				break;
			case 1005:
				scanLayout.setVisibility(View.GONE);
				break;
			case 1006:
				scanLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		
		picChooseLayout.setVisibility(visibility);
	}

	//photoAlbum 相册   ，photoGraph 相机
	private class PicChoosePhotoAlbumLayout implements OnClickListener{
		@Override
		public void onClick(View view){
			doPickPhoto();
		}
	}

	private class PicChooseScanLayout implements OnClickListener{
		@Override
		public void onClick(View view){
			doTakePhoto(false);
		}
	}
	
	
	private class HideChooseLayoutOnClick implements OnClickListener{
		@Override
		public void onClick(View view){
			picChooseLayout.setVisibility(View.GONE);
		}
	}
	
	private class PicChoosePhotoGraphLayout implements OnClickListener{
		@Override
		public void onClick(View view){
			doTakePhoto(true);
		}
	}
	
	
	
	/**
	 * 拍照
	 */
	protected void doTakePhoto(boolean isCameraMode) {
		// Requires mounted external storage; otherwise only a toast is shown and nothing is
		// launched.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			try {
				mFileName = String.valueOf("auth_"+System.currentTimeMillis()) + ".txt";
				mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);// 给新照的照片文件命名
				
				// The system-camera Intent is built for every code but launched only for 1003 to
				// 1006; with requestCode 1004, for example, it starts with EXTRA_OUTPUT pointing
				// at mCurrentPhotoFile.
				Intent intent = new Intent();
				Uri uri = Uri.fromFile(mCurrentPhotoFile);//已经定义好图片路径
				//ACTION_IMAGE_CAPTURE  直接使用系统相机拍照
				intent.setAction("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
				
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				
				// 1001、1002 使用识别相机，其余使用系统相机
				switch (requestCode) {
				// 1001 maps to recognition type 2 and 1002 to type 3, both opened in
				// CameraActivity; a code outside 1001 to 1006, such as the initial 0, launches
				// nothing.
				case 1001:
					goWenTongCamera(2,isCameraMode);
					break;
				case 1002:
					goWenTongCamera(3,isCameraMode);
					break;
				case 1003:
					startActivityForResult(intent, requestCode);
					break;
				case 1004:
					startActivityForResult(intent, requestCode);
					break;
				case 1005:
					startActivityForResult(intent, requestCode);
					break;
				case 1006:
					startActivityForResult(intent, requestCode);
					break;
				default:
					break;
				}				
			} catch (Exception e) {
				// Any failure while building or launching, including no activity for the capture
				// action, ends here with the camera-not-found toast.
				e.printStackTrace();
				/**没有找到相机程序**/
				T.showShort(this, "未找到系统相机程序");
			}
		}else{
			T.showShort(this, "没有可用的存储卡");
		}		
	}
	/**
	 * Starts CameraActivity for a result under the current requestCode, passing the recognition
	 * type, the mode flag and the devcode extra.
	 */
	private void goWenTongCamera(int nMainID,boolean isCameraMode){
		Intent intent = new Intent();
		intent.setClass(this, CameraActivity.class);
		intent.putExtra("nMainId", nMainID);
		intent.putExtra(CameraActivity.INTENT_IS_CAMERA,isCameraMode);
		//权限码的使用
		intent.putExtra("devcode","YOUR_DEVCODE");
		startActivityForResult(intent,requestCode);
	}
	
	
	
	
	/**
	 * 从相册选取照片
	 */
	private void doPickPhoto() {
		try {
			// ACTION_PICK with an image MIME type lets the user choose any image; the chosen Uri
			// returns in the result data under requestCode.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			// 如果限制上传到服务器的图片类型时可以直接写如："image/jpeg
			// image/png"等的类型所有类型则写 "image/*"
			intent.setType("image/*");	
			startActivityForResult(intent, requestCode);
			
		} catch (ActivityNotFoundException e) {
			
			T.showShort(this, "没有找到相册程序");
		}
	}
	/**
	 *获得图片路径 
	 */
	public String getPathFromUri(Uri uri){
		// Returns null for a null Uri or one without an authority, such as a file Uri. It also
		// returns null when the query fails or lacks the DATA column, because every exception is
		// caught.
		String path = null;
		if(uri == null || TextUtils.isEmpty(uri.getAuthority())) {
			return path;
		}
		Cursor cursor = null;
		try {
			String[]	proj = {MediaStore.Images.Media.DATA};
			cursor = this.getContentResolver().query(uri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// On an empty cursor moveToFirst returns false and getString throws, which the catch
			// turns into a null result.
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, failures included.
			if(cursor!=null){
				cursor.close();
			}
		}
		return path;
	}
	protected void addPicChooseView(ViewGroup view){
		//尝试从父级移除,解决跳转的时候可能出现的照片识别view没有正常退出的情况。
		if(parentView!=null) {
			// A view can have only one parent, and addView throws otherwise, so the overlay is
			// detached from its last container first.
			parentView.removeView(picChooseLayout);
		}
		view.addView(picChooseLayout);
		// Remembered so that the next call can detach the overlay.
		parentView = view;
	}
	
	public void setDriver(DriverInfo driverInfo){
		this.driverInfo = driverInfo;
	}

	/**
	 * Abstract hooks that map a request code to the picture's title and its stored path.
	 */
	protected abstract String getPicTitleByCode(int code);
	
	protected abstract String getPicPathByCode(int code);
}
