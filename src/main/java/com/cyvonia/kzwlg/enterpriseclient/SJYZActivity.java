/*
 * Main screen of the enterprise client: a pull-to-refresh list of supply postings beside a slide
 * menu of account and settings entries, plus several startup chores. onCreate builds the views,
 * starts push if the saved preference allows it, hands mHandler to the application, asks for the
 * first page, starts a location fetch, and schedules a log upload after 60 s and a pending-file
 * upload check after 10 s. List requests go through requestSupplyListData. supplyListHandler
 * receives each answer, and updataList replaces or extends supplyList according to the shared
 * isListRefresh flag, which is set just before each request. A version-check answer arrives on
 * updateHandler. The avatar comes from a cache file or is downloaded through
 * getDownloadUrlHandler, DownFileListener and avatarHandler, and onResume refills the menu's name
 * and phone fields.
 */
package com.cyvonia.kzwlg.enterpriseclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.app.SystemInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnterpriseInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyInfo;
import com.cyvonia.kzwlg.enterpriseclient.more.AboutActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.FAQActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.ModifyInfoActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.NoticeActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.SharedAwardActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.SoftSetActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.MyWalletActivity;
import com.cyvonia.kzwlg.enterpriseclient.myfleet.MyFleetActivity;
import com.cyvonia.kzwlg.enterpriseclient.myrecommend.MyRecommondActivity;
import com.cyvonia.kzwlg.enterpriseclient.nearbydriver.NearbyDriverListActivity;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.ShipNowActivity;
import com.cyvonia.kzwlg.enterpriseclient.supply.SupplyDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.supply.adapters.SupplyListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.supply.task.GetSupplyListTask;
import com.cyvonia.kzwlg.enterpriseclient.tasks.DoCheckVersionTask;
import com.cyvonia.kzwlg.enterpriseclient.tasks.UpLogTask;
import com.cyvonia.kzwlg.enterpriseclient.update.service.UpdateService;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.DownFileRunnable;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileListener;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.service.FileUpLoadService;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.task.GetDownFileUrlTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Constants;
import com.cyvonia.kzwlg.enterpriseclient.util.DensityUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.ImageTools;
import com.cyvonia.kzwlg.enterpriseclient.util.SharedPrefsUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.SlideMenu;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.view.WhiteTitleProgressDialog;
import com.cyvonia.kzwlg.enterpriseclient.view.swipeview.implments.SwipeItemMangerImpl;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.WaybillFragmentActivity;
import com.cyvonia.kzwlg.location.LocationUtils;
import com.cyvonia.kzwlg.push.MyPushMessageReceiver;
import com.cyvonia.ui.widget.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The list state (supplyList, adapter, isListRefresh, servertime) is shared by the click
 * listeners, the result callback and the handlers below. Every handler is built in a field
 * initializer while the activity is constructed on the main thread, so their callbacks run on that
 * thread too.
 */
public class SJYZActivity extends Activity {
	private XListView listView = null;
	public SJYZApp app;
	private SlideMenu slideMenu;
	private RelativeLayout rl_title, rl_userinfo, rl_myFleet, rl_mywallet,
			rl_notice, rl_softset, rl_aboutus, rl_myrecommend, rl_FAQ,rl_sharedaward;
	private LinearLayout lin_bottom;
	private ImageView title_right_btn, img_slide_menu, img_avatar,
			img_slidemenu_tag, img_ava_tag;
	private RelativeLayout nodataLayout;
	private TextView tv_loginName, tv_telephone;
	private SupplyListAdapter adapter = null;
	/**
	 * True means the next list answer replaces supplyList, and false means it is appended. It is
	 * written just before a request and read in updataList when the answer arrives. It starts as
	 * true, so the first request from onCreate replaces the list.
	 */
	private boolean isListRefresh = true;
	private ArrayList<SupplyInfo> supplyList = new ArrayList<SupplyInfo>();// 列表数据
	/**
	 * Passed to postDelayed in upLog, so the value is in milliseconds: 1000 * 60 = 60 000 ms.
	 */
	private final int START_UPLOG_TIME = 1000 * 60;// 进入页面60s后启动日志上传
	/**
	 * Copied from each successful list answer. It is handed to the adapter when the adapter is
	 * created, and sent as an extra to the detail and nearby-driver screens.
	 */
	private long servertime;// 记录服务器返回的时间，存在该变量中
	private WhiteTitleProgressDialog forceupdateDialog;
	private RelativeLayout rl_ship_now,rl_my_waybill;
	private LocationUtils locUtil;
	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press
	 * always shows the hint instead of exiting.
	 */
	private long mExitTime;
	/**
	 * Replaced by the value Helper.showProgress returns on every list request, and hidden again by
	 * supplyListHandler.
	 */
	private ProgressDialog progressDialog = null;// 加载提示框
	private LayoutProportion layoutProportion;
	private int windowWidth;
	/**
	 * updateDialog is built by updateHandler and whiteDialog by showUserMockLocationDialog.
	 * Keeping whiteDialog in a field lets onResume dismiss an earlier mock-location prompt before
	 * it shows a new one.
	 */
	private MaterialDialog updateDialog,whiteDialog;

	/**
	 * The settings package, the activity class and the two extra keys are used only by
	 * showInstalledAppDetails on API levels below 9, where no standard details action exists.
	 */
	private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
	private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
	private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
	private static final String APP_PKG_NAME_22 = "pkg";
	private static final String SCHEME = "package";
	/**
	 * Package name that checkOlderApp looks for among the installed packages; if it is found, the
	 * user is offered its details page.
	 */
	private static final String OLDER_APP_PACKAGE_NAME = "com.cyvonia.kzwlg";

	/**
	 * Request codes checked in onActivityResult. A detail screen can report a deletion, and the
	 * ship-now screen triggers a full refresh.
	 */
	public static final int FORRESULT_DETAIL = 1007;
	public static final int FORRESULT_SHIPNOW = 1006;

	/**
	 * Closes the menu first, then opens the ship-now screen for a result, so that a successful
	 * post reloads the list from offset 0.
	 */
	private class ToShipNowOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			closeSlideMenu();
			toShipNow();
		}

	}

	private class ToMyWaybillOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SJYZActivity.this,
					WaybillFragmentActivity.class);
			SJYZActivity.this.startActivity(intent);
			// Makes the waybill screen slide in from the right, using the push_left animations.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

	}

	/**
	 * The empty-list placeholder doubles as a retry button: a tap reloads the first page.
	 */
	private class NoDataLayoutOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			closeSlideMenu();
			requestSupplyListData(0);
		}

	}

	private class ToNoticeOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			toNotice();
		}

	}

	private class ToSoftSetOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			toSoftSet();
		}

	}

	private class ToMyWalletOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			toMyWallet();
		}

	}

	private class ToMyFleetOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			toMyFleet();
		}

	}

	private class ToUserInfoOnClcik implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			toUserInfo();
		}

	}

	private class ToAboutUsOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			toAbout();
		}

	}

	private class ToMyRecommendOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			toMyRecommend();
		}

	}

	private class ToFaqOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			toFAQ();
		}

	}

	/**
	 * Toggles the slide menu and keeps the corner badge in step with it. The code treats
	 * isMainScreenHidding() returning true as "menu closed", so it opens the menu in that case and
	 * hides the badge, and closes the menu otherwise.
	 */
	private class BtnSlideMenuOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Until initView has registered the menu with the application there is nothing to
			// toggle, so the click is ignored.
			if (app == null || app.getSlideMenu() == null) {
				return;
			}
			SlideMenu slideMenu = app.getSlideMenu();
			if (slideMenu.isMainScreenHidding()) {
				slideMenu.openMenu();
				showImgTag(app.getEnterpriseInfo(), true);
			} else {
				slideMenu.closeMenu();
				showImgTag(app.getEnterpriseInfo(), false);
			}
		}

	}

	private class ToNearbyDriverOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			toNearByDriverList();
		}

	}

	/**
	 * Connects the XListView gestures to requests. Pull-down restarts at offset 0, and pull-up
	 * continues from the end of the current list.
	 */
	private class SupplyListListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// 下拉刷新
			isListRefresh = true;
			requestSupplyListData(0);
		}

		@Override
		public void onLoadMore() {
			// 上拉加载更多
			isListRefresh = false;
			// The offset equals the number of rows already held. For example, after a first page
			// of 20 rows the next request asks for rows starting at 20, in pages of
			// Constants.LIST_PAGE_SIZE.
			requestSupplyListData(supplyList.size());
		}

	}

	/**
	 * Any scroll of the list, including the XListView pull gesture, closes an open slide menu.
	 */
	private class SupplyListViewScrollListener implements XListView.OnXScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			closeSlideMenu();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onXScrolling(View view) {
			closeSlideMenu();
		}

	}

	/**
	 * The order matters: initView assigns app and every view, and the calls after it depend on
	 * them. For example, the list request needs progressDialog and listView, and
	 * setSJYZActivityHandler needs app.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initPushService();
		app.setSJYZActivityHandler(mHandler);
		requestSupplyListData(0);// 请求列表数据
		checkOlderApp();
		upLog();
		// The LocationUtils instance is created here on the main thread; only the blocking data
		// request runs on the background thread below.
		locUtil = new LocationUtils(this);// 启动定位服务

		new Thread() {

			@Override
			public void run() {
				locUtil.getBaiduLocationData();
			}

		}.start();

		// Scheduled on the main looper about 10 s after creation; see detectionUpLoadFile.
		detectionUpLoadFile();

	}

	/**
	 * 获取布局中的控件
	 */
	private void initView() {

		// 进度框，用于异步任务执行时的进度显示
		progressDialog = new ProgressDialog(this);
		// The application object is fetched before any layout work, because the proportions read
		// next and all later menu access go through it.
		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();// 屏幕比例参考值
		windowWidth = layoutProportion.screenW;// 屏幕宽度
		// The content view has to be set before any findViewById call below, or every lookup would
		// return null.
		setContentView(R.layout.activity_sjyz_main);
		slideMenu = (SlideMenu) this.findViewById(R.id.slide_menu);
		rl_title = (RelativeLayout) this.findViewById(R.id.title);
		title_right_btn = (ImageView) findViewById(R.id.title_right_btn);
		img_slide_menu = (ImageView) findViewById(R.id.img_slide_menu);
		rl_userinfo = (RelativeLayout) findViewById(R.id.rl_userinfo);
		img_avatar = (ImageView) findViewById(R.id.img_avatar);
		tv_loginName = (TextView) findViewById(R.id.tv_loginName);
		tv_telephone = (TextView) findViewById(R.id.tv_telephone);
		rl_myFleet = (RelativeLayout) findViewById(R.id.rl_myfleet);
		rl_mywallet = (RelativeLayout) findViewById(R.id.rl_mywallet);
		rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
		rl_softset = (RelativeLayout) findViewById(R.id.rl_softset);
		rl_sharedaward = (RelativeLayout) findViewById(R.id.rl_sharedaward);
		rl_aboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);
		lin_bottom = (LinearLayout) findViewById(R.id.lin_bottom);
		rl_myrecommend = (RelativeLayout) findViewById(R.id.rl_myrecommend);// 我的推荐
		img_slidemenu_tag = (ImageView) findViewById(R.id.img_slidemenu_tag);
		rl_FAQ = (RelativeLayout) findViewById(R.id.rl_FAQ);// 常见问题
		nodataLayout = (RelativeLayout) findViewById(R.id.nodataLayout);
		listView = (XListView) findViewById(R.id.listview);
		img_ava_tag = (ImageView) findViewById(R.id.img_ava_tag);
		rl_ship_now = (RelativeLayout) findViewById(R.id.rl_ship_now);// 货源发布
		rl_my_waybill = (RelativeLayout) findViewById(R.id.rl_my_waybill);// 我的运单

		// 检查新版本
		new DoCheckVersionTask(this, updateHandler, null)
				.execute(new SystemInfo(this).getVersionInfo());

		// Hands the name and phone text views to the slide menu, because onResume reads and
		// replaces them through the menu's getters.
		slideMenu.setTvLoginName(tv_loginName);
		slideMenu.setTvTelephone(tv_telephone);
		// Registers the menu with the application. The click listeners, closeSlideMenu and
		// onResume all fetch it from there instead of using the field.
		app.setSlideMenu(slideMenu);

		// Title and button sizes come from the precomputed layout proportions rather than from the
		// XML, so that they scale with the screen.
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		// 侧滑菜单控制按钮属性
		int slideMenuEntryW = layoutProportion.slideMenuEntryW;
		android.widget.RelativeLayout.LayoutParams slideMenuEntryParams = new RelativeLayout.LayoutParams(
				slideMenuEntryW, slideMenuEntryW);
		slideMenuEntryParams.setMargins(
				layoutProportion.slideMenuEntryMarginLeft, 0, 0, 0);
		slideMenuEntryParams.addRule(RelativeLayout.CENTER_VERTICAL);
		img_slide_menu.setLayoutParams(slideMenuEntryParams);
		// 侧滑菜单控制按钮角标属性
		android.widget.RelativeLayout.LayoutParams slideMenuTagEntryParams = new RelativeLayout.LayoutParams(
				slideMenuEntryW / 3, slideMenuEntryW / 3);
		// Places the badge, which is a third of the button's size, at the button's top-right
		// corner. For example, with a button of 60 px, a left margin of 20 and a title of 100 px:
		// the badge is 20 px square, its left edge is 20 + 40 = 60, and its top is (100 - 60) / 2
		// = 20, which is the button's own top since the button is vertically centred.
		slideMenuTagEntryParams.setMargins(layoutProportion.slideMenuEntryMarginLeft + slideMenuEntryW*2/3, (layoutProportion.titleH - slideMenuEntryW)/2, 0, 0);
		img_slidemenu_tag.setLayoutParams(slideMenuTagEntryParams);
		
		// The avatar badge gets the same size, a third of the menu button, as the title badge.
		img_ava_tag.getLayoutParams().height = slideMenuEntryW / 3;
		img_ava_tag.getLayoutParams().width = slideMenuEntryW / 3;
		// 右侧控制按钮属性
		android.widget.RelativeLayout.LayoutParams titleRightBtnParams = new RelativeLayout.LayoutParams(slideMenuEntryW, slideMenuEntryW);
		// Mirrors the menu button on the right edge: the same square size, the same margin on the
		// right side, and vertical centring.
		titleRightBtnParams.setMargins(0, 0, layoutProportion.slideMenuEntryMarginLeft, 0);
		titleRightBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleRightBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		title_right_btn.setLayoutParams(titleRightBtnParams);

		// 底边栏的按钮大小
		RelativeLayout.LayoutParams rlBottomParams = new RelativeLayout.LayoutParams(
				windowWidth, layoutProportion.mainBottomH);// 底部的两个bottom
		// The bottom bar spans the full screen width at the proportional height and is pinned to
		// the bottom of its parent.
		rlBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		TextView tv_sendsupply = (TextView) this.findViewById(R.id.tv_sendsupply);//货源两字
		TextView tv_waybill = (TextView) this.findViewById(R.id.tv_waybill);//运单二字
		// The proportional text height is in pixels. It is converted with DensityUtil.px2dip
		// because setTextSize(float) takes scaled units.
		int textSize = DensityUtil.px2dip(SJYZActivity.this, layoutProportion.mainBottmTextH);
		tv_sendsupply.setTextSize(textSize);
		tv_waybill.setTextSize(textSize);
		lin_bottom.setLayoutParams(rlBottomParams);
		
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row tap opens the details only while the menu is closed; when the menu is
				// open, the tap just closes it.
				if (slideMenu.isMainScreenHidding()) {
					// Rows map to supplyList shifted by one: a tap on position 1 opens
					// supplyList.get(0). The same shifted index is used to close that row's swipe
					// state.
					SupplyInfo data = supplyList.get(position - 1);
					Intent intent = new Intent();
					intent.setClass(SJYZActivity.this,
							SupplyDetailActivity.class);
					intent.putExtra("intent_SupplyInfo", data);
					intent.putExtra("servertime", servertime);
					// Opened for a result so that onActivityResult can remove a deleted posting
					// locally or reload the list.
					startActivityForResult(intent, FORRESULT_DETAIL);
					adapter.closeItem(position - 1);
				} else {
					closeSlideMenu();
				}

			}
		});
		listView.setOnScrollListener(new SupplyListViewScrollListener());
		listView.setXListViewListener(new SupplyListListener());
		img_slide_menu.setOnClickListener(new BtnSlideMenuOnClick());
		title_right_btn.setOnClickListener(new ToNearbyDriverOnClick());
		rl_userinfo.setOnClickListener(new ToUserInfoOnClcik());
		rl_myFleet.setOnClickListener(new ToMyFleetOnClick());
		rl_mywallet.setOnClickListener(new ToMyWalletOnClick());
		rl_notice.setOnClickListener(new ToNoticeOnClick());
		rl_softset.setOnClickListener(new ToSoftSetOnClick());
		rl_aboutus.setOnClickListener(new ToAboutUsOnClick());
		rl_myrecommend.setOnClickListener(new ToMyRecommendOnClick());
		nodataLayout.setOnClickListener(new NoDataLayoutOnClick());
		rl_FAQ.setOnClickListener(new ToFaqOnClick());
		rl_sharedaward.setOnClickListener(new ToSharedAwardOnClick());
		rl_ship_now.setOnClickListener(new ToShipNowOnClick());
		rl_my_waybill.setOnClickListener(new ToMyWaybillOnClick());
	}

	private class ToSharedAwardOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(SJYZActivity.this, SharedAwardActivity.class);
			startActivity(intent);
		}
		
	}
	
	/**
	 * Push starts only when the saved preference holds "yes". A missing preference also counts as
	 * "yes", because of the default in getIsPush.
	 */
	private void initPushService() {
		String isReceive = getIsPush();
		if ("yes".equals(isReceive)) {
			PushManager.startWork(getApplicationContext(),
					0, MyPushMessageReceiver
							.getMetaValue(this, "api_key"));// 开启推送
		}

	}

	// 判断是否启动推送(默认启动)
	private String getIsPush() {
		SharedPreferences vals = getSharedPreferences(
				"voiceset", MODE_PRIVATE);
		// Reads the "isReceive" entry of the "voiceset" preferences; anything other than "yes"
		// keeps push off.
		String isRead = vals.getString("isReceive", "yes");
		return isRead;
	}

	/**
	 * Exits only after two back presses within 2000 ms. For example, a press at t = 10 000 shows
	 * the hint and records that time. A second press at 11 500 gives a difference of 1500 ≤ 2000
	 * and calls System.exit(0), whereas a press at 12 500 would only show the hint again.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				T.showShort(SJYZActivity.this, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();

			} else {
				System.exit(0);
			}
			// Returning true consumes the back press, so the activity is never finished through
			// the default back handling.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Opens the system details page of the given package. From API 9 on, it uses the standard
	 * action with a "package:" URI such as package:com.cyvonia.kzwlg. Below that, it targets the
	 * settings activity directly with an extra whose key depends on the level.
	 */
	public static void showInstalledAppDetails(final Context context,
			final String packageName) {
		final Intent intent = new Intent();
		final int apiLevel = Build.VERSION.SDK_INT;
		if (apiLevel >= 9) { // above 2.3
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			final Uri uri = Uri.fromParts(SCHEME, packageName, null);
			intent.setData(uri);
		} else { // below 2.3
			// API 8 expects the short key "pkg"; older levels expect the full key.
			final String appPkgName = (apiLevel == 8 ? APP_PKG_NAME_22
					: APP_PKG_NAME_21);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName(APP_DETAILS_PACKAGE_NAME,
					APP_DETAILS_CLASS_NAME);
			intent.putExtra(appPkgName, packageName);
		}
		context.startActivity(intent);
	}

	/**
	 * Scans the installed packages for OLDER_APP_PACKAGE_NAME and stops at the first match. If it
	 * is found, a dialog offers to open that package's details page; cancelling just closes the
	 * dialog.
	 */
	private void checkOlderApp() {
		boolean hasOlderApp = false;
		// Flag 0 requests no extra package data, since only packageName is compared.
		List<PackageInfo> pkgList = getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo packageInfo = pkgList.get(i);
			if (OLDER_APP_PACKAGE_NAME.equals(packageInfo.packageName)) {
				hasOlderApp = true;
				break;
			}
		}

		if (hasOlderApp) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("程序已更新，为了给您带来更好的操作体验，需要删除旧版本程序");
			builder.setPositiveButton("去删除",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							showInstalledAppDetails(SJYZActivity.this,
									OLDER_APP_PACKAGE_NAME);
							dialog.cancel();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			builder.create().show();
		}
	}

	private void toFAQ() {
		Intent intent = new Intent(this, FAQActivity.class);
		startActivity(intent);
	}

	private void toMyRecommend() {
		Intent intent = new Intent(this, MyRecommondActivity.class);
		startActivity(intent);
	}

	/**
	 * The result code FORRESULT_SHIPNOW makes onActivityResult reload the list after a successful
	 * post.
	 */
	private void toShipNow() {
		Intent intent = new Intent(this, ShipNowActivity.class);
		startActivityForResult(intent,FORRESULT_SHIPNOW);
	}

	private void toUserInfo() {
		Intent intent = new Intent();
		intent.setClass(SJYZActivity.this, ModifyInfoActivity.class);
		startActivity(intent);
	}

	private void toMyFleet() {
		Intent intent = new Intent();
		intent.setClass(SJYZActivity.this, MyFleetActivity.class);
		startActivity(intent);
	}

	private void toNearByDriverList() {
		Intent intent = new Intent();
		intent.setClass(SJYZActivity.this, NearbyDriverListActivity.class);
		// Forwards the last server time taken from the list answer; it is 0 if no list answer has
		// arrived yet.
		intent.putExtra("servertime", servertime);
		startActivity(intent);
	}

	private void toMyWallet() {
		Intent intent = new Intent();
		intent.setClass(SJYZActivity.this, MyWalletActivity.class);
		startActivity(intent);
	}

	private void toSoftSet() {
		Intent intent = new Intent(this, SoftSetActivity.class);
		startActivity(intent);
	}

	private void toAbout() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	private void toNotice() {
		Intent intent = new Intent(this, NoticeActivity.class);
		startActivity(intent);
	}

	public static final int FINISH_MYSELF = 100;
	public static final int REFRESH_LIST = 101;
	public static final int SEARCH_NEARBY_FINISH = 7;

	/**
	 * Given to the application in onCreate, so that other components can post to this screen.
	 * FINISH_MYSELF (100) closes it, REFRESH_LIST (101) reloads the first page, and DISPLAY_TOAST
	 * (13715) shows msg.obj as text.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH_MYSELF: {
				finish();
				break;
			}
			
			case REFRESH_LIST: {
				isListRefresh = true;
				requestSupplyListData(0);
				break;
			}

			case DISPLAY_TOAST: {
				if (msg.obj != null) {
					// Concatenating with an empty string turns any non-null object into its text
					// form before it is shown.
					showToast("" + msg.obj);
				}
				break;
			}

			default:
				break;
			}
			// Returning false from the callback lets the Handler's own handleMessage run
			// afterwards as well.
			return false;
		}
	});
	protected void showToast(String msg) {
		if(msg!=null){
			T.showShort(this, msg);
		}
	}

	public final static int HAS_NEW_VERSION_CLIENT = 5;

	/**
	 * Also accepted by getDownloadUrlHandler, so a task can route an error text to the screen with
	 * the same code.
	 */
	public final static int DISPLAY_TOAST = 13715;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Checked on every resume, so returning from developer settings with the option still on
		// shows the prompt again. An earlier prompt is dismissed first so that prompts do not
		// stack.
		if(isUserMockLocation()){
			if (whiteDialog != null) {
				whiteDialog.dismiss();
			}
			showUserMockLocationDialog();
		}
		SlideMenu slideMenu = app.getSlideMenu();
		SharedPrefsUtils sharePre = new SharedPrefsUtils(this);
		// With enterprise info loaded, the name comes from it. The phone comes from it too, unless
		// it is empty, in which case the phone saved under "telephone" in preferences is shown.
		if (app.getEnterpriseInfo() != null) {
			if (slideMenu.getTvLoginName() != null) {
				slideMenu.getTvLoginName().setText(
						app.getEnterpriseInfo().getName());
				// If the menu has no phone view, it is looked up again, made visible and handed
				// back to the menu before being used.
				if(slideMenu.getTvTelephone()==null){
					tv_telephone = (TextView) findViewById(R.id.tv_telephone);
					tv_telephone.setVisibility(View.VISIBLE);
					slideMenu.setTvTelephone(tv_telephone);
				}
				slideMenu.getTvTelephone().setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(app.getEnterpriseInfo().getTelephone())) {
					slideMenu.getTvTelephone().setVisibility(View.VISIBLE);
					slideMenu.getTvTelephone().setText(
							sharePre.getValuesByKey("telephone"));
				} else {
					slideMenu.getTvTelephone().setVisibility(View.VISIBLE);
					slideMenu.getTvTelephone().setText(
							app.getEnterpriseInfo().getTelephone());
				}
			}
			// Only certificate states 2 and 3 load the stored avatar; every other state shows the
			// default picture.
			if (app.getEnterpriseInfo().getCertificateState() == 2
					|| app.getEnterpriseInfo().getCertificateState() == 3) {
				getAvatarPic();
			} else {
				img_avatar.setImageResource(R.drawable.default_avatar);
			}
			// The badge is shown only if the menu is closed; an open menu counts as
			// !isMainScreenHidding().
			showImgTag(app.getEnterpriseInfo(), !slideMenu.isMainScreenHidding());
		} else {
			// Without enterprise info, the saved "name" is shown. The phone row is hidden when no
			// phone is saved, and also when no name is saved.
			if(!"".equals(sharePre.getValuesByKey("name"))) {
				if (slideMenu.getTvLoginName() != null) {
					slideMenu.getTvLoginName().setText(
							sharePre.getValuesByKey("name"));
					if(slideMenu.getTvTelephone()==null){
						tv_telephone = (TextView) findViewById(R.id.tv_telephone);
						tv_telephone.setVisibility(View.VISIBLE);
						slideMenu.setTvTelephone(tv_telephone);
					}
					slideMenu.getTvTelephone().setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(sharePre.getValuesByKey("telephone"))) {
						slideMenu.getTvTelephone().setVisibility(View.GONE);
					} else {
						slideMenu.getTvTelephone().setVisibility(View.VISIBLE);
						slideMenu.getTvTelephone().setText(
								sharePre.getValuesByKey("telephone"));
					}
				}
			}else{
				slideMenu.getTvTelephone().setVisibility(View.GONE);
			}
		}
		super.onResume();
	}

	private Handler updateHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// what == 1 carries update data in the Bundle: forceupdate, url, instruction and
			// version. Any other what only refreshes the avatar, using the same certificate-state
			// rule as onResume.
			if (msg.what == 1) {
				Bundle bundle = msg.getData();
				boolean isForceupdate = bundle.getBoolean("forceupdate");
				final String url = bundle.getString("url");
				String instruction = bundle.getString("instruction");
				final String versionName = bundle.getString("version");
				updateDialog = new MaterialDialog(SJYZActivity.this, false);
				updateDialog.setTitle("更新提示");
				// The dialog text starts with the current and the new version, for example "1.2 →
				// 1.3", followed by a new line and the server's instruction.
				instruction = "版本升级 "
						+ new SystemInfo(SJYZActivity.this).getVersionInfo()
						+ " → " + versionName + "\n" + instruction;
				updateDialog.setMessage(instruction);
				updateDialog.setConfirmBtnText("现在更新");
				// For a forced update, confirm opens a progress dialog that handles the download,
				// and cancel closes this screen. Back and search are swallowed by both dialogs, so
				// neither can be dismissed without a choice.
				if (isForceupdate) {// 强制更新
					forceupdateDialog = new WhiteTitleProgressDialog(
							SJYZActivity.this, versionName, url, instruction);
					forceupdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_SEARCH
									|| keyCode == KeyEvent.KEYCODE_BACK) {
								return true;
							}
							return false;
						}
					});

					updateDialog.setConfirmListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							updateDialog.dismiss();
							forceupdateDialog.showDialog();
						}
					});
					updateDialog.setCancelBtnText("退出");
					updateDialog.setCancelListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							updateDialog.dismiss();
							finish();
						}
					});
					updateDialog
							.setOnKeyListener(new DialogInterface.OnKeyListener() {

								@Override
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_SEARCH
											|| keyCode == KeyEvent.KEYCODE_BACK) {
										return true;
									}
									return false;
								}
							});
				} else {// 非强制更新
					// For an optional update, confirm starts UpdateService with the APK URL as
					// "apkurl", and cancel only closes the dialog.
					updateDialog.setConfirmListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent updateIntent = new Intent(SJYZActivity.this,
									UpdateService.class);
							updateIntent.putExtra("apkurl", url);
							startService(updateIntent);
							updateDialog.dismiss();
						}
					});

					updateDialog.setCancelBtnText("以后再说");
					updateDialog.setCancelListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							updateDialog.dismiss();
						}
					});
				}
				updateDialog.showDialog();
			} else {
				// 显示头像
				if (app.getEnterpriseInfo() != null) {
					if (app.getEnterpriseInfo().getCertificateState() == 2
							|| app.getEnterpriseInfo().getCertificateState() == 3) {
						getAvatarPic();
					} else {
						img_avatar.setImageResource(R.drawable.default_avatar);
					}
				}
			}
			return true;
		}
	});

	/**
	 * 获取头像图片
	 */

	private void getAvatarPic() {
		// Looks for a cached file at <cache dir>/avatar_<fid>.sjyz; for fid "abc" that is
		// .../avatar_abc.sjyz. It shows the file rounded if it decodes. Otherwise it downloads the
		// avatar to that same path, first fetching a download URL if the FileBean has none.
		String photo_dir = FileUtils
				.getCacheImagePathDir(FileUtils.cachePathAuthImageDir);
		FileBean avatarBean = app.getEnterpriseInfo().getAvatar();
		// Without an avatar record, a file id or a cache directory, nothing changes and the
		// current picture stays.
		if (avatarBean == null || TextUtils.isEmpty(avatarBean.getFid())
				|| TextUtils.isEmpty(photo_dir)) {
			return;
		}
		photo_dir = photo_dir + "/";
		String avatarpic_path = photo_dir + "avatar_" + avatarBean.getFid()
				+ ".sjyz";
		Bitmap avatar_bp = null;
		// Any decoding failure leaves avatar_bp null, which leads to the download path below.
		try {
			avatar_bp = FileUtils.decodeFile(new File(avatarpic_path), 1F);
		} catch (Exception e) {
		}
		if (avatar_bp != null) {
			Bitmap avatarDest = ImageTools.toRoundBitmap(avatar_bp);
			if (avatarDest != null) {
				img_avatar.setImageBitmap(avatarDest);
			} else {
				img_avatar.setImageResource(R.drawable.default_avatar);
			}
		} else {
			// 当FileBean里不包含下载url时去创建获取下载url的线程
			String url = avatarBean.getDownloadUrl();
			// The URL request answers on getDownloadUrlHandler, which builds the same file path
			// and then starts the download.
			if (TextUtils.isEmpty(url)) {
				ArrayList<FileBean> files = new ArrayList<FileBean>();
				files.add(avatarBean);
				new GetDownFileUrlTask(this, getDownloadUrlHandler, null)
						.doGet(files);
			} else {
				// 下载新的头像
				DownFileRunnable downFileRunnable = new DownFileRunnable(url,
						new DownFileListener(3),
						avatarpic_path);
				// The download task is registered and started under the file path as its id, so
				// the path names both the task and its target file.
				downFileRunnable.setThreadID(avatarpic_path);
				SJYZApp.getInstance().getDownFileRunnableControlInst()
						.addTask(downFileRunnable);
				SJYZApp.getInstance().getDownFileRunnableControlInst()
						.start(avatarpic_path);
			}
		}
	}

	/**
	 * 收起滑动菜单
	 */
	public void closeSlideMenu() {
		// Closes the menu only if it is open, and then shows the badge again where the certificate
		// state calls for it.
		SlideMenu slideMenu = app.getSlideMenu();
		if(!slideMenu.isMainScreenHidding()){
			slideMenu.closeMenu();
			showImgTag(app.getEnterpriseInfo(), false);
		}
	}

	/**
	 * 按钮小角标逻辑
	 * 
	 * @param enInfo
	 */
	private void showImgTag(EnterpriseInfo enInfo, boolean isSlideMenuOpen) {
		// States 1 and 2, or no enterprise info at all, hide both badges. Any other state shows
		// the avatar badge, and shows the title badge only while the menu is closed.
		if (enInfo != null) {
			if (enInfo.getCertificateState() == 1
					|| enInfo.getCertificateState() == 2) {
				img_ava_tag.setVisibility(View.GONE);
				img_slidemenu_tag.setVisibility(View.GONE);
			} else {
				img_ava_tag.setVisibility(View.VISIBLE);
				if (isSlideMenuOpen) {
					img_slidemenu_tag.setVisibility(View.GONE);
				} else {
					img_slidemenu_tag.setVisibility(View.VISIBLE);
				}
			}
		} else {
			img_ava_tag.setVisibility(View.GONE);
			img_slidemenu_tag.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are acted on; cancelled or failed child screens leave the list
		// as it is.
		if (resultCode == RESULT_OK) {// 成功
			switch (requestCode) {
			case FORRESULT_SHIPNOW:
				isListRefresh = true;
				requestSupplyListData(0);
				break;
			case FORRESULT_DETAIL:
				// With no action, the list reloads. With "delete" and a goods id, that row is
				// removed locally without a request; with "delete" and no id, the list reloads.
				// Any other action is ignored.
				String action = data.getAction();
				if (TextUtils.isEmpty(action)) {
					isListRefresh = true;
					requestSupplyListData(0);
					return;
				}
				if ("delete".equals(action)) {
					String goodsID = data
							.getStringExtra("intent_goodsid");
					if (goodsID != null) {
						deleteByID(goodsID);
					} else {
						isListRefresh = true;
						requestSupplyListData(0);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取货源列表(加载更多或刷新)
	 * 
	 * @param offset
	 *            跳过多少条数据
	 */
	private void requestSupplyListData(int offset) {
		// Each request shows the progress dialog, which supplyListHandler hides again on success
		// and on failure. The answer arrives there, not here.
		progressDialog = Helper.showProgress(this, progressDialog,
				1);
		new GetSupplyListTask(this, supplyListHandler, null).requestData(
				offset, Constants.LIST_PAGE_SIZE);
	}

	/**
	 * 加载下载url
	 */
	private Handler getDownloadUrlHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// what == 101 carries the files with their download URLs. Only the first file is used;
			// it is given the avatar cache path and downloaded there.
			if (msg.what == 101) {
				ArrayList<FileBean> files = (ArrayList<FileBean>) msg.obj;
				String photo_dir = FileUtils
						.getCacheImagePathDir(FileUtils.cachePathAuthImageDir);
				if (files != null && files.size() > 0
						&& !TextUtils.isEmpty(photo_dir)) {
					photo_dir = photo_dir + "/";
					FileBean file = files.get(0);
					String pic_path = photo_dir + "avatar_" + file.getFid()
							+ ".sjyz";
					file.setPath(pic_path);
					if (!TextUtils.isEmpty(file.getDownloadUrl())) {
						DownFileRunnable downFileRunnable = new DownFileRunnable(
								file.getDownloadUrl(), new DownFileListener(
										file.getType()), file.getPath());
						downFileRunnable.setThreadID(file.getPath());
						SJYZApp.getInstance().getDownFileRunnableControlInst()
								.addTask(downFileRunnable);
						SJYZApp.getInstance().getDownFileRunnableControlInst()
								.start(file.getPath());
					}
				}
			} else if (msg.what == DISPLAY_TOAST) {
				if (msg.obj != null) {
					T.showShort(SJYZActivity.this, msg.obj.toString());
				}
			}
			return true;
		}
	});

	/**
	 * 下载文件监听类
	 * 
	 * 
	 */
	private class DownFileListener implements FileListener {

		/**
		 * Copied into msg.what of the success message. getAvatarPic passes 3; the URL path passes
		 * the file's own type.
		 */
		private int type;

		public DownFileListener(int type) {
			this.type = type;
		}

		@Override
		public void onSuccess(String objectKey, String filepath) {
			// Download success is posted to avatarHandler so that the image is set on the main
			// thread. Failure and progress reports are ignored.
			Message msg = new Message();
			msg.what = type;
			msg.obj = filepath;
			avatarHandler.sendMessage(msg);
		}

		@Override
		public void onFailure(Exception ossException, String fail,
				String filepath) {

		}

		@Override
		public void onProgress(int byteCount, int totalSize) {

		}

	}

	/**
	 * 下载头像成功的通知handler
	 */
	private Handler avatarHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// 使用下载的图片显示
			String path = (String) msg.obj;
			// If the downloaded file does not decode or cannot be rounded, enterprise_avatar is
			// shown. The cache path in getAvatarPic falls back to default_avatar instead.
			Bitmap avatarSrc = null;
			try {
				avatarSrc = FileUtils.decodeFile(new File(path), 1F);
			} catch (Exception e) {
			}

			if (avatarSrc != null) {
				Bitmap avatarDest = ImageTools.toRoundBitmap(avatarSrc);
				if (avatarDest != null) {
					img_avatar.setImageBitmap(avatarDest);
				} else {
					img_avatar.setImageResource(R.drawable.enterprise_avatar);
				}
			} else {
				img_avatar.setImageResource(R.drawable.enterprise_avatar);
			}
			return true;
		}

	});

	/**
	 * 获取货源列表的handler
	 */
	private Handler supplyListHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// 隐藏加载提示框
			Helper.hideProgress(progressDialog, SJYZActivity.this);
			// 停止刷新
			listView.stopRefresh();
			listView.stopLoadMore();

			// what == 0 is success: msg.obj holds the new rows, and the Bundle holds "hasmore" and
			// "servertime". The server time falls back to the current clock if it is missing.
			if (msg.what == 0) {
				// 获取数据成功
				ArrayList<SupplyInfo> tempList = (ArrayList<SupplyInfo>) (msg.obj);
				Bundle bundle = msg.getData();
				boolean hasMore = bundle.getBoolean("hasmore");
				long serverTime = bundle.getLong("servertime",
						System.currentTimeMillis());
				updataList(tempList, serverTime, hasMore);
			} else {
				// On failure the current rows stay, and the empty-list placeholder is re-evaluated
				// for them. The server's message is shown, or a generic text when it is empty.
				showListDataByList(supplyList);
				// 获取数据失败
				String msgStr = (String) msg.obj;
				if (TextUtils.isEmpty(msgStr)) {
					T.showShort(SJYZActivity.this, "请求失败");
				} else {
					T.showShort(SJYZActivity.this, msgStr);
				}
			}
			return true;
		}

	});

	/**
	 * 更新ListView
	 * 
	 * @param list
	 *            增量数据
	 * @param servertime
	 *            服务器返回的时间
	 * @param hasMore
	 *            是否可以继续加载更多
	 */
	private void updataList(ArrayList<SupplyInfo> list, long servertime,
			boolean hasMore) {
		// Stores the server time before building an adapter, because a new adapter takes it as an
		// argument. The pull-to-load footer is enabled only while the server reports more rows.
		this.servertime = servertime;
		listView.setRefreshTime(Helper.formatTimeMMddHHmm(System
				.currentTimeMillis()));
		listView.setPullLoadEnable(hasMore);
		// A refresh replaces supplyList with the answer list itself; a load-more appends to the
		// existing list. Either way the adapter is created on the first answer and updated on
		// later ones.
		if (isListRefresh) {
			supplyList = list;
			if (adapter == null) {
				adapter = new SupplyListAdapter(SJYZActivity.this, supplyList,
						servertime, deleteSupplyHandler);
				adapter.setMode(SwipeItemMangerImpl.Mode.Single);
				listView.setAdapter(adapter);
			} else {
				adapter.updataList(supplyList);
			}
		} else {
			supplyList.addAll(list);
			if (adapter == null) {
				adapter = new SupplyListAdapter(SJYZActivity.this, supplyList,
						servertime, deleteSupplyHandler);
				adapter.setMode(SwipeItemMangerImpl.Mode.Single);
				listView.setAdapter(adapter);
			} else {
				adapter.updataList(supplyList);
			}
		}
		// Shows the placeholder instead of the list when the resulting list is empty, for example
		// when a refresh returns no rows.
		showListDataByList(supplyList);
	}

	/**
	 * 根据ListData的大小显示暂无数据页面
	 * 
	 * @param list
	 *            需要显示的list
	 */
	private void showListDataByList(ArrayList<SupplyInfo> list) {
		// An empty list hides the list view and shows the placeholder, whose tap retries;
		// otherwise the reverse.
		if (list.size() == 0) {
			nodataLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			nodataLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 删除指定Id的Item
	 * 
	 * @param id
	 *            要删除的goodsId
	 */
	private void deleteByID(String id) {
		// Removes only the first row whose record id matches the goods id, then refreshes the
		// adapter and the placeholder. An id that is not found changes nothing.
		for (int i = 0; i < supplyList.size(); i++) {
			SupplyInfo bean = supplyList.get(i);
			if (bean.getRecId().equals(id)) {
				adapter.closeItem(i);
				supplyList.remove(i);
				if (adapter == null) {
					adapter = new SupplyListAdapter(SJYZActivity.this,
							supplyList, servertime, deleteSupplyHandler);
					adapter.setMode(SwipeItemMangerImpl.Mode.Single);
					listView.setAdapter(adapter);
				} else {
					adapter.updataList(supplyList);
				}
				showListDataByList(supplyList);
				return;
			}
		}
	}

	/**
	 * 删除货源Handler
	 */
	private Handler deleteSupplyHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Given to the adapter. what == 0 means the server deleted the posting whose goods id
			// is in msg.obj, so the row is dropped locally; anything else shows msg.obj as an
			// error text.
			if (msg.what == 0) {
				String goodID = (String) msg.obj;
				deleteByID(goodID);
				T.showShort(SJYZActivity.this, "删除成功");
			} else {
				T.showShort(SJYZActivity.this, (String) msg.obj);
			}
			return true;
		}
	});

	/**
	 * 延迟一段时间后上传日志
	 */
	private void upLog() {
		// The upload task is posted from the main looper and started after START_UPLOG_TIME, that
		// is 60 000 ms after creation.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				new UpLogTask(SJYZActivity.this)
						.execute(new Void[] {});
			}
		}, START_UPLOG_TIME);

	}
	
	private void detectionUpLoadFile() {
		SJYZLog.d("MyDebug","detectionUpLoadFile");
		// The Thread is only used as a Runnable: postDelayed calls its run() on the main looper
		// after 1000 * 10 = 10 000 ms, and start() is never called. If saved file records exist,
		// FileUpLoadService is started with them, with saving turned off and URL fetching turned
		// on.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				SJYZLog.d("MyDebug","detectionUpLoadFile  run()");
				if(SJYZActivity.this !=null){
					ArrayList<FileBean> fileBeans =  FileUpLoadService.getUpLoadFileBean(SJYZActivity.this);
					if(fileBeans != null && fileBeans.size()>0){
						SJYZLog.d("MyDebug","detectionUpLoadFile  FileUpLoadService");
						Intent service = new Intent(SJYZActivity.this, FileUpLoadService.class);
						service.putExtra("intent_filebean", fileBeans);
						service.putExtra("intent_needsave", false);
						service.putExtra("intent_needgeturl", true);
						SJYZActivity.this.startService(service);
					}
				}
			}
		});
		
		new Handler().postDelayed(thread, 1000 * 10);
	}
	
	/**
	 * 判断是否允许模拟位置
	 * @return
	 */
	public boolean isUserMockLocation(){
		// Returns true only when the secure setting ALLOW_MOCK_LOCATION reads "1". If the setting
		// is absent, the comparison on null throws, the exception is caught, and the result stays
		// false.
		boolean isMock = false;
		try {
			isMock = Settings.Secure.getString(getContentResolver(),
			        Settings.Secure.ALLOW_MOCK_LOCATION).
			        equals("1");
		} catch (Exception e) {
		
		}
		return isMock;
	}
	
	/***
	 * 提示用户是否允许模拟位置
	 */
	private void showUserMockLocationDialog(){
		// Builds a prompt that cannot be cancelled. Confirm opens developer settings, and cancel
		// closes this screen, so the user must change the option or leave.
		whiteDialog = new MaterialDialog(SJYZActivity.this, false);
		whiteDialog.setTitle("提示信息");
		whiteDialog.setMessage("为了保证您的正常使用，请关闭允许模拟位置选项");
		whiteDialog.setConfirmBtnText("设置");
		whiteDialog.setCancelBtnText("退出");
		whiteDialog.setCancelable(false);
		whiteDialog.setConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goDeveloperSettings(SJYZActivity.this);
				whiteDialog.dismiss();
			}
		});
		whiteDialog.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				whiteDialog.dismiss();
				finish();
			}
		});
		whiteDialog.showDialog();
	}
	
	/**
	 * If no activity handles the developer-settings action, the exception is caught and a long
	 * toast explains the manual path instead.
	 */
	public static void goDeveloperSettings(Context mContext) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
		try {
			mContext.startActivity(intent);
		} catch (Throwable ex) {
			T.showLong(mContext, "请进入手机系统设置->开发者选项\n"
					+ "关闭允许模拟位置选项");
		}
	}
	
}
