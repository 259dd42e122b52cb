/*
 * Shows BrokerProject records as list rows, one inflated row per item, and recycles row views
 * through a ViewHolder kept in each view's tag. The adapter keeps the caller's list reference, not
 * a copy, so changes to that list show only after updateList or notifyDataSetChanged. Each row
 * shows the name, goods description, consignor name, an optional director name, a dated label
 * whose suffix depends on state, and a colored state label.
 */
package com.cyvonia.kzwlg.enterpriseclient.projectmanage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.projectmanage.bean.BrokerProject;
import com.cyvonia.kzwlg.enterpriseclient.util.DateUtil;

import java.util.ArrayList;

public class ProjectListAdapter extends BaseAdapter {
    
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<BrokerProject> projectList;
    
    /**
     * With a null context the inflater is never created, and getView then returns convertView
     * untouched instead of building a row.
     */
    public ProjectListAdapter(Context context, ArrayList<BrokerProject> list) {
        this.context = context;
        this.projectList = list;
        
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size() is called on it directly.
        return projectList.size();
    }

    @Override
    public BrokerProject getItem(int index) {
        return projectList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so an item's id changes when the list is replaced or
        // reordered.
        return index;
    }
    
    /**
     * Swaps in the new list reference and asks attached views to redraw, so count and positions
     * come from the new list from then on.
     */
    public void updateList(ArrayList<BrokerProject> list) {
        projectList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == context) {
            return convertView;
        }
        ViewHolder holder;
        // A row is inflated only when there is no view to recycle, and its child views are cached
        // in the holder so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listitem_broker_project, null);
            holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            holder.tv_director = (TextView) convertView.findViewById(R.id.tv_director);
            holder.tv_consignor = (TextView) convertView.findViewById(R.id.tv_consignor);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BrokerProject data = projectList.get(position);
        holder.tv_project_name.setText(data.getProjectName());
        holder.tv_des.setText(data.getGoodsdes());
        // Expects every project to carry a consignor, because getName() is called on it without a
        // check.
        holder.tv_consignor.setText(data.getConsignor().getName());
        
        // Both branches set visibility because a recycled row may still show the previous item's
        // director. A null director or an empty name hides the view.
        if (data.getDirector() != null && !TextUtils.isEmpty(data.getDirector().getName())) {
            holder.tv_director.setText(data.getDirector().getName());
            holder.tv_director.setVisibility(View.VISIBLE);
        } else {
            holder.tv_director.setVisibility(View.GONE);
        }
        
        // The creation time is formatted with pattern yyyy-MM-dd and then gets a suffix by state.
        // State 1 takes the first suffix, and every other state, including -1 and 0, takes the
        // second.
        String timeStr = DateUtil.getTimeStamp(data.getCreateTime(), "yyyy-MM-dd");
        if (data.getState() == 1) {
            timeStr += "立项";
        } else {
            timeStr += "上报";
        }
        holder.tv_time.setText(timeStr);
        
        // States -1, 0 and 1 each set both the label text and the color, which overwrites whatever
        // a recycled row showed before.
        switch (data.getState()) {
            case -1: {
                holder.tv_state.setText("被驳回");
                holder.tv_state.setTextColor(Color.parseColor("#FF0000"));
            }
            break;
            case 0: {
                holder.tv_state.setText("审核中");
                holder.tv_state.setTextColor(Color.parseColor("#f58332"));
            }
            break;
            case 1: {
                holder.tv_state.setText("已立项");
                holder.tv_state.setTextColor(Color.parseColor("#1fb11f"));
            }
            default:
            break;
        }
        
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
            }
        });
        
        // the divider view is never bound in the holder
        if (holder.rl_top_divider != null) {
            // The first row hides the top divider and every other row shows it, so the list starts
            // without a leading line.
            if (position == 0) {
                holder.rl_top_divider.setVisibility(View.GONE);
            } else {
                holder.rl_top_divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
    
    private class ViewHolder {
        public RelativeLayout rl_top_divider;
        public TextView tv_project_name;
        public TextView tv_state;
        public TextView tv_des;
        public TextView tv_director;
        public TextView tv_consignor;
        public TextView tv_time;
    }

}
