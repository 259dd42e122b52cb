/*
 * Lists the gardens for a location code and returns the one the user taps. On creation it posts
 * the location and the device identity as JSON to the garden-by-district servlet. DoGetList parses
 * the reply into gardenList and attaches MyAdapter. A tap either finishes at once with recid, name
 * and address as the result, or, when the caller set the MODIFY_GARDEN extra, first sends the
 * recid through ModifyInfoTask and returns the same result only after modifyHandler sees success.
 * Both requests share one progress dialog.
 */
package com.cyvonia.kzwlg.enterpriseclient.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.GardenInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.task.ModifyInfoTask;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectGardenActivity extends Activity {
	/** 修改所在园区 */
	public final static String MODIFY_GARDEN = "hasModifyGarden";

	/**
	 * Filled by DoGetList from the server reply; the adapter is given this same list reference, so
	 * both read one set of entries.
	 */
	private List<GardenInfo> gardenList = new ArrayList<GardenInfo>();
	private MyAdapter adapter;
	private SJYZApp app;
	private RequestURL requestUrl;
	private ProgressDialog progressDialog;
	private ListView listView;
	private ImageView img_titleBack;
	private String locationCode;

	/**
	 * Read from the MODIFY_GARDEN extra; when true a tap saves the garden on the server before
	 * returning, otherwise the choice is returned directly.
	 */
	private boolean hasModifyCity = false;
	/**
	 * Set on each tap so that modifyHandler, which runs after the asynchronous update, knows which
	 * garden to return.
	 */
	private GardenInfo selectedGarden = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_select_garden);
		app = (SJYZApp) getApplication();
		requestUrl = new RequestURL(this);
		progressDialog = new ProgressDialog(this);
		hasModifyCity = getIntent().getBooleanExtra(MODIFY_GARDEN, false);
		progressDialog.setMessage("请求中..");
		listView = (ListView) findViewById(R.id.listView);
		listView.setDividerHeight(0);
		img_titleBack = (ImageView) findViewById(R.id.img_titleback);
		img_titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectGardenActivity.this.finish();
			}
		});
		
		// Sent as reqdata.location; if the extra is missing, JSONObject.put with a null value
		// leaves reqdata without a location key.
		locationCode = getIntent().getStringExtra("location");
		doRequestDriverInfo();
	}

	/**
	 * Builds a body shaped like {"identity": deviceId, "reqdata": {"location": code}}, posts it as
	 * UTF-8 to /servlets/en/garden/bydistrict and runs it on DoGetList; the dialog shown here is
	 * hidden in DoGetList.onPostExecute.
	 */
	private void doRequestDriverInfo() {
		progressDialog.show();
		DoGetList task = new DoGetList(this, null, null);
		JSONObject submit = new JSONObject();
		JSONObject reqdata = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			reqdata.put("location", locationCode);
			submit.put("reqdata", reqdata);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// If encoding fails the entity stays null and the POST goes out with no body.
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(
				requestUrl.req("/servlets/en/garden/bydistrict"));
		post.setEntity(entity);
		task.execute(new HttpJson(post));
	}

	/**
	 * Binds each GardenInfo to a row and turns a tap on a row into the activity result.
	 */
	public class MyAdapter extends BaseAdapter {

		private List<GardenInfo> gardenList;

		public MyAdapter(Context context, List<GardenInfo> gardenList) {
			this.gardenList = gardenList;
		}

		/**
		 * Receives the ModifyInfoTask outcome: what 0 is success and returns selectedGarden's
		 * recid, name and address with RESULT_OK; any other value shows msg.obj, or a generic
		 * failure text when that is empty, and leaves the screen open for another choice.
		 */
		private Handler modifyHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 0) {
					Helper.hideProgress(progressDialog, SelectGardenActivity.this);
					Intent intent = new Intent();
					intent.putExtra("recid", selectedGarden.getRecid());
					intent.putExtra("name", selectedGarden.getName());
					intent.putExtra("address", selectedGarden.getAddress());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Helper.hideProgress(progressDialog, SelectGardenActivity.this);
					String errmsg = (String) msg.obj;
					if (TextUtils.isEmpty(errmsg)) {
						errmsg = "修改失败！";
					}
					T.showShort(SelectGardenActivity.this, errmsg);
				}
				return true;
			}
		});

		@Override
		public int getCount() {
			return gardenList.size();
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

		private View getProvinceView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			final GardenInfo garden = gardenList.get(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(SelectGardenActivity.this,
						R.layout.garden_listitem, null);
				viewHolder.rl_bg = (RelativeLayout) convertView
						.findViewById(R.id.rl_bg);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Concatenating with an empty string shows "null" instead of failing when the name is
			// missing.
			viewHolder.tv_name.setText("" + garden.getName());
			
			// Both branches set visibility because a recycled row may still be hidden from an
			// earlier "其它" entry; an empty address is hidden only for that entry and shown as a
			// placeholder for all others.
			if (TextUtils.isEmpty(garden.getAddress())) {
				if ("其它".equals(garden.getName())) {
					viewHolder.tv_address.setVisibility(View.GONE);
				} else {
					viewHolder.tv_address.setVisibility(View.VISIBLE);
					viewHolder.tv_address.setText("暂无地址");
				}
			} else {
				viewHolder.tv_address.setVisibility(View.VISIBLE);
				viewHolder.tv_address.setText(garden.getAddress());
			}

			// A new listener is attached on every bind, so a recycled row returns the garden now
			// at its position, not the one it showed before.
			viewHolder.rl_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedGarden = garden;
					if (hasModifyCity) {
						progressDialog.show();
						// The recid is the sixth of the nine task arguments; all the others are
						// null.
						new ModifyInfoTask(SelectGardenActivity.this, modifyHandler, null)
								.execute(null, null, null, null, null,
										garden.getRecid(), null, null, null);
					} else {
						Intent intent = new Intent();
						intent.putExtra("recid", garden.getRecid());
						intent.putExtra("name", garden.getName());
						intent.putExtra("address", garden.getAddress());
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			public RelativeLayout rl_bg;
			public TextView tv_name, tv_address;
		}

	}

	/**
	 * Handles the garden list reply; it is built with no handler or task map, so the result is
	 * handled here in onPostExecute.
	 */
	private class DoGetList extends BaseAsyncTask {
		public DoGetList(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
			super(context, handler, map);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The dialog is hidden before the cancellation check so it does not stay on screen
			// after a cancelled request.
			Helper.hideProgress(progressDialog, SelectGardenActivity.this);
			if (isCancelled()) {
				return;
			}
			if (Helper.check(result)) {
				final JSONObject respdata = result.optJSONObject("respdata");
				if (respdata != null) {
					try {
						JSONArray list = respdata.getJSONArray("list");
						// optString yields an empty string for a missing key, so an entry without
						// an address reaches the adapter empty and is shown with the placeholder.
						for (int i = 0; i < list.length(); i++) {
							JSONObject object = list.optJSONObject(i);
							String recid = object.optString("recid");
							String name = object.optString("name");
							String address = object.optString("address");

							final GardenInfo garden = new GardenInfo();
							garden.setRecid(recid);
							garden.setName(name);
							garden.setAddress(address);
							gardenList.add(garden);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// With no entries no adapter is set, and the list stays blank with no message.
					if (gardenList.size() > 0) {
						adapter = new MyAdapter(SelectGardenActivity.this, gardenList);
						listView.setAdapter(adapter);
					}
				} else {
					T.showShort(SelectGardenActivity.this, "服务器返回数据异常");
				}
			} else {
				T.showShort(SelectGardenActivity.this, Helper.getErrReason(result));
			}
		}
	}
}
