/*
 * Displays recommendation counts for drivers or enterprises: today, this month, this year and
 * overall, each split into certified and uncertified, with a pie chart of the uncertified share.
 * onCreate sizes the views from the app's LayoutProportion, then startGetData shows a progress
 * dialog and runs GetMyRecommondTask, which posts the current type and parses both statistic
 * blocks into drBean and enBean. The task passes the beans to mHandler in a SUCCEED message, and
 * the handler renders the one that matches the current type; failures arrive as FAIL messages that
 * show a toast. The two title buttons switch the type and either render the cached bean or fetch
 * again, while taps on the period rows or the pie open RecommendDetailsActivity.
 */
package com.cyvonia.kzwlg.enterpriseclient.myrecommend;

import static com.cyvonia.kzwlg.enterpriseclient.myrecommend.RecommendConst.*;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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

public class MyRecommendActivity extends Activity {
	private RelativeLayout titleBtnLayout;
	private Button btn_titleDriver, btn_titleEnterprise;
	private ImageView img_titleback;
	private SJYZApp mApp;
	private LayoutProportion layoutProportion;
	private TextView yrz_number_txt, wrz_number_txt;
	private TextView today_txt, today_number_txt, today_yrz_number_txt,
			today_wrz_number_txt;
	private TextView mon_txt, mon_number_txt, mon_wrz_number_txt,
			mon_yrz_number_txt;
	private TextView year_txt, year_number_txt, year_wrz_number_txt,
			year_yrz_number_txt;
	private ProgressDialog dialog;
	/** 图表控件 */
	private PieView pieView;
	/**
	 * Message codes shared by GetMyRecommondTask, which sends them, and mHandler, which switches
	 * on them.
	 */
	private final int SUCCEED = 1;
	private final int FAIL = 2;
	/**
	 * Filled by onPostExecute on every successful response, and overwritten with null when the
	 * response lacks that block; a null value makes the matching title button fetch again instead
	 * of rendering from the cache.
	 */
	private RecommondBean drBean;
	private RecommondBean enBean;
	//默认0，即全部推荐安装司机的
	private int type = 0;
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCEED:

				// On SUCCEED the beans come from the message's Bundle rather than from the fields,
				// although onPostExecute has set both to the same objects.
				Bundle bundle = (Bundle) msg.obj;
				RecommondBean drBean = (RecommondBean) bundle.get("drBean");
				RecommondBean enBean = (RecommondBean) bundle.get("enBean");
				// If the bean for the current type is null, the screen keeps whatever it showed
				// before.
				if (type == TYPE_ALL || type == TYPE_DR) {
					if (drBean != null) {
						setData4UI(drBean, type);
					}
				} else {
					if (enBean != null) {
						setData4UI(enBean, type);
					}
				}
				break;
			case FAIL:
				// For FAIL the message object is the error text, either a fixed string or
				// Helper.getErrReason's result.
				String descrition = (String) msg.obj;
				displayToast(descrition);
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myrecommend);
		initView();
		// Must follow initView, because startGetData shows the dialog that initView creates.
		startGetData();
	}

	private void initView() {
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		LinearLayout today_line = (LinearLayout) findViewById(R.id.today_line);
		LinearLayout mon_line = (LinearLayout) findViewById(R.id.mon_line);
		LinearLayout year_line = (LinearLayout) findViewById(R.id.year_line);

		LinearLayout today_yrz_relative = (LinearLayout) findViewById(R.id.today_yrz_line);
		LinearLayout today_wrz_relative = (LinearLayout) findViewById(R.id.today_wrz_line);
		LinearLayout mon_yrz_relative = (LinearLayout) findViewById(R.id.mon_yrz_line);
		LinearLayout mon_wrz_relative = (LinearLayout) findViewById(R.id.mon_wrz_line);
		LinearLayout year_yrz_relative = (LinearLayout) findViewById(R.id.year_yrz_line);
		LinearLayout year_wrz_relative = (LinearLayout) findViewById(R.id.year_wrz_line);
		titleBtnLayout = (RelativeLayout) findViewById(R.id.titleBtnLayout);
		btn_titleDriver = (Button) findViewById(R.id.btn_titleDriver);
		btn_titleEnterprise = (Button) findViewById(R.id.btn_titleEnterprise);
		pieView = (PieView) findViewById(R.id.pieView);
		// 已认证txt内容
		yrz_number_txt = (TextView) findViewById(R.id.yrz_number_txt);
		// 未认证txt内容
		wrz_number_txt = (TextView) findViewById(R.id.wrz_number_txt);

		// 本日txt标题
		today_txt = (TextView) findViewById(R.id.today_txt);
		// 本日txt内容
		today_number_txt = (TextView) findViewById(R.id.today_number_txt);
		// 本日已认证
		today_yrz_number_txt = (TextView) findViewById(R.id.today_yrz_number_txt);
		// 本日未认证
		today_wrz_number_txt = (TextView) findViewById(R.id.today_wrz_number_txt);

		// 本月txt标题
		mon_txt = (TextView) findViewById(R.id.mon_txt);
		// 本月txt内容
		mon_number_txt = (TextView) findViewById(R.id.mon_number_txt);
		// 本月未认证数量
		mon_wrz_number_txt = (TextView) findViewById(R.id.mon_wrz_number_txt);
		// 本月已认证数量
		mon_yrz_number_txt = (TextView) findViewById(R.id.mon_yrz_number_txt);

		// 本年txt标题
		year_txt = (TextView) findViewById(R.id.year_txt);
		// 本年txt内容
		year_number_txt = (TextView) findViewById(R.id.year_number_txt);
		// 本年未认证数量
		year_wrz_number_txt = (TextView) findViewById(R.id.year_wrz_number_txt);
		// 本年已认证数量
		year_yrz_number_txt = (TextView) findViewById(R.id.year_yrz_number_txt);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);

		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		titleBtnLayout.getLayoutParams().height = layoutProportion.recommondTitleBtnH;
		titleBtnLayout.getLayoutParams().width = layoutProportion.recommondTitleBtnW;
		// Text size is in pixels, 4% of the layout width; for example, layoutW 1080 gives 43.2 px.
		btn_titleDriver.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				layoutProportion.layoutW * 0.04f);
		btn_titleEnterprise.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				layoutProportion.layoutW * 0.04f);
		pieView.getLayoutParams().height = layoutProportion.recommondPieviewW;
		pieView.getLayoutParams().width = layoutProportion.recommondPieviewW;

		// The certified and uncertified columns are placed by left margin at 35% and 65% of the
		// layout width; with layoutW 1080 that is 378 px and 702 px.
		RelativeLayout.LayoutParams yrzParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams wrzParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		yrzParams
				.setMargins((int) (layoutProportion.layoutW * 0.35f), 0, 0, 0);
		wrzParams
				.setMargins((int) (layoutProportion.layoutW * 0.65f), 0, 0, 0);

		yrzParams.addRule(RelativeLayout.CENTER_VERTICAL);
		wrzParams.addRule(RelativeLayout.CENTER_VERTICAL);

		// One params instance is given to all three certified rows, and another to all three
		// uncertified rows, so editing either one moves every row that uses it.
		today_yrz_relative.setLayoutParams(yrzParams);
		mon_yrz_relative.setLayoutParams(yrzParams);
		year_yrz_relative.setLayoutParams(yrzParams);

		today_wrz_relative.setLayoutParams(wrzParams);
		mon_wrz_relative.setLayoutParams(wrzParams);
		year_wrz_relative.setLayoutParams(wrzParams);

		btn_titleDriver.setOnClickListener(new DriverClickListener());
		btn_titleEnterprise.setOnClickListener(new EnterpriseClicListener());
		img_titleback.setOnClickListener(new ReturnClicListener());
		today_line.setOnClickListener(new TodayClicListener());
		mon_line.setOnClickListener(new MonClicListener());
		year_line.setOnClickListener(new YearClicListener());
		pieView.setOnClickListener(new PieViewClicListener());

		// Shown by startGetData and hidden at the start of onPostExecute through
		// Helper.hideProgress.
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");

		today_line.setPadding(layoutProportion.recommondLinePaddingLeft,
				layoutProportion.recommondLinePaddingTop, 0,
				layoutProportion.recommondLinePaddingTop);
		mon_line.setPadding(layoutProportion.recommondLinePaddingLeft,
				layoutProportion.recommondLinePaddingTop, 0,
				layoutProportion.recommondLinePaddingTop);
		year_line.setPadding(layoutProportion.recommondLinePaddingLeft,
				layoutProportion.recommondLinePaddingTop, 0,
				layoutProportion.recommondLinePaddingTop);

		TextView[] txs = { today_txt, mon_txt, year_txt };
		setTextSize(txs, layoutProportion.recommondTextSize);
		TextView[] txs_number = { today_number_txt, mon_number_txt,
				year_number_txt };
		setTextSize(txs_number, layoutProportion.recommondTextNumSize);
		pieView.setDistance(layoutProportion.recommondPieviewDistance);
	}

	/**
	 * Applies the size in pixels to each view; every array entry must be non-null.
	 */
	private void setTextSize(TextView[] txs, float size) {
		for (int i = 0; i < txs.length; i++) {
			txs[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	/**
	 * 开始网络请求获取数据
	 */
	private void startGetData() {
		dialog.show();
		// The request carries the current type; the null map is passed straight to BaseAsyncTask.
		new GetMyRecommondTask(this, mHandler, null).dorequest(type);
	}

	/**
	 * 将数据更新到UI
	 * 
	 * @param bean
	 */
	private void setData4UI(RecommondBean bean,
			final int resolveType) {
		// TYPE_ALL shares the driver labels, matching the handler's choice of drBean for that
		// type.
		if(resolveType == TYPE_ALL || resolveType == TYPE_DR){
			today_txt.setText("本日推荐司机");
			mon_txt.setText("本月推荐司机");
			year_txt.setText("本年推荐司机");
		}else{
			today_txt.setText("本日推荐企业");
			mon_txt.setText("本月推荐企业");
			year_txt.setText("本年推荐企业");
		}
		// A null bean comes from the failure paths in onPostExecute and resets every count to
		// zero.
		if (bean != null) {
			int total_yrz = bean.getTotalCertificated();
			int total = bean.getTotalSum();
			
			yrz_number_txt.setText(Integer.toString(bean
					.getTotalCertificated()));
			// Uncertified counts are derived as sum minus certified; for example, a total of 10
			// with 7 certified shows 3.
			wrz_number_txt.setText(Integer.toString((bean
					.getTotalSum() - bean.getTotalCertificated())));
			today_number_txt.setText(Integer.toString(bean.getDaySum()));
			today_yrz_number_txt.setText(Integer.toString(bean
					.getDayCertificated()));
			today_wrz_number_txt.setText(Integer.toString((bean
					.getDaySum() - bean.getDayCertificated())));
			mon_number_txt.setText(Integer.toString(bean.getMonthSum()));
			mon_yrz_number_txt.setText(Integer.toString(bean
					.getMonthCertificated()));
			mon_wrz_number_txt.setText(Integer.toString((bean
					.getMonthSum() - bean.getMonthCertificated())));
			year_number_txt.setText(Integer.toString(bean.getYearSum()));
			year_yrz_number_txt.setText(Integer.toString(bean
					.getYearCertificated()));
			year_wrz_number_txt.setText(Integer.toString((bean
					.getYearSum() - bean.getYearCertificated())));
			pieView.setText(bean.getTotalSum() + "人",
					layoutProportion.pieviewTextSize);

			// The sweep is the uncertified share in whole degrees using integer division: total 7
			// with 4 certified gives 3*360/7 = 154. A zero total skips the division and paints
			// both colours grey.
			int sweepAngle = 0;
			if (total == 0) {
				pieView.setPaintColor(Color.rgb(230, 230, 230),
						Color.rgb(230, 230, 230), 0, 0, 0);
			} else {
				sweepAngle = (total - total_yrz) * 360 / total;
				pieView.setPaintColor(Color.rgb(57, 180, 74),
						Color.rgb(245, 131, 50), 0, 0, 0);
			}
			pieView.setAngle(sweepAngle);
		} else {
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
			// This branch sets no paint colours, so the pie keeps the colours from its last
			// render.
			pieView.setText("0人", layoutProportion.pieviewTextSize);
			pieView.setAngle(0);
		}
	}

	private void displayToast(String s) {
		T.showShort(this, s);
	}

	private class ReturnClicListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			MyRecommendActivity.this.finish();
		}
	}

	private class YearClicListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			toDetail(DATETYPE_THIS_YEAR, type);
		}
	}

	private class MonClicListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			toDetail(DATETYPE_THIS_MONTH, type);
		}
	}

	private class TodayClicListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			toDetail(DATETYPE_TODAY, type);
		}
	}

	private class PieViewClicListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			toDetail(DATETYPE_TOTAL, type);
		}
	}

	private class DriverClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The background and text colours mark the selected half; the type is changed before
			// the fetch or render so both use TYPE_DR.
			titleBtnLayout.setBackgroundResource(R.drawable.title_centerbg_left);
			btn_titleDriver.setTextColor(Color.parseColor("#f58332"));
			btn_titleEnterprise.setTextColor(Color.parseColor("#ffffff"));
			type = TYPE_DR;
			// Any fetch replaces both beans from one response, so afterwards the enterprise button
			// can render from its cache.
			if (drBean == null) {
				startGetData();
			} else {
				setData4UI(drBean, type);
			}
		}
	}

	private class EnterpriseClicListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			titleBtnLayout
					.setBackgroundResource(R.drawable.title_centerbg_right);
			btn_titleDriver.setTextColor(Color.parseColor("#ffffff"));
			btn_titleEnterprise.setTextColor(Color.parseColor("#f58332"));
			// Same flow as the driver button, but it uses enBean and TYPE_EN.
			type = TYPE_EN;
			if (enBean == null) {
				startGetData();
			} else {
				setData4UI(enBean, type);
			}
		}
	}
	
	/**
	 * 去详情页面
	 * @param datetype
	 * @param type
	 */
	private void toDetail(int datetype, int type) {
		Intent intent = new Intent(MyRecommendActivity.this,
				RecommendDetailsActivity.class);
		intent.putExtra("datetype", datetype);
		// The detail screen always receives a concrete type, so TYPE_ALL is sent as TYPE_DR.
		if(type == TYPE_ALL){
			intent.putExtra("type", TYPE_DR);
		}else{
			intent.putExtra("type", type);
		}
		startActivity(intent);
	}

	/**
	 * An inner class so that it can use the activity's dialog, mHandler, beans and type directly.
	 */
	private class GetMyRecommondTask extends BaseAsyncTask {

		private SJYZApp app;
		/** 路由类 */
		private RequestURL requestURL;

		public GetMyRecommondTask(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
			super(context, handler, map);
			app = (SJYZApp) context.getApplicationContext();
			requestURL = new RequestURL(context);
		}

		public void dorequest(int type) {
			// The body has the form {"identity": device id, "reqdata": {"type": type}}; a
			// JSONException is only printed, so the body may be partly filled.
			JSONObject submit = new JSONObject();
			try {
				submit.put("identity", app.getDeviceId_2());

				JSONObject reqdata = new JSONObject();
				reqdata.put("type", type);

				submit.put("reqdata", reqdata);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			StringEntity entity = null;
			try {
				// If encoding throws, the exception is only printed and entity stays null when it
				// is set on the post.
				entity = new StringEntity(submit.toString(), "UTF-8");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			HttpPost post = new HttpPost(
					requestURL.req("/servlets/en/recommend/sum"));
			post.setEntity(entity);
			this.execute(new HttpJson(post));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The dialog is hidden before the result is checked, so it closes on success and on
			// failure alike.
			Helper.hideProgress(dialog, MyRecommendActivity.this);
			if (Helper.check(result)) {
				JSONObject respdata = result.optJSONObject("respdata");
				if (respdata != null) {

					JSONObject drObject = respdata
							.optJSONObject("drstatistic");
					JSONObject enObject = respdata
							.optJSONObject("enstatistic");
					// Either bean may be null when its key is missing from respdata.
					drBean = resolveJson(drObject);
					enBean = resolveJson(enObject);
					Message message = Message.obtain();
					Bundle bundle = new Bundle();
					bundle.putSerializable("drBean", drBean);
					bundle.putSerializable("enBean", enBean);
					message.obj = bundle;
					message.what = SUCCEED;
					// Success is rendered by the handler, but both failure branches below call
					// setData4UI directly to show zeros and leave the cached beans as they are.
					mHandler.sendMessage(message);

				} else {
					Message message = Message.obtain();
					message.obj = "服务器返回数据异常";
					message.what = FAIL;
					mHandler.sendMessage(message);
					setData4UI(null, type);
				}
			} else {
				String s = Helper.getErrReason(result);
				Message message = Message.obtain();
				message.obj = s;
				message.what = FAIL;
				mHandler.sendMessage(message);
				setData4UI(null, type);
			}
		}

		/** 解析json数据 */
		private RecommondBean resolveJson(JSONObject json) {
			RecommondBean bean = null;
			if (json != null) {
				bean = new RecommondBean();
				bean.setDaySum(json.optInt("daysum"));
				bean.setDayCertificated(json.optInt("daycertificated"));
				bean.setMonthSum(json.optInt("monthsum"));
				bean.setMonthCertificated(json.optInt("monthcertificated"));
				bean.setYearSum(json.optInt("yearsum"));
				bean.setYearCertificated(json.optInt("yearcertificated"));
				bean.setTotalSum(json.optInt("totalsum"));
				bean.setTotalCertificated(json.optInt("totalcertificated"));
			}
			return bean;
		}

	}

}
