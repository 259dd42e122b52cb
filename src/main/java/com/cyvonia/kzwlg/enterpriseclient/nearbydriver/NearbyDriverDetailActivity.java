/*
 * Shows one driver's detail page. onCreate reads a serialized DriverInfo, a server time and an
 * optional goods id from the launching Intent. It then binds the views, fills them from the driver
 * record and starts a GetDriverCountTask whose result arrives later through countHandler. initView
 * must run before initData, because initData writes into the views that initView looks up. Clicks
 * on the page either dial the driver's number or open the flow and rating lists with the driver's
 * recid, and a non-null goods id swaps the phone icon for the bottom call button.
 */
package com.cyvonia.kzwlg.enterpriseclient.nearbydriver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.nearbydriver.task.GetDriverCountTask;
import com.cyvonia.kzwlg.enterpriseclient.util.DensityUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

import java.text.DecimalFormat;

/*
 *@see 附近司机详情页
 *
 */
public class NearbyDriverDetailActivity extends Activity {
	private RelativeLayout titleLayout = null; 							// 公共头（标题栏）
	private ImageView img_titleback = null; 							// 返回按钮
	private ImageView img_rateReliable = null; 						// 信用评级
	private ImageView img_rateAttitude = null; 						// 态度评级
	private ImageView img_phone = null; 								// 手机图标
	private TextView tv_name = null; 									// 司机姓名、别称
	private TextView tv_cartype = null; 								// 车型
	private TextView tv_load = null; 									// 载重
	private TextView tv_count = null; 									//司机完成的运输单数
	private ImageView img_authicon1 = null; 							// 认证状态图标1（信、行、驾）
	private ImageView img_authicon2 = null; 							// 认证状态图标2（信、行、驾）
	private ImageView img_authicon3 = null; 							// 认证状态图标3（信、行、驾）
	private RelativeLayout ratingLayout = null;						    //司机评价布局
	private TextView tv_phonenum = null;								//司机手机号码	
	private TextView tv_rateReliable_value = null; 					//信用评级数值
	private TextView tv_rateAttitude_value = null; 					//态度评级数值
	private RelativeLayout flowLayout = null; 							//司机流向布局
	private RelativeLayout bottomLayout=null;							//点击订单列表中呼叫按钮弹出的布局
	private RelativeLayout btn_phonecall=null; 							//确认呼叫按钮
	private DriverInfo driverInfo = null; 								// 司机信息
	private SJYZApp app=null; 											//为获取屏幕宽度高度
	private LayoutProportion proportion=null; 							// 尺寸调整
	private String goodsId; 											// 若非空代表从货源列表跳转，
	private DecimalFormat formatter = new DecimalFormat("#.#"); 		// 数字格式化器
	private long servertime; 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearbydriver_detail);
		app=((SJYZApp)getApplication());
		proportion =app.getProportion();									
		initView(); 									// 初始化控件
		// 获取司机信息、服务器时间
		driverInfo = (DriverInfo) getIntent().getSerializableExtra("data");
		// Falls back to the device clock when the Intent has no server time; the value is only
		// passed on to DriverFlowListActivity.
		servertime = getIntent().getLongExtra("servertime", System.currentTimeMillis());
		goodsId= getIntent().getStringExtra("goods");// 若非空代表从货源列表跳转。
		// Without a driver record neither the count request nor initData runs, so the views keep
		// their layout defaults and only the back button gets a listener.
		if (driverInfo == null) {
			T.showShort(this, "数据获取失败");
		} else {
			// The request is fired before initData fills the views; the count text appears only
			// later, when countHandler receives a what==0 message. No task map is passed.
			new GetDriverCountTask(this, countHandler, null).doRequest(driverInfo.getRecid());// 获取司机完成的订单数为异步请求
			initData(); // 初始化数据

		}
	}

	private void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		tv_rateReliable_value = (TextView) findViewById(R.id.tv_rateReliable_value); // 信用评级
		tv_rateAttitude_value = (TextView) findViewById(R.id.tv_rateAttitude_value); // 态度评级
		// 司机基本信息
		tv_name = (TextView) findViewById(R.id.tv_driver_name);;
		tv_phonenum = (TextView) findViewById(R.id.tv_phoneNum); 
		tv_load = (TextView) findViewById(R.id.tv_load);
		tv_cartype = (TextView) findViewById(R.id.tv_cartype);
		img_authicon1 = (ImageView) findViewById(R.id.img_authicon1);
		img_authicon2 = (ImageView) findViewById(R.id.img_authicon2);
		img_authicon3 = (ImageView) findViewById(R.id.img_authicon3);
		img_phone = (ImageView) findViewById(R.id.img_phone); 			//订单列表中的拨打电话出现的布局
		img_rateReliable = (ImageView) findViewById(R.id.img_rateReliable);
		img_rateAttitude = (ImageView) findViewById(R.id.img_rateAttitude);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		flowLayout = (RelativeLayout)findViewById(R.id.flowLayout);
		ratingLayout=(RelativeLayout)findViewById(R.id.ratingLayout);
		tv_count=(TextView) findViewById(R.id.tv_count);
		bottomLayout=(RelativeLayout)findViewById(R.id.btnSubmitLayout);//点击订单列表中呼叫按钮弹出的布局
		btn_phonecall=(RelativeLayout)findViewById(R.id.rl_submit); 	//点击电话在布局中事件
		// The title bar height comes from the app-wide proportion, which onCreate fetches before
		// calling initView.
		titleLayout.getLayoutParams().height=proportion.titleH;
		// 返回按钮
		img_titleback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initData() {
		// 司机基本信息赋值
		tv_name.setText(driverInfo.getName());// 姓名、别称
		tv_phonenum.setText(driverInfo.getTelephone());
		// A zero or negative load shows the not-filled text; "#.#" keeps at most one decimal, e.g.
		// 12.34 gives "12.3" and 8.0 gives "8".
		if (driverInfo.getLoad() > 0.0) {
			tv_load.setText(formatter.format(driverInfo.getLoad()) + "吨");
		} else {
			tv_load.setText("未填写");
		}
		String carType=driverInfo.getCarType();
		if(!TextUtils.isEmpty(carType)){
			// The length prefix is added only for a positive length, e.g. 9.6 with a type gives
			// "9.6米 " followed by the type; an empty type shows the not-filled text even if a
			// length exists.
			if(driverInfo.getSizeLength()>0.0){
				tv_cartype.setText(formatter.format(driverInfo.getSizeLength())+"米 "+carType);
			}else{
				tv_cartype.setText(carType);
			}
		}else{
			tv_cartype.setText("未填写");
		}
		refreshAuthStatus(); 														//司机认证状态
		// A non-positive credit counts as unrated: the text turns grey and shows the no-rating
		// word, but the star bar below is still sized from the raw value.
		if(driverInfo.getCredit()<=0.0){
			tv_rateReliable_value.setTextColor(Color.parseColor("#8f8f8f"));
			tv_rateReliable_value.setText("暂无");
		}else{
			tv_rateReliable_value.setText(formatter.format(driverInfo.getCredit()));	// 信用评级
		}
		if(driverInfo.getAttitude()<=0.0){
			tv_rateAttitude_value.setTextColor(Color.parseColor("#8f8f8f"));
			tv_rateAttitude_value.setText("暂无");
		}else{
			tv_rateAttitude_value.setText(formatter.format(driverInfo.getAttitude()));//态度评级
		}
		setRatingbarValue(img_rateReliable, driverInfo.getCredit());						// 设置信用评级星级
		setRatingbarValue(img_rateAttitude, driverInfo.getAttitude());						// 设置态度评级星级
		img_phone.setOnClickListener(new BtnPhoneOnClick()); 	 							// 拨打订单列表中电话
		flowLayout.setOnClickListener(new FlowLayoutClickListener());						//底部历史运输记录
		// The rating list can be opened only when at least one of the two ratings is positive;
		// otherwise the layout gets no click listener.
		if(driverInfo.getAttitude()>0.0||driverInfo.getCredit()>0.0){
			ratingLayout.setOnClickListener(new RatingLayoutClickListener());				//跳转评级列表
		}
		// When opened from the goods list, the phone icon is hidden and the bottom call button
		// dials instead; both use the same listener class.
		if(goodsId!=null){ 																	//弹出订单列表
			bottomLayout.setVisibility(View.VISIBLE);		
			img_phone.setVisibility(View.GONE);
			btn_phonecall.setOnClickListener(new BtnPhoneOnClick());						// 弹出订单列表中电话
		}else{
			bottomLayout.setVisibility(View.GONE);											//不弹出订单列表
			img_phone.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 动态设置评级星星图片显示的宽度
	private void setRatingbarValue(ImageView ratingbar, double value) {
		// Ratings are on a 0–5 scale: rate is value/5, and the orange five-star bitmap is cropped
		// to that share of its width. E.g. 3.5 gives rate 0.7, so a 100 px bitmap keeps 70 px. The
		// width is clamped to at least 1, since createBitmap rejects a zero width, and to at most
		// the full bitmap width.
		float rate = (float)value/5;
		Bitmap resource=BitmapFactory.decodeResource(getResources(), R.drawable.five_star_orange);
		int ratingbarWidth = (int) (resource.getWidth() * rate);
		if(ratingbarWidth <= 0){
			ratingbarWidth = 1;
		}else if(ratingbarWidth > resource.getWidth()){
			ratingbarWidth = resource.getWidth();
		}
		Bitmap ratingValue=Bitmap.createBitmap(resource, 0, 0, ratingbarWidth, resource.getHeight());
		ratingbar.setImageBitmap(ratingValue);
		// The view width scales with the same rate, 70 dp for a 5 and 49 dp for a 3.5, while the
		// height stays at 14 dp.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 70*rate), DensityUtil.dip2px(this, 14));
		ratingbar.setLayoutParams(params);
	}
	// 显示接口返回的uthStatus的状态
	private void refreshAuthStatus() {
		// Each check in state 2 adds one decimal digit: identity 100, driver licence 10, vehicle
		// licence 1. Icons fill the slots left to right in that order and unused slots are
		// cleared. E.g. identity plus vehicle gives 101, which puts the identity icon first and
		// the vehicle icon second.
		int authType = 0;
		if (driverInfo.getIdentityState() == 2) {
			authType += 100;
		}
		if (driverInfo.getDriverlicState() == 2) {
			authType += 10;
		}
		if (driverInfo.getVehiclelicState() == 2) {
			authType += 1;
		}
		// The three optional additions can only produce the eight listed values, so the default
		// branch is never reached.
		switch (authType) {
		case 0:// 都没传 或者 都是不通过
			img_authicon1.setImageDrawable(null);
			img_authicon2.setImageDrawable(null);
			img_authicon3.setImageDrawable(null);
			break;
		case 1:// 100-没传 10-没传 1-传了 
			img_authicon1.setImageResource(R.drawable.xgxi_xing_icon);
			img_authicon2.setImageDrawable(null);
			img_authicon3.setImageDrawable(null);
			break;
		case 10:// 100-没传 10-传了 1-没传
			img_authicon1.setImageResource(R.drawable.xgxi_jia_icon);
			img_authicon2.setImageDrawable(null);
			img_authicon3.setImageDrawable(null);
			break;
		case 11:// 100-没传 10-传了 1-传了
			img_authicon1.setImageResource(R.drawable.xgxi_jia_icon);
			img_authicon2.setImageResource(R.drawable.xgxi_xing_icon);
			img_authicon3.setImageDrawable(null);
			break;
		case 100:// 100--传了 10-没传 1-没传
			img_authicon1.setImageResource(R.drawable.xgxi_shen_icon);
			img_authicon2.setImageDrawable(null);
			img_authicon3.setImageDrawable(null);
			break;
		case 101:// 100--传了 10-没传 1-传了
			img_authicon1.setImageResource(R.drawable.xgxi_shen_icon);
			img_authicon2.setImageResource(R.drawable.xgxi_xing_icon);
			img_authicon3.setImageDrawable(null);
			break;
		case 110:// 100--传了 10--传了 1-没传
			img_authicon1.setImageResource(R.drawable.xgxi_shen_icon);
			img_authicon2.setImageResource(R.drawable.xgxi_jia_icon);
			img_authicon3.setImageDrawable(null);
			break;
		case 111:// 100--传了 10--传了 1-传了
			img_authicon1.setImageResource(R.drawable.xgxi_shen_icon);
			img_authicon2.setImageResource(R.drawable.xgxi_jia_icon);
			img_authicon3.setImageResource(R.drawable.xgxi_xing_icon);
			break;
		default:
			break;
		}
	}
	
	/**
	 * ACTION_CALL dials straight away without a confirm screen and needs the CALL_PHONE
	 * permission.
	 */
	private class BtnPhoneOnClick implements View.OnClickListener {
		// 打电话
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ driverInfo.getTelephone()));
			startActivity(intent);
		}
	}
	private class FlowLayoutClickListener implements View.OnClickListener {
		//跳转进入历史运输列表
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(NearbyDriverDetailActivity.this, DriverFlowListActivity.class);
			// The history list receives the driver's recid and the server time read in onCreate.
			intent.putExtra("recid", driverInfo.getRecid());
			intent.putExtra("servertime", servertime);
			startActivity(intent);
		}

	}
	private class RatingLayoutClickListener implements View.OnClickListener {
		//跳转进入评级列表
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(NearbyDriverDetailActivity.this, DriverRatingListActivity.class);
			intent.putExtra("recid", driverInfo.getRecid());
			startActivity(intent);
		}

	}
	
	/**
	 * Created at field initialization, so it is bound to the main looper that the Activity is
	 * constructed on; only what==0 updates the text, and any other message is consumed and
	 * ignored.
	 */
	private Handler countHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 0){
				// e.g. arg1 of 12 shows the completed-count text with 12.
				tv_count.setText("已完成运输"+ msg.arg1+"单");
			}
			return true;
		}
	});
}
