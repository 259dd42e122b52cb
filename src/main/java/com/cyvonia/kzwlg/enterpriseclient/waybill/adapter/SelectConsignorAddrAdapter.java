/*
 * Shows a list of ContactsInfo entries as address rows. An entry whose organization id equals the
 * string historyid is drawn as a grey header reading 历史记录 that cannot be clicked. A normal row
 * shows the address, plus the contact name and phone number when they are not empty. Tapping a
 * normal row posts a Message carrying that ContactsInfo to the Handler given to the constructor,
 * so the owner of the handler decides what selecting it does. updateData swaps the list and
 * redraws.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;

import java.util.List;

public class SelectConsignorAddrAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference: getCount, getView and the click listeners read the caller's list
     * directly.
     */
    private List<ContactsInfo> addrList;
    private Handler handler;

    public SelectConsignorAddrAdapter(Context context, List<ContactsInfo> poiList, Handler handler) {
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
        // Taps after this read from the new list, because each listener looks up addrList when it
        // is clicked, not when it is bound.
        this.addrList = poiList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A new row is inflated and its views are cached in the tag. Reused rows take the cached
        // holder back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.set_consignor_addr_listitem, null);
            vh = new ViewHolder();
            vh.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            vh.rl_middle = (RelativeLayout) convertView.findViewById(R.id.rl_middle);
            vh.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            vh.tv_history = (TextView) convertView.findViewById(R.id.tv_history);
            vh.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
            vh.tv_telephone = (TextView) convertView.findViewById(R.id.tv_telephone);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ContactsInfo cInfo = addrList.get(position);
        // The isEmpty test runs first, so equals is never called on a null id. The header branch
        // removes the click listener because a reused row may still carry one from a normal item,
        // and it hides the middle block.
        if (!TextUtils.isEmpty(cInfo.getOrganizationId()) && cInfo.getOrganizationId().equals("historyid")) {
            vh.rl_bg.setBackgroundColor(Color.parseColor("#F0F0F0"));
            vh.rl_middle.setVisibility(View.GONE);
            vh.rl_bg.setOnClickListener(null);
            vh.tv_history.setText("历史记录");
            vh.tv_history.setVisibility(View.VISIBLE);
        } else {
            // A normal row undoes every header change: the background, the middle block's
            // visibility and, further down, the history label's visibility.
            vh.rl_bg.setBackgroundResource(R.drawable.item_bg_white_x);
            vh.rl_middle.setVisibility(View.VISIBLE);

            // Name and phone each hide their view when empty, so a reused row shows no old text.
            if (TextUtils.isEmpty(addrList.get(position).getName())) {
                vh.tv_contact.setVisibility(View.GONE);
            } else {
                vh.tv_contact.setText(addrList.get(position).getName());
                vh.tv_contact.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(addrList.get(position).getPhoneNum())) {
                vh.tv_telephone.setVisibility(View.GONE);
            } else {
                vh.tv_telephone.setText(addrList.get(position).getPhoneNum());
                vh.tv_telephone.setVisibility(View.VISIBLE);
            }
            // Only obj is filled, so what stays 0 and the handler cannot tell this message apart
            // by its what value. With a null handler a tap does nothing.
            vh.rl_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handler != null) {
                        Message msg = new Message();
                        msg.obj = addrList.get(position);
                        handler.sendMessage(msg);
                    }
                }
            });

            vh.tv_address.setText(addrList.get(position).getAddress());
            vh.tv_history.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Cached child views of one row, kept in the row's tag.
     */
    private class ViewHolder {
        RelativeLayout rl_bg;
        RelativeLayout rl_middle;
        TextView tv_address;
        TextView tv_history;
        TextView tv_contact;
        TextView tv_telephone;
    }
}
