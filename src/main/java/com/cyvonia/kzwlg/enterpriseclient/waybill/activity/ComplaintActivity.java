/*
 * Collects a complaint, or an appeal when the boolean extra INTENT_APPEAL is true, for one
 * waybill: a typed reason plus up to three pictures from the camera or the gallery. Tapping a
 * picture slot records its number in currentPicNum and opens one of two overlays. The chosen image
 * goes through CompressTask, and compressHandler stores the resulting path in path_pic1..3 and
 * shows the thumbnail. Confirm sends the reason and picture beans through DoComplantTask.
 * complantHandler then starts FileUpLoadService for the pictures and returns the filled
 * ComplainBean to the caller as the result.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.ComplainBean;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.task.CompressTask;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.service.FileUpLoadService;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.MD5;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.DoComplantTask;

import java.io.File;
import java.util.ArrayList;

/**
 * 投诉和申诉
 *
 */
public class ComplaintActivity extends Activity {
	private SJYZApp mApp = null;
	/**
	 * Read from the "waybill" extra; when it is null, initTakePhoto is skipped, so no listener is
	 * attached to the picture slots or the confirm button and the screen only shows a toast.
	 */
	private WaybillInfo waybillInfo;

	private LayoutProportion layoutProportion;

	private RelativeLayout titleLayout;
	private ImageView img_titleback;
	private TextView tv_titletext;

	private EditText edt_reason;

	/**
	 * The three slots share an index: layout, image view and progress bar N all belong to slot N,
	 * addressed by PICNUM_PICN.
	 */
	private RelativeLayout picLayout1;
	private RelativeLayout picLayout2;
	private RelativeLayout picLayout3;
	private ImageView img_pic1;
	private ImageView img_pic2;
	private ImageView img_pic3;
	private ProgressBar pb_photo1;
	private ProgressBar pb_photo2;
	private ProgressBar pb_photo3;

	private LinearLayout lineAppealTop;
	private LinearLayout lineAppealBottom;
	private LinearLayout indemnityLayoutTopLine;

	private Button btn_confirm;
	private Button btn_cancel;
	/**
	 * Created once in onCreate; its id, reason, file list and state are filled during submission
	 * and returned to the caller under the "data" extra.
	 */
	private ComplainBean complainBean;



	private ProgressDialog progressDialog;

	private RelativeLayout complaintLayout;
	/**
	 * Overlay shown when a filled slot is tapped, offering change, view large, or cancel.
	 */
	private RelativeLayout picOperationLayout = null;
	private RelativeLayout picoperationBackLayout = null;
	private RelativeLayout picChangeLayout = null;
	private RelativeLayout openBigPicLayout = null;
	private RelativeLayout operationCancelLayout = null;

	/**
	 * Overlay shown when an empty slot is tapped, offering camera, album, or cancel; both overlays
	 * are added on top of complaintLayout in initTakePhoto.
	 */
	private RelativeLayout picChooseLayout = null;
	private RelativeLayout picChooseBackLayout = null;
	private RelativeLayout photoLayout = null;
	private RelativeLayout albumLayout = null;
	private RelativeLayout cancelLayout = null;

	/**
	 * Stays null when FileUtils returns an empty cache path.
	 */
	private File PHOTO_DIR = null;
	/**
	 * Passed to every FileUtils.decodeFile call for slot thumbnails.
	 */
	private final float PIC_WHRATE = 1f;
	/**
	 * 相机拍摄
	 */
	public static final int CAMERA_WITH_DATA = 100;

	/**
	 * 图库选择
	 */
	public static final int PHOTO_PICKED_WITH_DATA = 101;

	// 拍摄的文件
	private File mCurrentPhotoFile;

	// 拍摄文件的名称
	private String mFileName;

	/**
	 * Compressed picture path per slot; null or empty means the slot is empty. Deletion shifts
	 * later paths forward, so filled slots stay contiguous from slot 1.
	 */
	private String path_pic1 = null;
	private String path_pic2 = null;
	private String path_pic3 = null;

	/**
	 * Slot numbers start at 1, so a slot's index in the list built by OpenBigPicLayoutListener is
	 * its number minus 1; compressHandler expects msg.arg1 to carry one of these values.
	 */
	private final int PICNUM_PIC1 = 1;
	private final int PICNUM_PIC2 = 2;
	private final int PICNUM_PIC3 = 3;

	// 当前点击的ImageView图片编号
	private int currentPicNum = 0;// 默认为0，由于控件ID从1开始

	/**
	 * Switches the title, hint, hint lines, the empty-reason prompt, and the state stored on
	 * success (3 instead of 1).
	 */
	private boolean isAppeal = false;

	public static final String INTENT_APPEAL = "intent_appeal";

	/**
	 * Order matters: layoutProportion must be read before initView sizes the title bar, and
	 * initView must run before initTakePhoto, which uses the views it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waybill_complaint);
		mApp = (SJYZApp) this.getApplication();
		waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("waybill");
		isAppeal = getIntent().getBooleanExtra(INTENT_APPEAL, false);
		layoutProportion = mApp.getProportion();
		// Shown when a submission starts; hidden only when complantHandler receives
		// MSG_STOP_PROGRESS.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中...");

		initView();
		if (waybillInfo != null) {
			complainBean = new ComplainBean();
			initTakePhoto();
		} else {
			T.showShort(this, "运单信息获取失败");
		}
	}

	/**
	 * Looks up the form views and sizes the title bar. In appeal mode it shows the two appeal hint
	 * lines, hides the indemnity top line and changes the title and hint text.
	 */
	private void initView() {
		titleLayout = (RelativeLayout) this.findViewById(R.id.title);
		titleLayout.getLayoutParams().height = layoutProportion.titleH;

		img_titleback = (ImageView) this.findViewById(R.id.img_titleback);
		tv_titletext = (TextView) this.findViewById(R.id.title_textview);
		// Back arrow and cancel both finish without setting a result.
		img_titleback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		edt_reason = (EditText) findViewById(R.id.edt_reason);

		picLayout1 = (RelativeLayout) findViewById(R.id.picLayout1);
		picLayout2 = (RelativeLayout) findViewById(R.id.picLayout2);
		picLayout3 = (RelativeLayout) findViewById(R.id.picLayout3);

		img_pic1 = (ImageView) findViewById(R.id.img_photo1);
		img_pic2 = (ImageView) findViewById(R.id.img_photo2);
		img_pic3 = (ImageView) findViewById(R.id.img_photo3);

		pb_photo1 = (ProgressBar) findViewById(R.id.pb_photo1);
		pb_photo2 = (ProgressBar) findViewById(R.id.pb_photo2);
		pb_photo3 = (ProgressBar) findViewById(R.id.pb_photo3);

		lineAppealTop = (LinearLayout) this.findViewById(R.id.appealHintLineTop);
		lineAppealBottom = (LinearLayout) this.findViewById(R.id.appealHintLineBottom);
		indemnityLayoutTopLine = (LinearLayout) this.findViewById(R.id.indemnityLayoutTopLine);

		btn_confirm = (Button) this.findViewById(R.id.btn_confirm);
		btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
		complaintLayout = (RelativeLayout) this.findViewById(R.id.complaintLayout);
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 申诉和投诉
		if (isAppeal) {
			lineAppealTop.setVisibility(View.VISIBLE);
			lineAppealBottom.setVisibility(View.VISIBLE);
			indemnityLayoutTopLine.setVisibility(View.GONE);
			tv_titletext.setText("我要申诉");
			edt_reason.setHint("请输入申诉原因");
		}

	}

	/**
	 * Inflates both overlays, gives every item row the itemH height, and wires their buttons. It
	 * then attaches the overlays and the slot and confirm listeners.
	 */
	private void initTakePhoto() {
		picChooseLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pic_choose_way, null);
		picChooseBackLayout = (RelativeLayout) picChooseLayout.findViewById(R.id.pic_choose_back_layout);
		photoLayout = (RelativeLayout) picChooseLayout.findViewById(R.id.pic_choose_photograph_layout);
		albumLayout = (RelativeLayout) picChooseLayout.findViewById(R.id.pic_choose_photoAlbum_layout);
		cancelLayout = (RelativeLayout) picChooseLayout.findViewById(R.id.pic_choose_cancel_layout);

		picOperationLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pic_operation_way, null);
		picoperationBackLayout = (RelativeLayout) picOperationLayout.findViewById(R.id.pic_operation_back_layout);
		picChangeLayout = (RelativeLayout) picOperationLayout.findViewById(R.id.pic_change_pic_layout);
		openBigPicLayout = (RelativeLayout) picOperationLayout.findViewById(R.id.pic_open_bigpic_layout);
		operationCancelLayout = (RelativeLayout) picOperationLayout.findViewById(R.id.pic_change_cancel_layout);

		photoLayout.getLayoutParams().height = layoutProportion.itemH;
		albumLayout.getLayoutParams().height = layoutProportion.itemH;
		cancelLayout.getLayoutParams().height = layoutProportion.itemH;
		picChangeLayout.getLayoutParams().height = layoutProportion.itemH;
		openBigPicLayout.getLayoutParams().height = layoutProportion.itemH;
		operationCancelLayout.getLayoutParams().height = layoutProportion.itemH;

		albumLayout.setOnClickListener(new PicChoosePhotoAlbumLayout());
		picoperationBackLayout.setOnClickListener(new HideOperationLayoutListener());
		operationCancelLayout.setOnClickListener(new HideOperationLayoutListener());

		// Swaps the operation overlay for the choose overlay without touching currentPicNum, so
		// the new picture replaces the same slot.
		picChangeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				picOperationLayout.setVisibility(View.GONE);
				picChooseLayout.setVisibility(View.VISIBLE);
			}
		});
		picChooseBackLayout.setOnClickListener(new HideChooseLayoutListener());
		cancelLayout.setOnClickListener(new HideChooseLayoutListener());
		photoLayout.setOnClickListener(new DoTakePhotoListener());
		openBigPicLayout.setOnClickListener(new OpenBigPicLayoutListener());

		// 初始化文件夹
		String photo_dir = FileUtils.getCacheImagePathDir(FileUtils.cachePathAuthImageDir);
		// With no path only a toast is shown; the camera path still builds its file from the null
		// PHOTO_DIR.
		if (TextUtils.isEmpty(photo_dir)) {
			T.showShort(this, "存储卡不存在");

		} else {
			PHOTO_DIR = new File(photo_dir);
		}

		// 根据图片的点击事件
		complaintLayout.addView(picChooseLayout);
		complaintLayout.addView(picOperationLayout);

		picLayout1.setOnClickListener(new PicLayoutClickListener(PICNUM_PIC1));
		picLayout2.setOnClickListener(new PicLayoutClickListener(PICNUM_PIC2));
		picLayout3.setOnClickListener(new PicLayoutClickListener(PICNUM_PIC3));

		// 确认提交
		btn_confirm.setOnClickListener(new BtnConfirmListener());
	}

	/**
	 * 根据path获取上传文书需要的文件信息列表
	 * 
	 * @return
	 */
	private ArrayList<FileBean> getFileBeans() {
		// 将图片加入上传list中
		ArrayList<String> list = new ArrayList<String>();
		// Collects the filled paths in slot order. For example, slots 1 and 2 filled give a
		// two-element list and then two beans; with no pictures an empty list is returned.
		if (!TextUtils.isEmpty(path_pic1)) {
			list.add(path_pic1);
		}
		if (!TextUtils.isEmpty(path_pic2)) {
			list.add(path_pic2);
		}

		if (!TextUtils.isEmpty(path_pic3)) {
			list.add(path_pic3);
		}

		ArrayList<FileBean> files = new ArrayList<FileBean>();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				File file = new File(list.get(i));
				FileBean filebean = new FileBean();
				// Each bean is tied to the waybill's recid, and type 21 is set on every bean.
				filebean.setCorrelationid(waybillInfo.getRecid());// 关键字关联起来
				filebean.setType(21);
				filebean.setPath(file.getPath());
				filebean.setMd5(MD5.fileToMD5(file.getPath()));
				filebean.setSize(file.length());
				filebean.setFileName(file.getName());
				files.add(filebean);
			}
		}

		return files;
	}

	/**
	 * Stores the tapped slot in currentPicNum before any overlay opens, because the camera, album,
	 * change and view-large actions all read it afterwards.
	 */
	private class PicLayoutClickListener implements OnClickListener {
		private int type = 0;

		public PicLayoutClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// 点击拍照隐藏键盘
			Helper.hideKeyboard(ComplaintActivity.this, edt_reason);
			switch (type) {
			case PICNUM_PIC1:
				currentPicNum = PICNUM_PIC1;
				// An empty slot opens the choose overlay and a filled one opens the operation
				// overlay; the same rule applies in the two cases below.
				if (TextUtils.isEmpty(path_pic1)) {
					picChooseLayout.setVisibility(View.VISIBLE);
				} else {
					picOperationLayout.setVisibility(View.VISIBLE);
				}
				break;

			case PICNUM_PIC2:
				currentPicNum = PICNUM_PIC2;
				if (TextUtils.isEmpty(path_pic2)) {
					picChooseLayout.setVisibility(View.VISIBLE);
				} else {
					picOperationLayout.setVisibility(View.VISIBLE);
				}
				break;
			case PICNUM_PIC3:
				currentPicNum = PICNUM_PIC3;
				if (TextUtils.isEmpty(path_pic3)) {
					picChooseLayout.setVisibility(View.VISIBLE);
				} else {
					picOperationLayout.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Closes the choose overlay; used by its background and its cancel row.
	 */
	private class HideChooseLayoutListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			picChooseLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Closes the operation overlay; used by its background and its cancel row.
	 */
	private class HideOperationLayoutListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			picOperationLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 执行拍照
	 */
	private class DoTakePhotoListener implements View.OnClickListener {

		/**
		 * Closes the choose overlay and launches the camera only when external storage is mounted.
		 */
		@Override
		public void onClick(View arg0) {
			picChooseLayout.setVisibility(View.GONE);
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				doTakePhoto(currentPicNum);
			} else {
				T.showShort(ComplaintActivity.this, "没有可用的存储卡");
			}
		}
	}

	/**
	 * 拍摄照片
	 * 
	 * @param position
	 */
	private void doTakePhoto(int position) {
		// Every valid slot gets the same kind of name: the prefix plus the current time in
		// milliseconds and the extension. Any other value, such as the initial 0, returns without
		// launching anything.
		try {
			switch (position) {
			case PICNUM_PIC1:
				mFileName = String.valueOf("complaint_" + System.currentTimeMillis()) + ".txt";
				break;
			case PICNUM_PIC2:
				mFileName = String.valueOf("complaint_" + System.currentTimeMillis()) + ".txt";
				break;
			case PICNUM_PIC3:
				mFileName = String.valueOf("complaint_" + System.currentTimeMillis()) + ".txt";
				break;
			default:
				return;
			}
			// Kept in mCurrentPhotoFile because the camera writes to the EXTRA_OUTPUT uri, and
			// onActivityResult reads the picture from this file rather than from the returned
			// intent.
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			Uri uri = Uri.fromFile(mCurrentPhotoFile);
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			// Catches any exception from building or starting the intent, including a missing
			// camera app.
			T.showShort(this, "未找到系统相机程序");
		}
	}

	/**
	 * Closes the choose overlay and opens the gallery picker for the current slot.
	 */
	private class PicChoosePhotoAlbumLayout implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			picChooseLayout.setVisibility(View.GONE);
			doPickPhoto();
		}
	}

	/**
	 * 执行选择图片
	 */
	private void doPickPhoto() {
		// The picked image comes back in onActivityResult under PHOTO_PICKED_WITH_DATA.
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			T.showShort(this, "没有找到相册程序");
		}
	}

	/**
	 * 根据URI获取文件路径
	 * 
	 * @param uri
	 * @return
	 */
	public String getPath(Uri uri) {
		// Resolves the DATA column of a content uri. It returns null when the authority is empty,
		// the query returns no cursor, the column is absent, or there are no rows; the cursor is
		// closed whenever it was opened.
		String path = null;
		if (!TextUtils.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

				if (column_index >= 0 && cursor.moveToFirst()) {
					path = cursor.getString(column_index);
				}

				cursor.close();
			}
		}

		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, so a cancelled capture or pick leaves the
		// slot unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:// 相机
				if (mCurrentPhotoFile != null) {
					// Shows the slot's spinner before the compression starts; compressHandler
					// hides it when the task reports back.
					setProgressBarVisibility(currentPicNum, View.VISIBLE);
					String path = mCurrentPhotoFile.getPath();
					// The second CompressTask argument is true on the camera path and false on the
					// gallery path; both report to compressHandler tagged with currentPicNum.
					new CompressTask(compressHandler, true, currentPicNum).execute(path);
				}
				break;
			case PHOTO_PICKED_WITH_DATA:
				// 获取URI
				Uri uri = data.getData();
				String currentFilePath = getPath(uri);
				if (!TextUtils.isEmpty(currentFilePath)) {
					setProgressBarVisibility(currentPicNum, View.VISIBLE);
					new CompressTask(compressHandler, false, currentPicNum).execute(currentFilePath);
				} else {
					T.showShort(ComplaintActivity.this, "未在存储卡中找到这个文件");
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Opens the pager on the filled pictures. Position is currentPicNum - 1, clamped at 0; for
	 * example, tapping slot 2 with slots 1 and 2 filled opens index 1. This works because filled
	 * slots are contiguous.
	 */
	private class OpenBigPicLayoutListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			picOperationLayout.setVisibility(View.GONE);

			ArrayList<String> picPaths = new ArrayList<String>();

			if (!TextUtils.isEmpty(path_pic1)) {
				picPaths.add(path_pic1);
			}
			if (!TextUtils.isEmpty(path_pic2)) {
				picPaths.add(path_pic2);
			}

			if (!TextUtils.isEmpty(path_pic3)) {
				picPaths.add(path_pic3);
			}

			if (picPaths.size() > 0) {
				Intent intent = new Intent(ComplaintActivity.this, ImageViewPagerActivity.class);
				// Registers the delete callback on ImageViewPagerActivity before starting it.
				ImageViewPagerActivity.setDeletePicListener(new DeletePicListener());
				// 图片在List中的位置是currentPicNum-1
				int position = currentPicNum - 1;
				if (position < 0) {
					position = 0;
				}
				intent.putExtra("photo_position", position);
				intent.putExtra("isCanDelete", true);
				intent.putStringArrayListExtra("imgList", picPaths);
				intent.putExtra("title", "");
				ComplaintActivity.this.startActivity(intent);
			}
		}
	}

	/**
	 * 删除图片
	 * 
	 */
	private class DeletePicListener implements ImageViewPagerActivity.DeletePicListener {

		/**
		 * Removes the matching path and shifts later slots forward. For example, with A, B, C,
		 * deleting A gives B, C, "" and deleting B gives A, C, "". A path matching no slot changes
		 * nothing, but the views are still redrawn.
		 */
		@Override
		public void deletePic(String path) {
			if (!TextUtils.isEmpty(path_pic1) && path_pic1.equals(path)) {
				// 点击的是第一个图片，后面的图片需要前移一个
				if (!TextUtils.isEmpty(path_pic2)) {
					path_pic1 = path_pic2;
					if (!TextUtils.isEmpty(path_pic3)) {
						path_pic2 = path_pic3;
						path_pic3 = "";

					} else {
						path_pic2 = "";
					}
				} else {
					// 唯一的图片，直接清空即可
					path_pic1 = "";
				}
			} else if (!TextUtils.isEmpty(path_pic2) && path_pic2.equals(path)) {
				if (!TextUtils.isEmpty(path_pic3)) {
					path_pic2 = path_pic3;
					path_pic3 = "";
				} else {
					// 直接清空即可
					path_pic2 = "";
				}
			} else if (!TextUtils.isEmpty(path_pic3) && path_pic3.equals(path)) {
				// 直接清空
				path_pic3 = "";
			}
			updataImageView();
		}
	}

	/**
	 * 更新Image显示图片
	 */
	private void updataImageView() {
		// Redraws from the path fields. Slot 2 is visible only when slot 1 is filled, and slot 3
		// only when slot 2 is filled. An empty slot, or one whose file fails to decode, shows the
		// camera placeholder while keeping its path.
		if (!TextUtils.isEmpty(path_pic1)) {
			File file1 = new File(path_pic1);
			Bitmap pic1_bp = FileUtils.decodeFile(file1, PIC_WHRATE);
			if (pic1_bp != null) {
				img_pic1.setImageBitmap(pic1_bp);
			} else {
				img_pic1.setImageResource(R.drawable.auth_camera);
			}

			if (!TextUtils.isEmpty(path_pic2)) {
				File file2 = new File(path_pic2);
				Bitmap pic2_bp = FileUtils.decodeFile(file2, PIC_WHRATE);
				if (pic2_bp != null) {
					img_pic2.setImageBitmap(pic2_bp);
				} else {
					img_pic2.setImageResource(R.drawable.auth_camera);
				}

				if (!TextUtils.isEmpty(path_pic3)) {
					File file3 = new File(path_pic3);
					Bitmap pic3_bp = FileUtils.decodeFile(file3, PIC_WHRATE);
					if (pic3_bp != null) {
						img_pic3.setImageBitmap(pic3_bp);
					} else {
						img_pic3.setImageResource(R.drawable.auth_camera);
					}
				} else {
					img_pic3.setImageResource(R.drawable.auth_camera);
				}
				picLayout3.setVisibility(View.VISIBLE);
			} else {
				img_pic2.setImageResource(R.drawable.auth_camera);
				picLayout3.setVisibility(View.GONE);
			}
			picLayout2.setVisibility(View.VISIBLE);
		} else {
			img_pic1.setImageResource(R.drawable.auth_camera);
			picLayout2.setVisibility(View.GONE);
			picLayout3.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置进度条显示或是隐藏
	 * 
	 * @param position
	 * @param v
	 */
	private void setProgressBarVisibility(int position, int v) {
		// Positions other than the three slot numbers are ignored.
		switch (position) {
		case PICNUM_PIC1:
			pb_photo1.setVisibility(v);
			break;
		case PICNUM_PIC2:
			pb_photo2.setVisibility(v);
			break;
		case PICNUM_PIC3:
			pb_photo3.setVisibility(v);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理图片压缩的Handler
	 */
	private Handler compressHandler = new Handler(new Handler.Callback() {

		// Built as a field on the thread that creates the activity, so it handles messages there.
		// what 0 carries the slot in arg1 and the compressed path in obj. what 1 hides all three
		// spinners because the failed slot is not given.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 压缩成功
				int type = msg.arg1;
				String file_path = (String) msg.obj;
				File file = new File(file_path);
				switch (type) {
				case PICNUM_PIC1:
					img_pic1.setScaleType(ScaleType.CENTER);
					Bitmap pic1_bp = FileUtils.decodeFile(file, PIC_WHRATE);
					if (pic1_bp != null) {
						img_pic1.setImageBitmap(pic1_bp);
						// The next slot is revealed only when the thumbnail decodes. The path is
						// stored even if decoding fails.
						picLayout2.setVisibility(View.VISIBLE);
					}
					path_pic1 = file_path;
					setProgressBarVisibility(PICNUM_PIC1, View.GONE);
					break;

				case PICNUM_PIC2:
					img_pic2.setScaleType(ScaleType.CENTER);
					Bitmap pic2_bp = FileUtils.decodeFile(file, PIC_WHRATE);
					if (pic2_bp != null) {
						img_pic2.setImageBitmap(pic2_bp);
						// Same as slot 1: slot 3 appears only after slot 2's thumbnail decodes.
						picLayout3.setVisibility(View.VISIBLE);
					}

					path_pic2 = file_path;
					setProgressBarVisibility(PICNUM_PIC2, View.GONE);
					break;
				case PICNUM_PIC3:
					img_pic3.setScaleType(ScaleType.CENTER);
					Bitmap pic3_bp = FileUtils.decodeFile(file, PIC_WHRATE);
					if (pic3_bp != null) {
						img_pic3.setImageBitmap(pic3_bp);
					}
					path_pic3 = file_path;
					setProgressBarVisibility(PICNUM_PIC3, View.GONE);
					break;
				default:
					break;
				}
				break;
			case 1:// 压缩失败
				pb_photo1.setVisibility(View.GONE);
				pb_photo2.setVisibility(View.GONE);
				pb_photo3.setVisibility(View.GONE);
				if (ComplaintActivity.this != null) {
					T.showShort(ComplaintActivity.this, "图片获取失败");
				}

				break;
			default:
				break;

			}
			// Returning true marks every message as handled.
			return true;
		}
	});

	/**
	 * 提交数据
	 * 
	 * 
	 */
	private class BtnConfirmListener implements View.OnClickListener {

		/**
		 * The trimmed reason must be non-empty, so whitespace alone triggers the mode-specific
		 * prompt.
		 */
		@Override
		public void onClick(View arg0) {
			String reason = edt_reason.getText().toString().trim();
			if (TextUtils.isEmpty(reason)) {
				if (isAppeal) {
					T.showShort(ComplaintActivity.this, "请输入申诉原因");
				} else {
					T.showShort(ComplaintActivity.this, "请输入投诉原因");
				}
			} else {
				progressDialog.show();// 显示对话框
				// Builds the beans before sending; each file is read here for its MD5 and size.
				ArrayList<FileBean> files = getFileBeans();// 获取上传文书

				complainBean.setId(waybillInfo.getRecid());
				complainBean.setReason(reason);

				// Results arrive on complantHandler; the third constructor argument is null.
				DoComplantTask task = new DoComplantTask(ComplaintActivity.this, complantHandler, null);
				task.exe(waybillInfo.getRecid(), reason, files);

			}
		}
	}

	/**
	 * On success, msg.obj is cast without a check to a FileBean list, and its pictures are
	 * uploaded when it is non-empty. The state is set to 3 for an appeal or 1 for a complaint. The
	 * waybill id and bean are returned with RESULT_OK and the screen closes.
	 */
	private Handler complantHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case WaybillConst.MSG_COMPLANT_SUCCESS: {// 投诉成功
				ArrayList<FileBean> fileBeans = (ArrayList<FileBean>) msg.obj;
				if (fileBeans != null && fileBeans.size() > 0) {
					// Runs before the result intent is built, so the returned complainBean already
					// holds the renamed file list.
					startUploadService(fileBeans);
				}
				if (isAppeal) {
					complainBean.setState(3);// 申诉中
				} else {
					complainBean.setState(1);// 投诉中
				}
				Intent data = new Intent();
				data.putExtra("waybill_id", waybillInfo.getRecid());
				data.putExtra("data", complainBean);
				setResult(RESULT_OK, data);
				finish();
			}
				break;
			// For code 13715, the text in msg.obj is shown when present.
			case 13715: {// 投诉失败
				Object data = msg.obj;
				if (data != null) {
					T.showShort(ComplaintActivity.this, data.toString());
				}
			}
				break;
			case WaybillConst.MSG_STOP_PROGRESS: {// 请求结束，隐藏对话框
				Helper.hideProgress(progressDialog, ComplaintActivity.this);
			}
				break;
			default:
				break;
			}
			return true;
		}
	});

	/***
	 * 开始上传服务
	 * 
	 * @param fileBeans
	 */
	private void startUploadService(ArrayList<FileBean> fileBeans) {
		// 先修改文件名称
		for (int i = 0; i < fileBeans.size(); i++) {
			// Renames each file in its own directory to the prefix plus the bean's fid and the
			// same extension, then points the bean at the new path. For example, fid 9 turns
			// complaint_<time> into complaint_9 in the same folder. The beans in the message
			// therefore need fid set.
			String fileNmae = "complaint_" + fileBeans.get(i).getFid() + ".txt";
			File file = new File(fileBeans.get(i).getPath());
			String oldFileName = file.getName();
			String path = fileBeans.get(i).getPath().replace(oldFileName, "");
			File newfile = new File(path + fileNmae);
			file.renameTo(newfile);// 修改文件名称
			fileBeans.get(i).setPath(newfile.getPath());
		}
		// Attached here so the bean returned to the caller carries the renamed paths.
		complainBean.setFileBeans(fileBeans);

		Intent intent = new Intent(this, FileUpLoadService.class);
		intent.putExtra("intent_filebean", fileBeans);
		// The service is told to save the beans and not to fetch URLs.
		intent.putExtra("intent_needsave", true);// 需要保存
		intent.putExtra("intent_needgeturl", false);// 不需要获取url
		startService(intent);
	}
}
