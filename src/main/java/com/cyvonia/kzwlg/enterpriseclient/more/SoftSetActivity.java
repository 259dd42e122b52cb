/*
 * Edits push-notification settings: whether to receive pushes, and an optional silent period given
 * as HH:mm start and end times. Values are first read from the "voiceset" preferences to fill the
 * screen, then SettingTask.load fetches the server copy, which handler applies through updateUI.
 * The submit button sends the current fields with SettingTask.set; on success handler writes them
 * to preferences, starts or stops the push service and closes the screen. Switch and time-picker
 * listeners change the fields in memory only, so nothing is stored until a save succeeds.
 */
package com.cyvonia.kzwlg.enterpriseclient.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.android.pushservice.PushManager;
import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.task.SettingTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.SlipButton;
import com.cyvonia.kzwlg.push.MyPushMessageReceiver;

public class SoftSetActivity extends Activity {

    /**
     * 是否接受推送
     */
    private boolean isAcceptpush = true;
    /**
     * 是否接受推送
     */
    private String isReceive;
    /**
     * 是否设置静音时间段
     */
    private boolean isSetSilentTime = false;
    /**
     * 静音开始时间
     */
    private String silentFrom;
    /**
     * 静音结束时间
     */
    private String silentTo;

    /**
     * The whole silent-period section, shown only while push is accepted.
     */
    private LinearLayout silentLayout;
    /**
     * Rows holding the start and end pickers, shown only while a silent period is set.
     */
    private LinearLayout silentToItemLayout;
    private LinearLayout silentFromItemLayout;
    private RelativeLayout silentFromItem;
    private RelativeLayout silentToItem;

    private SJYZApp mApp;
    private LayoutProportion layoutProportion;
    private ImageView img_titleback;
    private RelativeLayout rl_title;
    private TextView tv_submit, tv_silentFrom, tv_silentTo;
    private ProgressDialog progressDialog;
    /**
     * The "voiceset" file holding isReceive, silent, silentfrom and silentto; in this class only
     * saveSetting writes to it.
     */
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor edit;
    private SlipButton slipBtn_isReceivePush, slipBtn_isSilent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.more_soft_set);
        mApp = (SJYZApp) getApplication();
        layoutProportion = mApp.getProportion();
        progressDialog = new ProgressDialog(SoftSetActivity.this);
        progressDialog.setMessage("正在加载数据...");
        // A failure to show the dialog is ignored so loading still goes ahead.
        try {
            progressDialog.show();
        } catch (Exception e) {
        }
        // Order matters: initParam reads the stored values, initView finds the views that
        // initValue then fills, and only then does the server load start, whose reply overwrites
        // what is shown.
        initParam();
        initView();
        initValue();
        new SettingTask(SoftSetActivity.this, handler, null).load();
    }

    /**
     * Defaults when nothing is stored: push on ("yes"), no silent period, and 00:00 for both
     * times.
     */
    private void initParam() {
        sharedPref = getSharedPreferences("voiceset", Context.MODE_PRIVATE);
        isReceive = sharedPref.getString("isReceive", "yes");
        isSetSilentTime = sharedPref.getBoolean("silent", false);
        silentFrom = sharedPref.getString("silentfrom", "00:00");
        silentTo = sharedPref.getString("silentto", "00:00");
    }

    /**
     * Sets the switches and time labels from the stored values, falling back to 00:00 for an empty
     * time; it does not change section visibility, which updateUI and the switch listeners handle.
     */
    private void initValue() {
        if (isReceive.equals("yes")) {
            isAcceptpush = true;
            slipBtn_isReceivePush.setStatus(isAcceptpush);
        } else {
            isAcceptpush = false;
            slipBtn_isReceivePush.setStatus(isAcceptpush);
        }
        slipBtn_isSilent.setStatus(isSetSilentTime);

        if (TextUtils.isEmpty(silentFrom)) {
            tv_silentFrom.setText("00:00");
        } else {
            tv_silentFrom.setText(silentFrom);
        }
        if (TextUtils.isEmpty(silentTo)) {
            tv_silentTo.setText("00:00");
        } else {
            tv_silentTo.setText(silentTo);
        }
    }

    private void initView() {
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        img_titleback.setOnClickListener(new BtnTitleBackOnClick());
        rl_title = (RelativeLayout) findViewById(R.id.title);
        // The title height comes from the application's layout proportions.
        rl_title.getLayoutParams().height = layoutProportion.titleH;

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        slipBtn_isReceivePush = (SlipButton) findViewById(R.id.slipBtn_isReceivePush);
        slipBtn_isSilent = (SlipButton) findViewById(R.id.slipBtn_isSilent);

        slipBtn_isReceivePush
                .setOnChangedListener(new OnSlipReceivePushChangedListener());
        slipBtn_isSilent.setOnChangedListener(new OnSlipSilentChangedListener());

        silentLayout = (LinearLayout) findViewById(R.id.silentLayout);
        silentFromItem = (RelativeLayout) findViewById(R.id.silentFromItem);
        silentToItem = (RelativeLayout) findViewById(R.id.silentToItem);
        silentToItemLayout = (LinearLayout) findViewById(R.id.silentToItemLayout);
        silentFromItemLayout = (LinearLayout) findViewById(R.id.silentFromItemLayout);
        tv_silentFrom = (TextView) findViewById(R.id.tv_silentFrom);
        tv_silentTo = (TextView) findViewById(R.id.tv_silentTo);

        // Sends the in-memory values as they stand; the dialog is recreated if missing, and
        // handler hides it when the reply arrives with arg1 1.
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(SoftSetActivity.this);
                }
                progressDialog.setMessage("正在保存数据...");
                try {
                    progressDialog.show();
                } catch (Exception e) {
                }
                new SettingTask(SoftSetActivity.this, handler, null).set(isAcceptpush,
                        isSetSilentTime, silentFrom, silentTo);
            }
        });

        silentFromItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimeDialog(TYPE_SILENTFROM);
            }
        });

        silentToItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimeDialog(TYPE_SILENTTO);
            }
        });
    }

    /**
     * Selects which time field showTimeDialog reads and which listener receives the pick.
     */
    private final int TYPE_SILENTFROM = 1;
    private final int TYPE_SILENTTO = 2;

    /**
     * Opens a 24-hour picker at the stored time, taking the hour from characters 0-1 and the
     * minutes from character 3 on, so "22:30" opens at 22 and 30. Any parse failure, including a
     * null or short string such as "9:00", opens at 00:00: a bad hour throws before the minutes
     * are read, and a bad minute leaves min at 0 while the catch resets hour.
     */
    private void showTimeDialog(int type) {
        int hour = 0;
        int min = 0;
        switch (type) {
            case TYPE_SILENTFROM:
                try {
                    hour = Integer.parseInt(silentFrom.substring(0, 2));
                    min = Integer.parseInt(silentFrom.substring(3));

                } catch (Exception e) {
                    hour = 0;
                }
                TimePickerDialog startTimeDialog = new TimePickerDialog(
                        SoftSetActivity.this, onStartTimeSetListener, hour, min, true);
                startTimeDialog.show();
                break;
            case TYPE_SILENTTO:
                try {
                    hour = Integer.parseInt(silentTo.substring(0, 2));
                    min = Integer.parseInt(silentTo.substring(3));
                } catch (Exception e) {
                    hour = 0;
                }
                TimePickerDialog endTimeDialog = new TimePickerDialog(
                        SoftSetActivity.this, onEndTimeSetListener, hour, min, true);
                endTimeDialog.show();
                break;
        }
    }

    /**
     * Stores the pick zero-padded, so 9 and 5 become "09:05", and marks a silent period as set in
     * memory without moving the silent switch.
     */
    private TimePickerDialog.OnTimeSetListener onStartTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            silentFrom = (hourOfDay < 10 ? "0" : "") + hourOfDay + ":"
                    + (minute < 10 ? "0" : "") + minute;
            tv_silentFrom.setText(silentFrom);
            isSetSilentTime = true;

        }
    };

    /**
     * Same formatting and flag as the start listener, applied to the end time.
     */
    private TimePickerDialog.OnTimeSetListener onEndTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            silentTo = (hourOfDay < 10 ? "0" : "") + hourOfDay + ":"
                    + (minute < 10 ? "0" : "") + minute;
            tv_silentTo.setText(silentTo);
            isSetSilentTime = true;

        }
    };

    /**
     * Starts the push service with the api_key meta-data value read through MyPushMessageReceiver.
     */
    private void startPush() {
        PushManager.startWork(getApplicationContext(), 0,
                MyPushMessageReceiver.getMetaValue(this, "api_key"));
    }

    private void stopPush() {
        PushManager.stopWork(this);
    }

    /**
     * Serves both SettingTask calls and tells them apart by arg1: 2 is the loaded settings, 1 a
     * completed save. Any what other than 0 is a failure and shows msg.obj, or a default text when
     * that is empty. The dialog is hidden first in every case.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Helper.hideProgress(progressDialog, SoftSetActivity.this);
            if (msg.what == 0) {
                if (msg.arg1 == 2) {// 请求数据
                    Bundle data = msg.getData();
                    isAcceptpush = data.getBoolean("acceptpush");
                    isSetSilentTime = data.getBoolean("silent");
                    silentFrom = data.getString("silentfrom");
                    // Pads a four-character server time such as "9:00" to "09:00" so
                    // showTimeDialog can read the hour from the first two characters.
                    if (silentFrom.length() == 4) {//恢复成09:00的格式
                        silentFrom = "0" + silentFrom;
                    }
                    silentTo = data.getString("silentto");
                    if (silentTo.length() == 4) {//恢复成09:00的格式
                        silentTo = "0" + silentTo;
                    }
                    updateUI();
                } else if (msg.arg1 == 1) {// 设置数据
                    // Preferences are written only after the server confirms the save, so a failed
                    // save leaves the stored values unchanged.
                    saveSetting();
                    T.showShort(SoftSetActivity.this, "保存设置成功");
                    finish();
                }
            } else {
                String errmsg = (String) msg.obj;
                if (TextUtils.isEmpty(errmsg)) {
                    errmsg = "数据请求失败";
                }
                T.showShort(SoftSetActivity.this, errmsg);
            }
            return true;
        }
    });

    /**
     * Refreshes the whole screen from the fields after a server load, including section
     * visibility, and derives isReceive again from isAcceptpush so a later save stores the loaded
     * value.
     */
    private void updateUI() {
        slipBtn_isReceivePush.setStatus(isAcceptpush);
        slipBtn_isSilent.setStatus(isSetSilentTime);

        if (TextUtils.isEmpty(silentFrom)) {
            tv_silentFrom.setText("00:00");
        } else {
            tv_silentFrom.setText(silentFrom);
        }
        if (TextUtils.isEmpty(silentTo)) {
            tv_silentTo.setText("00:00");
        } else {
            tv_silentTo.setText(silentTo);
        }

        if (isAcceptpush) {
            isReceive = "yes";
            silentLayout.setVisibility(View.VISIBLE);
        } else {
            isReceive = "no";
            silentLayout.setVisibility(View.GONE);
        }

        if (isSetSilentTime) {
            silentToItemLayout.setVisibility(View.VISIBLE);
            silentFromItemLayout.setVisibility(View.VISIBLE);
        } else {
            silentToItemLayout.setVisibility(View.GONE);
            silentFromItemLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Empty times are not written, which keeps the previously stored ones; commit writes
     * synchronously before the push service is started for "yes" or stopped for "no".
     */
    private void saveSetting() {
        edit = sharedPref.edit();
        edit.putString("isReceive", isReceive);
        edit.putBoolean("silent", isSetSilentTime);
        if (!TextUtils.isEmpty(silentFrom)) {
            edit.putString("silentfrom", silentFrom);
        }
        if (!TextUtils.isEmpty(silentTo)) {
            edit.putString("silentto", silentTo);
        }
        edit.commit();
        if ("yes".equals(isReceive)) {
            startPush();
        } else if ("no".equals(isReceive)) {
            stopPush();
        }
    }

    private class BtnTitleBackOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Keeps isReceive in step with the switch and hides the silent section when push is turned
     * off; the silent flag and times keep their values and are still sent on save.
     */
    private class OnSlipReceivePushChangedListener implements SlipButton.OnChangedListener {
        @Override
        public void OnChanged(boolean checkState) {
            isAcceptpush = checkState;
            if (checkState) {
                isReceive = "yes";
                silentLayout.setVisibility(View.VISIBLE);
            } else {
                isReceive = "no";
                silentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Changes only the flag and the picker rows; the chosen times are kept and sent on save either
     * way.
     */
    private class OnSlipSilentChangedListener implements SlipButton.OnChangedListener {
        @Override
        public void OnChanged(boolean checkState) {
            isSetSilentTime = checkState;
            if (checkState) {
                silentToItemLayout.setVisibility(View.VISIBLE);
                silentFromItemLayout.setVisibility(View.VISIBLE);
            } else {
                silentToItemLayout.setVisibility(View.GONE);
                silentFromItemLayout.setVisibility(View.GONE);
            }
        }
    }

}
