/*
 * Shows a paged list of recommendation records fetched from the server. The query kind and period
 * come from the launching Intent's "type" and "datetype" extras. onCreate reads the extras, builds
 * the views and title, then starts the first request. Pull-to-refresh resets the offset and the
 * day-marker lists before asking again, while load-more reuses the current offset. Each
 * GetRecommendDetailTask posts a JSON query, and its onPostExecute parses the reply, grows recList
 * and offset, and hands the whole list to the adapter, whose parseTimeLayoutList marks the first
 * record of each day so getView can draw a date header above it.
 */
package com.cyvonia.kzwlg.enterpriseclient.myrecommend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.RecommendDetailBean;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.ui.widget.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐详情
 *
 */

public class RecommendDetailsActivity extends Activity {

    private XListView xListView;
    private ImageView img_titleback;
    private XListViewAdapter adapter;
    private ProgressDialog dialog ;
    /**
     * Period code from the "datetype" extra, default 1. Values 1 to 4 pick the title, and 1 also
     * turns off the per-day date headers in getView.
     */
    private int datetype;
    /**
     * Query kind from the "type" extra, default 0. Values 0 and 1 select the driver titles and any
     * other value the enterprise titles; it is sent to the server unchanged.
     */
    private int type;
    private LayoutProportion layoutProportion;
    private SJYZApp mApp;
    private LinearLayout layout_error;//无记录
    /**
     * Number of records received since the last refresh. It is sent as the request offset, so it
     * must be 0 for a fresh first page.
     */
    private int offset = 0;
    private TextView txt_title;
    /**
     * The server's hasmore flag from the latest reply; setFootHintText enables pull-to-load only
     * while it is true.
     */
    private boolean hasmore = false;

    /**
     * All records on screen, accumulated across pages until a refresh replaces it with the first
     * page.
     */
    private List<RecommendDetailBean> recList = new ArrayList<RecommendDetailBean>();
    /**
     * Parallel to list_time: the id of the first record met for each recorded day. getView draws a
     * date header only for records whose id is here. Both lists are filled only by
     * parseTimeLayoutList and emptied only by onRefresh.
     */
    private ArrayList<String> list_positionID = new ArrayList<String>();
    /**
     * Local-midnight timestamps of days already seen, used to find the first record of each day.
     */
    private ArrayList<Long> list_time = new ArrayList<Long>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recommenddetail);
        mApp = (SJYZApp)getApplication();
        layoutProportion = mApp.getProportion();
        // initData must run before setTitleText and startGetData, which read the extras and the
        // dialog it prepares.
        initData();
        initView();
        setTitleText();
        startGetData();
    }

    private void initData(){
        Intent intent = getIntent();
        datetype = intent.getIntExtra("datetype", 1);
        type = intent.getIntExtra("type", 0);
        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中...");
    }

    private void initView(){
        xListView = (XListView) findViewById(R.id.xListview);
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        layout_error = (LinearLayout) findViewById(R.id.layout_error);
        txt_title = (TextView) findViewById(R.id.txt_title);

        img_titleback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The title bar height comes from the app-wide layout proportions rather than from the
        // layout file.
        titleLayout.getLayoutParams().height = layoutProportion.titleH;
        initListView();

    }

    private void setTitleText(){
        String title = "推荐详情";
        // Types 0 and 1 share the driver titles and every other type uses the enterprise titles.
        // Within a set, datetype 1, 2, 3 and 4 choose day, month, year and all-time wording, and
        // any other datetype keeps the default title.
        if (type == 0 || type == 1){
            if (datetype == 1){
                title = "本日推荐司机";
            } else if (datetype == 2){
                title = "本月推荐司机";
            } else if (datetype == 3){
                title = "本年推荐司机";
            } else if (datetype == 4){
                title = "推荐司机";
            }
        } else {
            if (datetype ==1){
                title = "本日推荐企业";
            } else if (datetype == 2){
                title = "本月推荐企业";
            } else if (datetype == 3){
                title = "本年推荐企业";
            } else if (datetype ==4){
                title = "推荐企业";
            }
        }

        txt_title.setText(title);
    }

    private void startGetData(){
        dialog.show();
        // The loading dialog is shown only for this first request; refresh and load-more rely on
        // the list's own indicators, though every reply hides the dialog.
        new GetRecommendDetailTask(this,null,null).dorequest(type,datetype,offset);
    }

    private void initListView(){
        xListView.setXListViewListener(new ListViewRefreshListener(this));
        // Pull-to-load starts off and is switched back on by setFootHintText only while hasmore is
        // true.
        xListView.setPullLoadEnable(false);

        setFootHintText();
        // A new adapter is made on each call, so a refresh shows an empty list until its reply
        // arrives.
        adapter = new XListViewAdapter(this);
        xListView.setAdapter(adapter);
        onLoad();
    }

    private void onLoad(){
        // Ends any running refresh or load-more animation and stamps the list header with the
        // current local time.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        SimpleDateFormat sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
        String   date   =   sDateFormat.format(new   Date());
        xListView.setRefreshTime(date);
    }

    private class ListViewRefreshListener implements XListView.IXListViewListener{
        private Context context;

        public ListViewRefreshListener(Context context) {
            this.context = context;
        }

        @Override
        public void onRefresh() {
            // Resetting the offset and both day-marker lists makes the reply count as a fresh
            // first page and recomputes every day header.
            offset = 0;
            list_time.clear();
            list_positionID.clear();
            initListView();
            new GetRecommendDetailTask(context,null,null).dorequest(type,datetype,offset);
        }

        @Override
        public void onLoadMore() {
            // Asks for the next page, starting at the number of records already held.
            new GetRecommendDetailTask(context,null,null).dorequest(type,datetype,offset);
        }
    }

    public void setFootHintText() {
        // Called after each reply so the load-more footer appears only when the server reports
        // more pages.
        xListView.setPullLoadEnable(hasmore);
    }

    private class GetRecommendDetailTask extends BaseAsyncTask{

        private SJYZApp app;
        private Context context;
        private RequestURL requestURL;

        public GetRecommendDetailTask(Context context, Handler uiHandler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> threadMap) {
            super(context, uiHandler, threadMap);
            this.app = (SJYZApp) context.getApplicationContext();
            requestURL = new RequestURL(context);
            this.context = context;
        }

        /**
         * Builds the body {identity, reqdata:{type, datetype, offset, limit:20}}, posts it to the
         * details servlet and runs it on this task. A JSON error is only logged, so the request
         * still goes out with whatever fields were set.
         */
        public void dorequest(int type,int datetype,int offset){
            JSONObject submit = new JSONObject();
            JSONObject reqdata = new JSONObject();
            try {
                submit.put("identity", app.getDeviceId_2());
                reqdata.put("type",type);
                reqdata.put("datetype",datetype);
                reqdata.put("offset",offset);
                reqdata.put("limit",20);
                submit.put("reqdata",reqdata);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            StringEntity SEntity = null;
            try {
                SEntity = new StringEntity(submit.toString(), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            HttpPost httpPost = new HttpPost(requestURL.req("/servlets/en/recommend/details"));
            httpPost.setEntity(SEntity);
            this.execute(new HttpJson(httpPost));
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The dialog and refresh animations are stopped before the result is checked, so they
            // end on success and failure alike.
            Helper.hideProgress(dialog, RecommendDetailsActivity.this);
            onLoad();
            if (Helper.check(result)) {
                JSONObject respdata = result.optJSONObject("respdata");
                if (respdata != null) {
                    hasmore = respdata.optBoolean("hasmore");
                    setFootHintText();
                    List<RecommendDetailBean> list = resolveJson(respdata);

                    if (list != null){
                        // Worked example: a first page of 20 sets offset to 20; a following page
                        // of 7 is appended and offset becomes 27.
                        if (offset == 0){
                            recList = list;
                            offset = list.size();
                        } else {
                            recList.addAll(list);
                            offset = offset + list.size();
                        }

                        // The full list is passed each time, so earlier pages are rescanned too;
                        // their days are already in list_time and add nothing.
                        adapter.updateData(recList);

                        // The error layout doubles as the no-records view and is shown only when
                        // nothing has been received since the last refresh.
                        if (recList.size() == 0 && offset == 0){
                            layout_error.setVisibility(View.VISIBLE);
                            xListView.setVisibility(View.GONE);
                        }else{
                            layout_error.setVisibility(View.GONE);
                            xListView.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // A reply without respdata, like a failed check below, hides the list and
                    // shows the error layout even during load-more, leaving earlier pages hidden.
                    T.showShort(context, "服务器返回数据异常");
                    layout_error.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                }
            } else {
                String reason = Helper.getErrReason(result);
                T.showShort(context, reason);
                layout_error.setVisibility(View.VISIBLE);
                xListView.setVisibility(View.GONE);
            }
        }

        /**
         * Returns an empty list, never null, when "list" is absent. A missing name or telephone
         * becomes an empty string, a missing date becomes 0, and certificated defaults to false.
         */
        private List<RecommendDetailBean> resolveJson(JSONObject result){

            JSONArray arr = result.optJSONArray("list");
            RecommendDetailBean bean;
            List<RecommendDetailBean> list  = new ArrayList<RecommendDetailBean>();
            if (arr != null){
                for (int i = 0; i < arr.length(); i++){
                    bean = new RecommendDetailBean();
                    JSONObject obj = arr.optJSONObject(i);
                    bean.setName(obj.optString("name"));
                    bean.setTelephone(obj.optString("telephone"));
                    bean.setDate(obj.optLong("date"));
                    bean.setCertificated(obj.optBoolean("certificated",false));

                    list.add(bean);
                }
            }


            return list;
        }
    }

    private class XListViewAdapter extends BaseAdapter {
        private List<RecommendDetailBean> list = new ArrayList<RecommendDetailBean>();

        public XListViewAdapter(Context context) {

        }

        /**
         * Day markers are rebuilt before notifyDataSetChanged so getView sees them on redraw. The
         * adapter keeps the caller's list itself, not a copy, so later appends to recList show up
         * here.
         */
        public void updateData(List<RecommendDetailBean> date) {
            parseTimeLayoutList(date);
            list = date;
            notifyDataSetChanged();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            final RecommendDetailBean  detailBean = list.get(position);
            // Views are inflated once per row view and their children cached in a ViewHolder tag
            // that recycled views reuse.
            if (convertView == null){
                convertView = View.inflate(RecommendDetailsActivity.this, R.layout.recommend_detail_item,null);
                final ViewHolder holder = new ViewHolder();

                holder.txt_name = (TextView) convertView.findViewById(R.id.name_txt);
                holder.txt_telephone = (TextView)convertView.findViewById(R.id.phonoe_txt);
                holder.txt_time = (TextView)convertView.findViewById(R.id.time_txt);
                holder.img_sign = (ImageView)convertView.findViewById(R.id.img_sign);
                holder.line_top = (LinearLayout)convertView.findViewById(R.id.line_top);
                holder.time_line = (LinearLayout)convertView.findViewById(R.id.time_line);

                convertView.setTag(holder);
            }

            final ViewHolder viewHolder =(ViewHolder) convertView.getTag();
            viewHolder.txt_name.setText(detailBean.getName());
            viewHolder.txt_telephone.setText(detailBean.getTelephone());
            if (detailBean.isCertificated()){
                viewHolder.img_sign.setImageResource(R.drawable.auth_pass_icon);
            } else {
                viewHolder.img_sign.setImageResource(R.drawable.auth_un_icon);
            }
            // For datetype 1 no date header is handled: the divider is always indented 40 pixels
            // and time_line keeps its layout default.
            if (datetype != 1){
                // Both branches set time_line and line_top, so a recycled view never keeps the
                // previous row's header.
                if (list_positionID.contains(detailBean.getId())){
                    String timeFormat = "MM-dd";
                    SimpleDateFormat yearDateFormat = new SimpleDateFormat(timeFormat, Locale.getDefault());
                    long date = detailBean.getDate();
                    // Only in the all-time view (datetype 4) does a record dated before January 1
                    // of the current year show its year; a record from the previous year reads
                    // yyyy-MM-dd, one from this year MM-dd.
                    if (datetype == 4 && date < getCurrentYear()) {// 如果时间不是当年，显示年份
                        timeFormat = "yyyy-MM-dd";
                        yearDateFormat = new SimpleDateFormat(timeFormat, Locale.getDefault());
                    }
                    String dateForm = yearDateFormat.format(date);
                    viewHolder.txt_time.setText(dateForm);
                    viewHolder.time_line.setVisibility(View.VISIBLE);
                    //设置不同样式
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
                    // A header row gets a full-width divider, and other rows indent it by 40
                    // pixels so they sit under their day.
                    layoutParams.setMargins(0, 0, 0, 0);
                    viewHolder.line_top.setLayoutParams(layoutParams);
                } else {
                    viewHolder.time_line.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
                    layoutParams.setMargins(40, 0, 0, 0);
                    viewHolder.line_top.setLayoutParams(layoutParams);
                }

            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
                layoutParams.setMargins(40, 0, 0, 0);
                viewHolder.line_top.setLayoutParams(layoutParams);
            }
            return convertView;
        }

        /**
         * 获取当年1月1日的时间
         * @return 返回当年1月1日的时间戳
         */
        private long getCurrentYear() {
            // Formats now as yyyy-MM-dd, keeps the year part, appends "-01-01" and parses it back,
            // giving local midnight on January 1. A parse failure returns 0, so no positive date
            // counts as earlier.
            SimpleDateFormat yearDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String dateForm = yearDateFormat.format(System.currentTimeMillis());
            String year = dateForm.split("-")[0] + "-01-01";
            long datetime = 0;
            try {
                datetime = yearDateFormat.parse(year).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return datetime;
        }
    }

    /**
     * For each record, formats its date as yyyy-MM-dd and parses it back to get local midnight of
     * that day. The first record met for each new midnight appends the day and its id.
     */
    private void parseTimeLayoutList(List<RecommendDetailBean> bean) {

        // Null or empty input adds nothing.
        if (bean != null && bean.size() > 0) {
            for(int i = 0; i < bean.size(); i++){
                RecommendDetailBean timeBean = bean.get(i);
                long date = timeBean.getDate();
                // 默认00:00的时间戳
                final String DATE_FORMAT_YMD = "yyyy-MM-dd";
                SimpleDateFormat timeDateFormat = new SimpleDateFormat(DATE_FORMAT_YMD,Locale.getDefault());
                String dateForm = timeDateFormat.format(date);
                long millons = 0;
                try {
                    millons = timeDateFormat.parse(dateForm).getTime();
                } catch (ParseException e) {

                }
                // A parse failure leaves 0 and the record is skipped. Example: three records where
                // the first two share a day add two days, plus the ids of records one and three.
                if (millons != 0){
                    if (!list_time.contains(millons)) {
                        list_time.add(millons);
                        list_positionID.add(timeBean.getId());
                    }
                }

            }
        }

    }

    /**
     * Caches a row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    private class ViewHolder{
        TextView txt_name,txt_telephone,txt_time;
        ImageView img_sign;
        LinearLayout line_top,time_line;

    }
}
