/*
 * Shows a paged list of unfinished waybills with pull-down refresh and pull-up load more.
 * requestData starts GetUnfinishedWaybillListTask at startIndex and hands it mHandler, whose
 * messages drive the rest of the flow. On REFRESH_DATA the handler does several things: it clears
 * the list when on the first page, drops the extra look-ahead row, advances startIndex, appends
 * the rows and rebuilds the adapter. The runRequest flag keeps requests from overlapping; it is
 * set by refreshList and onLoadMore and cleared in onLoad. Tapping a row opens the waybill details
 * screen, and the track icon opens the tracking screen.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.TrackingActivity;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyBean;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Constants;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.GetUnfinishedWaybillListTask;
import com.cyvonia.ui.widget.XListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 未完结运单列表
 */
public class UnfinishedBillFragment extends Fragment {

	private SJYZApp mApp;
    private XListView mListView;
    private ProgressDialog progressDialog;
    private LinearLayout layout_error;
    private MyAdapter mAdapter;
    /**
     * Screen width in pixels, set in onCreateView; it scales the error-page text size.
     */
    private int width;
    private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat sDateWithoutYearFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Rows gathered across every loaded page; each new MyAdapter wraps this same list object.
     */
    private ArrayList<WaybillInfo> waybillList = new ArrayList<WaybillInfo>();
    /**
     * Offset of the next page to request. refreshList resets it to 0, and the handler advances it
     * by the number of rows it keeps.
     */
    private int startIndex = 0; //开始页位置
    public boolean isReLogin = false;//是否重新登录
    /**
     * Taken from the latest REFRESH_DATA message, falling back to the device clock. It decides
     * whether row dates show the year, and it is passed to the details screen.
     */
    private long serverTime; //服务器时间
    /**
     * True while a request is in flight. Refresh, load more, error-page taps and onResume all skip
     * their request while it is set; only onLoad clears it.
     */
    private boolean runRequest = false;
    private TextView sorry_textview; // 搜索无结果
    /**
     * Message codes that mHandler switches on.
     */
    public static final int REFRESH_DATA = 1; //刷新列表
    public static final int STOP_PROGRESS = 2; //结束加载

    //数字格式化类
    private DecimalFormat size_priceFormat =  new DecimalFormat("###0");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast holds only if the host application class is SJYZApp; otherwise it throws
        // ClassCastException.
        mApp = (SJYZApp) getActivity().getApplication();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contet = inflater.inflate(R.layout.fragment_waybill, container, false);
        // Created once per view, and handed to Helper.showProgress for each request.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("请求中..");
        width = getResources().getDisplayMetrics().widthPixels;
        mListView = (XListView)contet.findViewById(R.id.listview);
        layout_error = (LinearLayout)contet.findViewById(R.id.layout_error);
        // Routes pull-down to refreshList and pull-up to a next-page request.
        mListView.setXListViewListener(new UnfinishedBillListListener());// 监听
        mListView.setPullLoadEnable(true);
        mListView.setDividerHeight(0);
        sorry_textview = (TextView)contet.findViewById(R.id.sorry_textview);
        // Text size is proportional to screen width, so it scales across devices.
        Constants.setSize(sorry_textview, width * Constants.LIST_TEXTSIZE);
        layout_error.setOnClickListener(new BtnErrorLayoutOnClick());
        return contet;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


	// 请求数据
	private void requestData() {
		// The dialog returned by Helper.showProgress replaces the field, so onLoad hides the same
		// instance.
		progressDialog = Helper.showProgress(getActivity(),progressDialog,   1 );
		// Asks for one row more than a page from startIndex. Getting the extra row back is how the
		// handler knows another page exists.
		new GetUnfinishedWaybillListTask(getActivity(), mHandler, null)
				.dorequest(startIndex, Constants.LIST_PAGE_SIZE_PLUS_ONE);
	}


    /**
     * pageIndex is the list position to scroll to, which is the first row of the page just
     * appended.
     */
    private void refreshListView(int pageIndex){
        if(getActivity() != null){
            // A fresh adapter is built on every load instead of notifying the old one. When the
            // fragment is detached this step is skipped, but the selection and onLoad steps still
            // run.
            mAdapter = new MyAdapter(getActivity().getApplicationContext(),width,waybillList);
            mListView.setAdapter(mAdapter);
        }

        try{
            mListView.setSelection(pageIndex);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Ends the animations and clears runRequest once the list is shown.
        onLoad();
    }

    /**
     * 结束动画
     */
    private void onLoad() {
        // Both refresh and load-more animations are stopped, whichever one started the request.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(Helper.formatTimeMMddHHmm(System
                .currentTimeMillis()));
        Helper.hideProgress(progressDialog, getActivity());
        // Clearing the flag here lets refresh and load more start requests again.
        runRequest = false;
    }

    // 自定义adapter
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;
        List<WaybillInfo> wayBillList;

        /**
         * The inflater exists only for a non-null context, and getView checks the same condition.
         */
        public MyAdapter(Context context,int width,List<WaybillInfo> wayBillList) {
            this.wayBillList = wayBillList;
            this.context = context;
            if (context != null)
                inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return wayBillList.size();
        }

        @Override
        public Object getItem(int position) {
            return wayBillList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // With a null context, convertView is returned as given, which may be null.
            if(context!=null){

                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.unfinished_waybill_listitem, null);
                    holder.tv_first_row = (TextView) convertView.findViewById(R.id.tv_first_row);
                    holder.tv_driver_name = (TextView) convertView.findViewById(R.id.tv_driver_name);
                    holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                    holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.img_track = (ImageView) convertView.findViewById(R.id.img_track);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder)convertView.getTag();
                }

                final WaybillInfo waybill = wayBillList.get(position);
                SupplyBean goods = waybill.getGoodsInfo();
                //第一行
                String firstRow = "";
                // Uses Helper.showFormatXzqh for the region code, falling back to the raw origin
                // name when it returns empty. The destination is handled the same way.
                String startCity = Helper.showFormatXzqh(getActivity(), goods.getSrc_code());
                if(TextUtils.isEmpty(startCity)){
                    firstRow += goods.getSrc_name();
                }else {
                    firstRow += startCity;
                }
                firstRow += "-";
                String endCity = Helper.showFormatXzqh(getActivity(), goods.getDest_code());
                if(TextUtils.isEmpty(endCity)){
                    firstRow += goods.getDest_name();
                }else {
                    firstRow += endCity;
                }
                firstRow += "  ";
                firstRow += goods.getDescription();
                // Weight is appended only when its lower bound is non-zero. The upper bound is
                // added as a range only when it is also non-zero. For example, bounds 10 and 20
                // give the two formatted values joined by "-" and then "吨"; a zero upper bound
                // gives just the lower value. Volume below follows the same rule with "方".
                if(!Helper.isZero(goods.getWeight_L())){
                    firstRow += Helper.formatDouble(goods.getWeight_L());
                    if(!Helper.isZero(goods.getWeight_H())){
                        firstRow += ("-" + Helper.formatDouble(goods.getWeight_H()));
                    }
                    firstRow += "吨";
                }
                if(!Helper.isZero(goods.getVolume_L())){
                    firstRow += Helper.formatDouble(goods.getVolume_L());
                    if(!Helper.isZero(goods.getVolume_H())){
                        firstRow += ("-" + Helper.formatDouble(goods.getVolume_H()));
                    }
                    firstRow += "方";
                }

                holder.tv_first_row.setText(firstRow);

	                // Sets the text to empty when there is no name, so a recycled row never keeps
	                // the previous driver's name.
	                if(waybill.getDriverInfo() != null && !TextUtils.isEmpty(waybill.getDriverInfo().getName())){
	                    holder.tv_driver_name.setText(waybill.getDriverInfo().getName());
	                }else {
	                    holder.tv_driver_name.setText("");
	                }

                // Compares years through Date.getYear in the default time zone. A waybill from the
                // server's current year drops the year, for example "03-15 09:30" instead of
                // "2023-03-15 09:30".
                Date waybillDate = new Date(waybill.getCreateTime());
                Date serverDate = new Date(serverTime);
                if(serverDate.getYear() == waybillDate.getYear()){
                    holder.tv_time.setText(sDateWithoutYearFormat.format(new Date(waybill.getCreateTime())));
                }else{
                    holder.tv_time.setText(sDateFormat.format(new Date(waybill.getCreateTime())));
                }
                // GONE is set explicitly so a recycled row does not keep a visible state label.
                if(waybill.isDriverFinished()){
                    holder.tv_state.setVisibility(View.VISIBLE);
                }else{
                    holder.tv_state.setVisibility(View.GONE);
                }

                // Listeners are rebuilt on each bind so they capture the waybill for the current
                // position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            //跳转到运单详情界面
                            Intent intent = new Intent();
                            intent.setClass(getActivity(),UnfinishedWaybillDetailsActivity.class);
                            // This putExtra call requires WaybillInfo to be Serializable or
                            // Parcelable.
                            intent.putExtra("data", waybill);
                            intent.putExtra("servertime", serverTime);
                            intent.putExtra("intent_from_waybill_list", true);
                            // Started through the host activity with request code 1, so the result
                            // is delivered to the activity rather than to this fragment.
                            getActivity().startActivityForResult(intent, 1);
                    }
                });

                holder.img_track.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),TrackingActivity.class);
                        intent.putExtra("waybill_id", waybill.getRecid());
                        startActivity(intent);

                    }
                });
            }
            return convertView;
        }

    }

    /**
     * Cached in each row view's tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder{
        public TextView tv_first_row;
        public TextView tv_driver_name;
        public TextView tv_time;
        public TextView tv_state;//行程状态：是否已完成
        public ImageView img_track;
    }

    private class UnfinishedBillListListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            // Refresh restarts from offset 0 through refreshList, which sets runRequest itself.
            if(!runRequest){
                refreshList();
            }

        }
        @Override
        public void onLoadMore() {
            if(!runRequest){
                // The flag is set before the request; startIndex is left as is, so the next page
                // follows the rows already shown.
                runRequest = true;
                requestData();
            }
        }
    }

    private class BtnErrorLayoutOnClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Tapping the error page retries from the first page.
            if(!runRequest){
                refreshList();
            }
        }
    }

    /**
     * 显示错误界面
     */
    private void showErrorPage(){
        mListView.setVisibility(View.GONE);
        layout_error.setVisibility(View.VISIBLE);
    }

    /**
     * 显示列表界面
     */
    private void showListView(){
        mListView.setVisibility(View.VISIBLE);
        layout_error.setVisibility(View.GONE);
    }

    /**
     * 刷新列表
     */
    public void refreshList(){
        // startIndex must be reset before requestData, which reads it as the offset.
        runRequest = true;
        startIndex = 0;
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page every time the fragment resumes, including on return from
        // the details screen, unless a request is still running.
        if(!runRequest){
            refreshList();
        }
    }

    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the
     * fragment.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {//运行于UI线程，可操作UI
            switch (msg.what) {
                case REFRESH_DATA://初始化主列表界面
                    Bundle data = msg.getData();
                    serverTime = data.getLong("servertime",System.currentTimeMillis());
                    ArrayList<WaybillInfo> enterprises = (ArrayList<WaybillInfo>)msg.obj;
                    int pageIndex = 0;
                    // A first-page result replaces the gathered rows instead of appending to them.
                    if(startIndex == 0 && waybillList!=null){
                        waybillList.clear();
                    }
                    if(enterprises != null){
                        if(enterprises.size()>0){
                            showListView();
                        }else {
                            // An empty page after the first page leaves the current list visible.
                            if(startIndex == 0){
                                showErrorPage();
                            }
                        }
                        // With LIST_PAGE_SIZE = N, a result of N+1 rows means more data: the extra
                        // row is dropped and load more stays on. A result of N or fewer rows turns
                        // load more off.
                        if(enterprises.size()<=Constants.LIST_PAGE_SIZE){
                            mListView.setPullLoadEnable(false);
                            mListView.setmHaslistData(false);
                        }else {
                            mListView.setPullLoadEnable(true);
                            mListView.setmHaslistData(true);
                            //这里显示的是 pageSize+1 条数据，最后一条数据是用来判断是否含有下一页的
                            enterprises.remove(enterprises.size()-1);
                        }
                        // Example with N = 10: startIndex 0 and 11 rows give pageIndex 0 and
                        // startIndex 10. The next 11-row result gives pageIndex 10 and startIndex
                        // 20.
                        pageIndex = startIndex;
                        startIndex += enterprises.size();
                        if(waybillList == null){
                            waybillList = new ArrayList<WaybillInfo>();
                        }
                        waybillList.addAll(enterprises);
                    }else{
                        // A null result on a later page keeps the current rows, but pageIndex
                        // stays 0, so the list scrolls back to the top.
                        if(startIndex==0){
                            pageIndex = 0;
                            showErrorPage();
                        }
                    }

                    refreshListView(pageIndex);
                    break;
                // Ends the loading state without touching the rows.
                case STOP_PROGRESS:
                    onLoad();
                    break;
                // Shows the failure text carried in msg.obj.
                case 13715:
                    /**
                     * 请求远程服务器数据失败时，显示该错误信息
                     */
                    if(msg.obj!=null)
                        displayToast(msg.obj.toString());
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    private void displayToast(String msg) {
        // Skipped when the fragment is detached, because there is then no activity to use as the
        // toast's context.
        if(msg!=null&&getActivity()!=null)
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
