/*
 * Shows one wallet record passed in the intent: its type, a signed amount coloured green for
 * income and orange for expense, its payment method, its time and its memo. fromWhere picks the
 * unit: cash and bail records show yuan through price_Format, and score records show points
 * through Helper.formatDouble. The payment and memo rows are hidden when they have no text.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.DetailRecord;
import com.cyvonia.kzwlg.enterpriseclient.util.DateUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.DecimalFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;

public class DetailRecordActivity extends Activity {

    public static final String INTENT_DETAIL = "intent_detail";
    public static final String INTENT_FROM_WHERE = "intent_from_where";
    public static final int FROM_CASH = 11;//从充值提现
    public static final int FROM_SCORE = 33;//从积分
    public static final int FROM_BAIL = 22;//从保证金

    /**
     * One of FROM_CASH, FROM_BAIL or FROM_SCORE; onCreate falls back to FROM_CASH when the extra
     * is missing.
     */
    private int fromWhere;
    private DetailRecord dealRecord;
    private SJYZApp app;
    private LayoutProportion layoutProportion;
    private ProgressDialog progressDialog;

    private RelativeLayout titleLayout;
    private RelativeLayout rl_payment;
    private RelativeLayout rl_memo;
    private ImageView img_back;
    private TextView tv_payment;
    private TextView tv_amount_hint;
    private TextView tv_amount;
    private TextView tv_time;
    private TextView tv_memo;
    private TextView tv_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_record);
        app = (SJYZApp) getApplication();
        layoutProportion = app.getProportion();

        progressDialog = new ProgressDialog(DetailRecordActivity.this);
        progressDialog.setMessage("请求中..");

        // The caller must supply a DetailRecord under INTENT_DETAIL, because initData reads it
        // without a null check.
        dealRecord = (DetailRecord) getIntent().getSerializableExtra(INTENT_DETAIL);
        fromWhere = getIntent().getIntExtra(INTENT_FROM_WHERE, FROM_CASH);
        initView();
        initData(dealRecord);
    }

    private void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        img_back = (ImageView) findViewById(R.id.img_titleback);
        // The title bar height comes from the app's shared layout proportion, as on the other
        // wallet pages.
        titleLayout.getLayoutParams().height = layoutProportion.titleH;
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_amount_hint = (TextView) findViewById(R.id.tv_amount_hint);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_payment = (TextView) findViewById(R.id.tv_payment);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_memo = (TextView) findViewById(R.id.tv_memo);
        rl_payment = (RelativeLayout) findViewById(R.id.rl_payment);
        rl_memo = (RelativeLayout) findViewById(R.id.rl_memo);
    }

    private void initData(DetailRecord recordItem) {
        tv_type.setText(recordItem.getTypeDes());
        switch (fromWhere) {
            case FROM_CASH:
            case FROM_BAIL:
                // Only a strictly positive amount gets the "+" prefix and counts as income. Zero
                // falls into the expense branch, and a negative value carries whatever sign the
                // formatter prints.
                if (recordItem.getAmount() > 0) {
                    tv_amount.setText("+" + DecimalFormatUtil.price_Format.format(recordItem.getAmount()) + "元");
                    tv_amount.setTextColor(Color.parseColor("#2E8D00"));
                    tv_amount_hint.setText("收入");
                } else {
                    tv_amount.setText(DecimalFormatUtil.price_Format.format(recordItem.getAmount()) + "元");
                    tv_amount.setTextColor(Color.parseColor("#F58332"));
                    tv_amount_hint.setText("支出");
                }
                break;
            case FROM_SCORE:
                // Same split as the cash case, but formatted with Helper.formatDouble and the
                // points unit instead of yuan.
                if (recordItem.getAmount() > 0) {
                    tv_amount.setText("+" + Helper.formatDouble(recordItem.getAmount()) + "分");
                    tv_amount.setTextColor(Color.parseColor("#2E8D00"));
                    tv_amount_hint.setText("收入");
                } else {
                    tv_amount.setText(Helper.formatDouble(recordItem.getAmount()) + "分");
                    tv_amount.setTextColor(Color.parseColor("#F58332"));
                    tv_amount_hint.setText("支出");
                }
                break;
            // Any other fromWhere value leaves the amount, its colour and its hint as the layout
            // defines them.
            default:
                break;
        }
        // TextUtils.isEmpty treats null and "" alike, so a record without a payment method hides
        // the whole row instead of showing an empty label.
        if (!TextUtils.isEmpty(recordItem.getPayment())) {
            rl_payment.setVisibility(View.VISIBLE);
            tv_payment.setText(recordItem.getPayment());
        } else {
            rl_payment.setVisibility(View.GONE);
        }
        // The record's time goes through DateUtil.getTimeStamp with a seconds-precision pattern.
        tv_time.setText(DateUtil.getTimeStamp(recordItem.getTime(), "yyyy-MM-dd HH:mm:ss"));
        // Same hide-when-empty rule as the payment row.
        if (!TextUtils.isEmpty(recordItem.getMemo())) {
            rl_memo.setVisibility(View.VISIBLE);
            tv_memo.setText(recordItem.getMemo());
        } else {
            rl_memo.setVisibility(View.GONE);
        }
    }

}
