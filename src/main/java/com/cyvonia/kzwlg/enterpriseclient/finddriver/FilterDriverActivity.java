/*
 * Edits the driver search filter: car type, a single car length or a length range, a
 * certified-only flag and a city-surround flag. onCreate seeds the state from the caller's extras,
 * then initView binds the views and initData fills both grids. Car types come from the app cache
 * or, when it is empty, from the car type endpoint through DoGetList, which caches what it gets;
 * car lengths are a fixed list. filterHandler, handed to the adapters, rewrites the length label
 * and hides the progress dialog. Clear resets every choice, and confirm returns the state under
 * the same extra keys with RESULT_OK.
 */
package com.cyvonia.kzwlg.enterpriseclient.finddriver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.CarType;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.adapter.CarLengthAdapter;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.adapter.CarTypeAdapter;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.views.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存查询司机的条件（回传给上一级）（车长可以选择固定的距离或者区间长度）
 */
public class FilterDriverActivity extends Activity {

	// 车型、车长
	private NoScrollGridView gv_carType, gv_carLength;
	/**
	 * Message codes handled by filterHandler; MSG_SELECT_CARTYPE is accepted there but changes
	 * nothing.
	 */
	public static final int MSG_SELECT_CARTYPE = 101;
	public static final int MSG_SELECT_CARLENGTH = 102;
	private LayoutProportion layoutProportion;
	private ProgressDialog progressDialog;
	public static final int MSG_HIDE_PROGRESS = 103;
	private Button btn_clear; // 清空
	private Button btn_confirm; // 确定
	private RelativeLayout titleLayout; // 标题栏
	private ImageView img_titleback; // 返回按钮
	private String startcitycode; // 发货城市
	private Button btn_certificated; // 是否认证
	private Button btn_citysurround; // 城市周边
	private TextView tv_interval; // 车长区间

	private RequestURL requestUrl;
	private SJYZApp mApp;
	private CarTypeAdapter carTypeAdapter;
	private ArrayList<CarType> carTypeList;
	private CarLengthAdapter carLengthAdapter;
	/**
	 * Fixed choices in metres, filled in initData and shown in the length grid.
	 */
	private ArrayList<Double> carLengthList; // 车长区间
	private CarType initCarType; // 车型初始值
	
	/**
	 * Holds zero, one or two lengths: one is a fixed length, two a range from the first to the
	 * second; the label is left unchanged for any other size.
	 */
	private ArrayList<Double> selectedCarLength = new ArrayList<Double>();//已选择的车长
	private boolean isCertificated = false; // 是否过滤认证司机
	private boolean isCitySurround = false; // 是否查询城市周边
	
	/**
	 * Created with the looper of the thread building the activity, so its callback runs on the
	 * main thread and may touch views.
	 */
	private Handler filterHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SELECT_CARTYPE:
				break;
			case MSG_SELECT_CARLENGTH:
				if(selectedCarLength != null) {
					// Example: [6.8, 9.6] is shown as the two formatted values joined by "-" with
					// "米" appended, and [6.8] as the one value with "米".
					switch (selectedCarLength.size()) {
					case 0:// 清空
						tv_interval.setText("");
						break;
					case 1:
						tv_interval.setText(Helper.formatDouble(selectedCarLength.get(0)) + "米");
						break;
					case 2:
						tv_interval.setText(Helper.formatDouble(selectedCarLength.get(0)) + "-" + Helper.formatDouble(selectedCarLength.get(1)) + "米");
						break;
					default:
						break;
					}
				}
				break;
			case MSG_HIDE_PROGRESS:
				Helper.hideProgress(progressDialog, FilterDriverActivity.this);
				break;
			default:
				break;
			}
			// Returning false lets Handler go on to its own handleMessage, which is the empty
			// default here.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_filter_driver);
		mApp = (SJYZApp) getApplication();
		requestUrl = new RequestURL(this);
		layoutProportion = mApp.getProportion();
		// With no departure city, city-surround stays off and cannot be toggled.
		startcitycode = getIntent().getStringExtra("startcitycode");
		String cartypecode = getIntent().getStringExtra("cartypecode");
		String cartype = getIntent().getStringExtra("cartype");
		// A car type is preselected only when its code is present; a name alone is ignored.
		if(!TextUtils.isEmpty(cartypecode)) {
			initCarType = new CarType(cartypecode, cartype);
		}
		// A missing extra reads as 0, which means no length chosen.
		double carlength1 = getIntent().getDoubleExtra("carlength1", 0);
		double carlength2 = getIntent().getDoubleExtra("carlength2", 0);
		isCertificated = getIntent().getBooleanExtra("iscertificated", false);
		isCitySurround = getIntent().getBooleanExtra("iscitysurround", false);
		// carlength2 is read only when carlength1 is set, so a lone second value is dropped; 6.8
		// with 0 gives a fixed length, 6.8 with 9.6 a range.
		if(carlength1 > 0.0) {
			selectedCarLength.add(carlength1);
			if(carlength2 > 0.0) {
				selectedCarLength.add(carlength2);
			}
			// The message is queued rather than handled now, so it runs after initView has bound
			// tv_interval.
			filterHandler.sendEmptyMessage(MSG_SELECT_CARLENGTH);
		}
		
		// initView must come first, since initData uses the grids and buttons it binds.
		initView();
		initData();
	}

	private void initData() {
		carTypeList = mApp.getCarTypeList();
		// A missing or empty cache triggers a fetch with version 0; the dialog stays up until
		// DoGetList sends MSG_HIDE_PROGRESS.
		if (carTypeList == null
				|| carTypeList.size() <= 0) {
			progressDialog = Helper.showProgress(FilterDriverActivity.this,
					progressDialog, "获取数据中，请稍后", true, false);
			doRequestCarType(0);
		} else {
			carTypeAdapter = new CarTypeAdapter(this, filterHandler, carTypeList);
			gv_carType.setAdapter(carTypeAdapter);
			if(initCarType != null) {
				carTypeAdapter.setSelectedCarType(initCarType);
			}
		}
		
		carLengthList = new ArrayList<Double>();
		carLengthList.add(4.2);
		carLengthList.add(5.0);
		carLengthList.add(6.2);
		carLengthList.add(6.8);
		carLengthList.add(7.2);
		carLengthList.add(7.7);
		carLengthList.add(7.8);
		carLengthList.add(8.2);
		carLengthList.add(8.7);
		carLengthList.add(9.6);
		carLengthList.add(12.5);
		carLengthList.add(13.0);
		carLengthList.add(16.0);
		carLengthList.add(17.5);

		// The selected list is handed to the adapter so the grid starts with the caller's lengths
		// marked.
		carLengthAdapter = new CarLengthAdapter(this, filterHandler,
				carLengthList, selectedCarLength);
		gv_carLength.setAdapter(carLengthAdapter);
		
		//是否认证
		setBtnCerState(isCertificated);
		//城市周边
		if(!TextUtils.isEmpty(startcitycode)) {
			setBtnCitySurroundState(isCitySurround);
		}else{
			isCitySurround = false;
		}
	}

	private void initView() {
		gv_carType = (NoScrollGridView) findViewById(R.id.gv_cartype);
		gv_carLength = (NoScrollGridView) findViewById(R.id.gv_carlength);
		btn_clear = (Button) findViewById(R.id.btn_clear);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		btn_certificated = (Button) findViewById(R.id.btn_certificated);
		btn_citysurround = (Button) findViewById(R.id.btn_citysurround);
		tv_interval = (TextView) findViewById(R.id.tv_interval);
		
		btn_clear.setOnClickListener(new BtnClearOnClick());
		btn_confirm.setOnClickListener(new BtnConfirmOnClick());
		
		img_titleback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FilterDriverActivity.this.finish();
			}
		});
		
		gv_carType.setExpanded(true);
		gv_carLength.setExpanded(true);
		
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		
		btn_certificated.setOnClickListener(new BtnCertificatedOnClick());
		btn_citysurround.setOnClickListener(new BtnCitySurroundOnClick());
	}
	
	private class BtnClearOnClick implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// carTypeAdapter is still null while the first car type fetch is pending.
			if(carTypeAdapter != null) {
				carTypeAdapter.setSelectedCarType(null);
			}
			if (selectedCarLength != null) {
				selectedCarLength.clear();
			}
			if(carLengthAdapter != null) {
				// The now empty list is passed back to the length adapter; the range label is not
				// rewritten by this click.
				carLengthAdapter.setSelectedCarLength(selectedCarLength);
			}
			setBtnCerState(false);
			// Unlike the toggle click, this sets city-surround off even when there is no departure
			// city.
			setBtnCitySurroundState(false);
		}
	}
	
	
	private class BtnConfirmOnClick implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			// Car type keys are only added when a type is chosen, so the caller sees them missing
			// otherwise.
			if(carTypeAdapter != null && carTypeAdapter.getSelectedCarType() != null) {
				intent.putExtra("cartypecode", carTypeAdapter.getSelectedCarType().getCode());
				intent.putExtra("cartype", carTypeAdapter.getSelectedCarType().getName());
			}
			// No length leaves both keys out; one length sends carlength2 as 0, which onCreate
			// reads as no range; two send both ends.
			if(selectedCarLength != null && selectedCarLength.size() > 0) {
				intent.putExtra("carlength1", selectedCarLength.get(0));
				if(selectedCarLength.size() > 1) {
					intent.putExtra("carlength2", selectedCarLength.get(1));
				}else{
					intent.putExtra("carlength2", 0);
				}
			}
			// Both flags are always returned, even when unchanged.
			intent.putExtra("iscertificated", isCertificated);
			intent.putExtra("iscitysurround", isCitySurround);
			FilterDriverActivity.this.setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	
	private class BtnCitySurroundOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The toggle needs a departure city; without one the user is asked to choose it first
			// and the flag is left as it is.
			if(!TextUtils.isEmpty(startcitycode)) {
				setBtnCitySurroundState(!isCitySurround);
			}else{
				T.showShort(FilterDriverActivity.this, "请先选择出发城市");
			}
		}
	}
	
	
	private class BtnCertificatedOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			setBtnCerState(!isCertificated);
		}
	}
	
	
	/**
	 * Posts {"identity": deviceId, "reqdata": {"version": version}} to the car type endpoint;
	 * initData passes 0.
	 */
	private void doRequestCarType(long version) {

		DoGetList task = new DoGetList(FilterDriverActivity.this,
				filterHandler, null);
		JSONObject submit = new JSONObject();
		JSONObject reqdata = new JSONObject();

		try {
			// 用户id
			if (!TextUtils.isEmpty(mApp.getDeviceId_2())) {
				submit.put("identity", mApp.getDeviceId_2());
			}
			reqdata.put("version", version);
			submit.put("reqdata", reqdata);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(
				requestUrl
						.req("/servlets/basedata/cartype/increment"));
		post.setEntity(entity);
		task.execute(new HttpJson(post));
	}

	private class DoGetList extends BaseAsyncTask {

		public DoGetList(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
			super(context, handler, tasks);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Progress is hidden before the cancel check, so a cancelled task also clears the
			// dialog.
			if(filterHandler != null) {
				filterHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
			}
			if (!isCancelled()) {
				if (Helper.check(result)) {
					JSONObject respdata = result.optJSONObject("respdata");
					if (respdata != null) {
						JSONArray ulist = respdata.optJSONArray("ulist");
						// A new list replaces the field; a null ulist yields an empty list, and
						// optString turns missing keys into empty strings.
						carTypeList = new ArrayList<CarType>();
						for(int i = 0; ulist != null && i < ulist.length(); i++){
							JSONObject object = ulist.optJSONObject(i);
							String code = object.optString("code");
							String name = object.optString("name");
							CarType carType = new CarType();
							carType.setCode(code);
							carType.setName(name);
							carTypeList.add(carType);
						}
						// Only a non-empty reply is cached and shown, so an empty one leaves the
						// type grid without an adapter and Clear and Confirm skip the type.
						if(carTypeList.size() > 0) {
							mApp.setCarTypeList(carTypeList);
							carTypeAdapter = new CarTypeAdapter(FilterDriverActivity.this, mHandler, carTypeList);
							gv_carType.setAdapter(carTypeAdapter);
							// The caller's type is selected again now that the list exists, since
							// initData could not do it while the cache was empty.
							if(initCarType != null) {
								carTypeAdapter.setSelectedCarType(initCarType);
							}
						}
					} else {
						T.showShort(FilterDriverActivity.this, "服务器返回数据异常");
					}
				} else {
					T.showShort(FilterDriverActivity.this,
							Helper.getErrReason(result));
				}
			}
		}
	}
	
	/**
	 * 设置认证按钮状态
	 */
	private void setBtnCerState(boolean newstate) {
		isCertificated = newstate;
		if(isCertificated) {
			btn_certificated.setBackgroundResource(R.drawable.btn_orange_x);
			btn_certificated.setTextColor(Color.WHITE);
		}else{
			btn_certificated.setBackgroundResource(R.drawable.btn_white_x);
			btn_certificated.setTextColor(Color.parseColor("#999999"));
		}
	}
	
	/**
	 * Same styling rules as setBtnCerState for the city-surround flag; the departure city check is
	 * left to the callers that toggle it.
	 */
	private void setBtnCitySurroundState(boolean newstate) {
		isCitySurround = newstate;
		if(isCitySurround) {
			btn_citysurround.setBackgroundResource(R.drawable.btn_orange_x);
			btn_citysurround.setTextColor(Color.WHITE);
		}else{
			btn_citysurround.setBackgroundResource(R.drawable.btn_white_x);
			btn_citysurround.setTextColor(Color.parseColor("#999999"));
		}
	}
}
