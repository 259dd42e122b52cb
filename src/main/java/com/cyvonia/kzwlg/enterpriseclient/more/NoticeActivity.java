/*
 * Shows a paged list of notices fetched from the server, and opens a notice in
 * NoticeDetailActivity when its row is tapped. onCreate builds the progress dialog and the list,
 * then requests the first page at offset 0. Pull-to-refresh installs an empty adapter and reloads
 * from 0, while pull-up asks for the page after the rows already shown. Each GetNoticeTask posts
 * offset and limit; its callback ends the list's loading states, updates whether pull-up stays
 * enabled, and then either fills the adapter or swaps the list for the error layout. The offset
 * and hasmore fields are shared between the refresh listener and the task callback.
 */
package com.cyvonia.kzwlg.enterpriseclient.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.NoticeBean;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.ui.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends Activity {
	//offset偏移条数，limit 每页个数
	private int offset=0;
	private int limit=20;
	/**
	 * Set from the server's hasmore flag after each successful page. It starts false, so pull-up
	 * loading stays off until a response allows it.
	 */
	private boolean hasmore=false;
	private ProgressDialog dialog;
	private XListView xListView;
	private LinearLayout layout_error;
	private XListViewAdapter adapter;
	private SJYZApp mApp;
	
	private LayoutProportion layoutProportion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		mApp=(SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		// initData must come before startGetData because the request shows the dialog it creates,
		// and initView must bind xListView and layout_error before any response arrives.
		initData();
		initView();
		startGetData();
	}
	private void initData(){
		dialog=new ProgressDialog(NoticeActivity.this);
		dialog.setMessage("加载中...");
	}

	private void initView() {
		RelativeLayout titleLayout = 
				(RelativeLayout) this.findViewById(R.id.titleLayout);
		xListView = (XListView) this.findViewById(R.id.xListview);

		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		initListView();
		ImageView img_titleback=(ImageView) findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout_error=(LinearLayout) findViewById(R.id.layout_error);
	}
	private void startGetData(){
		dialog.show();
		new GetNoticeTask(NoticeActivity.this, null, null).dorequest(offset, limit);
	}
	private void initListView() {
		// Also called on every refresh, so each call installs a fresh empty adapter and turns
		// pull-up off until the next response sets hasmore again.
		xListView.setXListViewListener(new ListViewRefresh());
		xListView.setPullLoadEnable(false);
		setFootHintText();
		adapter = new XListViewAdapter(this);
		xListView.setAdapter(adapter);
		onLoad();
	}
	/**
	 * Ends both the pull-down and pull-up animations and stamps the header with the current time
	 * as yyyy-MM-dd HH:mm; runs at setup and after every response.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		xListView.setRefreshTime(sDateFormat.format(new Date()));
	}
	public void setFootHintText() {
		xListView.setPullLoadEnable(hasmore);
	}
	private class ListViewRefresh implements
	com.cyvonia.ui.widget.XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// The new empty adapter drops the shown rows before offset is reset, so the response
			// at offset 0 becomes the whole list.
			initListView();
			offset=0;
			if (dialog != null) {
				dialog.show();
			}	
			new GetNoticeTask(NoticeActivity.this, null, null).dorequest(offset, limit);
		}
		@Override
		public void onLoadMore() {
			// The next page starts after the rows already shown: with 20 rows loaded this requests
			// offset 20, limit 20, and the callback later puts those 20 in front of the new rows.
			// Unlike a refresh, no progress dialog is shown.
			offset = adapter.getCount();
			new GetNoticeTask(NoticeActivity.this, null, null).dorequest(offset, limit);
		}
	}
	private class ViewHolder{
		TextView title_txt,description_txt,time_txt;
		LinearLayout line_top,line_bottom;
	}
	private class XListViewAdapter extends BaseAdapter{
		/**
		 * Replaced wholesale by setList rather than appended to; the task callback reads it
		 * directly when merging pages.
		 */
		private List<NoticeBean> list=new ArrayList<NoticeBean>();
		private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		public XListViewAdapter(Context context) {
			
		}
		public void setList(List<NoticeBean> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final NoticeBean bean=list.get(position);
			// Inflates and caches views only for a fresh row; a recycled convertView already
			// carries its ViewHolder tag, which is read back below in both cases.
			if (convertView == null) {
				ViewHolder vh = new ViewHolder();
				convertView = View.inflate(NoticeActivity.this, R.layout.notice_item, null);
				vh.line_top = (LinearLayout) convertView.findViewById(R.id.line_top);
				vh.line_bottom = (LinearLayout) convertView.findViewById(R.id.line_bottom);
				vh.title_txt=(TextView) convertView.findViewById(R.id.title_txt);
				vh.description_txt=(TextView) convertView.findViewById(R.id.description_txt);
				vh.time_txt=(TextView) convertView.findViewById(R.id.time_txt);
				convertView.setTag(vh);
			}
			// The create time comes from the server's createtime as a long, and Format.format
			// treats it as epoch milliseconds, so only the date part is shown.
			String date=formatter.format(bean.getCreateTime());
			ViewHolder vh = (ViewHolder)convertView.getTag();
			vh.title_txt.setText(bean.getTitle());
			vh.description_txt.setText(bean.getDescription().trim());
			vh.time_txt.setText(date);
			setLine(vh, position);
			// The listener is set on every bind, not only at inflation, so a recycled row opens
			// the notice now at this position. The bean travels as the "bean" extra that
			// NoticeDetailActivity reads with getSerializableExtra.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(NoticeActivity.this, NoticeDetailActivity.class);
					intent.putExtra("bean", bean); 
					startActivity(intent);
				}
			});
			return convertView;
		}
		/**
		 * Draws 1-pixel separators by position. The first of several rows gets a full-width top
		 * line and no bottom line. The last row gets a top line inset 40 px plus a full-width
		 * bottom line. A lone row gets both lines at full width, and middle rows get only the
		 * inset top line. Each branch sets visibility explicitly because rows are recycled.
		 */
		private void setLine(ViewHolder vh, int position) {
			LinearLayout.LayoutParams layoutParams;
			if (position == 0 && position != list.size()-1) {
				vh.line_top.setVisibility(View.VISIBLE);
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				layoutParams.setMargins(0, 0, 0, 0);
				vh.line_top.setLayoutParams(layoutParams);
				vh.line_bottom.setVisibility(View.GONE);
			} else if (position != 0 && position == list.size() - 1) {
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				layoutParams.setMargins(40, 0, 0, 0);
				vh.line_top.setLayoutParams(layoutParams);
				vh.line_top.setVisibility(View.VISIBLE);
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				layoutParams.setMargins(0, 0, 0, 0);
				vh.line_bottom.setLayoutParams(layoutParams);
				vh.line_bottom.setVisibility(View.VISIBLE);
			} else if (position == 0 && position == list.size() - 1) {
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				layoutParams.setMargins(0, 0, 0, 0);
				vh.line_top.setLayoutParams(layoutParams);
				vh.line_top.setVisibility(View.VISIBLE);
				vh.line_bottom.setLayoutParams(layoutParams);
				vh.line_bottom.setVisibility(View.VISIBLE);
			} else {
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				layoutParams.setMargins(40, 0, 0, 0);
				vh.line_top.setLayoutParams(layoutParams);
				vh.line_top.setVisibility(View.VISIBLE);
				vh.line_bottom.setVisibility(View.GONE);
			}

		}
	}
	/**
	 * The callback works on the activity's fields, so the offset it checks is the value current
	 * when the response arrives, not the one passed to dorequest.
	 */
	private class GetNoticeTask extends BaseAsyncTask {
		private SJYZApp app;
		private RequestURL requestURL;
		private Context context;
		public GetNoticeTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
			super(context, handler, asyncTasks);
			app=(SJYZApp) context.getApplicationContext();
			requestURL=new RequestURL(context);
			this.context=context;
		}
		public void dorequest(int offset,int limit){
			// The body is {"identity": device id, "reqdata": {"offset", "limit"}}, sent as UTF-8
			// in a POST to the notice list path.
			JSONObject submit = new JSONObject();
			JSONObject reqdata = new JSONObject();
			try {
				submit.put("identity", app.getDeviceId_2());
				reqdata.put("offset", offset);
				reqdata.put("limit", limit);
				submit.put("reqdata", reqdata);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			StringEntity entity = null;
			try {
				entity = new StringEntity(submit.toString(), HTTP.UTF_8);
			} catch (Exception e) {
				e.printStackTrace();
			}		
			HttpPost httpPost = new HttpPost(requestURL.req("/servlets/en/notice/list"));
			httpPost.setEntity(entity);
			execute(new HttpJson(httpPost));
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The loading states and the progress dialog are cleared first, whatever the outcome.
			onLoad();
			setFootHintText();
			Helper.hideProgress(dialog,NoticeActivity.this);
			String description=result.optString("description");
			if(Helper.check(result)){
				JSONObject respdata=result.optJSONObject("respdata");
				if(respdata!=null){
					List<NoticeBean> list=resolveJson(respdata);
					// A nonzero offset means this was a load-more, so the rows already in the
					// adapter go in front of the new page. A first load or refresh at 0 keeps only
					// the new rows.
					if (offset > 0) {
						list.addAll(0, adapter.list);
					}
					hasmore = respdata.optBoolean("hasmore");
					setFootHintText();
					if(list!=null&&list.size()!=0){
						// On success the adapter's list is replaced wholesale; a later page comes
						// with the rows already shown put before it.
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						layout_error.setVisibility(View.GONE);
						xListView.setVisibility(View.VISIBLE);
					}else{
						layout_error.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
					}
				}else{
					layout_error.setVisibility(View.VISIBLE);
					xListView.setVisibility(View.GONE);
					T.showShort(context,"服务器返回数据异常");
				}
			}else{
				// When Helper.check rejects the result, the server's description text becomes the
				// toast.
				layout_error.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.GONE);
				T.showShort(context,description);
			}
		}
		/**
		 * Turns respdata's list array into beans in server order. A missing array gives an empty
		 * list, and absent fields take org.json's defaults: an empty string, or 0.
		 */
		private List<NoticeBean> resolveJson(JSONObject result){
			JSONArray array=result.optJSONArray("list");
			List<NoticeBean> list=new ArrayList<NoticeBean>();
			if (array != null) {
				for(int i=0;i<array.length();i++){
					NoticeBean bean=new NoticeBean();
					JSONObject object=array.optJSONObject(i);
					bean.setRecid(object.optString("recid"));
					bean.setTitle(object.optString("title"));
					String noticeDescription = object.optString("description");
					if (noticeDescription != null) {
						noticeDescription=noticeDescription.trim();
						bean.setDescription(noticeDescription);
					} else {
						bean.setDescription("");
					}
					bean.setContent(object.optString("content"));
					bean.setCreateTime(object.optLong("createtime"));
					bean.setType(object.optInt("type"));
					list.add(bean);
				}
			}
			return list;
		}
	}
}
