/*
 * Lets the user pick or type a cargo description and sends it back to the calling activity as an
 * OK result, along with a unit when the goods type is 2. onCreate reads the intent extras,
 * initView wires the title, unit buttons and submit, and initTags fills the tag group from
 * descriptions stored in a local properties file and then starts a query task that reports back on
 * queryHandler. Fetched entries are merged into desList, sorted newest version first, cut to 20
 * and written back to the same property. desList and maxVersion are the state shared by loading,
 * merging and saving.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyDesInfo;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.task.DoQuerySupplyDesTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.PropertiesConfig;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.TagGroup;
import com.cyvonia.kzwlg.enterpriseclient.util.TagView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 货源描述页面
 */
public class SupplyDesActivity extends Activity {
	/**
	 * Stored description entries in the order shown as tags; replaced by the merged list when the
	 * query result arrives.
	 */
	private ArrayList<SupplyDesInfo> desList;
	private LayoutProportion layoutProportion;
	private SJYZApp mApp;
	private boolean isUnitTon;
	private Button btn_weight,btn_volume;
	private TagGroup mTagGroup;
	private EditText edt_content;
	private TextView  tv_submit;
	private ArrayList<String> tags;
	/**
	 * Goods type 1 hides the unit row; for goods type 2, submit also returns the unit.
	 */
	private int goodsType;	//	货物类型
	private RelativeLayout rl_unit,rl_title;
	private boolean canModifyUnit;	//是否可以修改单位
	private PropertiesConfig pConfig;
	/**
	 * Read from the stored JSON "version", raised in mergeList to the highest entry version, and
	 * passed to the query task.
	 */
	private long maxVersion;//历史记录的最大版本
	/**
	 * 1 means weight (ton button) and 2 means volume; UnitOnClick sets it together with isUnitTon.
	 */
	private int unit = 1;//单位
	private ImageView imgTitleBack;
	private static final String COLOR_UNIT_BG_NORMAL = "#CCCCCC";
	private static final String COLOR_UNIT_TEXT_NORMAL = "#999999";
	private static final String COLOR_UNIT_BG_SELECTED = "#f58332";
	private static final String COLOR_UNIT_TEXT_SELECTED = "#ffffff";
	public static final String INTENT_UNIT = "intent_unit";//货源描述页面传入进来的单位数据
	public static final String CAN_MODIFY_UNIT = "canmodifyunit";
	public static final String IS_UNIT_TON = "isUnitTon";//true ,吨；
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply_des2);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		// When the caller omits an extra, the defaults are: unit changes allowed, unit 1, goods
		// type 1 and the ton button selected.
		canModifyUnit = getIntent().getBooleanExtra(CAN_MODIFY_UNIT, true);
		unit = getIntent().getIntExtra(INTENT_UNIT, 1);
		goodsType = getIntent().getIntExtra("goodstype", 1);
		isUnitTon = getIntent().getBooleanExtra(IS_UNIT_TON, true);
		// initView must run before the description text is set and before initTags, because both
		// use the views it looks up.
		initView();
		String desInfo = getIntent().getStringExtra("goodsdes");
		if(!TextUtils.isEmpty(desInfo)){
			edt_content.setText(desInfo);
		}
		initTags();
	}
	
	private void initView(){
		rl_title = (RelativeLayout) findViewById(R.id.title);
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		mTagGroup = (TagGroup) findViewById(R.id.tag_group);
		edt_content = (EditText) findViewById(R.id.edt_content);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		rl_unit = (RelativeLayout) findViewById(R.id.rl_unit);
		btn_weight = (Button) findViewById(R.id.btn_weight);
		btn_volume = (Button) findViewById(R.id.btn_volume);
		imgTitleBack = (ImageView) findViewById(R.id.img_titleback);
		imgTitleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_submit.setOnClickListener(new SubmitOnClick());
		
		// For goods type 1 the unit row is hidden and no unit listeners are attached; any other
		// type shows the row with the button matching isUnitTon highlighted.
		if(goodsType ==  1){
			rl_unit.setVisibility(View.GONE);
		}else{
			rl_unit.setVisibility(View.VISIBLE);
			if(isUnitTon){
				setUnitBtnSelected(btn_weight);
			}else{
				setUnitBtnSelected(btn_volume);
			}
			if (canModifyUnit) {
				btn_weight.setOnClickListener(new UnitOnClick());
				btn_volume.setOnClickListener(new UnitOnClick());
			} else {
				// Removing the listeners fixes the preselected unit so the user cannot change it.
				btn_weight.setOnClickListener(null);
				btn_volume.setOnClickListener(null);
			}
			
		}
	}
	
	private void initTags(){
		pConfig = new PropertiesConfig(this, "JQSJYZ_supplydes.properties");
		String tagsStr = pConfig.getProperty("description");
		desList = getListByDataStr(tagsStr);
		// Locally stored tags are shown at once, so the list is filled while the remote query is
		// still running.
		if(desList != null && desList.size() > 0){
			tags = initStringList();
			mTagGroup.setTags(tags);
			mTagGroup.setOnTagClickListener(new TagOnClick());
		}
		
		// The query is sent even when nothing is stored locally; maxVersion is then still 0 unless
		// the stored JSON supplied one.
		new DoQuerySupplyDesTask(this, queryHandler, null).doQuery(maxVersion);
	}
	
	/**
	 * Only a message with what == 0 and a non-empty "list" changes anything; every other message
	 * is ignored.
	 */
	private Handler queryHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 0){
				@SuppressWarnings("unchecked")
				ArrayList<SupplyDesInfo> tempList = (ArrayList<SupplyDesInfo>) msg.getData().getSerializable("list");
				if(tempList != null && tempList.size() > 0){
					desList = integrateList(desList,tempList);
					// Sorting, trimming and saving happen before the tags are rebuilt, so the tags
					// appear in the same order as they are stored.
					mergeList(desList);
					if(desList != null && desList.size() > 0){
						tags = initStringList();
					}
					mTagGroup.setTags(tags);
					mTagGroup.setOnTagClickListener(new TagOnClick());
				}
			}
			return true;
		}
	});
	/**
	 * Parses {"list":[{"goodsdes","version"}],"version"}. Any failure, including null or malformed
	 * data, is caught and the entries read so far are returned, so the result is never null.
	 */
	private ArrayList<SupplyDesInfo> getListByDataStr(String data){
		ArrayList<SupplyDesInfo> tempList = new ArrayList<SupplyDesInfo>();
		try {
			JSONObject jObject = new JSONObject(data);
			JSONArray jArray = jObject.getJSONArray("list");
			// A missing top-level version gives 0.
			maxVersion = jObject.optLong("version",0);
			for(int i = 0 ; i < jArray.length() ; i++){
				JSONObject desObj = jArray.getJSONObject(i);
				SupplyDesInfo desInfo = new SupplyDesInfo();
				desInfo.setDes(desObj.optString("goodsdes" ));
				desInfo.setVersion(desObj.optLong("version",0));
				tempList.add(desInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	private ArrayList<String> initStringList(){
		ArrayList<String>  stringList = new ArrayList<String>();
		for(int i = 0 ; i < desList.size() ; i++){
			stringList.add(desList.get(i).getDes());
		}
		return stringList;
	}
	
	/**
	 * Matches fetched entries to stored ones by exact description text. A match only takes the
	 * fetched version; unmatched entries are appended after all stored ones. Example: stored [A
	 * v1, B v2] and fetched [B v7, C v8] give [A v1, B v7, C v8].
	 */
	private ArrayList<SupplyDesInfo> integrateList(ArrayList<SupplyDesInfo> desList,ArrayList<SupplyDesInfo> tempList){
		ArrayList<SupplyDesInfo> newDesInfos = new ArrayList<SupplyDesInfo>();
		if(desList != null && desList.size() > 0){
			for(int i = 0 ; i < tempList.size() ; i++){
				boolean itemFinish = false;//是否是结束这个条目
				for(int j = 0 ; j < desList.size() ; j++){
					if(tempList.get(i).getDes().equals(desList.get(j).getDes()) ){
						desList.get(j).setVersion(tempList.get(i).getVersion());
						itemFinish = true;
						break;
					}
				}
				if(!itemFinish){
					newDesInfos.add(tempList.get(i));
				}
			}
			// New entries are appended after the loop, so the inner scan compares only against the
			// entries that were stored before.
			desList.addAll(newDesInfos);
		}else{
			// With no stored entries, the fetched list is used as it is.
			desList  = tempList;
		}
		return desList;
	}
	
	/**
	 * Orders by version, highest first: versions 5 and 3 compare as -1, so 5 comes first.
	 * Collections.sort is stable, so equal versions keep their order.
	 */
	Comparator<SupplyDesInfo> comparator = new Comparator<SupplyDesInfo>() {

		@Override
		public int compare(SupplyDesInfo s1, SupplyDesInfo s2) {
			return s1.getVersion() > s2.getVersion() ? -1 : (s1.getVersion() < s2.getVersion() ? 1 : 0);
		}
	};
	
	// 按版本倒序排列，最多保留20条，并保存到配置文件
	private void mergeList(ArrayList<SupplyDesInfo> desList){
		Collections.sort(desList, comparator);
		JSONArray jArray = new JSONArray();
		// Removal runs from the end so the remaining indices stay valid; with 25 entries, indices
		// 24 down to 20 are removed.
		if(desList.size() > 20){
			for(int i = desList.size() - 1 ; i >= 20 ; i--){
				desList.remove(i);
			}
		}
		for(int i = 0 ; i < desList.size() ; i++){
			JSONObject jObject = new JSONObject();
			try {
				jObject.put("goodsdes", desList.get(i).getDes());
				jObject.put("version", desList.get(i).getVersion());
				// maxVersion is only ever raised here, never lowered.
				if(desList.get(i).getVersion() > maxVersion){
					maxVersion = desList.get(i).getVersion();
				}
				jArray.put(jObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("list", jArray);
			jObject.put("version", maxVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Overwrites the whole stored property with the trimmed list.
		pConfig.saveProperty("description", jObject.toString());
	}
	
	private class TagOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(SupplyDesActivity.this, edt_content);
			TagView view = (TagView) v;
			String des = view.getText();
			// Tapping a tag replaces the editor text, discarding anything already typed.
			edt_content.setText(des);
		}
		
	}
	
	private class SubmitOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(SupplyDesActivity.this, edt_content);
			String des = edt_content.getText().toString().trim();
			// Input that is only whitespace counts as empty after trim; a toast is shown and the
			// page stays open.
			if(TextUtils.isEmpty(des)){
				T.showShort(SupplyDesActivity.this, "请填写或选择货源描述");
			}else{
				Intent intent = new Intent();
				intent.putExtra("goodsdes", des);
				// The unit extra is added only for goods type 2.
				if (goodsType == 2) {
					intent.putExtra("unit", unit);
				}
				setResult(Activity.RESULT_OK, intent);
				SupplyDesActivity.this.finish();
			}
		}
		
	}
	
	private class UnitOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Any view other than the weight button selects volume.
			if(v.getId() ==  R.id.btn_weight){
				isUnitTon = true;
				unit = 1;
				setUnitBtnSelected(btn_weight);
			}else{
				isUnitTon = false;
				unit = 2;
				setUnitBtnSelected(btn_volume);
			}
		}
		
	}
	
	/**
	 * Resets both buttons to the normal colors and then highlights the given one, so exactly one
	 * button looks selected.
	 */
	private void setUnitBtnSelected(Button btn){
		btn_weight.setBackgroundColor(Color.parseColor(COLOR_UNIT_BG_NORMAL));
		btn_volume.setBackgroundColor(Color.parseColor(COLOR_UNIT_BG_NORMAL));
		btn_weight.setTextColor(Color.parseColor(COLOR_UNIT_TEXT_NORMAL));
		btn_volume.setTextColor(Color.parseColor(COLOR_UNIT_TEXT_NORMAL));
		btn.setBackgroundColor(Color.parseColor(COLOR_UNIT_BG_SELECTED));
		btn.setTextColor(Color.parseColor(COLOR_UNIT_TEXT_SELECTED));
	}
}
