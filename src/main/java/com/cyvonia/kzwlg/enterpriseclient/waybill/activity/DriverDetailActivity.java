/*
 * Shows one driver's profile, read from the serializable "data" intent extra: name, phone, plate,
 * load, vehicle type, size, verification icons and two scores with partial star bars. onCreate
 * must bind views in initView before initData writes to them, and initData runs only when the
 * extra is present, so a missing extra leaves the layout's default contents. The phone icon calls
 * the driver's number. The rating block opens DriverRatingListActivity only when at least one
 * score is positive. Every handler reads the driverInfo field set once in onCreate.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.nearbydriver.DriverRatingListActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.DensityUtil;

import java.text.DecimalFormat;

/**
 * 显示司机的详细信息
 *
 */
public class DriverDetailActivity extends Activity {
    private RelativeLayout titleLayout = null;
    private ImageView img_titleback = null;
    private ProgressDialog progressDialog;

    private ImageView img_authicon1, img_authicon2, img_authicon3, img_rateReliable, img_rateAttitude, img_phone;
    private TextView tv_name = null;
    private TextView tv_carNum = null;
    private TextView tv_cartype = null;
    private TextView tv_load = null;
    private TextView tv_size = null;
    private LinearLayout loadLayout = null;
    private TextView tv_phonenum = null;
    private TextView tv_rateReliable_value = null;
    private TextView tv_rateAttitude_value = null;
    private RelativeLayout ratingLayout;

    private DriverInfo driverInfo = null;
    private SJYZApp app = null;
    private LayoutProportion proportion = null;
    /**
     * Prints at most one decimal digit and drops a trailing zero, so 12.0 shows as "12" and 4.36
     * as "4.4"; it is shared by load, size and both scores.
     */
    private DecimalFormat formatter = new DecimalFormat("#.#"); // 数字格式化对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_detail);
        app = (SJYZApp) getApplication();
        proportion = app.getProportion();
        initView();
        // Read after initView so the views already exist; initData below is skipped when the extra
        // is absent.
        driverInfo = (DriverInfo) getIntent().getSerializableExtra("data");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请求中..");
        if (driverInfo != null) {
            initData();
        }
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        tv_rateReliable_value = (TextView) findViewById(R.id.tv_rateReliable_value);
        tv_rateAttitude_value = (TextView) findViewById(R.id.tv_rateAttitude_value);
        tv_name = (TextView) findViewById(R.id.tv_driver_name);
        tv_phonenum = (TextView) findViewById(R.id.tv_driver_phonenum);
        tv_carNum = (TextView) findViewById(R.id.tv_carNum);
        tv_load = (TextView) findViewById(R.id.tv_load);
        tv_cartype = (TextView) findViewById(R.id.tv_cartype);
        tv_size = (TextView) findViewById(R.id.tv_size);
        img_authicon1 = (ImageView) findViewById(R.id.img_authicon1);
        img_authicon2 = (ImageView) findViewById(R.id.img_authicon2);
        img_authicon3 = (ImageView) findViewById(R.id.img_authicon3);
        img_phone = (ImageView) findViewById(R.id.img_phone);
        img_rateReliable = (ImageView) findViewById(R.id.img_rateReliable);
        img_rateAttitude = (ImageView) findViewById(R.id.img_rateAttitude);
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        loadLayout = (LinearLayout) findViewById(R.id.loadLayout);
        // Sets the title bar height from the app-wide proportion; only the params object changes,
        // and the new height applies when the view is next laid out.
        titleLayout.getLayoutParams().height = proportion.titleH;
        ratingLayout = (RelativeLayout) findViewById(R.id.ratingLayout);
        img_titleback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 设置界面显示的数据
     */
    private void initData() {
        tv_name.setText(driverInfo.getName());
        tv_phonenum.setText(driverInfo.getTelephone());
        tv_carNum.setText(driverInfo.getPlateNo());

        // A load of zero or less hides the whole load row instead of printing "0".
        if (driverInfo.getLoad() > 0) {
            tv_load.setText(formatter.format(driverInfo.getLoad()));
        } else {
            loadLayout.setVisibility(View.GONE);
        }
        // A null or empty vehicle type shows the placeholder text instead.
        if (TextUtils.isEmpty(driverInfo.getCarType())) {
            tv_cartype.setText("未指定");
        } else {
            tv_cartype.setText(driverInfo.getCarType());
        }

        double l = driverInfo.getSizeLength();

        // Only NaN counts as not filled in; a length of 0 is still printed as "0".
        if (Double.isNaN(l)) {
            tv_size.setText("未填写");
        } else {
            tv_size.setText(formatter.format(l));
        }

        // 认证状态
        refreshAuthStatus();
        // 信用、态度
        if (driverInfo.getCredit() <= 0) {
            tv_rateReliable_value.setTextColor(Color.parseColor("#8f8f8f"));
            tv_rateReliable_value.setText("暂无");
        } else {
            tv_rateReliable_value.setTextColor(Color.parseColor("#f58332"));
            tv_rateReliable_value.setText(formatter.format(driverInfo.getCredit()));
        }
        // Like credit above, a score of zero or less shows the placeholder text, while a positive
        // one is formatted, for example 3.0 as "3"; each branch sets its own text colour.
        if (driverInfo.getAttitude() <= 0) {
            tv_rateAttitude_value.setTextColor(Color.parseColor("#8f8f8f"));
            tv_rateAttitude_value.setText("暂无");
        } else {
            tv_rateAttitude_value.setTextColor(Color.parseColor("#f58332"));
            tv_rateAttitude_value.setText(formatter.format(driverInfo.getAttitude()));
        }
        // Bars are drawn even for non-positive scores; setRatingbarValue clamps the crop to at
        // least one pixel, so these calls do not fail.
        setRatingbarValue(img_rateReliable, driverInfo.getCredit());
        setRatingbarValue(img_rateAttitude, driverInfo.getAttitude());

        // 拨打电话
        img_phone.setOnClickListener(new BtnPhoneOnClick());

        // With no positive score the rating block gets no click listener, so it cannot open an
        // empty rating list.
        if (driverInfo.getAttitude() > 0 || driverInfo.getCredit() > 0) {
            ratingLayout.setOnClickListener(new RatingLayoutClickListener());
        }

    }

    /**
     * 设置评分的值
     *
     * @param value 评分值
     */
    private void setRatingbarValue(ImageView ratingbar, double value) {
        // Scales the score against a maximum of five: 3.5 gives rate 0.7, so a 200-pixel star
        // strip is cropped to 140 pixels and the view is 49 dp wide.
        float rate = (float) value / 5;
        // Decodes the full five-star strip on every call; its left part is then cropped to show
        // the partial rating.
        Bitmap resource = BitmapFactory.decodeResource(getResources(), R.drawable.five_star_orange);
        int ratingbarWidth = (int) (resource.getWidth() * rate);
        // Keeps the crop width within 1 and the strip width, because Bitmap.createBitmap rejects a
        // width of zero or less and a region past the source's right edge; a score of 0 gives one
        // pixel and a score of 6 gives the full strip.
        if (ratingbarWidth <= 0) {
            ratingbarWidth = 1;
        } else if (ratingbarWidth > resource.getWidth()) {
            ratingbarWidth = resource.getWidth();
        }

        Bitmap ratingValue = Bitmap.createBitmap(resource, 0, 0, ratingbarWidth, resource.getHeight());
        ratingbar.setImageBitmap(ratingValue);
        // The view width uses the unclamped rate, 70 dp for a full five; the height is fixed at 14
        // dp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 70 * rate), DensityUtil
                .dip2px(this, 14));
        ratingbar.setLayoutParams(params);


    }

    /**
     * 打电话按钮的点击事件
     *
     */
    private class BtnPhoneOnClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Builds a tel: URI from the driver's number and uses ACTION_CALL, which places the
            // call directly instead of opening the dialer.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                    + driverInfo.getTelephone()));
            startActivity(intent);
        }
    }

    /**
     * Opens the driver's rating list, passing the driver's recid as the "recid" extra; initData
     * attaches it only when a score is positive.
     */
    private class RatingLayoutClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(DriverDetailActivity.this, DriverRatingListActivity.class);
            intent.putExtra("recid", driverInfo.getRecid());
            startActivity(intent);
        }

    }

    /**
     * 按身份证(百位)、驾驶证(十位)、行驶证(个位)的认证状态组合显示认证图标
     */
    private void refreshAuthStatus() {
        // Only state 2 counts as verified. Each verified check sets its own decimal digit, so
        // identity plus vehicle licence gives 101.
        int authSum = 0;
        if (driverInfo.getIdentityState() == 2) {
            authSum += 100;
        }
        if (driverInfo.getDriverlicState() == 2) {
            authSum += 10;
        }
        if (driverInfo.getVehiclelicState() == 2) {
            authSum += 1;
        }
        // The eight cases cover every combination, and icons fill slots from the left with no
        // gaps: 101 puts the identity icon in slot one and the vehicle icon in slot two. Unused
        // slots are cleared so no earlier icon remains.
        switch (authSum) {
            case 0:
                img_authicon1.setImageDrawable(null);
                img_authicon2.setImageDrawable(null);
                img_authicon3.setImageDrawable(null);
                break;
            case 1:
                img_authicon1.setImageResource(R.drawable.xgxi_xing_icon);
                img_authicon2.setImageDrawable(null);
                img_authicon3.setImageDrawable(null);
                break;
            case 10:
                img_authicon1.setImageResource(R.drawable.xgxi_jia_icon);
                img_authicon2.setImageDrawable(null);
                img_authicon3.setImageDrawable(null);
                break;
            case 11:
                img_authicon1.setImageResource(R.drawable.xgxi_jia_icon);
                img_authicon2.setImageResource(R.drawable.xgxi_xing_icon);
                img_authicon3.setImageDrawable(null);
                break;
            case 100:
                img_authicon1.setImageResource(R.drawable.xgxi_shen_icon);
                img_authicon2.setImageDrawable(null);
                img_authicon3.setImageDrawable(null);
                break;
            case 101:
                img_authicon1.setImageResource(R.drawable.xgxi_shen_icon);
                img_authicon2.setImageResource(R.drawable.xgxi_xing_icon);
                img_authicon3.setImageDrawable(null);
                break;
            case 110:
                img_authicon1.setImageResource(R.drawable.xgxi_shen_icon);
                img_authicon2.setImageResource(R.drawable.xgxi_jia_icon);
                img_authicon3.setImageDrawable(null);
                break;
            case 111:
                img_authicon1.setImageResource(R.drawable.xgxi_shen_icon);
                img_authicon2.setImageResource(R.drawable.xgxi_jia_icon);
                img_authicon3.setImageResource(R.drawable.xgxi_xing_icon);
                break;
        }
    }
}
