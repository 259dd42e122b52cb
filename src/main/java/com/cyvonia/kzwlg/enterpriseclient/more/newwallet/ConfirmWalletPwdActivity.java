/*
 * Collects a wallet password of at least six characters on a custom numeric pad and hands it to
 * whoever started the page. If a static OnCompletePWDListener is set, Submit gives it the password
 * plus this page's handler. The listener then drives the page by posting the MSG_ codes: show or
 * hide progress, toast and reset the input, open a yes/no dialog, or finish. Without that listener
 * the password is returned as the "paypwd" result extra. Leaving through the back arrow or the
 * back key first notifies the OnCancelOperateListener.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.keyboard.NumericPadForPwd;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

/**
 * 钱包密码验证页面
 */
public class ConfirmWalletPwdActivity extends Activity{

    //显示进度条
    public static final int MSG_SHOWPROGRESS = 1001;
    //隐藏进度条
    public static final int MSG_HIDEPROGRESS = 1002;
    //显示Toast
    public static final int MSG_SHOWTOAST = 1003;
    //关闭当前Activity
    public static final int MSG_FINISH = 1004;
    //显示Dialog
    public static final int MSG_SHOWDIALOG = 1005;

    private Activity act;
    private ImageView img_back;

    private NumericPadForPwd keyBoard;
    private ProgressDialog progressDialog;
    /**
     * Follows the keypad's text through the InputFinishListener callbacks; it is null until the
     * first key and empty after a clear.
     */
    private String password = null;

    private SJYZApp mApp;
    private Button btn_submit;
    private RelativeLayout titleLayout;
    private LinearLayout layout_input;
    private LayoutProportion layoutProportion;

    private MaterialDialog wTitleDialog;
    //密码验证成功完成后的监听
    private static OnCompletePWDListener completeListener;
    //dialog确认的监听
    private static DialogConfirmListener dialogConfirmListener;
    //用户返回取消的监听
    private static OnCancelOperateListener cancelOperateListener;

    /**
     * Returning true marks each message as handled, so nothing else processes it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MSG_FINISH:
                    finish();
                    break;
                // Confirming the dialog passes the password as it still stands, because this case
                // does not clear it; only MSG_SHOWTOAST resets the input.
                case MSG_SHOWDIALOG:
                    Helper.hideProgress(progressDialog, ConfirmWalletPwdActivity.this);
                    String message = (String)msg.obj;
                    showDialog(message);
                    break;
                case MSG_SHOWPROGRESS:
                    // The progress dialog is built on first use, so the hide cases can run before
                    // it exists.
                    if(progressDialog == null){
                        progressDialog = new ProgressDialog(ConfirmWalletPwdActivity.this);
                        progressDialog.setMessage("正在提交...");
                    }
                    progressDialog.show();
                    break;
                case MSG_SHOWTOAST:
                    // Clears both the keypad display and the stored password so they stay in step;
                    // a null or empty message text shows no toast.
                    keyBoard.clearTextView();
                    password = "";
                    Helper.hideProgress(progressDialog, ConfirmWalletPwdActivity.this);
                    String msgStr = (String)msg.obj;
                    if(!TextUtils.isEmpty(msgStr)){
                        T.showShort(ConfirmWalletPwdActivity.this, msgStr);
                    }
                    break;
                case MSG_HIDEPROGRESS:
                    Helper.hideProgress(progressDialog, ConfirmWalletPwdActivity.this);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmpwd);
        act = this;
        layout_input = (LinearLayout) findViewById(R.id.layout_input);
        mApp = (SJYZApp) getApplication();
        layoutProportion = mApp.getProportion();
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        titleLayout.getLayoutParams().height = layoutProportion.titleH;
        img_back = (ImageView) findViewById(R.id.img_titleback);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        btn_submit.setOnClickListener(new SubmitClickListener());
        keyBoard = new NumericPadForPwd(act, layout_input, new NumericPadForPwd.InputFinishListener() {
            @Override
            public void onInput(String text) {
                // Each onInput replaces the stored password with the text the pad reports, while a
                // delete trims it locally by one character.
                password = text;
            }

            @Override
            public void inputDelete() {
                // Keeps substring from running on a null or empty password, for example when
                // delete is pressed before any digit.
                if (!TextUtils.isEmpty(password)) {
                    password = password.substring(0, password.length() - 1);
                }
            }

            @Override
            public void cleanText() {
                password = "";
            }
        });
        keyBoard.showKeyboard();
    }

    /**
     * The three listeners are static, so they are shared by every instance and must be set before
     * this activity starts. onDestroy clears them all when the page closes, so each launch has to set
     * them again.
     */
    public static void setCompleteListener(OnCompletePWDListener listener) {
        completeListener = listener;
    }
    public static void setCancelListener(OnCancelOperateListener listener) {
        cancelOperateListener = listener;
    }

    private class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Accepts any length from six upward; "12345" shows the enter-password toast and
            // nothing is sent.
            if (!TextUtils.isEmpty(password) && password.length() >= 6) {
                if (completeListener != null){
                    // The page stays open here; closing it is left to the listener, which can post
                    // MSG_FINISH to the handler.
                    completeListener.submit(password, handler);
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("paypwd", password);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                T.showShort(ConfirmWalletPwdActivity.this, "请输入密码");
                return;
            }
        }
    }

    private void showDialog(String message){
        // Each MSG_SHOWDIALOG creates a new dialog in wTitleDialog; its cancel button only
        // dismisses it and keeps the entered password.
        wTitleDialog = new MaterialDialog(this, false);
        wTitleDialog.setTitle("提示信息");
        wTitleDialog.setMessage(message);
        wTitleDialog.setConfirmBtnText("是");
        wTitleDialog.setCancelBtnText("否");
        wTitleDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no confirm listener set, a confirm shows an error toast and closes the
                // page.
                if(dialogConfirmListener != null){
                    dialogConfirmListener.doConfirm(password);
                }else{
                    T.showShort(ConfirmWalletPwdActivity.this, "确认出错");
                    finish();
                }

                wTitleDialog.dismiss();
            }
        });
        wTitleDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wTitleDialog.dismiss();
            }
        });
        wTitleDialog.showDialog();
    }

    public static void setDialogConfirmListener(DialogConfirmListener listener) {
        dialogConfirmListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's ACTION_DOWN is consumed and routed through finishActivity so the
        // cancel listener fires; the matching key-up still goes to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishActivity();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // All static listeners are cleared when the page closes, so that a later launch cannot
        // call the ones from this instance. A page recreated on rotation keeps them.
        if (isFinishing()) {
            dialogConfirmListener = null;
            completeListener = null;
            cancelOperateListener = null;
        }
        super.onDestroy();
    }

    /**
     * Shared by the back arrow and the back key; the cancel callback runs before finish, while the
     * submit and dialog paths close without it.
     */
    private void finishActivity(){
        if (cancelOperateListener != null){
            cancelOperateListener.callback();
        }
        finish();
    }

    /**
     * 密码验证输入完毕后的监听接口
     */
    public interface OnCompletePWDListener {
        /**
         * @param pwd ：用戶输入的6为数字密码
         * @param handler : 发送消息
         */
        public void submit(String pwd, Handler handler);
    }

    /**
     * 用戶返回取消
     */
    public interface OnCancelOperateListener {
        /**
         * 用戶返回取消
         */
        public void callback();
    }

    /**
     * dialog确认的监听接口
     */
    public interface DialogConfirmListener {
        /**
         * Receives the password still held when "是" is tapped in the dialog opened by
         * MSG_SHOWDIALOG.
         */
        public void doConfirm(String pwd);
    }
}
