/*
 * Shows a swipeable list of goods organisations by name, with a delete area on each row. Tapping
 * delete opens a confirmation dialog, and confirming starts a DeleteGoodsOrgTask for that row's
 * record id. The task reports its outcome to the Handler passed into the constructor, not to this
 * adapter. The swipe base class calls generateView to build a new row and fillValues to rebind an
 * existing one; both go through getOrgInfoView. One dialog instance is shared by all rows and
 * reconfigured on every click.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.GoodsOrg;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.task.DeleteGoodsOrgTask;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.view.swipeview.adapter.BaseSwipeAdapter;

import java.util.List;

/**
 * 常用单位的adapter
 */
public class SelectGoodsOrgAdapter extends BaseSwipeAdapter {

    private List<GoodsOrg> addrList;
    private LayoutInflater inflater;
    private Context context;
    private Handler handler;
    /**
     * Created on the first delete click and then reused. Each click resets the title, message and
     * both listeners, so the dialog always reflects the row clicked last.
     */
    private MaterialDialog deleteDialog = null;

    public SelectGoodsOrgAdapter(Context context, List<GoodsOrg> poiList,Handler handler) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.addrList = poiList;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return addrList.size();
    }

    @Override
    public GoodsOrg getItem(int position) {

        return addrList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps in the caller's list reference and redraws. After this, every position, including
     * those captured by existing click listeners, indexes the new list.
     */
    public void updateData(List<GoodsOrg> poiList) {
        this.addrList = poiList;
        notifyDataSetChanged();
    }

    /**
     * With a null convertView it inflates a row and stores a ViewHolder in its tag; otherwise it
     * reads the holder back. The click listener is replaced on every bind, so the captured
     * position always matches the row's current data.
     */
    private View getOrgInfoView(final int position, View convertView) {
        ViewHolder vh;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.listitem_goodsorg, null);
            vh = new ViewHolder();
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.deleteLayout = (LinearLayout) convertView.findViewById(R.id.deleteLayout);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tv_name.setText(addrList.get(position).getEnname());
        vh.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (deleteDialog == null) {
                    deleteDialog = new MaterialDialog(context, true);
                }
                deleteDialog.setTitle("删除单位");
                // The name is read from addrList when the row is clicked, not when it is bound.
                deleteDialog.setMessage("确定删除 "+addrList.get(position).getEnname()+"？");
                deleteDialog.setConfirmBtnText("确定");
                deleteDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        // The record id is looked up when confirm is pressed, so it comes from
                        // whatever list is current at that moment.
                        String orgId = addrList.get(position).getRecid();
                        // Passes null for runningTasks, so this deletion is not registered in any
                        // shared task map.
                        DeleteGoodsOrgTask deleteGoodsOrgTask = new DeleteGoodsOrgTask(context, handler, null);
                        deleteGoodsOrgTask.deleteOrg(orgId);
                    }
                });
                deleteDialog.setCancelBtnText("取消");
                deleteDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.showDialog();

            }
        });
        return convertView;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // A null convertView forces a fresh inflate and a new ViewHolder.
        View convertView = getOrgInfoView(position, null);
        return convertView;
    }

    @Override
    public void fillValues(int position, View convertView) {
        // Only rebinds the text and listener; the passed view keeps its existing holder.
        getOrgInfoView(position, convertView);
    }

    private class ViewHolder {
        public TextView tv_name;
        public LinearLayout deleteLayout;
    }
}
