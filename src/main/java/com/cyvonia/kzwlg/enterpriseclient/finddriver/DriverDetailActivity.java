/*
 * Shows one driver's profile and lets the user add that driver to the fleet or remove them.
 * onCreate builds the views and the progress dialog, reads a partial DriverInfo, a server time and
 * a delete flag from the starting intent, then asks GetDriverInfoByIdTask for the full record by
 * recid. The reply arrives on getDrInfoHandler, which replaces driverInfo and fills the screen
 * through initData. The add and delete buttons each post a JSON body through an inner
 * BaseAsyncTask; its onPostExecute hides the dialog and sends what 0 (success) or what 1 (failure,
 * server description in obj) to its own Handler. A remark edited in another screen comes back
 * through onActivityResult and sets a flag that both back paths use to return RESULT_OK.
 */
package com.cyvonia.kzwlg.enterpriseclient.finddriver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.task.GetDriverInfoByIdTask;
import com.cyvonia.kzwlg.enterpriseclient.myfleet.MyFleetActivity;
import com.cyvonia.kzwlg.enterpriseclient.nearbydriver.DriverFlowListActivity;
import com.cyvonia.kzwlg.enterpriseclient.nearbydriver.DriverRatingListActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.DensityUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.ImageLoader;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 显示驾驶员详情
 * 
 */
public class DriverDetailActivity extends Activity {
	/**
	 * Intent extra key read in onCreate; when true and the driver is already in the fleet,
	 * initData shows the delete button instead of hiding the bottom bar.
	 */
	public final static String INTENT_NEED_DELETE = "intent_need_delete";
	/**
	 * Request code for the remark editor; onActivityResult acts only on this code.
	 */
	private static final int FORRESULT_REMARK = 1001;
	private RelativeLayout titleLayout = null;
	private ImageView img_titleback = null;
	private ImageView img_rateReliable = null;
	private ImageView img_rateAttitude = null;
	private ImageView img_phone = null;//信息电话
	private ImageView img_avatar = null;
	private TextView tv_name = null;
	private TextView tv_count = null;
	private RelativeLayout ratingLayout = null;
	private TextView tv_telephone = null;
	private TextView tv_rateReliable_value = null;
	private TextView tv_rateAttitude_value = null;
	private RelativeLayout flowLayout = null;
	private RelativeLayout bottomLayout = null;
	private RelativeLayout rl_joinFleet = null;
	private RelativeLayout rl_delete = null;
	private RelativeLayout remarkValueLayout = null;//备注
	private TextView tv_remark=null;
	private TextView tv_plateNo;
	private ImageView img_sfrz;//身份证认证
	private ImageView img_qcrz;//汽车认证
	private TextView tv_identity;//已认证
	private TextView tv_unidentity;//未认证
	private TextView tv_vehicle;//已认证
	private TextView tv_unvehicle;//未认证
	private TextView tv_carinfo;//车辆信息
	
	/**
	 * Created in initView, so initView must run before anything calls show(); it is shown before
	 * each network request and hidden on that request's completion path.
	 */
	private ProgressDialog dialog;
	/**
	 * Holds the partial object from the intent until the fetch returns, then the full server
	 * record; the click listeners read this field at click time, not a copy.
	 */
	private DriverInfo driverInfo = null;
	private SJYZApp app = null;
	private boolean needDelete ;
	/**
	 * Passed on to the daily flow screen; when the caller gives none, the device clock at launch
	 * is used.
	 */
	private long servertime;
	
	private LayoutProportion proportion = null;

	/**
	 * One optional decimal place, so 4.36 shows as "4.4" and 5.0 shows as "5".
	 */
	private DecimalFormat formatter = new DecimalFormat("#.#"); // 评价

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finddriver_detail);
		
		app = (SJYZApp) getApplication();
		// proportion must be set before initView, which reads titleH from it.
		proportion = app.getProportion();
		initView();
		
		driverInfo = (DriverInfo) getIntent().getSerializableExtra("data");//传入的司机对象(没有包含全部内容)
		servertime = getIntent().getLongExtra("servertime", System.currentTimeMillis());//服务器时间
		needDelete = getIntent().getBooleanExtra(INTENT_NEED_DELETE, false);//是否要显示删除按钮
		
		// Without a driver no request is sent, so the views keep their layout contents.
		if (driverInfo == null) {//对象没有传入过来的情况
			T.showShort(DriverDetailActivity.this, "数据获取失败");
		} else {
			dialog.show();
			GetDriverInfoByIdTask getDrInfoTask=new GetDriverInfoByIdTask(this, getDrInfoHandler, null);
			// The reply comes back on getDrInfoHandler; only the recid of the passed object is
			// used for the lookup.
			getDrInfoTask.request(driverInfo.getRecid());
		}
	}	

	@SuppressLint("HandlerLeak")
	private Handler getDrInfoHandler = new Handler(){// 获取选中司机信息

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			/**
			 * 获取选中司机信息
			 */
			if (msg.what == 0) {
				Helper.hideProgress(dialog, DriverDetailActivity.this);
				
				driverInfo = (DriverInfo) msg.obj;
				if (driverInfo != null) {
					initData();
				} 
			}else {
				Helper.hideProgress(dialog, DriverDetailActivity.this);
				T.showShort(DriverDetailActivity.this, "数据加载失败");
			}
			
		};
	};
	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	private void initView(){
		titleLayout = (RelativeLayout) findViewById(R.id.title);//仍然要设置标题栏高度
		tv_rateReliable_value = (TextView) findViewById(R.id.tv_rateReliable_value);//可靠性
		tv_rateAttitude_value = (TextView) findViewById(R.id.tv_rateAttitude_value);//态度
		tv_name = (TextView) findViewById(R.id.tv_driver_name);//名字
		tv_telephone = (TextView) findViewById(R.id.tv_telephone);//电话
		tv_plateNo=(TextView) findViewById(R.id.tv_plateNo);//车牌号
		img_phone = (ImageView) findViewById(R.id.img_phone);//信息电话
		img_sfrz = (ImageView) findViewById(R.id.img_sfrz);//身份证认证
		img_qcrz=(ImageView) findViewById(R.id.img_qcrz);//汽车认证
		img_avatar = (ImageView) findViewById(R.id.img_logo);//头像
		tv_identity=(TextView) findViewById(R.id.tv_identity);//身份证认证
		tv_unidentity=(TextView) findViewById(R.id.tv_unidentity);//未认证
		tv_vehicle=(TextView) findViewById(R.id.tv_vehicle);//汽车认证
		tv_unvehicle=(TextView) findViewById(R.id.tv_unvehicle);//车辆认证
		tv_carinfo=(TextView) findViewById(R.id.tv_carinfo);//车辆信息
		img_rateReliable = (ImageView) findViewById(R.id.img_rateReliable);//可靠
		img_rateAttitude = (ImageView) findViewById(R.id.img_rateAttitude);//态度
		img_titleback = (ImageView) findViewById(R.id.img_titleback);//返回键
		flowLayout = (RelativeLayout) findViewById(R.id.flowLayout);//运输规划
		ratingLayout = (RelativeLayout) findViewById(R.id.ratingLayout);//司机评价
		tv_count = (TextView) findViewById(R.id.tv_count);//趟数
		bottomLayout = (RelativeLayout) findViewById(R.id.btnSubmitLayout);//最下面的droplayout
		rl_joinFleet = (RelativeLayout) findViewById(R.id.rl_joinFleet);//添加
		rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);//删除
		remarkValueLayout=(RelativeLayout)findViewById(R.id.remarkValueLayout);//备注信息
		tv_remark=(TextView) findViewById(R.id.tv_remark);//备注
		//初始化标题
		titleLayout.getLayoutParams().height =  proportion.titleH;
		img_titleback.setOnClickListener(new OnClickListener() {// 返回按钮
			@Override
			public void onClick(View v) {
				returnBtnOnClick();
			}
		});
		//初始化对话框
		dialog = new ProgressDialog(DriverDetailActivity.this);
		dialog.setMessage("请求中...");
		// The back key can dismiss the dialog but touching outside cannot; no cancel listener is
		// set, so the pending request's reply is still handled after a dismiss.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		
		//设置点击事件
		rl_joinFleet.setOnClickListener(new AddOnClick());
		rl_delete.setOnClickListener(new DeleteOnClick());
		remarkValueLayout.setOnClickListener(new RemarkOnClick());//点击备注
	}
	/**
	 * 设置界面
	 */
	private void initData() {
		tv_name.setText(driverInfo.getName());//姓名
		// A null or empty phone hides the number view entirely.
		if(!TextUtils.isEmpty(driverInfo.getTelephone())){//联系电话
			tv_telephone.setText(driverInfo.getTelephone());
			tv_telephone.setVisibility(View.VISIBLE);
		}else {
			tv_telephone.setVisibility(View.GONE);
		}
		
		tv_count.setText("已完成运输"+driverInfo.getFinishBillCount()+"单");//完成了多少次运输(单子)
		// The avatar is fetched by its file id only when one is present; otherwise the layout's
		// default image stays.
		if (!TextUtils.isEmpty(driverInfo.getAvatarFid())) {//头像下载
			ImageLoader mImageLoader = new ImageLoader(DriverDetailActivity.this);
			mImageLoader.loadImage(driverInfo.getAvatarFid(), img_avatar);
		}

		// The vehicle text is set only when a vehicle exists; without one, the plate and car info
		// views keep their layout text.
		if (driverInfo.getVehicle()!=null) {
			if (!TextUtils.isEmpty(driverInfo.getVehicle().getPlateNo())) {//车牌号
				tv_plateNo.setText(driverInfo.getVehicle().getPlateNo());
			}
			// Only when type, length and load are all missing (type empty, length and load <= 0)
			// does the view show "未填写" (not filled in).
			if (TextUtils.isEmpty(driverInfo.getVehicle().getCarType())
					&& driverInfo.getVehicle().getCarlength() <= 0
					&& driverInfo.getVehicle().getLoad() <= 0 ) {
				tv_carinfo.setText("未填写");
			} else {
				// Builds type plus length with "米", or the "车长" prefix plus length when the type
				// is absent, then "载重…吨" when load > 0. For example, no type, no length and load
				// 10 gives only "载重" + formatted 10 + "吨", with no leading space because
				// carInfoStr is still empty.
				String carInfoStr = "";
				if (!TextUtils.isEmpty(driverInfo.getVehicle().getCarType())) {
					carInfoStr += driverInfo.getVehicle().getCarType();
					if (driverInfo.getVehicle().getCarlength() > 0)
						carInfoStr += Helper.formatDouble(driverInfo.getVehicle()
								.getCarlength())
								+ "米";
				} else {
					if (driverInfo.getVehicle().getCarlength() > 0)
						carInfoStr += "车长"
								+ Helper.formatDouble(driverInfo.getVehicle()
										.getCarlength()) + "米";
				}
				if (driverInfo.getVehicle().getLoad() > 0) {
					if (!TextUtils.isEmpty(carInfoStr))
						carInfoStr += " ";
					carInfoStr += "载重" + Helper.formatDouble(driverInfo.getVehicle().getLoad()) + "吨";
				}
				tv_carinfo.setText(carInfoStr);
			}
		}

		//认证
		if (driverInfo.getIdentityState()==2) {//身份证
			img_sfrz.setVisibility(View.VISIBLE);
			tv_identity.setText("已认证");
			tv_unidentity.setVisibility(View.GONE);
		}else{
			img_sfrz.setVisibility(View.GONE);
			tv_identity.setVisibility(View.GONE);
			tv_unidentity.setVisibility(View.VISIBLE);
			tv_unidentity.setText("未认证");
		}
		
		// Vehicle verification here depends only on whether a vehicle object exists, not on any
		// state field.
		if (driverInfo.getVehicle()!=null) {//车辆认证
			img_qcrz.setVisibility(View.VISIBLE);
			tv_vehicle.setText("已认证");
			tv_unvehicle.setVisibility(View.GONE);
		}else{
			img_qcrz.setVisibility(View.GONE);
			tv_vehicle.setVisibility(View.GONE);
			tv_unvehicle.setVisibility(View.VISIBLE);
			tv_unvehicle.setText("未认证");
		}
		
		// A zero or negative credit shows grey "暂无" (none yet) instead of a number; the star bar
		// below is still drawn, at its minimum width.
		if (driverInfo.getCredit() <= 0) {//可靠程度
			tv_rateReliable_value.setTextColor(Color.parseColor("#8f8f8f"));
			tv_rateReliable_value.setText("暂无");
		} else {
			tv_rateReliable_value.setText(formatter.format(driverInfo.getCredit()));
		}
		if (driverInfo.getAttitude() <= 0) {//态度
			tv_rateAttitude_value.setTextColor(Color.parseColor("#8f8f8f"));
			tv_rateAttitude_value.setText("暂无");
		} else {
			tv_rateAttitude_value.setText(formatter.format(driverInfo.getAttitude()));
		}
		
		//五星
		setRatingbarValue(img_rateReliable, driverInfo.getCredit());
		setRatingbarValue(img_rateAttitude, driverInfo.getAttitude());
		
		img_phone.setOnClickListener(new BtnPhoneOnClick());//信息电话
		
		flowLayout.setOnClickListener(new FlowLayoutClickListener());
		// The rating list opens only when at least one score is positive; otherwise the block gets
		// no listener and taps do nothing.
		if (driverInfo.getAttitude() > 0 || driverInfo.getCredit() > 0)
			ratingLayout.setOnClickListener(new RatingLayoutClickListener());
        //如果已经在车队中那么就显示出删除按钮
		if (driverInfo.isInvehicle()) {
			if(needDelete){//需要删除时才显示删除按钮
				rl_joinFleet.setVisibility(View.GONE);
				rl_delete.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
			}else{
				bottomLayout.setVisibility(View.GONE);
			}
		} else {
			rl_joinFleet.setVisibility(View.VISIBLE);
			rl_delete.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
		}
		// A null remark leaves the layout's text in place.
		if (driverInfo.getRemark()!=null) {
			tv_remark.setText(driverInfo.getRemark());
		} 
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 可靠程度、态度五星设置
	 * @param ratingbar
	 * @param value
	 */
	private void setRatingbarValue(ImageView ratingbar, double value) {
		// Scores are on a 0–5 scale. A score of 3.5 gives rate 0.7, so a 200 px wide star image is
		// cropped to its left 140 px and the view is sized to 49 dp by 14 dp.
		float rate = (float) value / 5;//评分比例
		Bitmap resource = BitmapFactory.decodeResource(getResources(),
				R.drawable.five_star_orange);//获取五星图
		int ratingbarWidth = (int) (resource.getWidth() * rate);//五星图按比例缩小
		
		// createBitmap needs a width of at least 1 and no wider than the source. So a score of 0
		// still yields a 1 px slice, and scores above 5 are cut to the full image.
		if(ratingbarWidth<=0){
			ratingbarWidth = 1;
		}else if(ratingbarWidth>resource.getWidth()){
			ratingbarWidth = resource.getWidth();
		}
		Bitmap ratingValue = Bitmap.createBitmap(resource, 0, 0, ratingbarWidth,
				resource.getHeight());//按照数据大小显示五星
		ratingbar.setImageBitmap(ratingValue);
		// The view width scales with rate from a 70 dp full bar, so a score of 0 gives a view 0 dp
		// wide even though the bitmap is 1 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(this, 70 * rate), DensityUtil.dip2px(this, 14));
		ratingbar.setLayoutParams(params);
	}
	//备注区块点击事件
	private class RemarkOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();//点击事件，输入备注框，返回备注
			intent.setClass(DriverDetailActivity.this, DriverRemarkActivity.class);
			intent.putExtra("driver", driverInfo);
			// The edited text is read back under the extra "remark" in onActivityResult.
			startActivityForResult(intent, FORRESULT_REMARK);
		}
	}
	//从备注框返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or non-OK return changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FORRESULT_REMARK:
				String remarkstr=data.getStringExtra("remark");
				// A non-null remark updates both the model and the view, and sets isRemarkModified
				// so the back paths report RESULT_OK to the caller.
				if (remarkstr!=null) {
					driverInfo.setRemark(remarkstr);
					tv_remark.setText(remarkstr);
					isRemarkModified=true;
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Read by returnBtnOnClick; set only after a non-null remark comes back from the editor.
	 */
	private boolean isRemarkModified =false;
	
	//查看每日运输量
	private class FlowLayoutClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(DriverDetailActivity.this,
					DriverFlowListActivity.class);
			// The flow screen gets the driver's recid and the server time captured at launch.
			intent.putExtra("recid", driverInfo.getRecid());
			intent.putExtra("servertime", servertime);
			startActivity(intent);
		}
		
	}
	//评价列表
	private class RatingLayoutClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(DriverDetailActivity.this,
					DriverRatingListActivity.class);
			intent.putExtra("recid", driverInfo.getRecid());
			startActivity(intent);
		}
		
	}
	//加入车队
	private class AddOnClick implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The dialog is hidden in SubmitAsyncTask.onPostExecute before addHandler handles the
			// outcome.
			dialog.show();
			SubmitAsyncTask asyncTask=new SubmitAsyncTask(DriverDetailActivity.this, addHandler, null);
			// The first argument is the client's device id from the application and the second is
			// the driver's recid; both end up in the request body.
			asyncTask.execute(app.getDeviceId_2(),driverInfo.getRecid());
		}		
	}
	//删除车队成员
	private class DeleteOnClick implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			dialog.show();
			DeleteAsyncTask asyncTask=new DeleteAsyncTask(DriverDetailActivity.this, delHandler, null);
			asyncTask.execute(app.getDeviceId_2(),driverInfo.getRecid());
		}
	}
	
	//删除车队成员接口
	private class DeleteAsyncTask extends BaseAsyncTask{
		private RequestURL requestURL;

		public DeleteAsyncTask(Context context, Handler mHandler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList) {
			super(context, mHandler, taskList);
			requestURL=new RequestURL(context);
		}
		/**
		 * Sends the same body shape as the add request, {"identity": device id, "reqdata":
		 * {"driver": recid}}, posted as UTF-8 JSON to the remove path.
		 */
		public void execute(String deviceID,String driverID) {
			// 请求拼接
			JSONObject submit = new JSONObject();
			JSONObject reqdata = new JSONObject();
			try {
				// 设备id
				submit.put("identity", deviceID);
				reqdata.put("driver", driverID);
				submit.put("reqdata", reqdata);
			} catch (Exception e) {
			}
			// 请求体
			StringEntity entity = null;
			try {
				entity = new StringEntity(submit.toString(), HTTP.UTF_8);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SJYZLog.v("DeleteDriver", submit.toString());
			HttpPost post = new HttpPost(requestURL
					.req("/servlets/en/cooperation/removedriver"));
			post.setEntity(entity);
			// 执行
			execute(new HttpJson(post));
		}
		//返回成功则已从车队删除
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			Helper.hideProgress(dialog, DriverDetailActivity.this);
			// Helper.check decides success; both branches pass the server's "description" text,
			// but only the failure branch shows it.
			if (Helper.check(result)) {
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = result.optString("description");
				mHandler.sendMessage(msg);
			} else {
				// 返回错误信息
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = result.optString("description");
				mHandler.sendMessage(msg);
			}
		}

	}
	//删除车队成员处理
	private Handler delHandler=new Handler(new Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				T.showShort(DriverDetailActivity.this, "删除成功");
				bottomLayout.setVisibility(View.GONE);
				// Raises MyFleetActivity's static IS_REFRESH flag after a successful removal.
				MyFleetActivity.IS_REFRESH=true;
				Intent intent=new Intent();
				// The caller gets the removed driver's recid with RESULT_OK, then the screen
				// closes.
				intent.putExtra("recid", driverInfo.getRecid());
				DriverDetailActivity.this.setResult(RESULT_OK, intent);
				DriverDetailActivity.this.finish();
				break;
			case 1:
				T.showShort(DriverDetailActivity.this, (String)msg.obj);
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage also run, which does nothing
			// here.
			return false;
		}
	});
	
	//添加成员到车队的接口
	private class SubmitAsyncTask extends BaseAsyncTask {
		private RequestURL requestURL;
		public SubmitAsyncTask(Context context, Handler mHandler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList) {
			super(context, mHandler, taskList);
			requestURL = new RequestURL(context);
		}

		/**
		 * Posts the same body shape as the delete request, but to the add path.
		 */
		public void execute(String deviceID,String driverID) {
			// 请求拼接
			JSONObject submit = new JSONObject();
			JSONObject reqdata = new JSONObject();
			try {
				// 设备id
				submit.put("identity", deviceID);
				reqdata.put("driver", driverID);
				submit.put("reqdata", reqdata);
			} catch (Exception e) {
			}
			// 请求体
			StringEntity entity = null;
			try {
				entity = new StringEntity(submit.toString(), HTTP.UTF_8);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SJYZLog.v("AddDriver", submit.toString());
			HttpPost post = new HttpPost(requestURL
					.req("/servlets/en/cooperation/adddriver"));
			post.setEntity(entity);
			// 执行
			execute(new HttpJson(post));
		}
		//直接返回成功则进入车队 
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			Helper.hideProgress(dialog, DriverDetailActivity.this);
			// The result is handled the same way as in the delete task: what 0 on success, what 1
			// with the server description on failure.
			if (Helper.check(result)) {
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = result.optString("description");
				mHandler.sendMessage(msg);
			} else {
				// 返回错误信息
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = result.optString("description");
				mHandler.sendMessage(msg);
			}
		}
	}
	//添加车队成员处理
	private Handler addHandler=new Handler(new Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				T.showShort(DriverDetailActivity.this, "添加成功");
				// Unlike delete, add keeps the screen open and only hides the button bar, so the
				// add button is gone after success.
				bottomLayout.setVisibility(View.GONE);
				MyFleetActivity.IS_REFRESH=true;
				break;
			case 1:
				T.showShort(DriverDetailActivity.this, (String)msg.obj);
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	private class BtnPhoneOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Dials the number from the current driverInfo; this listener is attached only after
			// the full record has loaded.
			Helper.callPhone(DriverDetailActivity.this, driverInfo.getTelephone());			
		}
		
	}
	
	/**
	 * 返回按钮事件
	 */
	private void returnBtnOnClick() {
		// The result is set only when the remark changed; otherwise the caller receives the
		// default result.
		if(isRemarkModified){
			Intent intent=new Intent();
			this.setResult(RESULT_OK, intent);
		}
		this.finish();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key on key down goes through returnBtnOnClick, so it reports a remark change
		// the same way as the title back arrow. Only ACTION_DOWN is consumed; the matching key up
		// falls through to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			returnBtnOnClick();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
