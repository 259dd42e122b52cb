/*
 * Sets the wallet password in two rounds of six digits entered on a custom numeric pad. While
 * isInFirststep is true, keystrokes update password; after six digits the tip changes, the pad
 * display clears and later input updates password_again. The submit button appears only when the
 * second entry has six characters. Pressing it either posts the device id and password as JSON
 * through SetPasswordTask, or starts over if the two entries differ. On success the screen
 * broadcasts INTENAL_ACTION_SETPWD_SUCCESS and finishes; the title arrow and the hardware back key
 * both ask before leaving.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.wallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.keyboard.NumericPadForPwd;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SetWalletPwdActivity extends Activity {

    private Context ctx;
    private Activity act;
	private SJYZApp app;
	private NumericPadForPwd keyBoard;

    private ImageView img_back;
    private LinearLayout layout_input;
    private TextView tv_tips;
    private Button btn_submit;

    private ProgressDialog progressDialog;
    private MaterialDialog dialog;

    /**
     * Action of the broadcast sent after a successful save; receivers must register this exact
     * string.
     */
    public static final String INTENAL_ACTION_SETPWD_SUCCESS = "com.cyvonia.kzwlg" +
            ".driverclient.setpwdsuccess";
    private final String STR_INPUTPWD_AGAIN = "请再次输入钱包密码";
    private final String STR_PWD_NOT_EQUALS = "两次输入的密码不一致,请重新输入钱包密码";

    /**
     * Chooses which field the pad callbacks update; it turns false after the first six digits and
     * back to true after a mismatch.
     */
    private boolean isInFirststep = true;

	private String password = null;
	private String password_again = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallet_pwd);

        ctx = this;
		act = this;
		app = (SJYZApp) ctx.getApplicationContext();

        layout_input = (LinearLayout) findViewById(R.id.layout_input);
        img_back = (ImageView) findViewById(R.id.img_titleback);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        img_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog = new MaterialDialog(SetWalletPwdActivity.this, false);
                dialog.setMessage("是否放弃设置密码?");
                dialog.setConfirmListener(new ConfirmClickListener());
                dialog.setCancelListener(new CancelClickListener());
                dialog.setConfirmBtnText("是");
                dialog.setCancelBtnText("否");
                dialog.showDialog();
            }

        });
        btn_submit.setOnClickListener(new SubmitClickListener());


		keyBoard = new NumericPadForPwd(act, layout_input, new NumericPadForPwd.InputFinishListener() {
			@Override
			public void onInput(String text) {
                if(isInFirststep){
                    // The pad's current text replaces the stored value for the active step, so
                    // each call carries the whole entry so far.
                    password = text;
                    if(!TextUtils.isEmpty(password) && password.length()==6){
                        isInFirststep = false;
                        tv_tips.setText(STR_INPUTPWD_AGAIN);
                        // Clearing the pad display lets the second entry start from empty while
                        // password keeps the first value.
                        keyBoard.clearTextView();
                    }
                }else{
                    password_again = text;
                    // Five characters hide the button and six show it, so submit only appears for
                    // a complete second entry.
                    if(!TextUtils.isEmpty(password_again) && password_again.length() == 6){
                        btn_submit.setVisibility(View.VISIBLE);
                    }else{
                        btn_submit.setVisibility(View.GONE);
                    }
                }
			}

			@Override
			public void inputDelete() {
                if(isInFirststep){
                    if(!TextUtils.isEmpty(password)) {
                        // A deletion trims the last character of the active step's value; the
                        // button is hidden afterward because the entry is now shorter than six.
                        password = password.substring(0, password.length() - 1);
                    }
                }else{
                    if(!TextUtils.isEmpty(password_again)) {
                        password_again = password_again.substring(0, password_again.length() - 1);
                    }
                }
				btn_submit.setVisibility(View.GONE);
			}

			@Override
			public void cleanText() {
                if(isInFirststep){
                    // Clearing resets only the active step's value; in step two the first password
                    // is kept.
                    password = "";
                }else{
                    password_again = "";
                }
				btn_submit.setVisibility(View.GONE);
			}
		});
		keyBoard.showKeyboard();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请求中..");

    }

    private class SubmitClickListener implements OnClickListener{

        @Override
        public void onClick(View arg0) {
            // password_again is already set here, because the button becomes visible only in the
            // second-step branch after that assignment.
            if(password_again.equals(password)) {
                doSetPassword(password_again);
            }else{
                // On a mismatch both values are dropped and input returns to step one, with a tip
                // saying the two entries differed.
                password_again="";
                password = "";
                isInFirststep = true;
                tv_tips.setText(STR_PWD_NOT_EQUALS);
                btn_submit.setVisibility(View.GONE);
                keyBoard.clearTextView();
            }

        }

    }

    /**
     * The progress dialog opens before the request and is closed in SetPasswordTask.onPostExecute.
     * The body is JSON with "device" and "walletpwd" fields, posted to the SetWalletPwd path of
     * the app's request URL.
     */
    private void doSetPassword(String password){
        progressDialog.show();
        SetPasswordTask task = new SetPasswordTask(this, null, null);
        JSONObject submit = new JSONObject();
        StringEntity entity = null;
        try {
            submit.put("device", app.getDeviceId_2());
            submit.put("walletpwd", password);
        }catch (Exception e){
            e.printStackTrace();

        }
        try {
            entity = new StringEntity(submit.toString(), "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        HttpPost post = new HttpPost(app.getRequestURL().req(RequestURL.Path
                     .SetWalletPwd));
        post.setEntity(entity);
        task.execute(new HttpJson(post));


    }

    //设置密码成功后通知并关闭页面
    private class SetPasswordTask extends  BaseAsyncTask{

        public SetPasswordTask(Context context, Handler handler, HashMap<UUID,
                AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
            super(context, handler, asyncTasks);

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // The progress dialog is closed before the result is checked, so it goes away on both
            // success and failure. Helper.check decides the outcome: success broadcasts, finishes
            // and shows a toast, and failure shows Helper.getErrReason's text.
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();

            }
            if(Helper.check(result)){
                Intent intent = new Intent(INTENAL_ACTION_SETPWD_SUCCESS);
                SetWalletPwdActivity.this.sendBroadcast(intent);
                SetWalletPwdActivity.this.finish();
                Helper.displayToast(SetWalletPwdActivity.this,"密码设置成功");
            }else{
                Helper.displayToast(SetWalletPwdActivity.this, Helper.getErrReason
                        (result));
            }
        }
    }
    /**
     * Confirming the leave dialog closes it and finishes the screen, dropping any entered digits;
     * the cancel listener below only closes the dialog.
     */
    private class ConfirmClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            try{
                if(dialog != null){
                    dialog.dismiss();
                }
            }catch (Exception e){}
            SetWalletPwdActivity.this.finish();
        }
    }

    private class CancelClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            try{
                if(dialog != null){
                    dialog.dismiss();
                }
            }catch (Exception e){}
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the same confirmation as the title arrow and returns true to consume
        // the event; every other key keeps the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            dialog = new MaterialDialog(SetWalletPwdActivity.this, false);
            dialog.setMessage("是否放弃设置密码?");
            dialog.setConfirmListener(new ConfirmClickListener());
            dialog.setCancelListener(new CancelClickListener());
            dialog.setConfirmBtnText("是");
            dialog.setCancelBtnText("否");
            dialog.showDialog();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

}
