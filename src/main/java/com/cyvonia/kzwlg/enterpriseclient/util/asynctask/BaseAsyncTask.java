/*
 * Runs one HTTP JSON request as an asynchronous task and hands the resulting JSONObject to
 * subclasses through onPostExecute. The constructor saves the context, handler and application
 * object, and registers the task under its random UUID in the caller's map when a map is given.
 * The background step checks connectivity first; it then calls the first HttpJson argument with
 * the current timeout, or returns the shared no-connection result. onPostExecute opens a single
 * blocking dialog for two device error codes, and its confirm button opens the phone verification
 * login screen.
 */
package com.cyvonia.kzwlg.enterpriseclient.util.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.connect.ConnectionDetector;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.LoginValidatePhoneActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * AsyncTask包装类
 */
public abstract class BaseAsyncTask extends AsyncTask<HttpJson, Integer, JSONObject> {

    /**
     * Values for Message.what; createLogicErrorMsg uses JSON_LOGIC_ERROR.
     */
    public static final int JSON_SUCCESS = 0;
    public static final int JSON_PROTOCOL_ERROR = 1;
    public static final int JSON_LOGIC_ERROR = 2;

    /**
     * 查询超时为20秒
     */
    private int timeout = 1000 * 20;

    protected Context mContext;
    protected Handler mHandler;
    /**
     * A new random key for each instance, under which the constructor registers this task.
     */
    protected UUID uuid = UUID.randomUUID();
    /**
     * The caller owns this registry and may pass null, in which case the task is not registered.
     */
    protected HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map;
    private MaterialDialog whiteDialog;
    private SJYZApp mApp;// 全局应用管理者

    public BaseAsyncTask(Context context, Handler handler,
                         HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
        super();
        mContext = context;
        mHandler = handler;
        this.map = map;
        // The context must be non-null, and its application object must be an SJYZApp or this cast
        // throws.
        mApp = (SJYZApp) mContext.getApplicationContext();
        if (this.map != null) {
            this.map.put(uuid, this);
        }
    }

    public UUID getUuid() {
        return uuid;
    }

    @Override
    protected JSONObject doInBackground(HttpJson... params) {

        ConnectionDetector cd = new ConnectionDetector(mContext);
        // 先检查网络
        if (cd.isConnected()) {
            // Only the first HttpJson is used and any others are ignored; calling with no argument
            // would throw ArrayIndexOutOfBoundsException. The timeout is read here, so setTimeout
            // only affects tasks that have not reached this step yet.
            return params[0].con(timeout);
        } else {
            // The shared no-connection object comes back as an ordinary result, so subclasses
            // handle it through the same error path as server errors.
            return HttpJson.err_noConnect;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // Only error codes 102 and 2002 open the dialog; every other result passes straight to the
        // subclass.
        if (Helper.getErrCode(result) == 102 || Helper.getErrCode(result) == 2002) {
            showDeviceErrorDialog(Helper.getErrReason(result));
        }
        super.onPostExecute(result);
    }

    /**
     * Builds a message with what set to JSON_LOGIC_ERROR and the server's error reason as obj; the
     * caller still has to send it.
     */
    protected Message createLogicErrorMsg(JSONObject result) {
        Message msg = new Message();
        msg.what = JSON_LOGIC_ERROR;
        msg.obj = Helper.getErrReason(result);
        return msg;
    }

    /**
     * 设备异常提示对话框，确认后跳转到手机验证登录页
     */
    private void showDeviceErrorDialog(String msg) {
        // The app-wide flag keeps a second dialog from opening while one is already up. Only the
        // confirm button clears it. Tasks run by a service hold no window: no dialog there.
        if (mContext instanceof Activity && !mApp.isDeviceErrorDialogShowing()) {
            // The dialog cannot be cancelled and has no cancel button, so its confirm button is
            // the only way out, which is why only that button clears the app-wide flag.
            whiteDialog = new MaterialDialog(mContext, false);
            whiteDialog.setTitle("\u63d0\u793a\u4fe1\u606f");
            whiteDialog.setMessage(msg);
            whiteDialog.setConfirmBtnText("\u597d\u7684");
            whiteDialog.setCancelBtnVisible(false);
            whiteDialog.setCancelable(false);
            whiteDialog.setConfirmListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    whiteDialog.dismiss();
                    if (mContext != null) {
                        mApp.setDeviceErrorDialogShowing(false);
                        Intent mIntent = new Intent();
                        mIntent.setClass(mContext, LoginValidatePhoneActivity.class);
                        mContext.startActivity(mIntent);

                    }
                }
            });

            whiteDialog.showDialog();
            // The flag is set only after the dialog is shown, and it stays set until the confirm
            // button is pressed.
            mApp.setDeviceErrorDialogShowing(true);
        }

    }

    /**
     * 设置超时时间
     *
     * @param timeout 超时毫秒数
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

}
