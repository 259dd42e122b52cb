package com.cyvonia.kzwlg.enterpriseclient.more.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

/**
 * 企业类型认证页面的图片上传基类：在auth.activity的基类之上增加图片操作布局（更换图片、查看大图），
 * 创建时依次调用initView、initData
 */
public abstract class BaseUpLoadPicActivity extends
		com.cyvonia.kzwlg.enterpriseclient.auth.activity.BaseUpLoadPicActivity {

	protected RelativeLayout picOperationLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		picOperationLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pic_operation_way, null);
		OnClickListener hide = new OnClickListener() {
			@Override
			public void onClick(View v) {
				picOperationLayout.setVisibility(View.GONE);
			}
		};
		picOperationLayout.findViewById(R.id.pic_operation_back_layout).setOnClickListener(hide);
		picOperationLayout.findViewById(R.id.pic_change_cancel_layout).setOnClickListener(hide);
		picOperationLayout.findViewById(R.id.pic_change_pic_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				picOperationLayout.setVisibility(View.GONE);
				// 识别中的图片不能更换
				if (checkOrcRunning()) {
					T.showShort(BaseUpLoadPicActivity.this, PIC_IN_OCR);
				} else {
					picChooseLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		initView();
		initData();
	}

	protected void addPicOperaView(ViewGroup view) {
		view.addView(picOperationLayout);
	}

	protected abstract void initView();

	protected abstract void initData();

	/**
	 * @return OCR是否正在运行
	 */
	protected abstract boolean checkOrcRunning();
}
