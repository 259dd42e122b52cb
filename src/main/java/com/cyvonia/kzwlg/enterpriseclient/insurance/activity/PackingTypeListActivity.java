/*
 * Lets the user pick one packing type from seven rows and returns that choice to the calling
 * activity. Each row's check-mark image also stores whether that row is selected.
 * ChooseTypeListener hides every mark, then shows only the tapped row's mark, which it finds
 * through imgMap; it shows the free-text box only for the "other" row. ConfirmListener reads which
 * mark is shown and takes either the fixed label or the typed text for "other". It sends that back
 * under "itemContent", with "itemType" 2, and finishes. initUI must run before any click, because
 * both listeners read the view fields and the imgMap entries it fills.
 */
package com.cyvonia.kzwlg.enterpriseclient.insurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

import java.util.HashMap;

public class PackingTypeListActivity extends Activity {

	private SJYZApp app;
	/**
	 * Screen-scaled sizes from the application; only titleH is used here, to size the title bar.
	 */
	private LayoutProportion layoutProportion;
	/**托盘Layout*/
	private RelativeLayout tuopanLayout;
	/**桶装Layout*/
	private RelativeLayout tongzhuangLayout;
	/**袋装Layout*/
	private RelativeLayout daizhuangLayout;
	/**纸箱Layout*/
	private RelativeLayout zhixiangLayout;
	/**木箱Layout*/
	private RelativeLayout muxiangLayout;
	/**裸装Layout*/
	private RelativeLayout luozhuangLayout;
	/**其他Layout*/
	private RelativeLayout otherLayout;
	/**托盘-复选框*/
	private ImageView img_tuopan;
	/**桶装-复选框*/
	private ImageView img_tongzhuang;
	/**袋装-复选框*/
	private ImageView img_daizhuang;
	/**纸箱-复选框*/
	private ImageView img_zhixiang;
	/**木箱-复选框*/
	private ImageView img_muxiang;
	/**裸装-复选框*/
	private ImageView img_luozhuang;
	/**其他-复选框*/
	private ImageView img_other;
	/**其他-填写内容*/
	private EditText edt_other;
	/**保存 - 按钮*/
	private TextView tv_confirm;
	
	/**
	 * 单选时，根据点击的Layout的id获取其复选框ImageView
	 */
	private HashMap<Integer, ImageView> imgMap = new HashMap<Integer, ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packingtypelist);
		
		// The cast succeeds only when the running application object is an SJYZApp; otherwise it
		// throws ClassCastException.
		app = (SJYZApp) getApplication();
		this.layoutProportion = app.getProportion();
		
		initUI();
		
	}

	private void initUI() {
		RelativeLayout titleLayout = (RelativeLayout)this.findViewById(R.id.title);
		// The title bar height comes from the app-wide proportion rather than from the layout
		// file.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		
		ImageView img_titleback = (ImageView)this.findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back icon finishes without calling setResult, so the caller receives
				// RESULT_CANCELED and no extras.
				finish();
			}
		});
		
		// RelativeLayout
		tuopanLayout = (RelativeLayout)this.findViewById(R.id.tuopanLayout);
		tongzhuangLayout = (RelativeLayout)this.findViewById(R.id.tongzhuangLayout);
		daizhuangLayout = (RelativeLayout)this.findViewById(R.id.daizhuangLayout);
		zhixiangLayout = (RelativeLayout)this.findViewById(R.id.zhixiangLayout);
		muxiangLayout = (RelativeLayout)this.findViewById(R.id.muxiangLayout);
		luozhuangLayout = (RelativeLayout)this.findViewById(R.id.luozhuangLayout);
		otherLayout = (RelativeLayout)this.findViewById(R.id.qitaLayout);
		// ImageView
		img_tuopan = (ImageView)this.findViewById(R.id.img_row_tuopan);
		img_tongzhuang = (ImageView)this.findViewById(R.id.img_row_tongzhuang);
		img_daizhuang = (ImageView)this.findViewById(R.id.img_row_daizhuang);
		img_zhixiang = (ImageView)this.findViewById(R.id.img_row_zhixiang);
		img_muxiang = (ImageView)this.findViewById(R.id.img_row_muxiang);
		img_luozhuang = (ImageView)this.findViewById(R.id.img_row_luozhuang);
		img_other = (ImageView)this.findViewById(R.id.img_row_qita);
		edt_other = (EditText)this.findViewById(R.id.edt_other);
		tv_confirm = (TextView)this.findViewById(R.id.tv_confirm);
		
		// Keys are the row layouts' view ids, which ChooseTypeListener receives as v.getId(). A
		// row missing here would get null from the map, and its click would throw on
		// setVisibility.
		imgMap.put(tuopanLayout.getId(), img_tuopan);
		imgMap.put(tongzhuangLayout.getId(), img_tongzhuang);
		imgMap.put(daizhuangLayout.getId(), img_daizhuang);
		imgMap.put(zhixiangLayout.getId(), img_zhixiang);
		imgMap.put(muxiangLayout.getId(), img_muxiang);
		imgMap.put(luozhuangLayout.getId(), img_luozhuang);
		imgMap.put(otherLayout.getId(), img_other);
		
		// 各项点击监听
		tuopanLayout.setOnClickListener(new ChooseTypeListener());
		// Giving each row its own listener instance is harmless, since the listener keeps no state
		// and decides everything from the clicked view's id.
		tongzhuangLayout.setOnClickListener(new ChooseTypeListener());
		daizhuangLayout.setOnClickListener(new ChooseTypeListener());
		zhixiangLayout.setOnClickListener(new ChooseTypeListener());
		muxiangLayout.setOnClickListener(new ChooseTypeListener());
		luozhuangLayout.setOnClickListener(new ChooseTypeListener());
		otherLayout.setOnClickListener(new ChooseTypeListener());
		// 保存点击监听
		tv_confirm.setOnClickListener(new ConfirmListener());
	}
	
	/**
	 * ConfirmListener:确认按钮的点击监听<br/>
	 * 确认后，设置回传结果，<br/>
	 * finish()该Activity <br/>
	 */
	private class ConfirmListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			String content = null;
			// Selection is read from the marks' visibility, and isShown also requires every
			// ancestor to be visible. The checks run in row order and each hit overwrites content,
			// so if several marks were shown the last one would win. After any row click, exactly
			// one mark is shown.
			if (img_tuopan.isShown()) {
				content = "托盘";
			}
			if (img_tongzhuang.isShown()) {
				content = "桶装";
			}
			if (img_daizhuang.isShown()) {
				content = "袋装";
			}
			if (img_zhixiang.isShown()) {
				content = "纸箱";
			}
			if (img_muxiang.isShown()) {
				content = "木箱";
			}
			if (img_luozhuang.isShown()) {
				content = "裸装";
			}
			if (img_other.isShown()) {
				// For the "other" row the typed text replaces any label. If the text is empty, a
				// prompt toast appears and the method returns without finishing, so the user can
				// fill it in.
				content = edt_other.getText().toString();
				if (TextUtils.isEmpty(content)) {
					T.showShort(PackingTypeListActivity.this, "请填写包装方式");
					return;
				}
			}
			
			// content is still null when no mark is shown; in that case a prompt toast appears and
			// the screen stays open.
			if (TextUtils.isEmpty(content)) {
				T.showShort(PackingTypeListActivity.this, "请选择包装方式");
			} else {
				Intent intent = new Intent();
				intent.putExtra("itemContent", content);
				// The caller gets the choice under these two extra keys; itemType is the fixed
				// value 2 for every result from this screen.
				intent.putExtra("itemType", 2);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			
		}
		
	}
	
	/**
	 * ChooseTypeListener: 各个Layout的点击监听<br/>
	 * 点击后:<br/>
	 * 0.隐藏所有其他项的复选框<br/>
	 * 1.点击的控件的复选框 显示<br/>
	 * 2.点击的控件控制edt_other的可见性
	 * 
	 */
	private class ChooseTypeListener implements View.OnClickListener {

		/**
		 * Enforces single selection: all seven marks are cleared before the tapped one is shown.
		 * Reversing these steps would clear the new mark as well and leave nothing selected.
		 */
		@Override
		public void onClick(View v) {
			
			// 隐藏所有复选框
			img_tuopan.setVisibility(View.GONE);
			img_tongzhuang.setVisibility(View.GONE);
			img_daizhuang.setVisibility(View.GONE);
			img_zhixiang.setVisibility(View.GONE);
			img_muxiang.setVisibility(View.GONE);
			img_luozhuang.setVisibility(View.GONE);
			img_other.setVisibility(View.GONE);
			// 显示被点击的复选框
			imgMap.get(v.getId()).setVisibility(View.VISIBLE);
			// 控制edt_other的可见性
			if (v.getId() == otherLayout.getId()) {
				// Hiding the box when another row is picked keeps its text, but ConfirmListener
				// ignores that text unless the "other" mark is shown.
				edt_other.setVisibility(View.VISIBLE);
			} else {
				edt_other.setVisibility(View.GONE);
			}
			
		}
		
	}
	
}
