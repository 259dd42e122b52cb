/*
 * Displays up to three transport photos and up to three arrival photos of a waybill received in
 * the intent, and lets the user delay the waybill or confirm it as finished. Each photo has a slot
 * number, 1–3 for transport and 4–6 for arrival, and that number drives setProgress, showPic,
 * openBigPic and the download callbacks. A photo is decoded from the local cache when present;
 * otherwise it is downloaded directly, or its URL is first fetched and resolved in getUrlHandler.
 * Confirming goes through a dialog, then either submits at once or opens ConfirmWalletPwdActivity,
 * and mHandler relays task results to that page's handler.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.ConfirmWalletPwdActivity;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.DownFileRunnable;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileListener;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileUpLoadConst;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.task.GetDownFileUrlTask;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.DoConfirmFinishWaybillTask;

import java.io.File;
import java.util.ArrayList;

/**
 * 查看运单中的货物照片
 */
public class CheckTransportPicActivity extends Activity {

	/** APP **/
	private SJYZApp mApp;
	/** 占屏比 **/
	private LayoutProportion layoutProportion;
	/** 运单信息 **/
	private WaybillInfo waybillInfo;
	/** 输入支付密码handler **/
	private Handler completePWDHandler;
	/**
	 * Both confirm dialogs assign a fresh dialog here; their button listeners dismiss whichever
	 * dialog is current.
	 */
	private MaterialDialog wTitleDialog;
	private ProgressDialog progressDialog;

	/** 标题部分 **/
	private RelativeLayout titleLayout;
	private ImageView img_titleback;

	/** 运输图片 **/
	private ImageView img_transportpic1;
	/**
	 * The layout is the tap target of a slot; it only gets a click listener in showPic, so a slot
	 * without a decoded picture cannot be tapped.
	 */
	private RelativeLayout transportpicLayout1;
	/**
	 * Made visible while a slot loads, and hidden when the picture is shown, the download fails,
	 * or no URL comes back.
	 */
	private ProgressBar pb_transportphoto1;
	private ImageView img_transportpic2;
	private RelativeLayout transportpicLayout2;
	private ProgressBar pb_transportphoto2;
	private ImageView img_transportpic3;
	private RelativeLayout transportpicLayout3;
	private ProgressBar pb_transportphoto3;
	/** 到达图片 **/
	private ImageView img_completepic1;
	private RelativeLayout completepicLayout1;
	private ProgressBar pb_completephoto1;
	private ImageView img_completepic2;
	private RelativeLayout completepicLayout2;
	private ProgressBar pb_completephoto2;
	private ImageView img_completepic3;
	private RelativeLayout completepicLayout3;
	private ProgressBar pb_completephoto3;

	/** 按钮部分 **/
	private Button btn_confirmAll;
	private Button btn_confirm;
	private Button btn_delay;

	/** 提示文本 **/
	private TextView tv_transport;
	private TextView tv_arrival;

	/** 大图图片编号 **/
	private final int TRANSPORT_PIC1 = 1;
	private final int TRANSPORT_PIC2 = 2;
	private final int TRANSPORT_PIC3 = 3;
	/**
	 * Arrival slots are the list index plus 4, the same rule initArrival and getUrlHandler use to
	 * pick a slot.
	 */
	private final int ARRIVAL_PIC1 = 4;
	private final int ARRIVAL_PIC2 = 5;
	private final int ARRIVAL_PIC3 = 6;
	/** 大图图片路径 **/
	private String path_transport1 = null;
	private String path_transport2 = null;
	private String path_transport3 = null;
	/**
	 * These paths are set only in showPic, after a bitmap has decoded, so a non-empty path means
	 * the slot shows a picture; openBigPic builds its list from them.
	 */
	private String path_arrival1 = null;
	private String path_arrival2 = null;
	private String path_arrival3 = null;
	/** 当前点击的照片编号 **/
	private int currentPicNum = 0;

	/** 存储图片的文件夹路径 **/
	private String PHOTO_PATH = null;
	/** 存储图片文件夹 **/
	private File PHOTO_DIR = null;

	/**
	 * 处理延迟、确认完成等任务的结果，并转发给支付密码页面
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Codes arrive from the delay and confirm tasks started in this class, which are all
			// given this handler.
			switch (msg.what) {
			// Delay succeeded: the caller gets intent_action 1003 with the waybill id, then this
			// page closes.
			case 115:
				// 表示延迟成功
				Intent intent_dy = new Intent();
				intent_dy.putExtra("intent_action", 1003);
				intent_dy.putExtra("waybill_id", waybillInfo.getRecid());
				setResult(RESULT_OK, intent_dy);
				T.showShort(CheckTransportPicActivity.this, "延迟成功");
				finish();
				break;
			// Finish succeeded: the caller gets intent_action 1002, and the password page, if one
			// is open, is told with 1004 before this page closes.
			case 114:
				// 表示运单完成
				Intent intent_done = new Intent();
				intent_done.putExtra("intent_action", 1002);
				intent_done.putExtra("waybill_id", waybillInfo.getRecid());
				setResult(RESULT_OK, intent_done);
				if (completePWDHandler != null) {
					Message message = new Message();
					message.what = 1004;
					completePWDHandler.sendMessage(message);
				}
				finish();
				break;
			// With offline payment a local dialog is shown; otherwise ConfirmListener is
			// registered and the password page is asked with 1005 to show the question, and
			// ConfirmListener resubmits with the last flag set to true.
			case 3001:
				// 司机未到达目的地
				if (waybillInfo.isPayOffline()) {
					// 如果是线下支付 直接弹出窗口
					showConfirmDialog_DriverLocError();
				} else {
					if (completePWDHandler != null) {
						ConfirmWalletPwdActivity
								.setDialogConfirmListener(new ConfirmListener());
						Message messageToast = new Message();
						messageToast.what = 1005;
						messageToast.obj = "司机未到达货源目的地,是否确认完成？";
						completePWDHandler.sendMessage(messageToast);
					}
				}
				break;
			// The text is shown here and also forwarded as 1002 so the password page can react to
			// it.
			case 13715:
				// 调用接口提示用户
				if (msg.obj != null) {
					T.showShort(CheckTransportPicActivity.this,
							msg.obj.toString());
					if (completePWDHandler != null) {
						Message messageToast = new Message();
						messageToast.what = 1002;
						messageToast.obj = msg.obj;
						completePWDHandler.sendMessage(messageToast);
					}
				}
				break;
			// Hides the progress dialog that BtnDelayClick shows.
			case WaybillConst.MSG_STOP_PROGRESS:
				// 取消加载提示
				Helper.hideProgress(progressDialog, CheckTransportPicActivity.this);
				break;
			}
			// Returning true marks every message as consumed, including codes no case matches.
			return true;
		}
	});
	/**
	 * msg.what is the slot number; DownFileListener.onFailure posts here, so a failed slot just
	 * loses its spinner and stays untappable.
	 */
	private Handler hideProgressViewHandler = new Handler(
			new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					setProgress(msg.what, View.GONE);
					return true;
				}
			});

	private Handler getUrlHandler;
	private Handler showPicHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waybill_checktransportpic);
		mApp = (SJYZApp) getApplication();
		// May be null; the check after the handlers are built reports that with a toast instead of
		// loading pictures.
		waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("waybill");
		layoutProportion = mApp.getProportion();
		progressDialog = new ProgressDialog(this);

		// Must run before the photo loads below, since it binds the views and sets PHOTO_PATH used
		// to build cache paths.
		initView();

		// Created before initTransport and initArrival run, because they pass this handler to
		// GetDownFileUrlTask.
		getUrlHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Each URL request built in this class holds one file, so only the first bean of
				// the answer is used.
				if (msg.what == FileUpLoadConst.MSG_GETFILEURL_SUCCESS) {
					ArrayList<FileBean> files = (ArrayList<FileBean>) msg.obj;
					if (files != null && files.size() > 0) {
						FileBean fileBean = files.get(0);
						String url = fileBean.getDownloadUrl();
						// 保存在手机的地址 PHOTO_PATH
						String pic_path = PHOTO_PATH + "transport_"
								+ fileBean.getFid() + ".sjyz";
						// 根据传回的fid获取到位置
						int type = 0;
						// Slot is found by fid: first in the transport list as index plus 1, e.g.
						// a match at index 1 gives slot 2.
						if (waybillInfo.getTransportfiles() != null
								&& waybillInfo.getTransportfiles().size() > 0) {
							for (int i = 0; i < waybillInfo
									.getTransportfiles().size(); i++) {
								FileBean tempFileBean = waybillInfo
										.getTransportfiles().get(i);
								if (fileBean.getFid().equals(
										tempFileBean.getFid())) {
									type = i + 1;
									break;
								}
							}
						}
						// If no transport file matched, the arrival list is searched and a match
						// at index 0 gives slot 4; with no match type stays 0, which setProgress
						// and showPic ignore.
						if (type == 0) {
							if (waybillInfo.getArrivalfiles() != null
									&& waybillInfo.getArrivalfiles().size() > 0) {
								for (int i = 0; i < waybillInfo
										.getArrivalfiles().size(); i++) {
									FileBean tempFileBean = waybillInfo
											.getArrivalfiles().get(i);
									if (fileBean.getFid().equals(
											tempFileBean.getFid())) {
										type = i + 4;
										break;
									}
								}
							}
						}
						// Still no URL, so loading stops and the slot stays empty.
						if (TextUtils.isEmpty(url)) {
							// 没有下载地址 需要隐藏加载动画
							setProgress(type, View.GONE);
						} else {
							// 执行下载
							DownFileRunnable downFileRunnable = new DownFileRunnable(
									url, new DownFileListener(type), pic_path);
							// The local path serves as the task id, so start(pic_path) launches
							// exactly the task just added.
							downFileRunnable.setThreadID(pic_path);
							SJYZApp.getInstance().getDownFileRunnableControlInst()
									.addTask(downFileRunnable);
							SJYZApp.getInstance().getDownFileRunnableControlInst()
									.start(pic_path);
						}
					}
				} else if (msg.what == 13715) {
					// A URL request that fails this way only shows the message text.
					if (msg.obj != null) {
						T.showShort(CheckTransportPicActivity.this,
								msg.obj.toString());
					}
				}
				return true;
			}
		});

		showPicHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				String picPath = (String) msg.obj;
				// Decoded at scale 1.0F from the file the download wrote; the slot is filled only
				// when decoding gives a bitmap.
				Bitmap picBitmap = FileUtils.decodeFile(new File(picPath), 1.0F);
				if (picBitmap != null) {
					showPic(picBitmap, msg.what, picPath);
				}
				return true;
			}
		});

		// 初始化数据
		if (waybillInfo != null) {
			initTransport(waybillInfo.getTransportfiles());
			initArrival(waybillInfo.getArrivalfiles());
			// In state 13 a waybill that was already delayed shows only the single finish button,
			// otherwise both finish and delay; every other state shows only the single finish
			// button.
			if (waybillInfo.getState() == 13) {
				// 有延迟过
				if (waybillInfo.isHasDelay()) {
					// 只显示完成按钮
					btn_confirmAll.setOnClickListener(new BtnCompleteClick());
					btn_confirmAll.setVisibility(View.VISIBLE);
				} else {
					// 都有
					btn_confirm.setOnClickListener(new BtnCompleteClick());
					btn_delay.setOnClickListener(new BtnDelayClick());
					btn_delay.setVisibility(View.VISIBLE);
					btn_confirm.setVisibility(View.VISIBLE);
				}
			} else {
				// 只显示完成按钮
				btn_confirmAll.setOnClickListener(new BtnCompleteClick());
				btn_confirmAll.setVisibility(View.VISIBLE);
			}
		} else {
			// Without a waybill no button gets a listener or is made visible.
			T.showShort(this, "信息获取失败");
		}
	}

	/** 提交延迟 **/
	private class BtnDelayClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The dialog stays up until mHandler gets MSG_STOP_PROGRESS.
			progressDialog.setMessage("正在提交延迟请求，请稍候");
			progressDialog.show();
			// Same task as the finish calls, with the second argument true and an empty password.
			new DoConfirmFinishWaybillTask(CheckTransportPicActivity.this,
					mHandler, null).exe(waybillInfo.getRecid(), true, "", false);
		}
	}

	/** 提交完成 **/
	private class BtnCompleteClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 弹出确认完成提示框
			showConfirmDialog_DriverNoFinish();
		}
	}

	/**
	 * 接收输入支付密码的回调
	 */
	private class ComplePasswordListener implements
			ConfirmWalletPwdActivity.OnCompletePWDListener {

		/**
		 * Passed as the last argument of the finish request: false from the general confirm
		 * dialog, true from the driver-location dialog.
		 */
		private boolean isConfirm;

		public ComplePasswordListener(boolean isConfirm) {
			this.isConfirm = isConfirm;
		}

		@Override
		public void submit(final String password, Handler handler) {
			// The password page's handler is kept so mHandler can relay the later result to it;
			// 1001 is sent to it before the request starts.
			CheckTransportPicActivity.this.completePWDHandler = handler;
			Message msg = new Message();
			msg.what = 1001;
			completePWDHandler.sendMessage(msg);
			// 调用后台接口
			new DoConfirmFinishWaybillTask(CheckTransportPicActivity.this,
					mHandler, null).exe(waybillInfo.getRecid(), false,
					password, isConfirm);
		}

	}

	/**
	 * Registered only when mHandler gets 3001 without offline payment; it resubmits with the
	 * password it receives and the last flag true.
	 */
	private class ConfirmListener implements
			ConfirmWalletPwdActivity.DialogConfirmListener {
		@Override
		public void doConfirm(String password) {
			// The handler is checked here because this listener can run without submit having
			// stored one.
			if (completePWDHandler != null) {
				Message message = new Message();
				message.what = 1001;
				completePWDHandler.sendMessage(message);
			}
			new DoConfirmFinishWaybillTask(CheckTransportPicActivity.this,
					mHandler, null).exe(waybillInfo.getRecid(), false,
					password, true);
		}
	}

	private class PicLayoutClickListener implements View.OnClickListener {

		private int type = 0;

		public PicLayoutClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// Slots 1–6 are copied into currentPicNum; any other value leaves the previous number
			// in place.
			switch (type) {
			case 1:
				currentPicNum = 1;
				break;
			case 2:
				currentPicNum = 2;
				break;
			case 3:
				currentPicNum = 3;
				break;
			case 4:
				currentPicNum = 4;
				break;
			case 5:
				currentPicNum = 5;
				break;
			case 6:
				currentPicNum = 6;
				break;
			}
			// 打开大图
			openBigPic();
		}

	}

	/**
	 * Loads transport files into slots by list index plus 1.
	 */
	private void initTransport(ArrayList<FileBean> transportFiles) {
		if (transportFiles != null && transportFiles.size() > 0) {
			for (int i = 0; i < transportFiles.size(); i++) {
				FileBean fileBean = transportFiles.get(i);
				// Cache path is PHOTO_PATH plus "transport_", the fid and ".sjyz"; getUrlHandler
				// and initArrival build it the same way, so a downloaded file is found the next
				// time the page opens.
				String pic_path = PHOTO_PATH + "transport_" + fileBean.getFid()
						+ ".sjyz";
				Bitmap picBitmap = FileUtils.decodeFile(new File(pic_path), 1.0F);
				int type = i + 1;
				// A cached file is shown at once, with no network call.
				if (picBitmap != null) {
					showPic(picBitmap, type, pic_path);
				} else {
					String url = fileBean.getDownloadUrl();
					// Spinner shows before either path below starts, and the slot's result later
					// hides it.
					setProgress(type, View.VISIBLE);
					// The URL lookup answers in getUrlHandler, which finds the slot again from the
					// fid and starts the download there.
					if (TextUtils.isEmpty(url)) {
						// 重新获取下载地址
						ArrayList<FileBean> files = new ArrayList<FileBean>();
						files.add(fileBean);
						new GetDownFileUrlTask(this, getUrlHandler, null)
								.doGet(files);
					} else {
						// 执行下载
						DownFileRunnable downFileRunnable = new DownFileRunnable(
								url, new DownFileListener(type), pic_path);
						downFileRunnable.setThreadID(pic_path);
						SJYZApp.getInstance().getDownFileRunnableControlInst()
								.addTask(downFileRunnable);
						SJYZApp.getInstance().getDownFileRunnableControlInst()
								.start(pic_path);
					}
				}
			}
		} else {
			// Null or empty list shows the hint text instead of pictures.
			tv_transport.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same steps as initTransport, but slots are index plus 4 and an empty list shows tv_arrival.
	 */
	private void initArrival(ArrayList<FileBean> arrvalFiles) {
		if (arrvalFiles != null && arrvalFiles.size() > 0) {
			for (int i = 0; i < arrvalFiles.size(); i++) {
				FileBean fileBean = arrvalFiles.get(i);
				// Arrival files share the "transport_" prefix, matching the path getUrlHandler
				// builds for any fid.
				String pic_path = PHOTO_PATH + "transport_" + fileBean.getFid()
						+ ".sjyz";
				Bitmap picBitmap = FileUtils.decodeFile(new File(pic_path), 1.0F);
				int type = i + 4;

				if (picBitmap != null) {
					showPic(picBitmap, type, pic_path);
				} else {
					String url = fileBean.getDownloadUrl();
					setProgress(type, View.VISIBLE);
					if (TextUtils.isEmpty(url)) {
						// 重新获取下载地址
						ArrayList<FileBean> files = new ArrayList<FileBean>();
						files.add(fileBean);
						new GetDownFileUrlTask(this, getUrlHandler, null)
								.doGet(files);
					} else {
						// 执行下载
						DownFileRunnable downFileRunnable = new DownFileRunnable(
								url, new DownFileListener(type), pic_path);
						downFileRunnable.setThreadID(pic_path);
						SJYZApp.getInstance().getDownFileRunnableControlInst()
								.addTask(downFileRunnable);
						SJYZApp.getInstance().getDownFileRunnableControlInst()
								.start(pic_path);
					}
				}
			}
		} else {
			tv_arrival.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Slot numbers outside 1–6, such as the 0 getUrlHandler can produce, change nothing.
	 */
	private void setProgress(int type, int v) {
		switch (type) {
		case 1:
			pb_transportphoto1.setVisibility(v);
			break;
		case 2:
			pb_transportphoto2.setVisibility(v);
			break;
		case 3:
			pb_transportphoto3.setVisibility(v);
			break;
		case 4:
			pb_completephoto1.setVisibility(v);
			break;
		case 5:
			pb_completephoto2.setVisibility(v);
			break;
		case 6:
			pb_completephoto3.setVisibility(v);
			break;
		}
	}

	/** 弹出确认完成框（通用） **/
	private void showConfirmDialog_DriverNoFinish() {
		// Not cancelable via the false argument as passed here; the message depends on state and
		// on whether a driver name is known.
		wTitleDialog = new MaterialDialog(CheckTransportPicActivity.this,
				false);
		wTitleDialog.setTitle("提示信息");
		if (waybillInfo.getState() == 13) {
			// 状态为13时直接提示
			wTitleDialog.setMessage("是否确认完成？");
		} else {// 有司机的情况下提示有姓名，没有提示只显示司机未完成
			if (waybillInfo.getDriverInfo() == null
					|| TextUtils.isEmpty(waybillInfo.getDriverInfo().getName())) {
				wTitleDialog.setMessage("司机未完成,是否确认完成？");
			} else {
				wTitleDialog.setMessage("司机"
						+ waybillInfo.getDriverInfo().getName()
						+ "未完成,是否确认完成?");
			}
		}
		wTitleDialog.setConfirmBtnText("是");
		wTitleDialog.setCancelBtnText("否");
		wTitleDialog.setConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Offline payment submits at once with an empty password and last flag false;
				// otherwise the password page is opened and ComplePasswordListener sends the
				// request once a password is entered.
				if (waybillInfo.isPayOffline()) {
					// 运单是线下支付的
					new DoConfirmFinishWaybillTask(
							CheckTransportPicActivity.this, mHandler, null)
							.exe(waybillInfo.getRecid(), false, "", false);
				} else {
					ConfirmWalletPwdActivity
							.setCompleteListener(new ComplePasswordListener(
									false));
					Intent intent = new Intent(CheckTransportPicActivity.this,
							ConfirmWalletPwdActivity.class);
					startActivity(intent);
				}
				// Dismissed right after either path starts, without waiting for the result.
				wTitleDialog.dismiss();
			}
		});
		wTitleDialog.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				wTitleDialog.dismiss();
			}
		});

		wTitleDialog.showDialog();
	}

	/**
	 * 显示确认完成(司机定位异常的)弹窗
	 */
	private void showConfirmDialog_DriverLocError() {
		// Differs from the general dialog in its fixed message and in passing true as the last
		// flag on both paths.
		wTitleDialog = new MaterialDialog(CheckTransportPicActivity.this,
				false);
		wTitleDialog.setTitle("提示信息");
		wTitleDialog.setMessage("司机未到达货源目的地,是否确认完成？");
		wTitleDialog.setConfirmBtnText("是");
		wTitleDialog.setCancelBtnText("否");
		wTitleDialog.setConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (waybillInfo.isPayOffline()) {
					// 运单是线下支付的
					new DoConfirmFinishWaybillTask(
							CheckTransportPicActivity.this, mHandler, null)
							.exe(waybillInfo.getRecid(), false, "", true);
				} else {
					ConfirmWalletPwdActivity
							.setCompleteListener(new ComplePasswordListener(
									true));
					Intent intent = new Intent(CheckTransportPicActivity.this,
							ConfirmWalletPwdActivity.class);
					startActivity(intent);
				}
				wTitleDialog.dismiss();
			}
		});
		wTitleDialog.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				wTitleDialog.dismiss();
			}
		});

		wTitleDialog.showDialog();
	}

	private void showPic(Bitmap picBitmap, int type, String picPath) {
		// For a known slot: hides its spinner, records its path for the viewer, crops the bitmap
		// into the image and makes the layout tappable.
		switch (type) {
		case 1:
			pb_transportphoto1.setVisibility(View.GONE);
			path_transport1 = picPath;
			img_transportpic1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img_transportpic1.setImageBitmap(picBitmap);
			transportpicLayout1.setOnClickListener(new PicLayoutClickListener(
					TRANSPORT_PIC1));
			break;
		case 2:
			pb_transportphoto2.setVisibility(View.GONE);
			path_transport2 = picPath;
			img_transportpic2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img_transportpic2.setImageBitmap(picBitmap);
			transportpicLayout2.setOnClickListener(new PicLayoutClickListener(
					TRANSPORT_PIC2));
			break;
		case 3:
			pb_transportphoto3.setVisibility(View.GONE);
			path_transport3 = picPath;
			img_transportpic3.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img_transportpic3.setImageBitmap(picBitmap);
			transportpicLayout3.setOnClickListener(new PicLayoutClickListener(
					TRANSPORT_PIC3));
			break;
		case 4:
			pb_completephoto1.setVisibility(View.GONE);
			path_arrival1 = picPath;
			img_completepic1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img_completepic1.setImageBitmap(picBitmap);
			completepicLayout1.setOnClickListener(new PicLayoutClickListener(
					ARRIVAL_PIC1));
			break;
		case 5:
			pb_completephoto2.setVisibility(View.GONE);
			path_arrival2 = picPath;
			img_completepic2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img_completepic2.setImageBitmap(picBitmap);
			completepicLayout2.setOnClickListener(new PicLayoutClickListener(
					ARRIVAL_PIC2));
			break;
		case 6:
			pb_completephoto3.setVisibility(View.GONE);
			path_arrival3 = picPath;
			img_completepic3.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img_completepic3.setImageBitmap(picBitmap);
			completepicLayout3.setOnClickListener(new PicLayoutClickListener(
					ARRIVAL_PIC3));
			break;
		}
	}

	// 打开大图
	private void openBigPic() {
		ArrayList<String> picPaths = new ArrayList<String>();
		int position = 0;
		// Slots above 3 open the arrival group. The position is the index of the tapped photo's
		// path in the list of shown photos, clamped at 0.
		if (currentPicNum > 3) {
			if (!TextUtils.isEmpty(path_arrival1)) {
				picPaths.add(path_arrival1);
			}
			if (!TextUtils.isEmpty(path_arrival2)) {
				picPaths.add(path_arrival2);
			}
			if (!TextUtils.isEmpty(path_arrival3)) {
				picPaths.add(path_arrival3);
			}
			// Example: arrival1 empty, arrival2 and arrival3 set, slot 6 tapped gives list
			// [arrival2, arrival3] and position 1.
			position = picPaths.indexOf(currentPicNum == 5 ? path_arrival2
					: currentPicNum == 6 ? path_arrival3 : path_arrival1);
			if (position < 0) {
				position = 0;
			}
		} else {
			if (!TextUtils.isEmpty(path_transport1)) {
				picPaths.add(path_transport1);
			}
			if (!TextUtils.isEmpty(path_transport2)) {
				picPaths.add(path_transport2);
			}
			if (!TextUtils.isEmpty(path_transport3)) {
				picPaths.add(path_transport3);
			}
			position = picPaths.indexOf(currentPicNum == 2 ? path_transport2
					: currentPicNum == 3 ? path_transport3 : path_transport1);
			if (position < 0) {
				position = 0;
			}
		}
		// With no stored paths in the group nothing opens.
		if (picPaths.size() > 0) {
			Intent intent = new Intent(this, ImageViewPagerActivity.class);

			// Delete listener cleared and isCanDelete false, so the viewer only shows the
			// pictures.
			ImageViewPagerActivity.setDeletePicListener(null);
			intent.putExtra("photo_position", position);
			intent.putExtra("isCanDelete", false);
			intent.putStringArrayListExtra("imgList", picPaths);
			intent.putExtra("title", "");
			startActivity(intent);
		}
	}

	private void initView() {
		// 初始化标题
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		// Title height comes from the app's layout proportion values.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 初始化运输图片
		transportpicLayout1 = (RelativeLayout) findViewById(R.id.transportPicLayout1);
		transportpicLayout2 = (RelativeLayout) findViewById(R.id.transportPicLayout2);
		transportpicLayout3 = (RelativeLayout) findViewById(R.id.transportPicLayout3);
		img_transportpic1 = (ImageView) findViewById(R.id.img_transportPic1);
		img_transportpic2 = (ImageView) findViewById(R.id.img_transportPic2);
		img_transportpic3 = (ImageView) findViewById(R.id.img_transportPic3);
		pb_transportphoto1 = (ProgressBar) findViewById(R.id.pb_transportPic1);
		pb_transportphoto2 = (ProgressBar) findViewById(R.id.pb_transportPic2);
		pb_transportphoto3 = (ProgressBar) findViewById(R.id.pb_transportPic3);

		// 初始化到达图片
		completepicLayout1 = (RelativeLayout) findViewById(R.id.completePicLayout1);
		completepicLayout2 = (RelativeLayout) findViewById(R.id.completePicLayout2);
		completepicLayout3 = (RelativeLayout) findViewById(R.id.completePicLayout3);
		img_completepic1 = (ImageView) findViewById(R.id.img_completePic1);
		img_completepic2 = (ImageView) findViewById(R.id.img_completePic2);
		img_completepic3 = (ImageView) findViewById(R.id.img_completePic3);
		pb_completephoto1 = (ProgressBar) findViewById(R.id.pb_completePic1);
		pb_completephoto2 = (ProgressBar) findViewById(R.id.pb_completePic2);
		pb_completephoto3 = (ProgressBar) findViewById(R.id.pb_completePic3);

		// 初始化按钮
		btn_confirmAll = (Button) findViewById(R.id.btn_confirmall);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_delay = (Button) findViewById(R.id.btn_delay);

		// 初始化提示文本
		tv_transport = (TextView) findViewById(R.id.tv_transport);
		tv_arrival = (TextView) findViewById(R.id.tv_arrival);

		// 初始化路径
		String photo_dir = FileUtils
				.getCacheImagePathDir(FileUtils.cachePathAuthImageDir);
		// With no cache directory only a toast is shown and PHOTO_PATH stays null.
		if (TextUtils.isEmpty(photo_dir)) {
			T.showShort(this, "存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
			PHOTO_PATH = PHOTO_DIR.getPath() + "/";
		}
	}

	/**
	 * Reports a download result for one slot to the handlers built in onCreate.
	 */
	private class DownFileListener implements FileListener {

		private int type;

		public DownFileListener(int type) {
			this.type = type;
		}

		@Override
		public void onSuccess(String objectKey, String filepath) {
			Message msg = new Message();
			// msg.what carries the slot number; the Handler was created on the main thread in
			// onCreate, so showPic's view work runs there whatever thread calls back.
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

		/**
		 * Progress is not shown; the slot keeps its plain spinner until success or failure.
		 */
		@Override
		public void onProgress(int byteCount, int totalSize) {

		}
	}
}
