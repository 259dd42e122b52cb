/*
 * Lets the user pick one option from a fixed list of goods types, packing methods or loading
 * methods, chosen by the ITEM_TYPE extra, and returns the choice to the caller. currentType is
 * read before initUI and getList, so the title and the items match. A choice reaches itemHandler
 * as a message whose obj is the chosen string. The handler finishes with RESULT_OK and sends back
 * both the string and the type.
 */
package com.cyvonia.kzwlg.enterpriseclient.insurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.insurance.adapter.ChooseAdapter;

import java.util.ArrayList;

/**
 * 
 * @Comments: 一般列表页面
 *
 */
public class NormalListActivity extends Activity {
	
	public static final String ITEM_TYPE = "itemType";
	public static final String ITEM_CONTENT = "itemContent";
	public static final int TYPE_GOODSTYPE = 1;
	public static final int TYPE_PACKINGTYPE = 2;
	public static final int TYPE_ASSEMBLYTYPE = 3;
	
	private ListView listView;
	private ArrayList<String> list;
	private ChooseAdapter chooseAdapter;
	private SJYZApp app;
	private LayoutProportion layoutProportion;
	private int currentType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_normallist);
		
		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();
		// The default 0 matches no type, which leaves the list empty and the layout's title
		// unchanged.
		currentType = getIntent().getIntExtra(ITEM_TYPE, 0);
		
		initUI();
		
		list = getList(currentType);
		// The adapter is given itemHandler, which is how a chosen row reaches this activity.
		chooseAdapter = new ChooseAdapter(this, list, itemHandler);
		listView.setAdapter(chooseAdapter);
	}

	private void initUI() {
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		ImageView img_titleback = (ImageView) findViewById(R.id.img_titleback);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		img_titleback.setOnClickListener(new BtnTitleBackOnClick());
		listView = (ListView) findViewById(R.id.listView);
		listView.setDividerHeight(0);
		
		switch (currentType) {
		case TYPE_GOODSTYPE:
			tv_title.setText("选择货物类型");
			break;
		case TYPE_PACKINGTYPE:
			tv_title.setText("选择包装方式");
			break;
		case TYPE_ASSEMBLYTYPE:
			tv_title.setText("选择装载方式");
			break;

		default:
			break;
		}
	}
	
	private ArrayList<String> getList(int type){
		ArrayList<String> list = new ArrayList<String>();
		switch (type) {
		case TYPE_GOODSTYPE:
			list.add("普通货物");
			list.add("易碎品");
			list.add("旧货及二手货");
			list.add("果蔬及非散装粮食类货物");
			break;
		case TYPE_PACKINGTYPE:
			list.add("托盘");
			list.add("桶装");
			list.add("袋装");
			list.add("纸箱");
			list.add("木箱");
			list.add("裸装");
			list.add("其他");
			break;
		case TYPE_ASSEMBLYTYPE:
			list.add("非密闭车厢运输");
			list.add("密闭车厢(厢式、封闭、集装箱、罐式、冷藏等)运输");
			break;

		default:
			break;
		}
		return list;
	}
	
	private class BtnTitleBackOnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			finish();
		}
	}
	
	private Handler itemHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			String content = (String) msg.obj;
			Intent intent = new Intent();
			// The long closed-compartment label, with its bracketed examples, is returned in its
			// short form without the brackets; every other option is returned exactly as shown.
			if (content.equals("密闭车厢(厢式、封闭、集装箱、罐式、冷藏等)运输")) {
				content = "密闭车厢运输";
			}
			intent.putExtra(ITEM_CONTENT, content);
			// Returning the type as well lets a caller that opens several pickers tell which list
			// the value came from.
			intent.putExtra(ITEM_TYPE,currentType);
			setResult(RESULT_OK, intent);
			finish();
			return false;
		}
	});

}
