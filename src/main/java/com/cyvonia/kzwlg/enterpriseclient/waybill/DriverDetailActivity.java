/*
 * Shows one driver's details, passed in the launching Intent under "data": name, phone, plate,
 * load, car type, length, certification mark and two scores. onCreate binds the views in initView
 * first. It fills them in initData only when a DriverInfo is present; otherwise the screen stays
 * blank and has no call or rating listeners. Each score appears as text and as a star image
 * cropped by setRatingbarValue to score/5 of its width. Tapping the phone icon calls the driver,
 * and tapping the rating area opens the rating list for the driver's recid.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.nearbydriver.DriverRatingListActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.DensityUtil;

import java.text.DecimalFormat;

public class DriverDetailActivity extends Activity{
	private ProgressDialog 	progressDialog;//进度条
	private RelativeLayout titleLayout = null;//标题布局
	private ImageView img_titleback = null;//标题返回按钮
	private RelativeLayout ratingLayout;
	
	private ImageView img_rateReliable = null;//可靠度评分
	private ImageView img_rateAttitude = null;// 服务态度评分
	private ImageView img_phone = null;// 呼叫
	private ImageView img_certificate = null;//认证标志
	
	private TextView tv_name = null;//司机姓名
	private TextView tv_carNum = null;//车牌号
	private TextView tv_cartype = null;//车型
	private TextView tv_load = null;//载重
	private TextView tv_size = null;//车长
	private LinearLayout loadLayout = null; // 载重布局
	private TextView tv_phonenum = null;//电话号码
	private TextView tv_rateReliable_value = null;//可靠度评分
	private TextView tv_rateAttitude_value = null;// 服务态度评分
	
	private DriverInfo driverInfo = null;//司机信息	
	
	private SJYZApp app = null;//全局变量
	private LayoutProportion proportion = null;//布局比例类
	
	/**
	 * Keeps at most one decimal and drops a trailing zero, so 3.0 shows "3" and 12.36 shows
	 * "12.4".
	 */
	private DecimalFormat formatter = new DecimalFormat("#.#");
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_detail);
		
		app = (SJYZApp) getApplication();
		proportion = app.getProportion();//获取布局比例类，控制布局自适应
		
		// Must run after proportion is set, because initView reads titleH from it, and before
		// initData, which writes into the views found here.
		initView();
		
		driverInfo = (DriverInfo) getIntent().getSerializableExtra("data");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		
		if(driverInfo!=null)
			initData();
	}
	
	private void initView(){
		titleLayout = (RelativeLayout)findViewById(R.id.title);//标题布局
		tv_rateReliable_value = (TextView) findViewById(R.id.tv_rateReliable_value);
		tv_rateAttitude_value = (TextView) findViewById(R.id.tv_rateAttitude_value);
		
		tv_name = (TextView)findViewById(R.id.tv_driver_name);//司机姓名
		tv_phonenum = (TextView)findViewById(R.id.tv_driver_phonenum);//电话号码
		tv_carNum = (TextView)findViewById(R.id.tv_carNum);//车牌号
		tv_load = (TextView)findViewById(R.id.tv_load);//载重
		tv_cartype = (TextView)findViewById(R.id.tv_cartype);//车型
		tv_size = (TextView)findViewById(R.id.tv_size);//车长
		img_certificate = (ImageView)findViewById(R.id.img_certificate);//认证标志
		img_phone = (ImageView) findViewById(R.id.img_phone);//呼叫
		img_rateReliable = (ImageView)findViewById(R.id.img_rateReliable);//可靠度评分
		img_rateAttitude = (ImageView)findViewById(R.id.img_rateAttitude);//服务态度评分
		img_titleback = (ImageView)findViewById(R.id.img_titleback);//标题返回按钮
		
		loadLayout = (LinearLayout) findViewById(R.id.loadLayout);
		
		titleLayout.getLayoutParams().height = proportion.titleH;
		ratingLayout = (RelativeLayout) findViewById(R.id.ratingLayout);
		// 返回
		img_titleback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initData(){
		//给界面赋值
		tv_name.setText(driverInfo.getName());
		tv_phonenum.setText(driverInfo.getTelephone());
		tv_carNum.setText(driverInfo.getPlateNo());
		//载重
		if(driverInfo.getLoad() > 0.0){
			tv_load.setText(formatter.format(driverInfo.getLoad()));;
		}else{
			// 不显示载重
			loadLayout.setVisibility(View.GONE);
		}
		//车型
		if(TextUtils.isEmpty(driverInfo.getCarType())){
			tv_cartype.setText("未指定");
		}else{
			tv_cartype.setText(driverInfo.getCarType());
		}
		//车长
		double sizeLength = driverInfo.getSizeLength();
		// Unlike load, length is always shown, so a missing length reads "0".
		tv_size.setText(formatter.format(sizeLength));
		
		// Only state 2 shows the certification mark; every other value hides it.
		if(driverInfo.getCertificateState() == 2){
			img_certificate.setVisibility(View.VISIBLE);
		}else{
			img_certificate.setVisibility(View.GONE);
		}
		//可靠度评分
		if(driverInfo.getCredit()<=0){
			tv_rateReliable_value.setTextColor(Color.parseColor("#8f8f8f"));
			tv_rateReliable_value.setText("暂无");
		}else{
			tv_rateReliable_value.setTextColor(Color.parseColor("#f58332"));
			tv_rateReliable_value.setText(formatter.format(driverInfo.getCredit()));
		}
		//服务态度评分
		if(driverInfo.getAttitude()<=0){
			tv_rateAttitude_value.setTextColor(Color.parseColor("#8f8f8f"));
			tv_rateAttitude_value.setText("暂无");
		}else{
			tv_rateAttitude_value.setTextColor(Color.parseColor("#f58332"));
			tv_rateAttitude_value.setText(formatter.format(driverInfo.getAttitude()));
		}
		
		// 根据评分设置橙色显示大小
		setRatingbarValue(img_rateReliable, driverInfo.getCredit());
		setRatingbarValue(img_rateAttitude, driverInfo.getAttitude());
				
		//给呼叫按钮添加监听器
		img_phone.setOnClickListener(new BtnPhoneOnClick());
		
		//给评分布局添加监听
		if(driverInfo.getAttitude()>0||driverInfo.getCredit()>0){
			ratingLayout.setOnClickListener(new RatingLayoutClickListener());
		}
	}
	private class BtnPhoneOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// ACTION_CALL places the call directly instead of opening the dialer, which on Android
			// needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + driverInfo.getTelephone()));
			DriverDetailActivity.this.startActivity(intent);
		}

	}
	
	private class RatingLayoutClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DriverDetailActivity.this,DriverRatingListActivity.class);
			intent.putExtra("recid", driverInfo.getRecid());
			startActivity(intent);
		}
	}
	
	/**
	 * Crops the five-star image from its left edge in proportion to value out of 5 and sizes the
	 * view to 70dp times that share by 14dp. For example, a value of 3.5 gives a rate of 0.7; with
	 * a 200 px wide image, 140 px are kept and the view is 49dp wide.
	 */
	private void setRatingbarValue(ImageView ratingbar,double value){
		float rate = (float) value/5f;
		Bitmap resource = BitmapFactory.decodeResource(getResources(), R.drawable.five_star_orange);
		int w = (int)(resource.getWidth() * rate);
		// 宽度限制在1到图片宽度之间
		if(w <= 0){
			w = 1;
		}else if(w > resource.getWidth()){
			w = resource.getWidth();
		}
		Bitmap ratingValue = Bitmap.createBitmap(resource, 0, 0, w, resource.getHeight());
		ratingbar.setImageBitmap(ratingValue);	
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 70*rate), DensityUtil.dip2px(this, 14)); 
		ratingbar.setLayoutParams(params);
	}
}
