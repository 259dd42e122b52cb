package com.cyvonia.kzwlg.enterpriseclient.projectmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.projectmanage.bean.BrokerProject;

import java.util.ArrayList;

/**
 * 选择项目用的简单列表，每行只显示项目名称；点击由列表的 OnItemClickListener 处理。
 */
public class SimpleProjectListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<BrokerProject> projectList;

	public SimpleProjectListAdapter(Context context, ArrayList<BrokerProject> list) {
		this.inflater = LayoutInflater.from(context);
		this.projectList = list;
	}

	public void updateList(ArrayList<BrokerProject> list) {
		projectList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return projectList.size();
	}

	@Override
	public BrokerProject getItem(int position) {
		return projectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_simple_project, parent, false);
		}
		TextView tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
		tv_project_name.setText(projectList.get(position).getProjectName());
		return convertView;
	}
}
