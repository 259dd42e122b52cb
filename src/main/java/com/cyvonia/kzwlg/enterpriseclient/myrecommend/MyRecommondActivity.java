/*
 * Shows recommendation statistics for drivers or enterprises, with certified and uncertified
 * counts for the day, month, year and total, plus a pie chart. onCreate sizes the views from the
 * app's layout proportions, then shows a progress dialog and posts a JSON request carrying the
 * device id and the current type. The async task parses both the driver and enterprise statistics
 * from one response and caches them in drBean and enBean. It then hands them to mHandler, which
 * renders the bean matching the current type. The two title buttons switch type and render the
 * cached bean, or refetch when it is null; rows and the pie open the details screen.
 */
package com.cyvonia.kzwlg.enterpriseclient.myrecommend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.RecommondBean;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.view.PieView;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRecommondActivity extends Activity {

	/**
	 * Values for Message.what, posted by onPostExecute and switched on in mHandler.
	 */
	private final int SUCCEED = 1;
	private final int FAIL = 2;

	/**
	 * Both cached beans are replaced on every successful response, whichever type was requested.
	 * Each stays null until then, or when its object is absent from the response; the tab
	 * listeners treat null as a reason to refetch.
	 */
	private RecommondBean enBean;
	private RecommondBean drBean;

	private SJYZApp mApp;
	private LayoutProportion layoutProportion;
	
	private RelativeLayout titleBtnLayout;
	private Button btn_titleDriver;
	private Button btn_titleEnterprise;
	private ImageView img_titleback;
	
	private PieView pieView;
	private TextView yrz_number_txt;
	private TextView wrz_number_txt;
	private TextView today_txt;
	private TextView today_number_txt;
	private TextView today_yrz_number_txt;
	private TextView today_wrz_number_txt;
	private TextView mon_txt;
	private TextView mon_number_txt;
	private TextView mon_wrz_number_txt;
	private TextView mon_yrz_number_txt;
	private TextView year_txt;
	private TextView year_number_txt;
	private TextView year_wrz_number_txt;
	private TextView year_yrz_number_txt;
	
	private ProgressDialog dialog;

	// 类型   1：查询推荐司机，2：查询推荐企业
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myrecommend);
		
		// initView must come first because startGetData shows the dialog that initView creates.
		initView();
		startGetData();
	}

	private void initView() {
		mApp = (SJYZApp) this.getApplication();
		layoutProportion = mApp.getProportion();
		
		//title
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		
		//line
		LinearLayout today_line = (LinearLayout) findViewById(R.id.today_line);
		LinearLayout mon_line = (LinearLayout) findViewById(R.id.mon_line);
		LinearLayout year_line = (LinearLayout) findViewById(R.id.year_line);

		//已认证和未认证layout
		LinearLayout today_yrz_relative = (LinearLayout) findViewById(R.id.today_yrz_line);
		LinearLayout today_wrz_relative = (LinearLayout) findViewById(R.id.today_wrz_line);
		LinearLayout mon_yrz_relative = (LinearLayout) findViewById(R.id.mon_yrz_line);
		LinearLayout mon_wrz_relative = (LinearLayout) findViewById(R.id.mon_wrz_line);
		LinearLayout year_yrz_relative = (LinearLayout) findViewById(R.id.year_yrz_line);
		LinearLayout year_wrz_relative = (LinearLayout) findViewById(R.id.year_wrz_line);
		
		//title button
		titleBtnLayout = (RelativeLayout) findViewById(R.id.titleBtnLayout);
		btn_titleDriver = (Button) findViewById(R.id.btn_titleDriver);
		btn_titleEnterprise = (Button) findViewById(R.id.btn_titleEnterprise);
		
		//pieview
		pieView = (PieView) findViewById(R.id.pieView);
		
		//已认证和未认证的数量
		yrz_number_txt = (TextView) findViewById(R.id.yrz_number_txt);
		wrz_number_txt = (TextView) findViewById(R.id.wrz_number_txt);
		
		today_txt = (TextView) findViewById(R.id.today_txt);
		today_number_txt = (TextView) findViewById(R.id.today_number_txt);
		today_yrz_number_txt = (TextView) findViewById(R.id.today_yrz_number_txt);
		today_wrz_number_txt = (TextView) findViewById(R.id.today_wrz_number_txt);
		
		mon_txt = (TextView) findViewById(R.id.mon_txt);
		mon_number_txt = (TextView) findViewById(R.id.mon_number_txt);
		mon_wrz_number_txt = (TextView) findViewById(R.id.mon_wrz_number_txt);
		mon_yrz_number_txt = (TextView) findViewById(R.id.mon_yrz_number_txt);
		
		year_txt = (TextView) findViewById(R.id.year_txt);
		year_number_txt = (TextView) findViewById(R.id.year_number_txt);
		year_wrz_number_txt = (TextView) findViewById(R.id.year_wrz_number_txt);
		year_yrz_number_txt = (TextView) findViewById(R.id.year_yrz_number_txt);
		
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		
		//设置控件大小
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		
		titleBtnLayout.getLayoutParams().height = layoutProportion.recommondTitleBtnH;
		titleBtnLayout.getLayoutParams().width = layoutProportion.recommondTitleBtnW;
		
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is 4% of the layout width in pixels;
		// for example 720 gives 28.8px.
		btn_titleDriver.setTextSize(0, layoutProportion.layoutW * 0.04f);
		btn_titleEnterprise.setTextSize(0, layoutProportion.layoutW * 0.04f);
		
		pieView.getLayoutParams().height = layoutProportion.recommondPieviewW;
		pieView.getLayoutParams().width = layoutProportion.recommondPieviewW;
		
		RelativeLayout.LayoutParams yrzParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams wrzParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Puts the certified column at 35% and the uncertified column at 65% of the width, e.g.
		// 252px and 468px at 720. One params object is shared by all three rows of each column.
		yrzParams.setMargins((int) (0.35f * layoutProportion.layoutW), 0, 0, 0);
		wrzParams.setMargins((int) (0.65f * layoutProportion.layoutW), 0, 0, 0);
		yrzParams.addRule(RelativeLayout.CENTER_VERTICAL);
		wrzParams.addRule(RelativeLayout.CENTER_VERTICAL);
		today_yrz_relative.setLayoutParams(yrzParams);
		mon_yrz_relative.setLayoutParams(yrzParams);
		year_yrz_relative.setLayoutParams(yrzParams);
		today_wrz_relative.setLayoutParams(wrzParams);
		mon_wrz_relative.setLayoutParams(wrzParams);
		year_wrz_relative.setLayoutParams(wrzParams);
		
		//添加点击事件
		btn_titleDriver.setOnClickListener(new DriverClickListener());
		btn_titleEnterprise.setOnClickListener(new EnterpriseClicListener());
		img_titleback.setOnClickListener(new ReturnClicListener());
		
		today_line.setOnClickListener(new TodayClicListener());
		mon_line.setOnClickListener(new MonClicListener());
		year_line.setOnClickListener(new YearClicListener());
		
		pieView.setOnClickListener(new PieViewClicListener());
		
		// Created here because startGetData and onPostExecute both use this dialog.
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		
		today_line.setPadding(layoutProportion.recommondLinePaddingLeft, layoutProportion.recommondLinePaddingTop, 0, layoutProportion.recommondLinePaddingTop);
		mon_line.setPadding(layoutProportion.recommondLinePaddingLeft, layoutProportion.recommondLinePaddingTop, 0, layoutProportion.recommondLinePaddingTop);
		year_line.setPadding(layoutProportion.recommondLinePaddingLeft, layoutProportion.recommondLinePaddingTop, 0, layoutProportion.recommondLinePaddingTop);
		TextView txs[] = {today_txt, mon_txt, year_txt};
		setTextSize(txs, layoutProportion.recommondTextSize);
		TextView txs_number[] = {today_number_txt, mon_number_txt, year_number_txt};
		setTextSize(txs_number, layoutProportion.recommondTextNumSize);
		pieView.setDistance(layoutProportion.recommondPieviewDistance);
	}

	/**
	 * 设置字体大小
	 * @param txs 文本数组
	 * @param size 文字像素
	 */
	private void setTextSize(TextView[] txs, float size) {
		// Sizes are raw pixels (unit 0), taken from the proportions rather than scaled sp.
		for (int i = 0; i < txs.length; i++) {
			txs[i].setTextSize(0, size);
		}
	}

	// 开始加载数据
	private void startGetData() {
		// The dialog is hidden in onPostExecute on both success and failure.
		dialog.show();
		// No task map is passed, and the request carries the current type, which is 0 on first
		// load.
		new GetMyRecommondTask(MyRecommondActivity.this, mHandler, null).dorequest(type);
	}

	// 设置控件内容
	private void setData4UI(RecommondBean bean, int type) {
		// Type 0, the value before any tab is pressed, is labelled as drivers, the same as 1.
		if(type == 1 || type == 0) {
			today_txt.setText("本日推荐司机");
			mon_txt.setText("本月推荐司机");
			year_txt.setText("本年推荐司机");
		} else {
			today_txt.setText("本日推荐企业");
			mon_txt.setText("本月推荐企业");
			year_txt.setText("本年推荐企业");
		}
		
		if (null != bean) {
			int total_yrz = bean.getTotalCertificated();
			int total = bean.getTotalSum();
			yrz_number_txt.setText(bean.getTotalCertificated() + "");
			// Uncertified counts are derived as sum minus certified, e.g. a total of 10 with 7
			// certified shows 3.
			wrz_number_txt.setText(bean.getTotalSum() - bean.getTotalCertificated() + "");
			
			today_number_txt.setText(bean.getDaySum() + "");
			today_yrz_number_txt.setText(bean.getDayCertificated() + "");
			today_wrz_number_txt.setText(bean.getDaySum() - bean.getDayCertificated() + "");
			
			mon_number_txt.setText(bean.getMonthSum() + "");
			mon_yrz_number_txt.setText(bean.getMonthCertificated() + "");
			mon_wrz_number_txt.setText(bean.getMonthSum() - bean.getMonthCertificated() + "");
			
			year_number_txt.setText(bean.getYearSum() + "");
			year_yrz_number_txt.setText(bean.getYearCertificated() + "");
			year_wrz_number_txt.setText(bean.getYearSum() - bean.getYearCertificated() + "");
			
			pieView.setText(bean.getTotalSum() + "人", layoutProportion.pieviewTextSize);
			int sweepAngle = 0;
			// A zero total paints both slices grey with angle 0, which also keeps the division
			// below from dividing by zero.
			if(total == 0) {
				pieView.setPaintColor(Color.rgb(230, 230, 230), Color.rgb(230, 230, 230), 0, 0, 0);
			} else {
				// The angle is the uncertified share of 360 in integer arithmetic; for a total of
				// 7 with 4 certified it is 3*360/7 = 1080/7 = 154 degrees.
				sweepAngle = (total - total_yrz) * 360 / total;
				pieView.setPaintColor(Color.rgb(57, 180, 74), Color.rgb(245, 131, 50), 0, 0, 0);
			}
			pieView.setAngle(sweepAngle);
		} else {
			// With no bean every count reads 0 and the pie shows "0人" with angle 0, but its paint
			// colours are left as they were.
			yrz_number_txt.setText("0");
			wrz_number_txt.setText("0");
			
			today_number_txt.setText("0");
			today_yrz_number_txt.setText("0");
			today_wrz_number_txt.setText("0");
			
			mon_number_txt.setText("0");
			mon_yrz_number_txt.setText("0");
			mon_wrz_number_txt.setText("0");
			
			year_number_txt.setText("0");
			year_yrz_number_txt.setText("0");
			year_wrz_number_txt.setText("0");
			
			pieView.setText("0人", layoutProportion.pieviewTextSize);
			pieView.setAngle(0);
		}
	}

	//显示提示信息
	private void displayToast(String s) {
		T.showShort(this, s);
	}
	
	// 发送推荐数据请求
	private class GetMyRecommondTask extends BaseAsyncTask {

		private RequestURL requestURL;
		private SJYZApp app;
		@SuppressWarnings("unused")
		private Context context;

		/**
		 * The task map is forwarded unchanged to the base task.
		 */
		public GetMyRecommondTask(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
			super(context, handler, tasks);
			app = (SJYZApp) context.getApplicationContext();
			requestURL = new RequestURL(context);
			this.context = context;

		}

		// 发送请求
		public void dorequest(int type) {
			// The request body is {"device": ..., "type": ...}; a JSONException only prints a
			// stack trace.
			JSONObject submit = new JSONObject();
			try {
				// 设备号
				submit.put("device", app.getDeviceId_2());
				submit.put("type", type);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			StringEntity entity = null;

			try {
				// If encoding throws, entity stays null and the post is still built with that null
				// entity.
				entity = new StringEntity(submit.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpPost post = new HttpPost(
					requestURL.req(RequestURL.Path.GetMyRecommend));
			post.setEntity(entity);
			HttpJson json = new HttpJson(post);
			// Runs the base task with the HTTP wrapper; its JSON result comes back in
			// onPostExecute.
			this.execute(json);

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The dialog is hidden before branching, so both outcomes dismiss it.
			Helper.hideProgress(dialog,MyRecommondActivity.this);

			if (Helper.check(result)) {
				JSONObject drObject = result.optJSONObject("drstatistic");
				JSONObject enObject = result.optJSONObject("enstatistic");
				// Both statistics are parsed and cached regardless of the requested type, so a
				// later tab switch renders from the cache without a new request.
				drBean = resolveJson(drObject);
				enBean = resolveJson(enObject);
				Message message = Message.obtain();
				Bundle b = new Bundle();
				b.putSerializable("drBean", drBean);
				b.putSerializable("enBean", enBean);
				message.obj = b;
				message.what = SUCCEED;
				mHandler.sendMessage(message);
			} else {
				// On failure the description goes to the handler for a toast, while the counts are
				// zeroed directly here with the current type.
				String s = result.optString("description");
				Message message = Message.obtain();
				message.obj = s;
				message.what = FAIL;
				mHandler.sendMessage(message);

				setData4UI(null, type);
			
			}

		}

		/**
		 * Returns null for a missing object. Otherwise org.json's optInt gives 0 for any absent or
		 * non-numeric key, so a partial object yields zeros instead of failing.
		 */
		private RecommondBean resolveJson(JSONObject json) {
			if (json == null) {
				return null;
			}
			RecommondBean bean = new RecommondBean();
			
			bean.setDaySum(json.optInt("daysum"));
			bean.setDayCertificated(json.optInt("daycertificated"));
			bean.setMonthSum(json.optInt("monthsum"));
			bean.setMonthCertificated(json.optInt("monthcertificated"));
			bean.setYearSum(json.optInt("yearsum"));
			bean.setYearCertificated(json.optInt("yearcertificated"));
			bean.setTotalSum(json.optInt("totalsum"));
			bean.setTotalCertificated(json.optInt("totalcertificated"));
			
			return bean;
		}
	}

	/**
	 * The handler is built as a field initializer, so it binds to the looper of the thread
	 * creating the activity and runs setData4UI there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCEED:
				Bundle b = (Bundle) msg.obj;
				// These locals shadow the fields of the same names but hold the same objects
				// placed in the bundle.
				RecommondBean drBean = (RecommondBean) b.get("drBean");
				RecommondBean enBean = (RecommondBean) b.get("enBean");
				// If the bean for the current type is null, the display keeps its previous
				// contents.
				if (type == 1 || type == 0) {
					if (null != drBean)
						setData4UI(drBean, type);
				} else {
					if (null != enBean)
						setData4UI(enBean, type);
				}
				break;
			case FAIL:
				// The text is the response's "description", which optString turns into an empty
				// string when the key is missing.
				String descrition = (String) msg.obj;
				displayToast(descrition);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 切换至司机按钮事件
	 *
	 */
	private class DriverClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			titleBtnLayout.setBackgroundResource(R.drawable.title_centerbg_left);
			btn_titleDriver.setTextColor(Color.parseColor("#f58332"));
			btn_titleEnterprise.setTextColor(Color.parseColor("#ffffff"));
			// The type is set before fetching, so both the request and the later rendering in
			// mHandler use the driver type.
			type = 1;
			
			// A null cache means no successful response has included driver statistics yet.
			if(drBean == null) {
				startGetData();
			} else {
				setData4UI(drBean, type);
			}
		}
	}
	
	/**
	 *切换至企业
	 *
	 */
	private class EnterpriseClicListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			titleBtnLayout.setBackgroundResource(R.drawable.title_centerbg_right);
			btn_titleDriver.setTextColor(Color.parseColor("#ffffff"));
			btn_titleEnterprise.setTextColor(Color.parseColor("#f58332"));
			// The enterprise tab mirrors the driver tab, using type 2 and enBean.
			type = 2;
			if(enBean == null) {
				startGetData();
			} else {
				setData4UI(enBean, type);
			}
		}
	}
	
	//返回按钮事件
	private class ReturnClicListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Closing the activity discards the cached beans, so the next visit fetches again.
			finish();
		}
	}
	
	//标题“本日”点击事件
	private class TodayClicListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Period code 1 means today; month, year and total use 2, 3 and 4.
			toDetail(1,type);
		}
	}
	
	//标题“本月”点击事件
	private class MonClicListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			toDetail(2, type);
		}
	}
	
	//标题“本年”点击事件
	private class YearClicListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			toDetail(3, type);
		}
	}
	
	//“饼状图”点击事件
	private class PieViewClicListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			toDetail(4, type);
		}
		
	}
	
	//跳转到推荐明细，并携带选择类型
	/**
	 * @param datetype  1,今日    2，本月     3，本年     4，总计
	 * @param type 1.司机   2：企业
	 */
	private void toDetail(int datetype, int type) {
		// The details screen receives only the two integer extras "datetype" and "type".
		Intent intent = new Intent(MyRecommondActivity.this, RecommendDetailsActivity.class);
		intent.putExtra("datetype", datetype);
		// Type 0 is sent as 1, so the details screen only ever receives 1 (drivers) or 2
		// (enterprises).
		if (type == 1 || type == 0) {
			intent.putExtra("type", 1);
		} else {
			intent.putExtra("type", type);
		}
		startActivity(intent);
	}
}
