/*
 * First step of the policy form: shows and collects goods name, type, packing, count with unit,
 * value, and two switches for invoice price and tax-inclusive price. onCreateView inflates and
 * caches the view. onActivityCreated then fetches the shared InsuranceInfo from
 * FillInPolicyFragmentActivity, clones it into insuranceInfo4save and fills the widgets from that
 * clone, so the widgets must exist first. Picker and unit choices go into the clone, while the
 * Next button reads every widget, validates, writes the values into the shared object and hands it
 * to onFirstStepFinish.
 */
package com.cyvonia.kzwlg.enterpriseclient.insurance.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.FillInPolicyFragmentActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.NormalListActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.PackingTypeListActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.bean.InsuranceInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.DensityUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.SlipButton;

public class FillinPolicyOneFragment extends Fragment {
	private View mView;
	private EditText edt_goodsName;// 输入货物名称
	private TextView tv_goodsName;// 显示货物名称
	private RelativeLayout goodsTypeLayout;
	private TextView tv_goodsType;// 货物类型
	private RelativeLayout packingTypeLayout;
	private TextView tv_packingType;// 包装方式
	
	private EditText edt_goodNum;// 输入货物数量
	private TextView tv_goodNum_unit;
	private EditText edt_goodsprice;// 货物价值

	private SlipButton sBtn_isinvoiceprice;
	private SlipButton sBtn_containtax;

	private Button btn_next;
	
	/**
	 * insuranceInfo is the host's object and is written only after Next passes validation;
	 * insuranceInfo4save is a private copy that seeds the widgets and receives picker and unit
	 * choices.
	 */
	private InsuranceInfo insuranceInfo;
	private InsuranceInfo insuranceInfo4save;
	
	private PopupWindow popupWindow;// 货物单位选择

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		onFirstTimeLaunched();
	}

	/**
	 * Runs from onActivityCreated, which comes after onCreateView, so the widgets that initByData
	 * writes to already exist here.
	 */
	protected void onFirstTimeLaunched() {
		insuranceInfo = ((FillInPolicyFragmentActivity) getActivity()).getInsuranceInfo();
		
		insuranceInfo4save = insuranceInfo.clone();
		
		initByData(insuranceInfo4save);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A cached view is returned instead of being inflated again, so its widgets keep their
		// content. A View can have only one parent, and the framework throws when adding one that
		// is still attached, so it is detached from the old container first.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = initUI(inflater, container);
		}
		
		return mView;
	}

	
	private void initByData(InsuranceInfo info){
		//货物名称
		if(TextUtils.isEmpty(info.getWaybillId()) || TextUtils.isEmpty(info.getGoodsName())){
			edt_goodsName.setText(info.getGoodsName());
			edt_goodsName.setVisibility(View.VISIBLE);
			tv_goodsName.setVisibility(View.GONE);
		}else{
			tv_goodsName.setText(info.getGoodsName());
			tv_goodsName.setVisibility(View.VISIBLE);
			edt_goodsName.setVisibility(View.GONE);
			// The hidden edit field still gets the name because hasInput and Next read the name
			// only from edt_goodsName.
			edt_goodsName.setText(info.getGoodsName());
		}
		tv_goodsType.setText(info.getGoodsTypeStr());
		tv_packingType.setText(info.getPackingType());
		// Count and price are shown only when positive, so a stored 0 leaves the field empty
		// rather than showing "0".
		if(info.getGoodsNum() > 0){
			edt_goodNum.setText("" + info.getGoodsNum());
		}
		// Same mapping as getGoodsUnitStr: the box code gives the box label and any other value
		// the piece label.
		String goodsUnit = "件";
		if(info.getGoodsUnit() == InsuranceInfo.GOODS_UNIT_BOX){
			goodsUnit = "箱";
		}
		tv_goodNum_unit.setText(goodsUnit);
		if(info.getGoodsPrice() > 0){
			edt_goodsprice.setText(Helper.formatDouble(info.getGoodsPrice()));
		}
		sBtn_containtax.setStatus(info.isContainTax());
		sBtn_isinvoiceprice.setStatus(info.isInvoicePrice());
	}
	
	/**
	 * Stores the picked label's code on the clone and shows the label; Next later reads the label
	 * text from tv_goodsType, not the clone's code.
	 */
	public void setGoodsType(String goodsType) {
		insuranceInfo4save.setGoodsTypeByStr(goodsType);
		if(tv_goodsType != null){
			tv_goodsType.setText(goodsType);
		}
	}

	/**
	 * The picked text goes to the clone through setAirtightByStr, so only the exact airtight label
	 * changes that flag; the packing text reaches insuranceInfo only when Next reads
	 * tv_packingType.
	 */
	public void setPackingType(String packingType) {
		insuranceInfo4save.setAirtightByStr(packingType);
		if(tv_packingType != null){
			tv_packingType.setText(packingType);
		}
	}

	
	private View initUI(LayoutInflater inflater, ViewGroup container) {
		View contet = inflater.inflate(R.layout.fillinpolicyone_fragment,
				container, false);
		edt_goodsName = (EditText) contet.findViewById(R.id.edt_goodsName);
		tv_goodsName = (TextView) contet.findViewById(R.id.tv_goodsName);
		goodsTypeLayout = (RelativeLayout) contet.findViewById(R.id.goodsTypeLayout);
		tv_goodsType = (TextView) contet.findViewById(R.id.tv_goodsType);
		packingTypeLayout = (RelativeLayout) contet.findViewById(R.id.packingTypeLayout);
		tv_packingType = (TextView) contet.findViewById(R.id.tv_packingType);

		tv_goodNum_unit = (TextView) contet.findViewById(R.id.tv_goodNum_unit);
		edt_goodsprice = (EditText) contet.findViewById(R.id.edt_goodsprice);

		// 开关
		sBtn_isinvoiceprice = (SlipButton) contet.findViewById(R.id.sButton_isinvoiceprice);
		sBtn_containtax = (SlipButton) contet.findViewById(R.id.sButton_containtax);

		btn_next = (Button) contet.findViewById(R.id.btn_next);

		edt_goodNum = (EditText) contet.findViewById(R.id.edt_goodsNum);
		// The same watcher class guards both the value field and, further down, the count field.
		edt_goodsprice.addTextChangedListener(new GoodNumTextWatcher(edt_goodsprice));
		
		goodsTypeLayout.setOnClickListener( new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				// Started through the host activity's startActivityForResult, so the result for
				// request 1001 is delivered to the activity's onActivityResult, not to this
				// fragment.
				Intent intent = new Intent(getActivity(), NormalListActivity.class);
				intent.putExtra("itemType", 1);
				getActivity().startActivityForResult(intent, 1001);
			}});
		
		packingTypeLayout.setOnClickListener( new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PackingTypeListActivity.class);
				intent.putExtra("itemType", 2);
				getActivity().startActivityForResult(intent, 1002);
			}});

		initPopWindow();

		tv_goodNum_unit.setOnClickListener(new SelectUnitOnClick());
		btn_next.setOnClickListener(new NextClickListener());
		edt_goodNum.addTextChangedListener(new GoodNumTextWatcher(edt_goodNum));
		return contet;
	}

	/**
	 * Focus and outside-touch are set after the window is shown, and update() applies them to the
	 * window already on screen.
	 */
	public void showPop(View parent, int x, int y) {
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	private void initPopWindow() {
		View popView = LayoutInflater.from(getActivity()).inflate(R.layout.supply_price_unit_popup_bg, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background so only the inflated layout is visible around the two unit
		// rows.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x0));
		TextView tv_single = (TextView) popView.findViewById(R.id.tv_ton);
		TextView tv_all = (TextView) popView.findViewById(R.id.tv_cube);
		tv_single.setText("件");

		tv_all.setText("箱");

		RelativeLayout rl_price_type_single = (RelativeLayout) popView.findViewById(R.id.rl_ton);
		RelativeLayout rl_price_type_all = (RelativeLayout) popView.findViewById(R.id.rl_cube);
		rl_price_type_single.setOnClickListener(new PopItemOnClick());
		rl_price_type_all.setOnClickListener(new PopItemOnClick());
	}

	/**
	 * Returns false only when every field is blank or non-positive; one entry, e.g. only a count
	 * of "2", gives true. A count that fails to parse is also cleared from the field as a side
	 * effect.
	 */
	public boolean hasInput() {
		String goodsName = edt_goodsName.getText().toString();
		String goodsType = tv_goodsType.getText().toString();
		String packingType = tv_packingType.getText().toString();

		int goodsNum = 0;
		try {
			goodsNum = Integer.parseInt(edt_goodNum.getText().toString());
		} catch (Exception e) {
			goodsNum = 0;
			edt_goodNum.setText("");
		}

		double price = 0;
		try {
			price = Double.parseDouble(edt_goodsprice.getText().toString()
					.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 判断是否都没有设置过
		if (TextUtils.isEmpty(goodsName) && TextUtils.isEmpty(goodsType)
				&& TextUtils.isEmpty(packingType)
				&& goodsNum <= 0 && !(price > 0))
			return false;
		else {
			return true;
		}

	}

	private class GoodNumTextWatcher implements TextWatcher {

		private EditText edt;

		public GoodNumTextWatcher(EditText edt) {
			this.edt = edt;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Clears any text starting with "0", e.g. "05" or "0.5" becomes "". The resulting
			// empty text triggers this method again but does not start with "0", so there is no
			// loop.
			if (s.toString().startsWith("0")) {
				edt.setText("");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private class NextClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(getActivity(), edt_goodNum);
			Helper.hideKeyboard(getActivity(), edt_goodsName);
			Helper.hideKeyboard(getActivity(), edt_goodsprice);

			String goodsName = edt_goodsName.getText().toString();
			String goodsType = tv_goodsType.getText().toString();
			String packingType = tv_packingType.getText().toString();

			int goodsNum = 0;
			try {
				goodsNum = Integer.parseInt(edt_goodNum.getText().toString());
			} catch (Exception e) {
				goodsNum = 0;
				edt_goodNum.setText("");
			}
			
			// The unit comes from the label text, which initByData and PopItemOnClick set, rather
			// than from the clone's goodsUnit.
			int goodsNumUnit;
			String numUnit = tv_goodNum_unit.getText().toString();
			if (numUnit.equals("箱")) {
				goodsNumUnit = InsuranceInfo.GOODS_UNIT_BOX;
			} else {
				goodsNumUnit = InsuranceInfo.GOODS_UNIT_PIECE;
			}
			
			double price = 0;
			try {
				price = Double.parseDouble(edt_goodsprice.getText().toString().trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Checks run in this order and only the first failure shows a toast; e.g. name, type
			// and packing set, count "3", price "abc" fails to parse, price stays 0 and the value
			// message appears.
			if (TextUtils.isEmpty(goodsName)) {
				T.showShort(getActivity(), "请填写货物名称");
			} else if(TextUtils.isEmpty(goodsType)) {
				T.showShort(getActivity(), "请选择货物类型");
			} else if(TextUtils.isEmpty(packingType)) {
				T.showShort(getActivity(), "请选择包装方式");
			} else if (goodsNum <= 0) {
				T.showShort(getActivity(), "请填写货物数量");
			} else if (price <= 0) {
				T.showShort(getActivity(), "请填写货物价值");
			} else {
				// Only the shared object is updated here; insuranceInfo4save is not written back,
				// and its unit choice reaches here only through the label text.
				insuranceInfo.setGoodsName(goodsName);
				insuranceInfo.setGoodsTypeByStr(goodsType);
				insuranceInfo.setPackingType(packingType);
				
				insuranceInfo.setGoodsNum(goodsNum);
				insuranceInfo.setGoodsUnit(goodsNumUnit);
				insuranceInfo.setGoodsPrice(price);
				insuranceInfo.setInvoicePrice(sBtn_isinvoiceprice.getStatus());
				insuranceInfo.setContainTax(sBtn_containtax.getStatus());
				((FillInPolicyFragmentActivity) getActivity()).onFirstStepFinish(insuranceInfo);
			}
		}
	}

	private class PopItemOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the row with id rl_ton selects piece; any other view using this listener
			// selects box.
			if (v.getId() == R.id.rl_ton) {
				insuranceInfo4save.setGoodsUnit(InsuranceInfo.GOODS_UNIT_PIECE);
				if(tv_goodNum_unit != null){
					tv_goodNum_unit.setText("件");
				}
			} else {
				insuranceInfo4save.setGoodsUnit(InsuranceInfo.GOODS_UNIT_BOX);
				if(tv_goodNum_unit != null){
					tv_goodNum_unit.setText("箱");
				}
			}
			if(popupWindow != null){
				popupWindow.dismiss();
			}
		}
	}
	
	public class SelectUnitOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			// Anchors the popup 33 dp below and 20 dp left of the unit label's screen position,
			// with both offsets converted to pixels by DensityUtil.dip2px.
			y += DensityUtil.dip2px(getActivity(), 33f);
			x -= DensityUtil.dip2px(getActivity(), 20f);
			showPop(v, x, y);
			Helper.hideKeyboard(getActivity(), edt_goodNum);
			Helper.hideKeyboard(getActivity(), edt_goodsName);
			Helper.hideKeyboard(getActivity(), edt_goodsprice);
		}
	}
}
