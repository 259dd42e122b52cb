/*
 * Shows a QR code bitmap passed in by the launching Intent and offers a bottom choice panel to
 * share it or save it to the phone. onCreate sets an untitled layout and reads the shared
 * LayoutProportion, then initUI wires the views. The bitmap goes into the image view, and the
 * pic_choose_way panel is inflated, relabelled and added over the page. Tapping the image shows
 * the panel; tapping its background or cancel row hides it. Saving and sharing both write the
 * bitmap to one cache file through saveQrcodeBitmap. Saving then asks the media scanner to index
 * that file and shows a confirmation dialog, while sharing hands bitmap and path to ShareMethod.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.ShareMethod;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import java.io.File;

/**
 * 二维码展示页面
 */
public class ShowMyQrCodeActivity extends Activity {
	/**
	 * 服务数据存储
	 */
	private SJYZApp app;
	/**
	 * 导航页面显示隐藏
	 */
	private RelativeLayout navChooseLayout = null;
	/**
	 * 导航页面背景
	 */
	private RelativeLayout picChooseBackLayout;
	/**
	 * 分享按钮
	 */
	private RelativeLayout shareLayout;
	/**
	 * 保存到手机按钮
	 */
	private RelativeLayout saveLayout;
	/**
	 * 取消按钮
	 */
	private RelativeLayout cancelLayout;
	/**
	 * layout等比例缩放适配
	 */
	private LayoutProportion layoutProportion;
	/**
	 * 白色对话框
	 */
	private MaterialDialog whiteDialog;
	/**
	 * 媒体浏览链接
	 */
	private MediaScannerConnection mConnection;
	/**
	 * 二维码图片
	 */
	private Bitmap bitmap;
	/**
	 * 写入文件名称
	 */
	private final String PIC_NAME = "qrcode.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android throws if a window
		// feature is requested after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_my_qrcode);

		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();
		initUI();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		ImageView img_dimension = (ImageView) findViewById(R.id.img_qrcode);
		Intent intent = getIntent();
		ImageView img_titleback = (ImageView) findViewById(R.id.img_titleback);
		// The bitmap arrives as a Parcelable extra under "bitmap". If that extra is absent it is
		// null, the image view shows nothing, and save does nothing beyond closing the panel.
		bitmap = intent.getParcelableExtra("bitmap");
		img_dimension.setImageBitmap(bitmap);
		RelativeLayout all_Relative = (RelativeLayout) findViewById(R.id.all_layout);
		// Inflated with a null parent, so the panel is attached only by the addView below, on top
		// of the page's existing children.
		navChooseLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.pic_choose_way, null);
		picChooseBackLayout = (RelativeLayout) navChooseLayout
				.findViewById(R.id.pic_choose_back_layout);
		shareLayout = (RelativeLayout) navChooseLayout
				.findViewById(R.id.pic_choose_photograph_layout);
		saveLayout = (RelativeLayout) navChooseLayout
				.findViewById(R.id.pic_choose_photoAlbum_layout);
		cancelLayout = (RelativeLayout) navChooseLayout
				.findViewById(R.id.pic_choose_cancel_layout);
		all_Relative.addView(navChooseLayout);
		TextView pic_choose_photograph = (TextView) navChooseLayout
				.findViewById(R.id.pic_choose_photograph);
		TextView pic_choose_photoAlbum = (TextView) navChooseLayout
				.findViewById(R.id.pic_choose_photoAlbum);

		// The panel's photograph and album rows are relabelled as share and save; shareLayout and
		// saveLayout refer to those same two rows.
		pic_choose_photograph.setText("分享");
		pic_choose_photoAlbum.setText("保存到手机");

		// All three rows take their height from LayoutProportion.itemH, so the height follows the
		// app's proportional scaling rather than the XML value.
		shareLayout.getLayoutParams().height = layoutProportion.itemH;
		saveLayout.getLayoutParams().height = layoutProportion.itemH;
		cancelLayout.getLayoutParams().height = layoutProportion.itemH;
		
		picChooseBackLayout.setOnClickListener(new BtnCancleDialogOnClick());
		cancelLayout.setOnClickListener(new BtnCancleDialogOnClick());
		shareLayout.setOnClickListener(new BtnShareOnClick());
		saveLayout.setOnClickListener(new BtnSaveOnClick());
		img_dimension.setOnClickListener(new BtnAddReferrerOnClick());
		
		img_titleback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 保存二维码图片
	 * @param bitmap
	 * @return
	 */
	private String saveQrcodeBitmap(Bitmap bitmap) {
		// Returns the full path of the written file, or null when the cache directory path is
		// empty or saveBitmap throws; callers test the result with TextUtils.isEmpty. Every call
		// writes under the same name, so each save or share replaces the previous file.
		String photo_dir = FileUtils
				.getCacheImagePathDir(FileUtils.cachePathQrcodeImageDir);
		if (!TextUtils.isEmpty(photo_dir)) {
			try {
				FileUtils.saveBitmap(photo_dir, PIC_NAME, bitmap);
				return photo_dir + File.separator + PIC_NAME;
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * 二维码保存
	 */
	private class BtnSaveOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			navChooseLayout.setVisibility(View.GONE);
			// With no bitmap the panel still closes, but nothing is written and no message is
			// shown.
			if (bitmap != null) {
				String path = saveQrcodeBitmap(bitmap);
				if (TextUtils.isEmpty(path)) {
					T.showShort(ShowMyQrCodeActivity.this,"二维码图片保存失败");
				} else {
					// The scanner connects asynchronously and the client scans the file once
					// connected. The connection is kept in a field because the client's callbacks
					// reach it through mConnection rather than through a reference of their own.
					mConnection = new MediaScannerConnection(
							ShowMyQrCodeActivity.this, new MediuaConnectionClient(path));
					mConnection.connect();
					// The dialog appears as soon as the file is written, without waiting for the
					// media scan to finish.
					whiteDialog = new MaterialDialog(ShowMyQrCodeActivity.this, true);
					whiteDialog.setTitle("提示信息");
					whiteDialog.setMessage("二维码图片保存成功！");
					whiteDialog.setConfirmBtnText("确定");
					whiteDialog.setCancelBtnVisible(false);
					whiteDialog.setCancelable(false);
					whiteDialog.setConfirmListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							whiteDialog.dismiss();
						}
					});
					whiteDialog.showDialog();
					
				}
			}
		}
		
	}
	
	/**
	 * 媒体浏览连接客户端
	 */
	private class MediuaConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {
		
		String path;
		
		public MediuaConnectionClient(String path) {
			this.path = path;
		}
		
		@Override
		public void onMediaScannerConnected() {
			if (mConnection != null) {
				// Scanning the path as image/jpeg adds the saved file to the device's media store,
				// so gallery apps can list it.
				mConnection.scanFile(path, "image/jpeg");
			}
		}

		/**
		 * Disconnecting after the single scan completes releases the connection to the scanner
		 * service.
		 */
		@Override
		public void onScanCompleted(String path, Uri uri) {
			// 完成媒体浏览
			mConnection.disconnect();
		}	
	}
	
	/**
	 * 分享按钮点击事件
	 */
	private class BtnShareOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Sharing writes the file first; if that fails, the panel stays open and a short
			// message is shown instead.
			String shareImgPath = saveQrcodeBitmap(bitmap);
			if (TextUtils.isEmpty(shareImgPath)) {
				T.showShort(ShowMyQrCodeActivity.this,
						"二维码图片处理失败,无法进行分享");
			} else {
				navChooseLayout.setVisibility(View.GONE);
				ShareMethod shareMethod = new ShareMethod(ShowMyQrCodeActivity.this);
				shareMethod.shareTwoDimensionMethod(ShowMyQrCodeActivity.this, bitmap, shareImgPath);
			}
		}
		
	}
	
	/**
	 * 二维码点击事件
	 */
	private class BtnAddReferrerOnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Tapping the QR image is the only action here that shows the choice panel; the cancel
			// listeners, save and successful share all hide it again.
			navChooseLayout.setVisibility(View.VISIBLE);
		}}
	
	/**
	 * 关闭二维码扫面对话框
	 */
		private class BtnCancleDialogOnClick implements OnClickListener {

			@Override
			public void onClick(View v) {
				navChooseLayout.setVisibility(View.GONE);
			}
		}
}
