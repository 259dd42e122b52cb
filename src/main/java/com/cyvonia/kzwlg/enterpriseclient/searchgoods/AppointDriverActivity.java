/*
 * Lets the user look up a driver by mobile number, show that driver's vehicle, verification and
 * rating details, and appoint the driver to the waybill received in the "waybill" extra. A valid
 * 11-digit number, typed or searched, starts QueryDriverTask. Its reply is parsed into a
 * DriverInfo and routed through mHandler to setData4UI. The submit button passes the waybill and
 * driver ids to DoAppointDriverTask with the same handler; on success the waybill, now carrying
 * the driver, is returned to the caller with RESULT_OK. The fields driverInfo, waybillInfo and
 * progressDialog are shared by the listeners, the tasks and the handler, so submit and remark
 * editing rely on a query having filled driverInfo first.
 */
package com.cyvonia.kzwlg.enterpriseclient.searchgoods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.DriverRemarkActivity;
import com.cyvonia.kzwlg.enterpriseclient.nearbydriver.DriverFlowListActivity;
import com.cyvonia.kzwlg.enterpriseclient.nearbydriver.DriverRatingListActivity;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.task.DoAppointDriverTask;
import com.cyvonia.kzwlg.enterpriseclient.util.DensityUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 选择指定司机界面
 */
public class AppointDriverActivity extends Activity {
    /**
     * Request code for DriverRemarkActivity; onActivityResult reads the edited remark only when
     * this code comes back with RESULT_OK.
     */
    private static final int FORRESULT_REMARK = 1001;//司机备注参数
	/**
	 * Message codes for mHandler. It acts on QUERY_SUCCEED, APPOINT_SUCCEED and APPOINT_FAIL; any
	 * other code falls into the default branch and does nothing.
	 */
	public static final int QUERY_SUCCEED = 0;
	public static final int QUERY_FAIL = 1;
	public static final int APPOINT_SUCCEED = 3;
	public static final int APPOINT_FAIL = 4;
	private ProgressDialog progressDialog;
	private SJYZApp mApp;
	private LayoutProportion layoutProportion;
	
	private RelativeLayout titleLayout;
	private RelativeLayout searchLayout;
	private ImageView img_titleBack;
	private EditText edt_phoneNum;
	private ImageView img_search;
	private ScrollView driverInfoLayout;
	private RelativeLayout bottomLayout;
	private Button btn_submit;
	private ImageView img_Bottomdiver;
	private TextView tv_rateReliable_value;
	private TextView tv_rateAttitude_value;
	private TextView tv_name;
	private TextView tv_plateNo;
	private ImageView img_sfrz;
	private ImageView img_qcrz;
	private TextView tv_identity;
	private TextView tv_unidentity;
	private TextView tv_vehicle;
	private TextView tv_unvehicle;
	private TextView tv_carinfo;
	private ImageView img_rateReliable;
	private ImageView img_rateAttitude;
	private RelativeLayout flowLayout;
	private RelativeLayout ratingLayout;
    private RelativeLayout remarkValueLayout;//修改备注布局
	private TextView tv_remark;
	
	private WaybillInfo waybillInfo;
	private DriverInfo driverInfo;
	/**
	 * Shared by both score labels, so the reliability and attitude values are rounded the same
	 * way.
	 */
	private DecimalFormat formatter = new DecimalFormat("#.#");
	/**
	 * Text colours taken from the layout before any grey is applied, so setData4UI can restore
	 * them when a later driver has a real score.
	 */
	private ColorStateList reliableColors;
	private ColorStateList attitudeColors;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_driver);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		
		// May be null when the extra is absent; the submit listener then ignores clicks.
		waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("waybill");
		initUi();
		initParam();
		
		// One-shot timer that toggles the soft keyboard 200 ms after creation; cancelling inside
		// run ends the timer thread after this single run.
		final Timer timer=new Timer();  
        timer.schedule(new TimerTask(){    
            public void run() {          
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);    
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);             
            }     
        }, 200); 
	}

	/**
	 *初始化界面控件 
	 */
	private void initUi() {
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
		img_titleBack = (ImageView) findViewById(R.id.img_titleback);
		edt_phoneNum = (EditText) findViewById(R.id.edt_phoneNum);
		img_search = (ImageView) findViewById(R.id.img_search);
		driverInfoLayout = (ScrollView) findViewById(R.id.driverInfoLayout);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomlayout);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		img_Bottomdiver = (ImageView) findViewById(R.id.img_Bottomdiver);
		tv_rateReliable_value = (TextView) findViewById(R.id.tv_rateReliable_value);
		tv_rateAttitude_value = (TextView) findViewById(R.id.tv_rateAttitude_value);
		// Read here, before setData4UI ever calls setTextColor, so these are the colours defined
		// in the layout.
		reliableColors = tv_rateReliable_value.getTextColors();
		attitudeColors = tv_rateAttitude_value.getTextColors();
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_plateNo = (TextView) findViewById(R.id.tv_plateNo);
		img_sfrz = (ImageView) findViewById(R.id.img_sfrz);
		img_qcrz = (ImageView) findViewById(R.id.img_qcrz);
		tv_identity = (TextView) findViewById(R.id.tv_identity);
		tv_unidentity = (TextView) findViewById(R.id.tv_unidentity);
		tv_vehicle = (TextView) findViewById(R.id.tv_vehicle);
		tv_unvehicle = (TextView) findViewById(R.id.tv_unvehicle);
		tv_carinfo = (TextView) findViewById(R.id.tv_carinfo);
		img_rateReliable = (ImageView) findViewById(R.id.img_rateReliable);
		img_rateAttitude = (ImageView) findViewById(R.id.img_rateAttitude);
		flowLayout = (RelativeLayout) findViewById(R.id.flowLayout);
		ratingLayout = (RelativeLayout) findViewById(R.id.ratingLayout);
        //备注
        remarkValueLayout=(RelativeLayout) findViewById(R.id.remarkValueLayout);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		
		img_search.setOnClickListener(new SearchClicListener());
		btn_submit.setOnClickListener(new SubmitClciListener());
		img_titleBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Not cancelable, so the dialog stays until a task result or a handler branch hides it
		// through Helper.hideProgress.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中...");
		progressDialog.setCancelable(false);
		//给输入框设置文字改变监听器
		edt_phoneNum.addTextChangedListener(mTextWatcher);
		//备注栏查看点击事件
        remarkValueLayout.setOnClickListener(new RemarkOnClick());
	}

	/**
	 * 初始化界面控件布局
	 */
	private void initParam() {
		// Heights come from the app-wide LayoutProportion so the bars scale with the screen.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		bottomLayout.getLayoutParams().height = layoutProportion.bottomH;
		// Scales a 70-unit height from a 1136-unit reference screen with integer division; for
		// example layoutH 1920 gives 1920*70/1136 = 118.
		searchLayout.getLayoutParams().height = layoutProportion.layoutH * 70 / 1136;
	}
	
	/**
	 * Created during field initialisation on the main thread, so messages from the tasks are
	 * handled on the UI thread, where views can be changed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case QUERY_SUCCEED:
				// Stored for later use by the submit, remark, flow and rating listeners.
				driverInfo = (DriverInfo) msg.obj;
				setData4UI(driverInfo);//设置数据到相应控件上
				break;
			case APPOINT_SUCCEED:
				String waybillRecid = (String) msg.obj;
				T.showShort(AppointDriverActivity.this,waybillRecid);
				Intent intent=new Intent();
				// Attaches the appointed driver, including any edited remark, to the waybill and
				// returns it under the same "waybill" key it arrived with.
				waybillInfo.setDriverInfo(driverInfo);
				intent.putExtra("waybill", waybillInfo);
				setResult(RESULT_OK, intent);
				Helper.hideProgress(progressDialog, AppointDriverActivity.this);
				finish();
				break;
			case APPOINT_FAIL:
				Helper.hideProgress(progressDialog, AppointDriverActivity.this);
				T.showShort(AppointDriverActivity.this, (String)msg.obj);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 给控件设置数据
	 * @param driverInfo
	 */
	private void setData4UI(DriverInfo driverInfo) {
		// Shows the driver panels again, since a failed query hides them.
		driverInfoLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		img_Bottomdiver.setVisibility(View.VISIBLE);
		tv_name.setText(driverInfo.getName());
		if (!TextUtils.isEmpty(driverInfo.getPlateNo())) {
			tv_plateNo.setText(driverInfo.getPlateNo());
		} else {
			tv_plateNo.setText("");
		}
		// Builds the car line only when there is at least one piece of data. The type is followed
		// by the length and "米"; with no type the length gets the prefix "车长". The load part,
		// "载重…吨", is added after a space when something precedes it. With no type, length or load
		// the line shows "未填写".
		if (!TextUtils.isEmpty(driverInfo.getCarType()) || driverInfo.getSizeLength() > 0 || driverInfo.getLoad() > 0) {
			String carInfoStr = "";
			if (!TextUtils.isEmpty(driverInfo.getCarType())) {
				carInfoStr += driverInfo.getCarType();
				if (driverInfo.getSizeLength() > 0)
					carInfoStr += Helper.formatDouble(driverInfo.getSizeLength()) + "米";
			} else if (driverInfo.getSizeLength() > 0)
				carInfoStr += "车长" + Helper.formatDouble(driverInfo.getSizeLength()) + "米";
			if (driverInfo.getLoad() > 0) {
				if (!TextUtils.isEmpty(carInfoStr))
					carInfoStr += " ";
				carInfoStr += "载重" + Helper.formatDouble(driverInfo.getLoad()) + "吨";
			}
			tv_carinfo.setText(carInfoStr);
		} else {
			tv_carinfo.setText("未填写");
		}
		// A state of 2 shows the verified badge and "已认证"; any other value, including 0 from a
		// missing field, shows "未认证".
		if (driverInfo.getIdentityState() == 2) {
			img_sfrz.setVisibility(View.VISIBLE);
			tv_identity.setVisibility(View.VISIBLE);
			tv_identity.setText("已认证");
			tv_unidentity.setVisibility(View.GONE);
		}else{
			img_sfrz.setVisibility(View.GONE);
			tv_identity.setVisibility(View.GONE);
			tv_unidentity.setVisibility(View.VISIBLE);
			tv_unidentity.setText("未认证");
		}
		if (driverInfo.getVehiclelicState() == 2) {
			img_qcrz.setVisibility(View.VISIBLE);
			tv_vehicle.setVisibility(View.VISIBLE);
			tv_vehicle.setText("已认证");
			tv_unvehicle.setVisibility(View.GONE);
		} else {
			img_qcrz.setVisibility(View.GONE);
			tv_vehicle.setVisibility(View.GONE);
			tv_unvehicle.setVisibility(View.VISIBLE);
			tv_unvehicle.setText("未认证");
		}
		// A score that is missing, zero or less shows a grey "暂无". Otherwise "#.#" keeps one decimal, e.g. 4.36
		// becomes "4.4" and 5.0 becomes "5".
		if (!(driverInfo.getCredit() > 0)) {
			tv_rateReliable_value.setTextColor(Color.parseColor("#8f8f8f"));
			tv_rateReliable_value.setText("暂无");
		}else{
			tv_rateReliable_value.setTextColor(reliableColors);
			tv_rateReliable_value.setText(formatter.format(driverInfo.getCredit()));
		}
		if (!(driverInfo.getAttitude() > 0)) {
			tv_rateAttitude_value.setTextColor(Color.parseColor("#8f8f8f"));
			tv_rateAttitude_value.setText("暂无");
		}else{
			tv_rateAttitude_value.setTextColor(attitudeColors);
			tv_rateAttitude_value.setText(formatter.format(driverInfo.getAttitude()));
		}
		// Each star image is cropped to the score's share of five stars.
		setRatingbarValue(img_rateReliable,driverInfo.getCredit());
		setRatingbarValue(img_rateAttitude,driverInfo.getAttitude());
		flowLayout.setOnClickListener(new FlowLayoutClickListener());
		// The rating list opens only when at least one score is positive. Otherwise the listener
		// is cleared, so a listener set for an earlier driver does not stay active.
		if (driverInfo.getAttitude()>0||driverInfo.getCredit()>0) {
			ratingLayout.setOnClickListener(new RatingLayoutClickListener());
		} else {
			ratingLayout.setOnClickListener(null);
		}
		// optString in parseJson yields an empty string rather than null for a missing remark, so
		// the label is normally overwritten with each new driver.
		if (driverInfo.getRemark()!=null) {
			tv_remark.setText(driverInfo.getRemark());//初始化备注
		}
	}
	
	/**
	 * 点击事件
	 */
	private class FlowLayoutClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(AppointDriverActivity.this, DriverFlowListActivity.class);
			intent.putExtra("recid", driverInfo.getRecid());
			// Sends the device's current clock as "servertime".
			intent.putExtra("servertime", System.currentTimeMillis());
			startActivity(intent);	
		}
	}
	
	/**
	 * 点击事件
	 */
	private class RatingLayoutClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(AppointDriverActivity.this, DriverRatingListActivity.class);
			intent.putExtra("recid", driverInfo.getRecid());
			startActivity(intent);	
		}
	}
	
	/**
	 * 设置评分数据
	 * @param ratingbar
	 * @param value
	 */
	private void setRatingbarValue(ImageView ratingbar,double value) {
		// Converts a score out of 5 into a fraction of the star image width; for example 3.5 gives
		// 0.7, so a 100 px wide star strip is cropped to 70 px.
		float rate = (float) value/5; 
		Bitmap resource = BitmapFactory.decodeResource(getResources(),R.drawable.five_star_orange); 
		int ratingbarWidth = (int) (resource.getWidth() * rate); 
		// createBitmap needs a positive width. Zero, negative or NaN scores (NaN casts to 0) are
		// raised to 1 px, and scores above 5 are capped at the full image width.
		if(ratingbarWidth <= 0) 
		   ratingbarWidth = 1; 
		else if(ratingbarWidth > resource.getWidth()) 
		   ratingbarWidth = resource.getWidth(); 
		Bitmap ratingValue = Bitmap.createBitmap(resource, 0, 0, ratingbarWidth, resource.getHeight()); 
		ratingbar.setImageBitmap(ratingValue);
		// The view is sized to 70 dip times the same fraction and 14 dip high, so the cropped
		// stars keep a fixed scale; 0.7 gives a 49 dip wide view.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(this, 70 * rate), DensityUtil.dip2px(this, 14));   
        ratingbar.setLayoutParams(params);
	}
	
	/**
	 * 查询司机信息
	 */
	private class QueryDriverTask extends BaseAsyncTask {

		/**
		 * Turns the endpoint path into the full request URL.
		 */
		private RequestURL requestURL;

		public QueryDriverTask(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> executer) {
			super(context, handler, executer);
			requestURL = new RequestURL(context);
		}
		
		/**
		 * Wraps the phone number as {"identity": device id, "reqdata": {"telephone": number}},
		 * posts it as a UTF-8 body, and hands it to the inherited execute, which delivers the JSON
		 * reply to onPostExecute.
		 */
		public void execute(String phoneNumber) {
			JSONObject submit = new JSONObject();
			JSONObject reqdata = new JSONObject();
			try {
				submit.put("identity", mApp.getDeviceId_2());
				reqdata.put("telephone", phoneNumber);
				submit.put("reqdata", reqdata);
			} catch (Exception e) {
			}
			SJYZLog.v("GetDriverByTelephone", submit.toString());
			StringEntity entity = null;
			try {
				entity = new StringEntity(submit.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpPost post = new HttpPost(requestURL.req("/servlets/en/driver/bytelephone"));
			post.setEntity(entity);
			execute(new HttpJson(post));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Hides the progress dialog before branching, so it closes on success and on every
			// failure path.
			Helper.hideProgress(progressDialog, AppointDriverActivity.this);
			// Helper.check decides whether the reply counts as a success; otherwise the reason
			// comes from Helper.getErrReason.
			if (Helper.check(result)) {
				JSONObject respdata = result.optJSONObject("respdata");
				if (respdata!=null) {//服务器返回数据正常
					// Assigned here and again in the handler, so driverInfo holds the parsed
					// driver from this point on.
					driverInfo = parseJson(respdata);
					Message message = Message.obtain();
					message.what = QUERY_SUCCEED;
					message.obj = driverInfo;
					mHandler.sendMessage(message);
				}else{
					// Hides the driver panel and submit bar while the reply holds no usable data.
					driverInfoLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					img_Bottomdiver.setVisibility(View.GONE);
					T.showShort(AppointDriverActivity.this, "服务器返回数据异常");
				}
			} else {
				driverInfoLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				img_Bottomdiver.setVisibility(View.GONE);
				T.showShort(AppointDriverActivity.this, Helper.getErrReason(result));
			}
			
		}
		
		/**
		 * Uses org.json opt getters, so missing keys become "" for strings, 0 for ints, false for
		 * booleans and NaN for doubles. setData4UI treats NaN length, load and scores as absent,
		 * because every comparison with NaN is false.
		 */
		private DriverInfo parseJson(JSONObject data) {
			DriverInfo driverInfo = new DriverInfo();
			driverInfo.setRecid(data.optString("recid"));
			driverInfo.setName(data.optString("name"));
			driverInfo.setTelephone(data.optString("telephone"));
			driverInfo.setFinishBillCount(data.optInt("finishbillcount"));
			driverInfo.setAvatarFid(data.optString("avatarfid"));
			driverInfo.setPlateNo(data.optString("plateno"));
			driverInfo.setCarType(data.optString("cartype"));
			driverInfo.setSizeLength(data.optDouble("sizelength"));
			driverInfo.setLoad(data.optDouble("load"));
			driverInfo.setIdentityState(data.optInt("identitystate"));
			driverInfo.setVehiclelicState(data.optInt("vehiclelicstate"));
			driverInfo.setInvehicle(data.optBoolean("isinvehicle"));
			driverInfo.setCredit(data.optDouble("credit"));
			driverInfo.setAttitude(data.optDouble("attitude"));
			driverInfo.setRemark(data.optString("remark"));//获取备注
			return driverInfo;
		}

	}
	
	/**
	 * 搜索按钮点击事件
	 */
	private class SearchClicListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			
			// "input_method" is the value of Context.INPUT_METHOD_SERVICE; the keyboard is closed
			// before validation so messages are not hidden behind it.
			InputMethodManager manager = (InputMethodManager) getSystemService("input_method");
			manager.hideSoftInputFromWindow(edt_phoneNum.getWindowToken(), 0);
			
			String phoneStr = edt_phoneNum.getText().toString();
			if (phoneStr != null && !phoneStr.equals("")) {
				// 验证手机号码是否正确
				Pattern p = Pattern.compile("^1[0-9]{10}$");
				Matcher m = p.matcher(phoneStr);
				if (!m.matches())
					T.showShort(AppointDriverActivity.this, "请输入正确的手机号");
				else {
					progressDialog.show();
					// No executer map is passed to the task.
					new QueryDriverTask(AppointDriverActivity.this, mHandler, null).execute(phoneStr);
				}
			} else
				T.showShort(AppointDriverActivity.this, "请输入司机手机号");
		}

	}
	
	/**
	 * 提交按钮点击事件
	 */
	private class SubmitClciListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Needs both the incoming waybill and a successful query; otherwise the click does
			// nothing and no dialog appears.
			if (waybillInfo != null && driverInfo != null) {
				progressDialog.show();
				new DoAppointDriverTask(AppointDriverActivity.this, mHandler, null).appoint(waybillInfo.getRecid(), driverInfo.getRecid());
			}
			
		}
		
	}
	
	/**
	 * 监听搜索框文字变化
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Queries as soon as the text reaches 11 characters, so no search click is needed.
			// Since this runs on every edit, deleting and retyping the last digit starts another
			// query.
			if (s.length() == 11) {
				//隐藏输入法
				InputMethodManager manager = (InputMethodManager) getSystemService("input_method");
				manager.hideSoftInputFromWindow(edt_phoneNum.getWindowToken(), 0);
				//验证手机号
				Pattern p = Pattern.compile("^1[0-9]{10}$");
				Matcher m = p.matcher(s);
				if (!m.matches())
					T.showShort(AppointDriverActivity.this, "请输入正确的手机号");
				else {
					progressDialog.show();
					new QueryDriverTask(AppointDriverActivity.this, mHandler, null).execute(s.toString());
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	/**
	 * 查看备注点击事件
	 */
    private class RemarkOnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Closes the keyboard before leaving for the remark screen.
			Helper.hideKeyboard(AppointDriverActivity.this, edt_phoneNum);//隐藏软键盘
			Intent intent=new Intent();
			intent.setClass(AppointDriverActivity.this, DriverRemarkActivity.class);
			// Passes the currently shown driver so the remark screen edits that driver's remark.
			intent.putExtra("driver", driverInfo);
			startActivityForResult(intent, FORRESULT_REMARK);
		}
    }
    
    /**
     * 返回司机备注结果
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Cancelled or failed results are ignored, and a null "remark" extra leaves the current
    	// remark unchanged.
    	if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case FORRESULT_REMARK:
				String remarkString=data.getStringExtra("remark");
				if (remarkString!=null) {
					// Updating the DriverInfo as well as the label means the remark goes back to
					// the caller with the waybill after a successful appointment.
					driverInfo.setRemark(remarkString);
					tv_remark.setText(remarkString);
				}
				break;
			default:
				break;
			}
		}
    };
}
