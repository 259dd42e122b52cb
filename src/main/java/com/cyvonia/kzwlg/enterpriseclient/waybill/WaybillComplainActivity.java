/*
 * Lets the user write a complaint about a waybill's driver and sends it, with the waybill's recid,
 * through ComplainWaybillTask. The WaybillInfo in the "data" extra is read before initUI, which
 * uses it for the hint. A live counter shows how many of 400 characters remain. The task reports
 * back through mHandler: what 13715 shows the message's String obj as a toast, MSG_STOP_PROGRESS
 * hides the dialog, and MSG_COMPLAIN_SUCCESS returns RESULT_OK and finishes.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.ComplainWaybillTask;

public class WaybillComplainActivity extends Activity{
    public static final int MSG_STOP_PROGRESS = 100;// 停止progressDialog
    public static final int MSG_COMPLAIN_SUCCESS = 101;// 投诉运单成功

    public SJYZApp app;
    private LayoutProportion layoutProportion;// 屏幕比例自适应类
    private RelativeLayout rl_title;
    private ImageView img_titleback;
    private ProgressDialog progressDialog;
    private Button btn_submit;
    private WaybillInfo waybillInfo;

    private EditText edt_content;
    private TextView tv_submit;
    private TextView tv_restLength;
    private final int MAX_LENGTH = 400; // 限制字数
    /**
     * Recomputed on each edit as MAX_LENGTH minus the current text length.
     */
    private int rest_Length = MAX_LENGTH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waybill_complain);
        app = (SJYZApp) getApplication();
        layoutProportion = app.getProportion();
        waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("data");
        initUI();
        // Created within onCreate, so it exists before any submit click can call show().
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("处理中..");
    }

    private void initUI() {
        edt_content = (EditText) findViewById(R.id.edt_content);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        rl_title = (RelativeLayout) findViewById(R.id.title);
        rl_title.getLayoutParams().height = layoutProportion.titleH;
        // Falls back to a generic hint when there is no driver or the driver's name is null or
        // empty.
        if (waybillInfo.getDriverInfo() == null
                || TextUtils.isEmpty(waybillInfo.getDriverInfo().getName())) {
            edt_content.setHint("请发表您对司机的投诉意见");
        } else {
            edt_content.setHint("请发表您对"
                    + waybillInfo.getDriverInfo().getName() + "的投诉意见...");
        }
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_restLength = (TextView) findViewById(R.id.tv_counthint);
        tv_restLength.setText(String.valueOf(MAX_LENGTH));

        img_titleback.setOnClickListener(new BtnTitleBackOnClick());
        edt_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Uses the editor's whole text rather than the changed range; for example, 380
                // characters gives 20.
                rest_Length = MAX_LENGTH
                        - edt_content.getText().length();
                // Negative remainders are not shown: if a paste jumps from 10 to 410 characters,
                // the label keeps 390 until the text drops back to 400 or fewer.
                if (rest_Length >= 0) {
                    tv_restLength.setText(String.valueOf(rest_Length));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Submission is bound to tv_submit; btn_submit is looked up but gets no listener here.
        tv_submit.setOnClickListener(new BtnSubmitOnClick());

    }

    /**
     * Null messages are skipped, so a 13715 message with no obj shows nothing.
     */
    private void showToast(String msg) {
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理请求结果消息
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // The callback returns true for every message, so Handler's own handleMessage never
            // runs; other what values are ignored.
            switch (msg.what) {
                case 13715:
                    showToast((String) msg.obj);
                    break;
                case MSG_COMPLAIN_SUCCESS:
                    // The success result carries no extras, only RESULT_OK.
                    Intent intent = new Intent();
                    WaybillComplainActivity.this.setResult(Activity.RESULT_OK,
                            intent);
                    WaybillComplainActivity.this.finish();
                    break;
                case MSG_STOP_PROGRESS:
                    Helper.hideProgress(progressDialog, WaybillComplainActivity.this);
                    break;
            }

            return true;
        }
    });

    /**
     * 提交点击监听器
     */
    private class BtnSubmitOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String content = edt_content.getText().toString();
            // Only an empty string is rejected; the text is not trimmed, so text of spaces alone
            // is sent.
            if (TextUtils.isEmpty(content)) {
                showToast("内容不可为空");
            } else {
                // The dialog closes only when mHandler receives MSG_STOP_PROGRESS.
                progressDialog.show();
                new ComplainWaybillTask(WaybillComplainActivity.this,
                        mHandler, null).dorequest(waybillInfo.getRecid(), content);
            }
        }
    }

    /**
     * 返回按钮
     */
    private class BtnTitleBackOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            WaybillComplainActivity.this.finish();
        }

    }
}
