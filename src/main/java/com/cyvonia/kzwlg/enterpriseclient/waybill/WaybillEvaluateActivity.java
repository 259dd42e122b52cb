/*
 * Collects a reliability rating (sent as credit), an attitude rating and an optional remark for a
 * waybill, and submits them with its recid through EvaluateWaybillTask. Nothing is sent while
 * Helper.isZero reports either rating as zero. The values are first stored in the EvaluateInfo
 * field and then read back from it for the request, so the object returned on success matches what
 * was sent. mHandler shows toast text for 13715, hides the dialog for MSG_STOP_PROGRESS and, on
 * MSG_EVALUATE_SUCCESS, returns RESULT_OK with that EvaluateInfo in the "data" extra.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.EvaluateInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.EvaluateWaybillTask;

/**
 * Description 评价运单Activity，填写完详单,填完点击提交，调用评定服务接口
 */

public class WaybillEvaluateActivity extends Activity {
    public static final int MSG_STOP_PROGRESS = 100;// 停止progressDialog
    public static final int MSG_EVALUATE_SUCCESS = 101;// 评价运单成功

    public SJYZApp app;
    private LayoutProportion layoutProportion;// 屏幕比例自适应类
    private RelativeLayout rl_title;
    private ImageView img_titleback;
    private ProgressDialog progressDialog;
    private Button btn_submit;
    private WaybillInfo waybillInfo;

    private RatingBar rb_reliable;// 守信RatingBar
    private RatingBar rb_attitude;// 态度RatingBar
    private EditText edt_review;// 评价内容
    private EvaluateInfo evaluate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waybill_evaluate);
        app = (SJYZApp) getApplication();
        layoutProportion = app.getProportion();
        // Submit reads recid from this object, so the "data" extra must hold a WaybillInfo.
        waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("data");
        initUI();
        // Created once per activity; each submit overwrites its fields, so a retry after a failure
        // sends the latest values.
        evaluate = new EvaluateInfo();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("处理中..");
    }

    private void initUI() {
        rb_reliable = (RatingBar) findViewById(R.id.rb_reliable);
        rb_attitude = (RatingBar) findViewById(R.id.rb_attitude);
        edt_review = (EditText) findViewById(R.id.edt_review);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        rl_title = (RelativeLayout) findViewById(R.id.title);
        rl_title.getLayoutParams().height = layoutProportion.titleH;
        img_titleback.setOnClickListener(new BtnTitleBackOnClick());
        btn_submit.setOnClickListener(new BtnSubmitOnClick());
    }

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

            // Returning true for every message keeps Handler's own handleMessage from running;
            // unknown what values are ignored.
            switch (msg.what) {
                case 13715:
                    showToast((String) msg.obj);
                    break;
                case MSG_EVALUATE_SUCCESS:
                    Intent intent = new Intent();
                    // This is the same EvaluateInfo filled before the request, so the caller gets
                    // the submitted scores and remark.
                    intent.putExtra("data", evaluate);
                    WaybillEvaluateActivity.this.setResult(Activity.RESULT_OK,
                            intent);
                    WaybillEvaluateActivity.this.finish();
                    break;
                case MSG_STOP_PROGRESS:
                    Helper.hideProgress(progressDialog, WaybillEvaluateActivity.this);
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
            // Checks run in order, so with both ratings at zero only the reliability message
            // appears.
            if (Helper.isZero(rb_reliable.getRating())) {
                showToast("守信分值未评价");
            } else if (Helper.isZero(rb_attitude.getRating())) {
                showToast("态度分值未评价");
            } else {
                // The dialog closes only when mHandler receives MSG_STOP_PROGRESS.
                progressDialog.show();
                evaluate.setCredit(rb_reliable.getRating());
                evaluate.setAttitude(rb_attitude.getRating());
                // The remark is trimmed and may be empty, since it is not checked.
                evaluate.setRemark(edt_review.getText().toString().trim());
                new EvaluateWaybillTask(WaybillEvaluateActivity.this,
                        mHandler, null).dorequest(waybillInfo.getRecid(),
                        evaluate.getCredit(), evaluate.getAttitude(),
                        evaluate.getRemark());
            }
        }
    }

    private class BtnTitleBackOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
            WaybillEvaluateActivity.this.finish();
        }

    }
}
