/*
 * The home screen shows eight shortcut rows that open other screens, above an auto-scrolling
 * picture banner with one indicator dot per picture. The banner list is first read from a JSON
 * array cached in a properties file, with a built-in resource picture inserted at position 0, and
 * drawn immediately. GetLoopPlayPicTask then fetches a fresh list, which mHandler saves back to
 * the file before redrawing the banner. For each entry with an fid, initPhoto uses a cached file
 * if it decodes; otherwise it queues a download, first fetching the URL through
 * getDownloadUrlHandler when none is known, and finished downloads reach showPicHandler, which
 * puts the local file into that banner slot.
 */
package com.cyvonia.kzwlg.enterpriseclient.homepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.FindDriverListActivity;
import com.cyvonia.kzwlg.enterpriseclient.homepage.adapter.ImagePagerAdapter;
import com.cyvonia.kzwlg.enterpriseclient.homepage.task.GetLoopPlayPicTask;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.activity.SheetListActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.MyInsuranceListActivity;
import com.cyvonia.kzwlg.enterpriseclient.myfleet.MyFleetActivity;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.GoodsListActivity;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.SendGoodsActivity;
import com.cyvonia.kzwlg.enterpriseclient.supply.SupplyListActivity;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.DownFileRunnable;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileListener;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileUpLoadConst;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.task.GetDownFileUrlTask;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.PropertiesConfig;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.bannerview.ViewFlow;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.WaybillFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends Activity {
	private SJYZApp app;
	private RelativeLayout rlyt_shipnow;
	private RelativeLayout rlyt_searchgoods;
	private RelativeLayout rlyt_inquirysheet;
	private RelativeLayout rlyt_finddriverlist;
	private RelativeLayout rlyt_myfleet;
	private RelativeLayout rlyt_waybill;
	private RelativeLayout rlyt_supplylist;
	private RelativeLayout rlyt_insurancelist;

	/**
	 * Request code passed to startActivityForResult for the send-goods screen; onActivityResult
	 * does not branch on it.
	 */
	public static final int FORRESULT_SHIPNOW = 1006;
	public static final int FORRESULT_DETAIL = 1007;

	private ViewFlow mViewFlow;

	/** 轮播图是否是无限循环 **/
	private boolean isInfiniteLoop = true;

	private ImagePagerAdapter bannerAdapter;

	private LinearLayout dotLayout;
	private List<View> dotViewsList = new ArrayList<View>();

	/**
	 * Prefix of cached picture file names, built as PHOTO_PATH + prefix + fid + ".txt" in both
	 * initPhoto and getDownloadUrlHandler, so a finished download is found again on the next
	 * start.
	 */
	private static final String PREFIX_LOOP_PLAY_PIC = "loopplaypic_";

	private PropertiesConfig pConfig;

	/**
	 * The list currently shown by the banner, with the built-in picture at index 0; dot positions
	 * and download indexes both refer to positions in this list.
	 */
	private ArrayList<FileBean> loopPlayPicList;

	/**
	 * Set only in onCreate, and only when the cache directory exists; PHOTO_PATH ends with a slash
	 * so file names can be appended directly.
	 */
	private File PHOTO_DIR;
	private String PHOTO_PATH;

	/**
	 * Passed unchanged to every FileUtils.decodeFile call in this class.
	 */
	private static final float LP_WHRATE = 1.9329897F;

	/**
	 * Receives the GetLoopPlayPicTask result: what 0 carries the new picture list, and any other
	 * value carries a String that is passed to T.showShort.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				ArrayList<FileBean> list = (ArrayList<FileBean>) msg.obj;
				// saveLoopPlayPic stores the list and returns the same object, so the default
				// picture added below also ends up in loopPlayPicList; a null list is replaced by
				// an empty one so the built-in picture still appears.
				loopPlayPicList = saveLoopPlayPic(list);
				if (loopPlayPicList == null)
					loopPlayPicList = new ArrayList<FileBean>();
				FileBean defaultBean = new FileBean();

				defaultBean
						.setLocalUri(Uri.parse("android.resource://"
								+ HomeActivity.this.getPackageName()
								+ "/2130837695"));
				// Index 0 is reserved for the built-in picture, so n server pictures occupy
				// positions 1 to n and n + 1 dots are drawn.
				loopPlayPicList.add(0, defaultBean);
				// initPhoto must run before initBanner, because it rebuilds the dot views that
				// switchDots, called from initBanner, colors.
				initPhoto(loopPlayPicList);
				initBanner(loopPlayPicList);
			} else {
				T.showShort(HomeActivity.this, (String) msg.obj);
			}
			return true;
		}
	});

	/**
	 * Handles GetDownFileUrlTask results; on success each file that now has a download URL is
	 * queued for download into the cache path derived from its fid.
	 */
	private Handler getDownloadUrlHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == FileUpLoadConst.MSG_GETFILEURL_SUCCESS) {
				ArrayList<FileBean> files = (ArrayList<FileBean>) msg.obj;
				if (files != null && files.size() > 0) {
					for (int i = 0; i < files.size(); i++) {
						FileBean file = files.get(i);
						String pic_path = PHOTO_PATH + PREFIX_LOOP_PLAY_PIC
								+ file.getFid() + ".txt";
						file.setPath(pic_path);
						if (!TextUtils.isEmpty(file.getDownloadUrl())) {
							int indexOfPicList = -1;
							// Scans the banner list for the fid's position; the last match wins,
							// and -1 remains when there is none, which showPicHandler's range
							// check then drops.
							for (int j = 0; j < loopPlayPicList.size(); j++) {
								if (file.getFid().equals(
										loopPlayPicList.get(j).getFid())) {
									indexOfPicList = j;
								}
							}
							DownFileRunnable downFileRunnable = new DownFileRunnable(
									file.getDownloadUrl(), new DownFileListener(
											indexOfPicList), file.getPath());
							// start is called with the same URL string that is set as the thread
							// ID here, so the two calls must keep using the same value.
							downFileRunnable.setThreadID(file
									.getDownloadUrl());

							SJYZApp.getInstance()
									.getDownFileRunnableControlInst()
									.addTask(downFileRunnable);
							SJYZApp.getInstance()
									.getDownFileRunnableControlInst()
									.start(file
											.getDownloadUrl());
						}

					}
				}
			} else if (msg.what == 13715
					&& msg.obj != null) {
				T.showShort(HomeActivity.this, msg.obj.toString());
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		app = SJYZApp.getInstance();
		// When no cache directory is available, T.showShort is called and PHOTO_DIR and PHOTO_PATH
		// stay unset.
		String photo_dir = FileUtils
				.getCacheImagePathDir(FileUtils.cachePathLoopPlayImageDir);
		if (TextUtils.isEmpty(photo_dir)) {
			T.showShort(HomeActivity.this, "存储卡不存在");
		} else {
			this.PHOTO_DIR = new File(photo_dir);
			this.PHOTO_PATH = this.PHOTO_DIR.getPath() + "/";
		}

		// initView must run first because updateLoopPlayPic draws into mViewFlow and dotLayout,
		// which initView looks up.
		initView();
		updateLoopPlayPic();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		LinearLayout rl_root = (LinearLayout) findViewById(R.id.rootLayout);
		rl_root.setPadding(0, 0, 0, app.getProportion().bottomH);

		rlyt_shipnow = (RelativeLayout) findViewById(R.id.rlyt_shipnow);
		rlyt_searchgoods = (RelativeLayout) findViewById(R.id.rlyt_searchgoods);
		rlyt_inquirysheet = (RelativeLayout) findViewById(R.id.rlyt_inquirysheet);
		rlyt_finddriverlist = (RelativeLayout) findViewById(R.id.rlyt_finddriverlist);
		rlyt_myfleet = (RelativeLayout) findViewById(R.id.rlyt_myfleet);
		rlyt_waybill = (RelativeLayout) findViewById(R.id.rlyt_waybill);
		rlyt_supplylist = (RelativeLayout) findViewById(R.id.rlyt_supplylist);
		rlyt_insurancelist= (RelativeLayout) findViewById(R.id.rlyt_insurancelist);
		rlyt_shipnow.setOnClickListener(new ShipNowOnClick());
		rlyt_searchgoods.setOnClickListener(new SearchGoodsOnClick());
		rlyt_inquirysheet.setOnClickListener(new InquirySheetOnClick());
		rlyt_finddriverlist.setOnClickListener(new FindDriverListOnClick());
		rlyt_myfleet.setOnClickListener(new MyFleetOnClick());
		rlyt_waybill.setOnClickListener(new WaybillOnClick());
		rlyt_supplylist.setOnClickListener(new SupplyListOnClick());
		rlyt_insurancelist.setOnClickListener(new InsuranceOnClick());
		mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		mViewFlow.getLayoutParams().height = app.getProportion().homePageSlideViewH;

		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Draws the banner from the cached list at once, then requests a fresh list from the server.
	 * For example, a cached array with one entry whose fid is "a" gives two banner entries: the
	 * built-in picture at 0 and "a" at 1. A malformed array keeps only the entries parsed before
	 * the error.
	 */
	private void updateLoopPlayPic() {
		ArrayList<FileBean> picList = null;
		if (pConfig == null)
			pConfig = new PropertiesConfig(this, "JQSJYZ_loopPlayPic.properties");
		String listStr = pConfig.getProperty("list");
		if (!TextUtils.isEmpty(listStr)) {
			try {
				JSONArray list = new JSONArray(listStr);
				if (list != null) {
					picList = new ArrayList<FileBean>();
					for (int i = 0; i < list.length(); i++) {
						JSONObject picture = list.getJSONObject(i);
						FileBean pic = new FileBean();
						pic.setRecid(picture.optString("recid"));
						pic.setFid(picture.optString("fid"));
						pic.setLinkUrl(picture.optString("linkurl"));
						picList.add(pic);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (picList == null)
			picList = new ArrayList<FileBean>();

		FileBean defaultBean = new FileBean();
		defaultBean.setLocalUri(Uri.parse("android.resource://"
				+ this.getPackageName() + "/2130837695"));
		picList.add(0, defaultBean);
		loopPlayPicList = picList;
		initPhoto(loopPlayPicList);
		initBanner(loopPlayPicList);
		// picList is the same object as loopPlayPicList, built-in entry included, when it is
		// handed to the request.
		new GetLoopPlayPicTask(this, mHandler, null).doRequest(picList);
	}

	/**
	 * Writes the recid, fid and linkurl of each entry as a JSON array under the key "list", the
	 * format updateLoopPlayPic reads back; local paths and URIs are not stored. A null input saves
	 * an empty array, sets loopPlayPicList to null and returns null.
	 */
	private ArrayList<FileBean> saveLoopPlayPic(ArrayList<FileBean> picList) {
		if (pConfig == null)
			pConfig = new PropertiesConfig(this, "JQSJYZ_loopPlayPic.properties");
		JSONArray list = new JSONArray();
		if (picList != null)
			try {
				for (int i = 0; i < picList.size(); i++) {
					FileBean pic = picList.get(i);
					JSONObject pictrue = new JSONObject();
					pictrue.put("recid", pic.getRecid());
					pictrue.put("fid", pic.getFid());
					pictrue.put("linkurl", pic.getLinkUrl());
					list.put(pictrue);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		String listStr = null;
		loopPlayPicList = picList;
		if (!(null == list)) {
			listStr = list.toString();
			pConfig.saveProperty("list", listStr);
		}
		return picList;
	}

	/**
	 * Rebuilds one dot per entry with 4-pixel side margins and resolves each entry's picture.
	 * Entries without an fid, such as the built-in picture, get a dot but keep their own URI.
	 */
	private void initPhoto(ArrayList<FileBean> fileBeans) {
		if (fileBeans != null) {
			dotLayout.removeAllViews();
			dotViewsList.clear();
			for (int i = 0; i < fileBeans.size(); i++) {
				ImageView dotView = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 4;
				params.rightMargin = 4;
				dotLayout.addView(dotView, params);
				dotViewsList.add(dotView);

				FileBean fileBean = fileBeans.get(i);
				if (!TextUtils.isEmpty(fileBean.getFid())) {
					String pic_path = PHOTO_PATH + PREFIX_LOOP_PLAY_PIC
							+ fileBean.getFid() + ".txt";
					fileBean.setPath(pic_path);
					// A cached file that decodes is used directly; a missing or undecodable file
					// leads to a download.
					Bitmap picBitmap = FileUtils.decodeFile(new File(pic_path),
							LP_WHRATE);
					if (picBitmap != null) {
						fileBean.setLocalUri(Uri.fromFile(new File(pic_path)));
					} else {
						String url = fileBean.getDownloadUrl();
						// With no known URL, the file is sent to GetDownFileUrlTask, whose answer
						// arrives in getDownloadUrlHandler, which queues the download from there.
						if (TextUtils.isEmpty(url)) {
							ArrayList<FileBean> files = new ArrayList<FileBean>();
							files.add(fileBean);
							new GetDownFileUrlTask(this, getDownloadUrlHandler,
									null).doGet(files);
						} else {
							DownFileRunnable downFileRunnable = new DownFileRunnable(
									url, new DownFileListener(i), pic_path);
							downFileRunnable.setThreadID(fileBean
									.getDownloadUrl());
							SJYZApp.getInstance()
									.getDownFileRunnableControlInst()
									.addTask(downFileRunnable);
							SJYZApp.getInstance()
									.getDownFileRunnableControlInst()
									.start(fileBean.getDownloadUrl());
						}
					}
				}

			}
		}
	}

	/**
	 * Loops only when there is more than one picture; with just the built-in picture the banner
	 * starts and stays at position 0. The side buffer is set to the real picture count, and
	 * auto-play uses a span of 4500.
	 */
	private void initBanner(ArrayList<FileBean> imageUrlList) {
		if (imageUrlList.size() > 1) {
			isInfiniteLoop = true;
		} else
			isInfiniteLoop = false;
		bannerAdapter = new ImagePagerAdapter(this, imageUrlList);
		bannerAdapter.setInfiniteLoop(isInfiniteLoop);
		mViewFlow.setOnViewSwitchListener(new BannerSwitchListener());
		mViewFlow.setAdapter(bannerAdapter);
		mViewFlow.setmSideBuffer(imageUrlList.size()); // 实际图片张数
		mViewFlow.setTimeSpan(4500);
		// In loop mode a start of size * 1000 leaves room to scroll backwards and is a multiple of
		// size, so it maps to slot 0: with 3 pictures, 3000 % 3 = 0. Otherwise it starts at 0.
		mViewFlow.setSelection(isInfiniteLoop ? imageUrlList.size() * 1000 : 0); // 设置初始位置
		switchDots(isInfiniteLoop ? imageUrlList.size() * 1000 : 0);
		mViewFlow.startAutoFlowTimer(); // 启动自动播放
	}

	/**
	 * Maps a banner position to a dot index and highlights that dot. In loop mode with 4 pictures,
	 * position 4001 gives 4001 % 4 = 1, so the second dot gets dot_focus and all others get
	 * dot_blur.
	 */
	private void switchDots(int position) {
		int realPosition;
		if (isInfiniteLoop)
			realPosition = position % loopPlayPicList.size();
		else
			realPosition = position;
		for (int i = 0; i < dotViewsList.size(); i++) {
			if (i == realPosition) {
				dotViewsList.get(realPosition)
						.setBackgroundResource(R.drawable.dot_focus);
			} else {
				dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
			}
		}
	}

	/**
	 * The dots follow startScroll; onSwitched does nothing.
	 */
	private class BannerSwitchListener implements ViewFlow.ViewSwitchListener {

		@Override
		public void onSwitched(View view, int position) {

		}

		@Override
		public void startScroll(int position) {
			switchDots(position);
		}

	}

	/**
	 * Carries the banner position fixed when the download was queued; onSuccess forwards it to
	 * showPicHandler as what, with the file path as obj. The progress and failure callbacks have
	 * empty bodies.
	 */
	private class DownFileListener implements FileListener {
		private int index;

		public DownFileListener(int position) {
			index = position;
		}

		@Override
		public void onProgress(int byteCount, int totalSize) {

		}

		@Override
		public void onSuccess(String objectKey, String filepath) {
			// Posting to showPicHandler runs the view update on the thread that created that
			// handler, which for this field is the activity's main thread.
			Message msg = new Message();
			msg.what = index;
			msg.obj = filepath;
			showPicHandler.sendMessage(msg);
		}

		@Override
		public void onFailure(Exception ossException, String fail,
				String clientexception) {

		}
	}

	/**
	 * Updates an entry only when the downloaded file decodes and msg.what is a valid list
	 * position. It then stores the path and file URI in that entry and passes the list to the
	 * adapter, so an index of -1 from getDownloadUrlHandler is dropped here.
	 */
	private Handler showPicHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			String picPath = (String) msg.obj;
			File file = new File(picPath);
			Bitmap picBitmap = FileUtils.decodeFile(file,
					LP_WHRATE);
			if (picBitmap != null && msg.what >= 0
					&& msg.what < loopPlayPicList.size()) {
				loopPlayPicList.get(msg.what).setPath(picPath);
				loopPlayPicList.get(msg.what).setLocalUri(Uri.fromFile(file));
				if (bannerAdapter != null)
					bannerAdapter.updateListData(loopPlayPicList);
			}
			return true;
		}
	});

	private class ShipNowOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HomeActivity.this,
					SendGoodsActivity.class);
			// Opened with FORRESULT_SHIPNOW; onActivityResult only passes the result on to the
			// superclass.
			startActivityForResult(intent, FORRESULT_SHIPNOW);
		}

	}

	private class SearchGoodsOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HomeActivity.this,
					GoodsListActivity.class);
			startActivity(intent);
		}

	}

	private class InquirySheetOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HomeActivity.this,
					SheetListActivity.class);
			startActivity(intent);
		}

	}

	private class FindDriverListOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HomeActivity.this,
					FindDriverListActivity.class);
			startActivity(intent);
		}

	}

	private class MyFleetOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HomeActivity.this, MyFleetActivity.class);
			startActivity(intent);
		}

	}

	private class WaybillOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HomeActivity.this,
					WaybillFragmentActivity.class);
			startActivity(intent);
			// The push_left animations replace the default transition for this screen change only.
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}

	}
	
	private class SupplyListOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HomeActivity.this,
					SupplyListActivity.class);
			startActivity(intent);
		}
		
	}
	
	private class InsuranceOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, MyInsuranceListActivity.class);
			startActivity(intent);
		}
		
	}

}
