/*
 * Lets the user pick a vehicle length from a preset grid or type one in, and returns it as the
 * "sizelength" result. When it is started with isFromCarType, it also echoes back the type name
 * and code it received, which ChooseCarTypeListActivity then forwards. onCreate must call initData
 * before initView, because the grid adapter is built from the list that initData creates. A
 * TextWatcher keeps the typed text in the form produced by Helper.formatDecimalNum.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

import java.util.ArrayList;

public class SelectCarLengthActivity extends Activity {

	private RelativeLayout titleLayout;
	private GridView mGridView;
	private EditText edt_carLength;
	private Button btn_submit;
	private ImageView img_titleback;
	private ArrayList<Double> commonCarLength;
	private CommonCarLengthAdapter adapter;
	private LayoutProportion layoutProportion;
	// 判断是否从车辆类型那过来的
	private boolean isFromCarType;
	private SJYZApp mApp;
	// 车辆型号（类型）
	private String carTypeName;
	// 车辆类型code
	private String carTypeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_car_length);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		isFromCarType = getIntent().getBooleanExtra("isFromCarType", false);
		// The type extras are read only when the flag is set; otherwise both fields stay null and
		// are left out of the result.
		if (isFromCarType) {
			carTypeCode = getIntent().getStringExtra("cartypecode");
			carTypeName = getIntent().getStringExtra("cartype");
		}

		// The order matters: initView hands commonCarLength to the adapter, so initData must
		// create it first.
		initData();
		initView();
	}

	private void initData() {
		commonCarLength = new ArrayList<Double>();
		// Preset lengths in metres, shown in grid order. The final entry, 0, is the "不限" option.
		commonCarLength.add(4.2);
		commonCarLength.add(5.0);
		commonCarLength.add(6.2);
		commonCarLength.add(6.8);
		commonCarLength.add(7.2);
		commonCarLength.add(7.7);
		commonCarLength.add(7.8);
		commonCarLength.add(8.2);
		commonCarLength.add(8.7);
		commonCarLength.add(9.6);
		commonCarLength.add(12.5);
		commonCarLength.add(13.0);
		commonCarLength.add(16.0);
		commonCarLength.add(17.5);
		// 0表示不限
		commonCarLength.add(0.00);
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.gridview);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		edt_carLength = (EditText) findViewById(R.id.edt_carlength);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		adapter = new CommonCarLengthAdapter(SelectCarLengthActivity.this,
				commonCarLength);
		mGridView.setAdapter(adapter);
		edt_carLength.addTextChangedListener(new EdtTextWatcher());
		// 返回
		img_titleback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 确定
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Helper.hideKeyboard(SelectCarLengthActivity.this,
						edt_carLength);
				// getText().toString() does not return null, so the empty check is what catches a
				// blank field.
				String carLength = edt_carLength.getText().toString();
				double carLengthNum = 0.0;
				if (carLength == null || "".equals(carLength)) {
					T.showShort(SelectCarLengthActivity.this, "请输入车辆长度");
					return;
				}
				// Text that cannot be parsed returns silently, with no toast.
				try {
					carLengthNum = Double.parseDouble(carLength);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return;
				}
				// Only typed lengths above 2 are accepted. For example, "1.5" or "2" shows the
				// toast, while "4.2" returns 4.2. Grid taps skip this check, so the preset 0 can
				// still be returned.
				if (carLengthNum > 2) {
					Intent intent = new Intent();
					intent.putExtra("sizelength", carLengthNum);
					if (isFromCarType) {
						intent.putExtra("cartype", carTypeName);
						intent.putExtra("cartypecode", carTypeCode);

					}
					setResult(RESULT_OK, intent);
					finish();
				} else {
					T.showShort(SelectCarLengthActivity.this, "请输入正确车长");
				}
			}
		});
		// Sets the title bar height from the app-wide LayoutProportion value.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
	}

	private class CommonCarLengthAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<Double> data_list;

		public CommonCarLengthAdapter(Context context,
				ArrayList<Double> data_list) {
			inflater = LayoutInflater.from(context);
			this.data_list = data_list;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.carlength_item, parent,
						false);
				vh = new ViewHolder();
				vh.grid_item = (RelativeLayout) convertView
						.findViewById(R.id.grid_item);
				// Background and gravity are set only when the view is inflated, because they do
				// not vary by item.
				vh.grid_item.setBackgroundResource(R.drawable.btn_white_x);
				vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				vh.grid_item.setGravity(Gravity.CENTER);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final double data = data_list.get(position);
			// The value 0 means no limit. Any other value is formatted by Helper.formatDouble,
			// followed by "米".
			if (data == 0) {
				vh.tv_name.setText("不限");
			} else {
				vh.tv_name.setText(Helper.formatDouble((data_list.get(position)))
						+ "米");
			}
			// The listener is rebound on each call so it returns this position's value and not the
			// value the recycled view held before.
			vh.grid_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("sizelength", data);
					if (isFromCarType) {
						intent.putExtra("cartype", carTypeName);
						intent.putExtra("cartypecode", carTypeCode);
					}
					setResult(RESULT_OK, intent);
					finish();
				}
			});

			return convertView;
		}

		@Override
		public int getCount() {
			return data_list.size();
		}
	}

	private class ViewHolder {
		RelativeLayout grid_item;
		TextView tv_name;
	}

	private class EdtTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String inputStr = s.toString();
			if (!TextUtils.isEmpty(inputStr)) {
				// The text is replaced only when formatting changes it, and the cursor moves to
				// the end. setText fires this watcher again, and it repeats only while
				// formatDecimalNum keeps altering the text.
				String str = Helper.formatDecimalNum(inputStr);
				if (!inputStr.equals(str)) {
					edt_carLength.setText(str);
					edt_carLength.setSelection(str.length());
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

}
