/*
 * Hosts four tab pages as child activities inside one container view and switches between them
 * from a bottom bar of image tabs. onCreate loads the icon ids and calls the subclass's
 * initBottom. The subclass must call initBottomBtn after its layout exists, since that fills
 * tabIvs, which switchTabs and getShowBadgeView index. A tab click goes through switchTabs, which
 * swaps the icons, picks the immediate or delay-capable path, and ends in setContainerView.
 * setContainerView starts the child through LocalActivityManager and places its window's decor
 * view in the container. The shared map collects network tasks so onDestroy can cancel them all.
 */
package com.cyvonia.kzwlg.enterpriseclient.homepage;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnterpriseInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 一个抽象的ActivityGroup，封装了常用的功能，继承ActivityGroup将只需绘制自己的布局即可。
 * <br/><br/>
 * 该功能的实现基于ActivityGroup,主界面底部TabBar中的各个按钮点击事件也在此监听并处理，每个按钮点击后通过调用
 * {@link #setContainerView(String, Class, boolean)}将按钮点击后需展示的内容展示在ViewGroup中，而ViewGroup
 * 在布局时又应在主界面中展示，这样当每次点击底部按钮时，ViewGroup便可展示相应的内容
 * <br/><br/>
 * 注意：当子类布局完整界面完成后应实现如下关键接口
 * 1、实现{@link #initBottom()}方法<br>
 * 2、调用{@link #initBottomBtn()}方法<br>
 * 3、实现{@link #getContainer()}方法，在子类布局中应实现一个ViewGroup，用于展示内容<br>
 */
public abstract class AbstractActivityGroup extends ActivityGroup {
	private LocalActivityManager localActivityManager; //用于管理子Activity
	private static final String CONTENT_ACTIVITY_NAME_1 = "DiscoverActivity";
	private static final String CONTENT_ACTIVITY_NAME_2 = "HomeActivity";
	private static final String CONTENT_ACTIVITY_NAME_3 = "WalletActivity";
	private static final String CONTENT_ACTIVITY_NAME_4 = "MeActivity";
	/**
	 * Tab count; indexes 0 to 3 mean home, discover, wallet and me in tabIvs, images and
	 * pressedTabImages alike.
	 */
	private static final int size = 4;
	/**
	 * Fully transparent colour, used to clear the background of the tab being left.
	 */
	private static int lucency = Color.argb(0, 0, 0, 0);//0x00000000
	
	/**
	 * 当前显示内容的按钮索引
	 */
	private int lastDisplay = 2;
	/**
	 * 存储任务，并在Activity销毁时取消全部任务。
	 */
	protected HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map = new HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>>();
	private int[] images = new int[4];
	private int[] pressedTabImages = new int[4];
	private ImageView[] tabIvs = new ImageView[size];
	private ImageView img_wallet;
	private ImageView img_discover;
	private ImageView img_home;
	private ImageView img_me;
	private SJYZApp app = null;
	private LayoutProportion proportion = null;
	protected int currentView = 2;
	/**
	 * 用于区分主界面是通过点击底部按钮产生跳转还是通过消息推送产生的跳转
	 */
	private int pushType;
	private ViewGroup container;
	private Handler delayPauseHandler;
	private Handler delayAddViewHandler;
	private Runnable delayRemoveViewsRunnable = new Runnable() {
		@Override
		public void run() {
			try{
				for(int i=0; i<container.getChildCount();i++){
					container.removeViewAt(i);
				}
				SJYZLog.d("respone abstract","delay remove all views");
			}catch (Exception e) {
			}
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取软件所有Activity共享的全局变量
		app = (SJYZApp) this.getApplication();
		proportion = app.getProportion();
		initImg();
		initBottom();
	}
	/**
	 * 初始化底部触发按钮
	 */
	protected void initBottomBtn(){
		// Uses findViewById, so it must run after the subclass has set its content view; otherwise
		// the casts get null and the calls throw.
		LinearLayout bottomLowLine = (LinearLayout) findViewById(R.id.llyt_bottom_lowline);
		ViewGroup.LayoutParams params = bottomLowLine.getLayoutParams();
		params.height = proportion.bottomLowLineH;
		
		img_discover = (ImageView) findViewById(R.id.img_discover);
		img_home = (ImageView) findViewById(R.id.img_homepage);
		img_wallet = (ImageView) findViewById(R.id.img_wallet);
		img_me = (ImageView) findViewById(R.id.img_me);
		
		tabIvs[0] = img_home;
		tabIvs[1] = img_discover;
		tabIvs[2] = img_wallet;
		tabIvs[3] = img_me;
		// Each listener captures its own index, so a tap on tabIvs[3] calls switchTabs(3).
		for(int i = 0;i < tabIvs.length;i++){
			tabIvs[i].setOnClickListener(new ButtonOnclick(i));
		}
	}
	class ButtonOnclick implements View.OnClickListener{
		int type;
		public ButtonOnclick(int type) {
			this.type = type;
		}
		@Override
		public void onClick(View paramView) {
			switchTabs(type);
		}
	}
	private void initImg(){
		// 原始图片
		images[0] = R.drawable.bottom_sy_icon;
		images[1] = R.drawable.bottom_fx_icon;
		images[2] = R.drawable.bottom_qb_icon;
		images[3] = R.drawable.bottom_my_icon;
		// 按钮按下高亮图片
		pressedTabImages[0] = R.drawable.bottom_sy_h_icon;
		pressedTabImages[1] = R.drawable.bottom_fx_h_icon;
		pressedTabImages[2] = R.drawable.bottom_qb_h_icon;
		pressedTabImages[3] = R.drawable.bottom_my_h_icon;
	}
	private Intent initIntent(Class<?> cls){
		Intent intent = new Intent(this,cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Every child start resets pushType to 0, so a value set through setPushType lasts only
		// until the next tab switch.
		pushType = 0;
		return intent;
	}
	/**
	 * 不延时展示
	 * @param type
	 */
	public void switchContainerView(int type){
		switch (type) {
		case 0:
			setContainerView(CONTENT_ACTIVITY_NAME_2, HomeActivity.class);
			break;
		case 1:
			setContainerView(CONTENT_ACTIVITY_NAME_1, DiscoverActivity.class);
			break;
		case 2:
			EnterpriseInfo enInfo = app.getEnterpriseInfo();
			// The wallet opens only when enterprise info is present and no staff info is set;
			// otherwise a toast explains why, and the container keeps its current page.
			if(enInfo != null && app.getStaffInfo() == null){//企业员工身份登陆的不能使用
				setContainerView(CONTENT_ACTIVITY_NAME_3, WalletActivity.class);
			}else{
				if(app.getStaffInfo() != null){
					T.showShort(app, "无操作钱包权限");
				}else{
					T.showShort(app, "校验钱包权限失败，请重启软件后重试");
				}
			}
			break;
		case 3:
			setContainerView(CONTENT_ACTIVITY_NAME_4, MeActivity.class);
			break;
		default:
			break;
		}
	}
	/**
	 * 可延时展示，容器已持有该页面时延时加载
	 * @param type
	 * @param isNeedDelay 是否需要延时
	 */
	public void switchContainerView(int type,boolean isNeedDelay){
		switch (type) {
		case 0:
			setContainerView(CONTENT_ACTIVITY_NAME_2, HomeActivity.class,isNeedDelay);
			break;
		case 1:
			setContainerView(CONTENT_ACTIVITY_NAME_1, DiscoverActivity.class,isNeedDelay);
			break;
		case 2:
			EnterpriseInfo enInfo = app.getEnterpriseInfo();
			if(enInfo != null && app.getStaffInfo() == null){//企业员工身份登陆的不能使用
				setContainerView(CONTENT_ACTIVITY_NAME_3, WalletActivity.class,isNeedDelay);
			}else{
				if(app.getStaffInfo() != null){
					T.showShort(app, "无操作钱包权限");
				}else{
					T.showShort(app, "校验钱包权限失败，请重启软件后重试");
				}
			}
			break;
		case 3:
			setContainerView(CONTENT_ACTIVITY_NAME_4, MeActivity.class,isNeedDelay);
			break;
		default:
			break;
		}
	}
	/**
	 * Tab页切换处理。
	 * @param i 切换到目标子Activity的索引
	 */
	public void switchTabs(int i){
		// The old tab gets back its normal icon and clickability, and the new tab is highlighted
		// and disabled so tapping it again does nothing.
		tabIvs[lastDisplay].setBackgroundColor(lucency);
		tabIvs[lastDisplay].setImageResource(images[lastDisplay]);
		tabIvs[i].setImageResource(pressedTabImages[i]);
		tabIvs[lastDisplay].setEnabled(true);
		tabIvs[lastDisplay].setClickable(true);
		tabIvs[i].setEnabled(false);
		tabIvs[i].setClickable(false);
		currentView = i;
		
		// The delay-capable path is used only when leaving tab 0 with pushType 0. Switching from
		// home to me normally calls switchContainerView(3, true). After setPushType(1) it calls
		// switchContainerView(3) instead.
		if((lastDisplay == 0 && pushType == 0)){
			switchContainerView(i, true);
		}else{
			switchContainerView(i);
		}
		lastDisplay = i;
	}
	protected void setContainerView(String activityName,Class<?> activityClassTye){
		// The manager and the container are fetched lazily on first use, so getContainer is first
		// called at the first tab switch.
		if(localActivityManager == null){
			localActivityManager = getLocalActivityManager();
		}
		if(container == null){
			container = getContainer();
		}
		localActivityManager.startActivity(activityName,initIntent(activityClassTye));
		// Removing the pending delayed removal before adding the new view keeps a later run from
		// stripping it out of the container.
		if(delayPauseHandler != null){
			delayPauseHandler.removeCallbacks(delayRemoveViewsRunnable);
		}
		container.removeAllViews();
		SJYZLog.d("respone abstract","remove all views 0");
		// The child's decor view is what gets shown; the same id returns the same managed
		// activity, so its view is reused across switches.
		View view = localActivityManager.getActivity(activityName).getWindow().getDecorView();
		container.addView(view, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		SJYZLog.d("respone abstract","add view 0");
	}
	protected void setContainerView(String activityName,Class<?> activityClassTye,boolean isNeedDelay){
		if(localActivityManager == null){
			localActivityManager = getLocalActivityManager();
		}
		if(container == null){
			container = getContainer();
		}
		localActivityManager.startActivity(activityName,initIntent(activityClassTye));
		container.removeAllViews();
		SJYZLog.d("respone abstract","remove all views 1");
	    final View view = localActivityManager.getActivity(activityName).getWindow().getDecorView();
	    
	    // The delayed add runs after 200 ms on the lazily created Handler and is used only when
	    // the view is already a child.
	    if(!isExist(container, view)){//避免容器已持有该View
	    	try{
	    		container.addView(view, new RelativeLayout.LayoutParams(
	    				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	    		SJYZLog.d("respone abstract","add view");
	    	}catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }else{
	    	getDelayAddViewHandlerInstance().postDelayed(new Runnable() {
	    		public void run() {
	    			try{
	    				container.addView(view, new RelativeLayout.LayoutParams(
	    						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	    				SJYZLog.d("respone abstract","delay add view");
	    			}catch (Exception e) {
	    				e.printStackTrace();
	    			}
	    		}
	    	},200);
	    }
	}
	
	/**
	 * 避免重复添加相同的View
	 * @param container
	 * @param view
	 * @return 若已持有此view，返回true；否则 false；
	 */
	private boolean isExist(ViewGroup container,View view){
		boolean result = false;
		if(container != null){
			// Compares by reference, so only that exact View instance counts as present.
			for(int i = 0; i < container.getChildCount(); i ++){
				View currentViw = container.getChildAt(i);
				if(currentViw == view){
					result = true;
					return result;
				}
			}
		}
		return result;
	}
	
	
	/**
	 * 抽象方法，初始化底部界面。
	 */
	protected abstract void initBottom();
	
	/**
	 * 抽象方法，获取底部界面中用来放置子Activity GroupView的容器。
	 * @return 整个底部Tab界面的容器。
	 */
	protected abstract ViewGroup getContainer();
	
	@Override
	protected void onDestroy(){
		//取消全部任务
		Collection<? extends AsyncTask<?, ?, ?>> collection = map.values(); 
		for (Iterator<? extends AsyncTask<?, ?, ?>> it = collection.iterator(); it.hasNext();) { 
			AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) it.next(); 
			task.cancel(true);
		}
		map.clear();
		super.onDestroy();
	}
	
	public HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> getTaskMap(){
		return map;
	}
	
	public int getPushType() {
		return pushType;
	}
	public void setPushType(int pushType) {
		this.pushType = pushType;
	}
	/**
	 * Returns the tab image at index 0 to 3; it is null until initBottomBtn has run.
	 */
	public View getShowBadgeView(int i){
		return tabIvs[i];
	}
	private Handler getDelayAddViewHandlerInstance(){
		if(delayAddViewHandler == null){
			// A Handler created with no arguments is bound to the looper of the thread that first
			// calls this, here the UI thread.
			delayAddViewHandler = new Handler();
		}
		return delayAddViewHandler;
	}
}
