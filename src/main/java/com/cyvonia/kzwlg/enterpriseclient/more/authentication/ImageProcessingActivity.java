/*
 * Lets the user take a photo or pick one from the gallery, then adjust it and save it under a file
 * name given by the caller. onCreate resolves the cache directory and starts either the camera
 * (request 100) or the gallery (request 101), chosen by the intent action. When that returns,
 * onActivityResult inflates the layout and decodes the image. It rotates the image to match its
 * EXIF orientation and hands it to the TouchImageView. The save button writes the edited bitmap to
 * the cache directory under the same name and returns that name as the result.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.authentication;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.TouchImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageProcessingActivity extends Activity {

	private RelativeLayout title;
	private ImageView btn_goback = null;
	private TextView btn_upload;
	private LayoutProportion proportion = null;
	private SJYZApp app;
	private TouchImageView touchImgView = null;
	/**
	 * PHOTO_DIR receives the camera's output, and PHOTO_PATH (with a trailing slash) is where the
	 * edited image is saved. Both are set only once the cache directory resolves.
	 */
	private File PHOTO_DIR;// 照片文件夹
	private String PHOTO_PATH;// 照片文件夹路径

	public final static String ACTION_CHOOSE_ALBUM = "CHOOSE_ALBUM";
	public final static String ACTION_CHOOSE_CAMERA = "CHOOSE_CAMERA";
	public final static String INTENT_CHOOSEPICTYPE = "intent_choosepic";
	/**
	 * Extra key used both to receive the target file name from the caller and to send it back in
	 * the result.
	 */
	public final static String INTENT_FILENAME = "intent_";
	private String mFileName;// 照片名称
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty directory path means there is no usable storage, so the activity ends before
		// any view is set.
		String photo_dir = FileUtils.getCacheImagePathDir(FileUtils.cachePathAuthImageDir);
		if(TextUtils.isEmpty(photo_dir)){
			T.showShort(this, "存储卡不存在");
			finish();
			return;
		}else{
			PHOTO_DIR = new File(photo_dir);
			PHOTO_PATH = PHOTO_DIR.getPath() + "/";
		}
		
				
		mFileName = getIntent().getStringExtra(INTENT_FILENAME);
		String intentAction = getIntent().getAction();
		// An action other than the two constants starts no picker.
		if (intentAction!=null) {
			if (intentAction.equals(ACTION_CHOOSE_ALBUM)) {
				doPickPhoto();
			}else if (intentAction.equals(ACTION_CHOOSE_CAMERA)) {
				doPickPhotoAction();
			}
		}else{
			T.showShort(this, "未选择获取图片方式");
			finish();
		}
		
	}

	/**
	 * This runs from onActivityResult, not onCreate, so the layout appears only after a picture
	 * comes back. The upload button stays hidden until initPhoto shows an image.
	 */
	private void initView() {
		setContentView(R.layout.activity_image_processing);

		app = (SJYZApp) this.getApplication();
		proportion = app.getProportion();
		title = (RelativeLayout) findViewById(R.id.title);
		title.getLayoutParams().height = proportion.titleH;

		btn_goback = (ImageView) findViewById(R.id.img_titleback);
		btn_goback.setOnClickListener(new BtnGobackClickListener());
		
		btn_upload = (TextView) findViewById(R.id.tv_submit);
		btn_upload.setOnClickListener(new BtnSaveClickListener());
		btn_upload.setVisibility(View.INVISIBLE);
		
		touchImgView = (TouchImageView) findViewById(R.id.touchImageView);

	}

	/**
	 * Rotates the bitmap by the EXIF orientation of its source file so it shows upright. For
	 * example, ROTATE_90 adds a 90-degree postRotate, while any other value, flips included,
	 * leaves the identity matrix. An unreadable file or running out of memory is only logged, and
	 * the upload button stays hidden.
	 */
	private void initPhoto(Bitmap bp, String currentFilePath) {
		try {
			ExifInterface exif = new ExifInterface(currentFilePath);
			int Orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			SJYZLog.d("EXIF", "Exif: " + Orientation);
			Matrix matrix = new Matrix();
			if (Orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90);
				SJYZLog.d("EXIF", "Exif: " + Orientation);
			} else if (Orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180);
				SJYZLog.d("EXIF", "Exif: " + Orientation);
			} else if (Orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270);
				SJYZLog.d("EXIF", "Exif: " + Orientation);
			}
			// Returns a rotated copy, with filtering enabled to smooth the resampled pixels.
			bp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrix, true);
			btn_upload.setVisibility(View.VISIBLE);
			touchImgView.initTouchImageView(this, bp);

		} catch (IOException e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, such as the user cancelling the camera or gallery, closes the
		// activity.
		if (resultCode == Activity.RESULT_OK) {
			Uri uri;
			String currentFilePath;
			Bitmap bp;
			switch (requestCode) {
			// 调用相机返回
			case 100:
				// initView must run before initPhoto, because initPhoto uses btn_upload and
				// touchImgView.
				initView();
				// This is the file that doTakePhoto passed as EXTRA_OUTPUT, so the captured image
				// is read from it.
				if (mCurrentPhotoFile != null) {
					currentFilePath = mCurrentPhotoFile.getPath();
					bp = FileUtils.tryGetBitmap(currentFilePath, -1, 1000000);
					if (bp != null) {
					   initPhoto(bp,mCurrentPhotoFile.getPath());
					} else {
						T.showShort(this, "未在存储卡中找到这个文件");
					}
				}
				break;
				// 调用相册返回
			case 101:
				initView();
				uri = data.getData();
				// The gallery returns a content Uri. getPath maps it to a file path so the EXIF
				// data can be read from the file.
				currentFilePath = getPath(uri);
				if (!TextUtils.isEmpty(currentFilePath)) {
					bp = FileUtils.tryGetBitmap(currentFilePath, -1, 1000000);
					if (bp != null) {
					   initPhoto(bp,currentFilePath);
					} else {
						T.showShort(this, "未在存储卡中找到这个文件");
					}
				} else {
					T.showShort(this, "未在存储卡中找到这个文件");
				}
				break;
			}

		} else {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取文件路径
	 * 
	 * @param uri
	 * @return
	 */
	public String getPath(Uri uri) {
		// Queries the DATA column of the Uri. A Uri without an authority, a null cursor, a missing
		// column or an empty cursor all give null.
		String[] projection = { MediaStore.Images.Media.DATA };
		String path = null;

		if (!TextUtils.isEmpty(uri.getAuthority())) {
			Cursor cursor = getContentResolver().query(uri, projection, null,
					null, null);

			if (cursor != null) {
				try {
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);

					if (column_index >= 0 && cursor.moveToFirst()) {
						path = cursor.getString(column_index);
					}
				} finally {
					// Closing in finally releases the cursor even if reading throws.
					cursor.close();
				}
			}
		}
		return path;
	}

	private class BtnGobackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	}

	private class BtnSaveClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 获取编辑好的图片
			Bitmap bp = touchImgView.getAvatarBitmap();
			if (bp != null) {
				try {
					// PHOTO_PATH plus mFileName is the same file the camera wrote to, so the
					// edited image goes to that path.
					FileUtils.saveBitmap(PHOTO_PATH, mFileName, bp);
					Intent mIntent = new Intent();
					mIntent.putExtra(INTENT_FILENAME, mFileName);
					// If saving throws, no result is set and the caller gets the default cancelled
					// result. The finally block closes the activity either way.
					setResult(RESULT_OK, mIntent);
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					T.showShort(ImageProcessingActivity.this, "找不到文件");
				} catch (IOException e) {
					e.printStackTrace();
					T.showShort(ImageProcessingActivity.this, "图片保存出错");
				}finally{
					finish();
				}
			}else{
				T.showShort(ImageProcessingActivity.this, "找不到图片");
				finish();
			}
		}
	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the first key-down of back, not on repeats, and plays the slide-out
        // animation.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
	
	/**
	 * 照片文件
	 */
	private File mCurrentPhotoFile;

	/**
	 * 调用相机拍照
	 */
	protected void doTakePhoto() {
		try {
			// The caller's file name is reused here, so the raw capture and the later saved image
			// share one path.
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			Uri uri = Uri.fromFile(mCurrentPhotoFile);
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// Request code 100 sends the result to the camera branch of onActivityResult.
			startActivityForResult(intent, 100);
		} catch (Exception e) {
			T.showShort(this, "未找到系统相机程序");
		}
	}

	/**
	 * 选择拍照动作
	 */
	private void doPickPhotoAction() {
		String status = Environment.getExternalStorageState();
		// Taking a photo needs mounted external storage. Otherwise only a toast is shown and the
		// activity stays open with no layout.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto();
		} else {
			T.showShort(this, "没有可用的存储卡");
		}
	}

	/**
	 * 从相册中取图片
	 */
	private void doPickPhoto() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setType("image/*");
			// Request code 101 sends the result to the gallery branch of onActivityResult.
			startActivityForResult(intent, 101);
		} catch (ActivityNotFoundException e) {
			T.showShort(this, "没有找到相册程序");
		}
	}
}
