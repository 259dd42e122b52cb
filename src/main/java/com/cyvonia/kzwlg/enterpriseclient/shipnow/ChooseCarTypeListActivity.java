/*
 * Shows a list of vehicle types fetched from the server and hands the chosen one back to the
 * activity that started it. onCreate posts a request with version 0 to the car-type increment
 * endpoint through DoGetList. Its onPostExecute fills carTypeList, putting an empty-code "不限"
 * entry first, and binds MyAdapter to the list. Tapping a row does one of two things, depending on
 * the isShipNow extra. It either finishes at once with the type, or opens SelectCarLengthActivity;
 * in that case onActivityResult forwards the type code, type name and length back to the caller.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.CarType;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCarTypeListActivity extends Activity {
	private SJYZApp app;
	private RequestURL requestUrl;
	private ProgressDialog progressDialog;
	/**
	 * MyAdapter holds this same list reference. Each successful response appends to it and never
	 * clears it.
	 */
	private ArrayList<CarType> carTypeList = new ArrayList<CarType>();
	private ListView listView;
	private ImageView img_titleBack;
	private MyAdapter adapter;
	/**
	 * Taken from the launching intent and false when absent. When true, a row click goes on to
	 * length selection instead of returning directly.
	 */
	private boolean isShipNow;
	/**
	 * Request code that links the SelectCarLengthActivity launch to its handling in
	 * onActivityResult.
	 */
	private static final int FORRESULT_CAR_TYPE = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartype_list);

		app = (SJYZApp) getApplication();
		requestUrl = new RequestURL(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		isShipNow = getIntent().getBooleanExtra("isShipNow", false);
		listView = (ListView) findViewById(R.id.listView);
		listView.setDividerHeight(0);
		img_titleBack = (ImageView) findViewById(R.id.img_titleback);
		img_titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Version 0 is sent as reqdata.version on the first load.
		doRequestCarTypeInfo(0);
	}

	/**
	 * Builds {"identity": deviceId, "reqdata": {"version": version}}, adding identity only when
	 * the device id is non-empty, and shows the dialog that onPostExecute hides.
	 */
	private void doRequestCarTypeInfo(long version) {
		progressDialog.show();

		// No handler and no task map are passed to BaseAsyncTask, so this task is tracked by
		// neither.
		DoGetList task = new DoGetList(this, null, null);
		JSONObject submit = new JSONObject();
		JSONObject reqdata = new JSONObject();

		try {
			if (!((TextUtils.isEmpty(app.getDeviceId_2())))) {
				submit.put("identity", app.getDeviceId_2());
			}
			reqdata.put("version", version);
			submit.put("reqdata", reqdata);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestUrl
				.req("/servlets/basedata/cartype/increment"));
		post.setEntity(entity);
		task.execute(new HttpJson(post));
	}

	private class DoGetList extends BaseAsyncTask {

		public DoGetList(Context context,
				Handler handle,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
			super(context, handle, tasks);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The dialog is hidden before the cancellation check, so it goes away even when the
			// task was cancelled.
			Helper.hideProgress(progressDialog, ChooseCarTypeListActivity.this);
			if (!isCancelled()) {
				// If Helper.check rejects the result, the reason from Helper.getErrReason is shown
				// as a short toast and the list is left untouched.
				if (Helper.check(result)) {
					JSONObject respdata = result
							.optJSONObject("respdata");
					if (respdata != null) {
						JSONArray ulist = respdata.optJSONArray("ulist");
						// A missing "ulist" is treated as empty, so no rows are added, including
						// the leading "不限" row.
						if (ulist == null) {
							ulist = new JSONArray();
						}

						// 列表首项为“不限”
						if (ulist.length() > 0) {
							CarType unlimited = new CarType();
							unlimited.setCode("");
							unlimited.setName("不限");
							carTypeList.add(unlimited);
						}
						for (int i = 0; i < ulist.length(); i++) {
							JSONObject object = ulist.optJSONObject(i);
							String code = object.optString("code");
							String name = object.optString("name");
							CarType carType = new CarType();
							carType.setCode(code);
							carType.setName(name);
							carTypeList.add(carType);
						}
					} else {
						T.showShort(ChooseCarTypeListActivity.this,
								"服务器返回数据异常");
					}

					// An adapter is created only when there is something to show. With an empty
					// list, the ListView keeps whatever adapter it had.
					if (carTypeList.size() > 0) {
						adapter = new MyAdapter(ChooseCarTypeListActivity.this,
								carTypeList);
						listView.setAdapter(adapter);
					}

				} else {
					T.showShort(ChooseCarTypeListActivity.this,
							Helper.getErrReason(result));
				}
			}
		}
	}

	/**
	 * Renders each CarType in the district_province_item layout, reusing that layout's
	 * province-list views for vehicle types.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<CarType> carTypeList;

		public MyAdapter(Context context, List<CarType> carTypeList) {
			this.carTypeList = carTypeList;
		}

		@Override
		public int getCount() {
			return carTypeList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getProvinceView(position, convertView, parent);
		}

		/**
		 * Stored in the row's tag so a recycled row can skip the findViewById lookups.
		 */
		private class ViewHolder {
			public LinearLayout diverlayout;
			public TextView tv_distric;
			public TextView tv_title;
			public RelativeLayout rlt_bg;
		}

		private View getProvinceView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			final CarType carType = carTypeList.get(position);

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(ChooseCarTypeListActivity.this,
						R.layout.district_province_item, null);
				viewHolder.rlt_bg = (RelativeLayout) convertView
						.findViewById(R.id.rlt_bg);
				viewHolder.tv_distric = (TextView) convertView
						.findViewById(R.id.tv_distric);
				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.titleLetters);
				viewHolder.diverlayout = (LinearLayout) convertView
						.findViewById(R.id.diverlayout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_distric.setText(carType.getName());
			viewHolder.tv_title.setVisibility(View.GONE);
			// Only the first row hides its divider. Other rows must set it VISIBLE again because a
			// recycled view may come from position 0.
			if (position == 0) {
				viewHolder.diverlayout.setVisibility(View.GONE);
			} else {
				viewHolder.diverlayout.setVisibility(View.VISIBLE);
			}
			// The listener is attached again on every bind so that it captures this position's
			// carType, not the one the recycled view first showed.
			viewHolder.rlt_bg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isShipNow) {
						Intent intent = new Intent();
						intent.setClass(ChooseCarTypeListActivity.this,
								SelectCarLengthActivity.class);
						intent.putExtra("cartype", carType.getName());
						intent.putExtra("cartypecode", carType.getCode());
						intent.putExtra("isFromCarType", true);
						startActivityForResult(intent, FORRESULT_CAR_TYPE);
					} else {
						Intent intent = new Intent();
						intent.putExtra("cartype", carType.getName());
						// This direct path returns the code under "code", while the ship-now path
						// returns it under "cartypecode".
						intent.putExtra("code", carType.getCode());
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
			return convertView;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. If the length screen is left with back, this list stays open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FORRESULT_CAR_TYPE:
				// 车辆类型code
				String carTypeCode = data.getStringExtra("cartypecode");
				// 车辆型号（类型）
				String carTypeStr = data.getStringExtra("cartype");
				// 车长
				double carLength = data.getDoubleExtra("sizelength", 0);
				// Passes on all three values so the caller receives type and length in a single
				// result.
				Intent intent = new Intent();
				intent.putExtra("cartypecode", carTypeCode);
				intent.putExtra("cartype", carTypeStr);
				intent.putExtra("sizelength", carLength);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	}

}
