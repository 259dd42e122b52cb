/*
 * Full-screen viewer for one local image, whose file path arrives in the INTENT_FILEPATH extra,
 * with an optional "title" extra for a caption. PhotoViewAttacher adds gestures to the image view,
 * and any tap on the photo closes the screen. A failure or out-of-memory error while loading shows
 * a toast and finishes.
 */
package com.cyvonia.kzwlg.enterpriseclient.more;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.photoview.PhotoViewAttacher;

import java.io.File;

/**
 * 大图显示框  </br>
 * 向本类中传递图片地址，可附带标题文字
 *
 */
public class BigPhotoShowActivity extends Activity {
	/**
	 * Extra key callers must use for the image file path.
	 */
	public final static String INTENT_FILEPATH = "intent_filepath";
	private ImageView img_photo = null;
	private Uri uri = null;
	private String title = "";
	private TextView tv_indicator;
	private PhotoViewAttacher mAttacher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_photo);
		
		String filePath = getIntent().getStringExtra(INTENT_FILEPATH);
		File file = new File(filePath);
		// Turns the file path into a file-scheme Uri for setImageURI.
		uri = Uri.fromFile(file);
		title = getIntent().getStringExtra("title");
		initUI();
	}

	private void initUI() {
		img_photo = (ImageView) findViewById(R.id.img_bigphoto);
		tv_indicator = (TextView) findViewById(R.id.tv_indicator);
		//设置点击图片 finish
		mAttacher = new PhotoViewAttacher(img_photo);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {
				finish();
			}
		});
		// Exceptions and OutOfMemoryError from loading are caught separately, so each case gets
		// its own toast before the screen closes.
		try{
			img_photo.setImageURI(uri);
		}catch(Exception e){
			T.showShort(this, "未找到图片");
			finish();
		}catch(OutOfMemoryError e){
			T.showShort(this, "空间不足无法查看大图");
			finish();
		}
		// Without a title extra, the indicator keeps the text from the layout.
		if(!TextUtils.isEmpty(title)){
			tv_indicator.setText(title);
		}
	}
	
}
