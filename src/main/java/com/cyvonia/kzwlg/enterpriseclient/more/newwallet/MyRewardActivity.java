/*
 * Shows the reward amount handed in by the caller, a short fixed FAQ about rewards, and a link to
 * the reward list screen. onCreate removes the window title, then initView looks up the views and
 * wires the clicks. initQnaListData fills the FAQ list using the ListView that initView found, so
 * the call order matters. initData then reads the "reward" extra and formats it into the amount
 * text.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.adapter.QnaListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.QnaItem;
import com.cyvonia.kzwlg.enterpriseclient.util.DecimalFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;

import java.util.ArrayList;

public class MyRewardActivity extends Activity {
    
    private SJYZApp app;
    
    private LayoutProportion layoutProportion;
    
    private ImageView img_titleback;
    private TextView tv_reward;
    private TextView tv_helper;
    private ListView ls_qna;
    private RelativeLayout titleLayout;
    private ProgressDialog progressDialog;
    private LinearLayout lv_detail;
    
    private double reward;
    
    private ArrayList<QnaItem> qnaListData;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or the platform rejects them.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        
        setContentView(R.layout.activity_reward);
        
        app = (SJYZApp) getApplication();
        layoutProportion = app.getProportion();
        
        initView();
        initQnaListData();
        initData();
    }
    
    private void initView() {
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        // The title bar height comes from the app-wide layout proportions, the same way the coupon
        // screen sizes its title bar.
        titleLayout.getLayoutParams().height = layoutProportion.titleH;
        img_titleback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        lv_detail = (LinearLayout) findViewById(R.id.lv_detail);
        tv_reward = (TextView) findViewById(R.id.tv_reward);
        tv_helper = (TextView) findViewById(R.id.tv_helper);
        ls_qna = (ListView) findViewById(R.id.ls_qna);
        ls_qna.setDividerHeight(0);
        // Tapping the detail row opens RewardListActivity with no extras.
        lv_detail.setOnClickListener(new ToDetailOnClick());
        tv_helper.setOnClickListener(new ToHelperOnClick());
        
    }
    
    private void initData() {
        // A missing "reward" extra reads as 0. Helper decides whether the value counts as zero,
        // and in that case the text shows "none yet" instead of an amount. Otherwise the value is
        // prefixed with the yuan sign and formatted by the shared price format.
        reward = getIntent().getDoubleExtra("reward", 0);
        if (Helper.isZero(reward)) {
            tv_reward.setText("暂无");
        } else {
            tv_reward.setText("￥" + DecimalFormatUtil.price_Format.format(reward));
        }
        
    }
    
    /**
     * Two fixed entries explain what the reward is and how it is handled. The adapter is attached
     * here, so ls_qna must already have been found by initView.
     */
    private void initQnaListData() {
        QnaItem qa1 = null;
        qnaListData = new ArrayList<QnaItem>();
        
        qa1 = new QnaItem();
        qa1.setQuestion("1.　什么是奖励？");
        qa1.setAnswer("　　该奖励为前期平台给各位用户发放的奖励。用户新获得奖励不再发放此处，根据奖励政策发放到余额、代金券或者积分。");
        qnaListData.add(qa1);
        
        qa1 = new QnaItem();
        qa1.setQuestion("2.　该部分奖励怎么处理？");
        qa1.setAnswer("　　经客服审核后，转到余额、代金券或者积分。");
        qnaListData.add(qa1);
        
        QnaListAdapter adapter = new QnaListAdapter(this, qnaListData, null);
        ls_qna.setAdapter(adapter);
    }
    
    private class ToDetailOnClick implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(MyRewardActivity.this, RewardListActivity.class);
            
            startActivity(intent);
        }
        
    }
    
    private class ToHelperOnClick implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
        }
        
    }
    
}
