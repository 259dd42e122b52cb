/*
 * Lists ContactsInfo entries by organization name, one TextView per row, reusing rows through a
 * ViewHolder stored in the tag. Tapping a row sends a Message whose obj is that entry to the
 * Handler given at construction. With a null handler a tap does nothing. updateData swaps the list
 * reference and redraws.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;

import java.util.List;

public class SelectConsignorsAdapter extends BaseAdapter {
    private Context context;
    private List<ContactsInfo> addrList;
    private Handler handler;

    public SelectConsignorsAdapter(Context context, List<ContactsInfo> poiList, Handler handler) {
        this.context = context;
        this.addrList = poiList;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return addrList.size();
    }

    @Override
    public ContactsInfo getItem(int position) {
        return addrList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //更新数据集合
    public void updateData(List<ContactsInfo> poiList) {
        // Only the reference is replaced. Taps after this read from the new list, because the
        // listener looks up the item when it is clicked.
        this.addrList = poiList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.set_selectconsignors_listitem, null);
            vh = new ViewHolder();
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Written on every bind, so a reused row never keeps the previous name.
        vh.tv_name.setText(addrList.get(position).getOrganization());
        // The listener sits on the whole row and is replaced on each bind. Its message leaves what
        // at 0, with the entry as obj.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    Message msg = new Message();
                    msg.obj = addrList.get(position);
                    handler.sendMessage(msg);
                }
            }
        });
        return convertView;
    }


    private class ViewHolder {
        TextView tv_name;
    }
}
