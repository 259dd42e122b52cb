/*
 * Bottom-anchored dialog that shows a grid of either vehicle types or vehicle lengths and reports
 * the tapped cell to the caller's Handler. For types it uses the static in-memory list if one
 * exists; otherwise it builds the grid from the JSON cached in SharedPreferences and requests an
 * incremental update from the cached version. DoGetList merges that update's changed and deleted
 * records into the cache, stores the result with the new version, and rebuilds the grid. Lengths
 * come from a fixed list built in code. showDialog must be the entry point, because it sets
 * currentType, which the adapter reads for labels and click results.
 */
package com.cyvonia.kzwlg.enterpriseclient.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.CarType;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.SharedPrefsUtils;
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

/**
 * 从屏幕底部弹出的网格选择对话框（车辆类型/车辆长度）
 *
 */
public class BottomGridDialog extends Dialog {

    /**
     * These values become Message.what and decide whether the adapter labels cells through
     * carTypeMap or shows the string itself.
     */
    public static final int TYPE_CARTYPE = 1;
    public static final int TYPE_CARLENGTH = 2;
    /**
     * Inflated once in the constructor and set as the content view again on each showDialog call.
     */
    public View mView;
    private TextView tv_title;
    private GridView gridview;
    private ProgressBar progressBar;
    private LayoutInflater mInflater;

    private Context context;
    private Handler handler;

    /**
     * Static, so once types are loaded, later dialogs reuse them without reading preferences or
     * making a request. carTypeMap maps each code to its display name, and the list gives the grid
     * order.
     */
    private static List<String> carTypeCodeList;
    private static HashMap<String, String> carTypeMap;

    private List<String> carLengthCodeList;
    /**
     * Maps each length label to its value in metres; rebuilt every time lengths are shown.
     */
    private HashMap<String, Double> carLengthMap;

    /**
     * Set by showDialog and read by the adapter on every bind and tap.
     */
    private int currentType;
    private SharedPrefsUtils sharedPrefs;

    public BottomGridDialog(Context context, Handler handler) {
        super(context, R.style.Dialog);
        this.context = context;
        this.handler = handler;
        setCanceledOnTouchOutside(true);
        sharedPrefs = new SharedPrefsUtils(context);
        initViews();
    }

    private void initViews() {
        mInflater = LayoutInflater.from(context);
        mView = mInflater.inflate(R.layout.dialog_bottomgridview, null);
        tv_title = (TextView) mView.findViewById(R.id.tv_title);
        gridview = (GridView) mView.findViewById(R.id.gridview);
        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
    }

    /**
     * The window fills the full screen width and takes 42% of the height; for a 1920 px tall
     * screen that is 1920 × 0.42 = 806.4, truncated to 806 px.
     */
    private void initDialogSize() {

        // 此处实现对话框从屏幕底部显示时宽度铺满屏幕。
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = dm.widthPixels; // 宽度铺满
        p.height = (int) (dm.heightPixels * 0.42);
        getWindow().setAttributes(p); // 设置生效
        getWindow().setGravity(Gravity.BOTTOM); // 设置靠下对齐
    }

    /**
     * 显示底部BottomGridDialog
     * 
     * @param currentType TYPE_CARTYPE 或 TYPE_CARLENGTH
     */
    public void showDialog(int currentType) {
        // Must be set before any adapter is created, because getView reads it.
        this.currentType = currentType;
        if (currentType == TYPE_CARTYPE) {
            tv_title.setText("\u8f66\u8f86\u7c7b\u578b");
            // When types are already in memory, no request is sent.
            if (carTypeCodeList != null && carTypeCodeList.size() > 0) {
                gridview.setAdapter(new GridAdapter(carTypeCodeList));
            } else {
                String cartypeListStr = sharedPrefs.getValuesByKey("cartypelist");
                // With nothing cached the progress bar stays visible and the grid stays empty
                // until DoGetList finishes.
                if (TextUtils.isEmpty(cartypeListStr)) {// 本地没有车型列表时显示加载进度
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    // The cached list gets an entry with an empty code placed first. It is not
                    // saved back, because saveCarType is not called on this path.
                    ArrayList<CarType> carTypeBeans = parseData(cartypeListStr);
                    // 在此处添加不限
                    CarType carTypeBean = new CarType();
                    carTypeBean.setCode("");
                    carTypeBean.setName("\u4e0d\u9650");
                    carTypeBeans.add(0, carTypeBean);
                    initCartype(carTypeBeans);
                }
                String valuesByKey = sharedPrefs.getValuesByKey("cartypeversion");
                long version = 0;
                // A missing or non-numeric stored version stays 0, and 0 is what gets sent.
                try {
                    version = Long.parseLong(valuesByKey);
                } catch (NumberFormatException e) {
                }
                // The request is sent even when a cached list is already showing, so that later
                // changes are merged in.
                doRequestCarType(version);// 请求数据
            }
        } else {
            tv_title.setText("\u8f66\u8f86\u957f\u5ea6");
            initCarLengthData();
        }
        setContentView(mView);
        initDialogSize();
        try {
            // Any exception from show() is printed and swallowed, and the dialog stays hidden.
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doRequestCarType(long version) {
        // With no handler and no map the task is not registered, and DoGetList.onPostExecute
        // handles the result itself.
        DoGetList task = new DoGetList(context, null, null);
        JSONObject req = new JSONObject();
        StringEntity entity = null;
        try {
            JSONObject reqData = new JSONObject();
            // Request body has the form {"reqdata":{"version":N}}.
            reqData.put("version", version);
            req.put("reqdata", reqData);
            entity = new StringEntity(req.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        SJYZLog.d("CartypeListIncrement", req.toString());
        HttpPost httpPost = new HttpPost(new RequestURL(context).req("/servlets/basedata/cartype/increment"));
        httpPost.setEntity(entity);
        task.execute(new HttpJson(httpPost));
    }

    /**
     * 车辆长度
     */
    private void initCarLengthData() {
        // 单位为米
        carLengthMap = new HashMap<String, Double>();
        carLengthCodeList = new ArrayList<String>();
        carLengthCodeList.add("\u4e0d\u9650");
        carLengthMap.put("\u4e0d\u9650", 0.0);
        carLengthCodeList.add("4.2\u7c73");
        carLengthMap.put("4.2\u7c73", 4.2);
        carLengthCodeList.add("5.0\u7c73");
        carLengthMap.put("5.0\u7c73", 5.0);
        carLengthCodeList.add("6.2\u7c73");
        carLengthMap.put("6.2\u7c73", 6.2);
        carLengthCodeList.add("6.8\u7c73");
        carLengthMap.put("6.8\u7c73", 6.8);
        carLengthCodeList.add("7.2\u7c73");
        carLengthMap.put("7.2\u7c73", 7.2);
        carLengthCodeList.add("7.7\u7c73");
        carLengthMap.put("7.7\u7c73", 7.7);
        carLengthCodeList.add("7.8\u7c73");
        carLengthMap.put("7.8\u7c73", 7.8);
        carLengthCodeList.add("8.2\u7c73");
        carLengthMap.put("8.2\u7c73", 8.2);
        carLengthCodeList.add("8.7\u7c73");
        carLengthMap.put("8.7\u7c73", 8.7);
        carLengthCodeList.add("9.6\u7c73");
        carLengthMap.put("9.6\u7c73", 9.6);
        carLengthCodeList.add("12.5\u7c73");
        carLengthMap.put("12.5\u7c73", 12.5);
        carLengthCodeList.add("13.0\u7c73");
        carLengthMap.put("13.0\u7c73", 13.0);
        carLengthCodeList.add("16.0\u7c73");
        carLengthMap.put("16.0\u7c73", 16.0);
        carLengthCodeList.add("17.5\u7c73");
        carLengthMap.put("17.5\u7c73", 17.5);
        gridview.setAdapter(new GridAdapter(carLengthCodeList));
    }

    /**
     * 车辆类型
     * 
     * @param carTypeBeans
     */
    private void initCartype(ArrayList<CarType> carTypeBeans) {
        // Replaces the static collections. If two beans share a code, the map keeps the last name
        // and the list keeps both codes, so both cells show that last name.
        carTypeMap = new HashMap<String, String>();
        carTypeCodeList = new ArrayList<String>();
        for (int i = 0; i < carTypeBeans.size(); i++) {
            String code = carTypeBeans.get(i).getCode();
            String name = carTypeBeans.get(i).getName();
            carTypeMap.put(code, name);
            carTypeCodeList.add(code);
        }

        gridview.setAdapter(new GridAdapter(carTypeCodeList));
    }

    /**
     * 将更新列表和删除列表与现有的车型数据对比合并为一个列表
     */
    private ArrayList<CarType> getCartypeList(List<CarType> ulist, List<CarType> dlist) {
        // The merge starts from the stored list; a string that cannot be parsed gives an empty
        // list.
        String shareStr = sharedPrefs.getValuesByKey("cartypelist");
        ArrayList<CarType> shareList = parseData(shareStr);
        // For each deleted recid, only the first stored entry with that recid is removed.
        if (shareList.size() > 0 && dlist.size() > 0) {
            for (int i = 0; i < dlist.size(); i++) {
                for (int j = 0; j < shareList.size(); j++) {
                    if (dlist.get(i).getRecid().equals(shareList.get(j).getRecid())) {
                        shareList.remove(j);
                        break;
                    }
                }
            }
        }
        // An update whose recid is already stored overwrites name and code in place and keeps its
        // position; any other update is appended. For example, stored [A, B] with deletions [B]
        // and updates [A', C] becomes [A', C].
        for (int i = 0; i < ulist.size(); i++) {
            boolean isExists = false;
            for (int j = 0; j < shareList.size(); j++) {
                if (ulist.get(i).getRecid().equals(shareList.get(j).getRecid())) {
                    shareList.get(j).setName(ulist.get(i).getName());
                    shareList.get(j).setCode(ulist.get(i).getCode());
                    isExists = true;
                    break;
                }
            }
            if (!isExists) {
                shareList.add(ulist.get(i));
            }
        }
        return shareList;
    }

    /**
     * Always stores the version, and stores the list as a JSON array of code, name and recid
     * objects, the format parseData reads back.
     */
    private void saveCarType(long version, List<CarType> list) {
        sharedPrefs.saveValues("cartypeversion", String.valueOf(version));
        // When the list is empty, the stored list is not written.
        if (list.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("code", list.get(i).getCode());
                    jObject.put("name", list.get(i).getName());
                    jObject.put("recid", list.get(i).getRecid());
                    jsonArray.put(jObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sharedPrefs.saveValues("cartypelist", jsonArray.toString());
        }
    }

    private class DoGetList extends BaseAsyncTask {

        public DoGetList(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
            super(context, handler, map);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Calling super first lets the base class check for the device error dialog before the
            // result is used here.
            super.onPostExecute(result);
            // For a cancelled task nothing happens, including leaving the progress bar as it is.
            if (!isCancelled()) {
                if (Helper.check(result)) {
                    try {
                        JSONObject resObject = result.getJSONObject("respdata");

                        // A missing version becomes 0 through optLong.
                        long version = resObject.optLong("version");

                        JSONArray ulistArray = resObject.optJSONArray("ulist");
                        ArrayList<CarType> ulist = new ArrayList<CarType>();
                        // A missing ulist or dlist counts as empty, so the merge then only keeps
                        // or changes the other side.
                        if (ulistArray != null) {
                            ulist = parseData(ulistArray.toString());
                        }

                        JSONArray distArray = resObject.optJSONArray("dlist");
                        ArrayList<CarType> dlist = new ArrayList<CarType>();
                        if (distArray != null) {
                            dlist = parseDeleteData(distArray.toString());
                        }

                        ArrayList<CarType> carTypeBeans = getCartypeList(ulist, dlist);
                        // Saved before the empty-code entry is added, so that entry never reaches
                        // preferences.
                        saveCarType(version, carTypeBeans);
                        // 在此处添加不限
                        CarType carTypeBean = new CarType();
                        carTypeBean.setCode("");
                        carTypeBean.setName("\u4e0d\u9650");
                        carTypeBeans.add(0, carTypeBean);

                        initCartype(carTypeBeans);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    T.showShort(context, Helper.getErrReason(result));
                }
                // Hidden after both success and server error.
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fields that are missing come out as empty strings through optString. A string that is not a
     * JSON array gives an empty list, and entries parsed before an error are kept.
     */
    private ArrayList<CarType> parseData(String arrayStr) {
        ArrayList<CarType> carTypeBeans = new ArrayList<CarType>();
        try {
            JSONArray jArray = new JSONArray(arrayStr);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject object = jArray.optJSONObject(i);
                CarType carTypeBean = new CarType();
                carTypeBean.setCode(object.optString("code"));
                carTypeBean.setName(object.optString("name"));
                carTypeBean.setRecid(object.optString("recid"));
                carTypeBeans.add(carTypeBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return carTypeBeans;
    }

    /**
     * Deletions arrive as a plain array of recid strings, so only the recid of each bean is filled
     * in.
     */
    private ArrayList<CarType> parseDeleteData(String arrayStr) {
        ArrayList<CarType> carTypeBeans = new ArrayList<CarType>();
        try {
            JSONArray jArray = new JSONArray(arrayStr);
            for (int i = 0; i < jArray.length(); i++) {
                CarType carTypeBean = new CarType();
                carTypeBean.setRecid(jArray.getString(i));
                carTypeBeans.add(carTypeBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return carTypeBeans;
    }

    private class GridAdapter extends BaseAdapter {

        private List<String> datalist;

        private GridAdapter(List<String> list) {
            this.datalist = list;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the string at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Text styling is done only when a cell is inflated, because recycled cells keep it.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.carlength_item, parent, false);
                vh = new ViewHolder();
                vh.grid_item = (RelativeLayout) convertView.findViewById(R.id.grid_item);
                vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                vh.tv_name.setTextColor(Color.parseColor("#999999"));
                vh.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                vh.grid_item.setGravity(Gravity.CENTER);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // For types the list holds codes, so the label comes from carTypeMap; length labels
            // are shown as they are.
            if (currentType == TYPE_CARTYPE) {
                vh.tv_name.setText(carTypeMap.get(datalist.get(position)));
            } else {
                vh.tv_name.setText(datalist.get(position));
            }

            // The listener is set again on every bind, so a recycled cell reports its current
            // position.
            vh.grid_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // what is currentType and obj is the code or label. The bundle holds the
                    // display text under "data", plus "cartype" with the code or "carlength" with
                    // the metres. The dialog closes after sending.
                    Message msg = new Message();
                    msg.what = currentType;
                    msg.obj = datalist.get(position);
                    Bundle bundle = new Bundle();
                    if (currentType == TYPE_CARTYPE) {
                        bundle.putString("data", carTypeMap.get(datalist.get(position)));
                        bundle.putString("cartype", datalist.get(position));
                    } else {
                        bundle.putString("data", datalist.get(position));
                        // Unboxing here works because initCarLengthData fills the map and the list
                        // together, so every label in the list has a value in the map.
                        bundle.putDouble("carlength", carLengthMap.get(datalist.get(position)));
                    }

                    msg.setData(bundle);
                    handler.sendMessage(msg);

                    BottomGridDialog.this.dismiss();
                }
            });

            return convertView;
        }

        private class ViewHolder {
            RelativeLayout grid_item;
            TextView tv_name;
        }
    }

}
