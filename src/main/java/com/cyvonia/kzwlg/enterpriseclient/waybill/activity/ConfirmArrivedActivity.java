package com.cyvonia.kzwlg.enterpriseclient.waybill.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.DoConfirmArriveTask;

/**
 * 确认到货：填写实际到货量、调整运费、是否有纸质回单
 */
public class ConfirmArrivedActivity extends Activity {

	private WaybillInfo waybillInfo;
	private EditText edt_arrivedWeight, edt_arrivedVolume, edt_adjustAmount, edt_adjustReason;
	private CheckBox cb_adjustFreight, cb_hasReceipt;
	private RadioButton rb_addFreight;
	private ProgressDialog progressDialog;

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case WaybillConst.MSG_STOP_PROGRESS:
				Helper.hideProgress(progressDialog, ConfirmArrivedActivity.this);
				break;
			case WaybillConst.MSG_CONFIRM_ARRIVED_SUCCESS:
				// 还需结算的运单留在运输中，否则运单已完成
				Intent intent = new Intent();
				intent.putExtra("intent_action", msg.getData().getBoolean("permitsettle") ? 1011 : 1002);
				setResult(RESULT_OK, intent);
				T.showShort(ConfirmArrivedActivity.this, "确认到货成功");
				finish();
				break;
			case 3001:
				// 司机未到达目的地，确认后再次提交
				final MaterialDialog dialog = new MaterialDialog(ConfirmArrivedActivity.this, false);
				dialog.setTitle("提示信息");
				dialog.setMessage(String.valueOf(msg.obj));
				dialog.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						submit(true);
					}
				});
				dialog.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.showDialog();
				break;
			case 13715:
				T.showShort(ConfirmArrivedActivity.this, String.valueOf(msg.obj));
				break;
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_arrived);
		waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("waybill");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");

		edt_arrivedWeight = (EditText) findViewById(R.id.edt_arrivedWeight);
		edt_arrivedVolume = (EditText) findViewById(R.id.edt_arrivedVolume);
		edt_adjustAmount = (EditText) findViewById(R.id.edt_adjustAmount);
		edt_adjustReason = (EditText) findViewById(R.id.edt_adjustReason);
		cb_adjustFreight = (CheckBox) findViewById(R.id.cb_adjustFreight);
		cb_hasReceipt = (CheckBox) findViewById(R.id.cb_hasReceipt);
		rb_addFreight = (RadioButton) findViewById(R.id.rb_addFreight);
		// 整车价（价格类型0）的运费与到货量无关
		if (getIntent().getIntExtra("pricetype", 0) == 0) {
			findViewById(R.id.arrivedWeightLayout).setVisibility(View.GONE);
			findViewById(R.id.arrivedVolumeLayout).setVisibility(View.GONE);
		}
		cb_adjustFreight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				findViewById(R.id.adjustFreightLayout).setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
		findViewById(R.id.img_titleback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(false);
			}
		});
	}

	private void submit(boolean confirm) {
		double adjustAmount = toDouble(edt_adjustAmount);
		if (cb_adjustFreight.isChecked() && (Double.isNaN(adjustAmount) || adjustAmount <= 0
				|| TextUtils.isEmpty(edt_adjustReason.getText().toString().trim()))) {
			T.showShort(this, "请填写调整金额和调整原因");
			return;
		}
		progressDialog.show();
		new DoConfirmArriveTask(this, mHandler, null).exe(waybillInfo.getRecid(), confirm,
				toDouble(edt_arrivedWeight), toDouble(edt_arrivedVolume), cb_adjustFreight.isChecked(),
				adjustAmount, rb_addFreight.isChecked(), edt_adjustReason.getText().toString().trim(),
				cb_hasReceipt.isChecked());
	}

	/** 未填写或不是数字时为NaN */
	private double toDouble(EditText edt) {
		try {
			return Double.parseDouble(edt.getText().toString().trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
