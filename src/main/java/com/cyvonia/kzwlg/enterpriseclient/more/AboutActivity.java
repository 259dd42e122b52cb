/*
 * About screen that shows the installed version and offers rows for calling the hotline, checking
 * for updates, sharing and sending feedback. A long press on the about-us row uploads error logs,
 * and a hidden tap sequence opens a dialog for changing the server address. onCreate runs doinit,
 * which inflates the layout and finds the views before the listeners and the version text that
 * depend on them are set up. An update check runs DoCheckVersionTask, whose answer reaches
 * updateHandler, which then opens either a forced-update dialog, an optional-update dialog or an
 * "already latest" toast.
 */
package com.cyvonia.kzwlg.enterpriseclient.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.app.SystemInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.homepage.SJYZActivity;
import com.cyvonia.kzwlg.enterpriseclient.tasks.DoCheckVersionTask;
import com.cyvonia.kzwlg.enterpriseclient.tasks.UpLogTask;
import com.cyvonia.kzwlg.enterpriseclient.update.service.UpdateService;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.ShareMethod;
import com.cyvonia.kzwlg.enterpriseclient.util.SharedPrefsUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialProgressDialog;


public class AboutActivity extends Activity {
	private RelativeLayout rl_title;
	private TextView tv_version;
	private ImageView img_titleback, changeServerIpView;
	private RelativeLayout hotLineLayout, updateLayout, shareLayout,
			feedbackLayout, aboutusLayout;

	private LayoutProportion layoutProportion;
	private SJYZApp app;
	private TextView title_textview;
	long length = 0;
	int count = 0;
	/**
	 * Filled by initUI and reused as the version label, as the input to the update check and in
	 * the "already latest" toast; it stays empty until initUI runs.
	 */
	private String currentVersion = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Application must be an SJYZApp; layoutProportion has to be set here before doinit,
		// because initWidgets reads titleH from it.
		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();
		doinit();
	}

	private void doinit() {
		// initWidgets calls setContentView and finds every view, so it must run first, or the
		// listeners and the version text would be set on null views.
		initWidgets();
		initListeners();
		initUI();
		setWidgetSize();
	}

	private void setWidgetSize() {

	}

	private void initWidgets() {
		setContentView(R.layout.activity_about);
		rl_title = (RelativeLayout) findViewById(R.id.title);
		tv_version = (TextView) findViewById(R.id.tv_version);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		hotLineLayout = (RelativeLayout) findViewById(R.id.hotlineLayout);
		updateLayout = (RelativeLayout) findViewById(R.id.updateLayout);
		shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
		feedbackLayout = (RelativeLayout) findViewById(R.id.feedbackLayout);
		aboutusLayout = (RelativeLayout) findViewById(R.id.aboutusLayout);
		changeServerIpView = (ImageView) findViewById(R.id.changeServerIpView);
		title_textview = (TextView) findViewById(R.id.title_textview);

		rl_title.getLayoutParams().height = layoutProportion.titleH;

		changeServerIpView.setOnClickListener(new ChangeIPLayoutClickListener());
		title_textview.setOnClickListener(new ShowSetIpDiaListener());
		// Returns false, so the long press is not marked as consumed after the log upload prompt
		// is opened.
		aboutusLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				upLog();
				return false;
			}
		});

	}

	private void initListeners() {
		img_titleback.setOnClickListener(new BtnTitleBackOnClick());
		hotLineLayout.setOnClickListener(new BtnHotlineOnClick());
		updateLayout.setOnClickListener(new BtnUpdateOnClick());
		shareLayout.setOnClickListener(new BtnShareOnClick());
		feedbackLayout.setOnClickListener(new BtnFeedbackOnClick());

	}

	private void initUI() {
		// The same version string is shown here with a label prefix and later sent as the current
		// version to DoCheckVersionTask.
		currentVersion = new SystemInfo(this).getVersionInfo();
		tv_version.setText("版本号：" + currentVersion);
	}

	/**
	 * 标题栏返回按钮
	 */
	private class BtnTitleBackOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * ChangeIPLayoutClickListener 改变服务器地址的触发
	 */
	private class ChangeIPLayoutClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Counts taps on the hidden icon; the count is read and reset by the title listener
			// below.
			serverURLSetting++;
		}
	}

	/**
	 * ShowSetIpDiaListener 展示地址设置框
	 */
	private class ShowSetIpDiaListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The dialog opens only when the icon was tapped exactly three times before the title:
			// three icon taps then a title tap opens it, while four taps and then a title tap
			// reset the count to 0 so the sequence must restart.
			if (serverURLSetting == 3) {
				showServerURLSetting();
			} else {
				serverURLSetting = 0;
			}
		}

	}

	private class BtnFeedbackOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AboutActivity.this,
					FeedbackActivity.class);
			startActivity(intent);
		}
	}

	private class BtnShareOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			new ShareMethod(AboutActivity.this).shareMethod();
		}
	}

	private class BtnHotlineOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			toHotline();
		}
	}

	/**
	 * These fields keep the currently built dialog so that its own button listeners can dismiss
	 * it.
	 */
	private MaterialProgressDialog forceupdateDialog;
	private MaterialDialog updateDialog;
	boolean isOld, mustUpdate;

	/**
	 * Created during field setup on the UI thread, so callbacks run there. A what of 1 means a
	 * newer version, with "forceupdate", "uri", "instruction" and "version" in the data bundle;
	 * any other what is treated as "already latest". Returning true marks every message as
	 * handled.
	 */
	private Handler updateHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				Bundle bundle = msg.getData();
				final boolean isForceupdate = bundle.getBoolean("forceupdate");
				final String uri = bundle.getString("uri");
				String instruction = bundle.getString("instruction");
				final String versionName = bundle.getString("version");
				// Puts a line of the form "版本升级 current → new" in front of the server's release
				// notes, for example "版本升级 A → B\n" followed by the notes.
				instruction = "版本升级 " + new SystemInfo(AboutActivity.this).getVersionInfo()
						+ " → " + versionName + "\n" + instruction;

				// A forced update hands the download uri straight to the progress dialog; an
				// optional update asks first and starts UpdateService with the uri under "apkurl"
				// only when the user confirms.
				if (isForceupdate) {
					forceupdateDialog = new MaterialProgressDialog(
							AboutActivity.this, versionName, uri, instruction);
					forceupdateDialog.setTitle("更新提示");
					forceupdateDialog.showDialog();
				} else {
					updateDialog = new MaterialDialog(AboutActivity.this,
							false);
					updateDialog.setTitle("更新提示");
					updateDialog.setMessage(instruction);
					updateDialog.setConfirmBtnText("现在更新");
					updateDialog.setConfirmListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent updateIntent = new Intent(
									AboutActivity.this, UpdateService.class);
							updateIntent.putExtra("apkurl", uri);
							startService(updateIntent);
							updateDialog.dismiss();
						}
					});
					updateDialog.setCancelBtnText("以后再说");
					updateDialog.setCancelListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							updateDialog.dismiss();
						}
					});
					updateDialog.showDialog();
				}
			} else {
				showToast("当前已是最新版" + currentVersion);
			}
			return true;
		}
	});

	private class BtnUpdateOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// No task map is passed; the result reaches the user only through updateHandler.
			DoCheckVersionTask task = new DoCheckVersionTask(AboutActivity.this,
					updateHandler, null);
			task.execute(currentVersion);
		}
	}

	private void showToast(String msg) {
		// A null message is ignored instead of showing an empty toast.
		if (msg != null) {
			T.showShort(this, msg);
		}
	}

	/**
	 * Asks for confirmation first; on confirm the question dialog is dismissed and a progress
	 * dialog is handed to UpLogTask, whose override then shows a success or failure toast based on
	 * the returned flag.
	 */
	private void upLog() {
		final MaterialDialog dialog = new MaterialDialog(this, false);
		dialog.setMessage("是否提交软件异常日志？");
		dialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// This ProgressDialog shadows the outer confirmation dialog's name inside the
				// listener, so the task receives the progress dialog, not the question dialog.
				final ProgressDialog dialog = new ProgressDialog(
						AboutActivity.this);
				dialog.setMessage("上传中...");
				// The result is shown when UpLogTask returns it, so the UI thread is not blocked.
				new UpLogTask(AboutActivity.this, dialog) {
					@Override
					protected void onPostExecute(Boolean isSucceed) {
						super.onPostExecute(isSucceed);
						if (isSucceed) {
							T.showShort(AboutActivity.this, "上传成功");
						} else {
							T.showShort(AboutActivity.this, "上传失败");
						}
					}
				}.execute();
			}
		});
		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.showDialog();
	}

	/**
	 * Dialing happens only after the user confirms; the number dialed comes from the hotlineNumber
	 * string resource.
	 */
	private void toHotline() {
		final MaterialDialog dialog = new MaterialDialog(this, true);
		dialog.setMessage("尊敬的用户，正在为您接通司机驿站客服热线4000000000，是否继续?");
		dialog.setTitle("提示");
		dialog.setConfirmBtnText("是");
		dialog.setCancelBtnText("否");
		dialog.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Helper.callPhone(AboutActivity.this,
						getResources().getString(R.string.hotlineNumber));
				dialog.dismiss();
			}
		});
		dialog.showDialog();
	}

	private EditText setHomeURL;
	private CheckBox checkBox;
	/**
	 * Shared tap counter for the hidden server address gesture; the icon listener increments it
	 * and the title listener either consumes it or resets it to 0.
	 */
	private int serverURLSetting = 0;

	private void showServerURLSetting() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(AboutActivity.this);
		View view = View.inflate(AboutActivity.this, R.layout.dialog_changeurl,
				null);
		setHomeURL = (EditText) view.findViewById(R.id.edittext);
		checkBox = (CheckBox) view.findViewById(R.id.checkbox);

		final SharedPrefsUtils share = app.getSharedPrefs();
		String isHTTPS = share.getValuesByKey("isRequestBySSL");
		// With nothing stored yet, the HTTPS box starts checked; otherwise Boolean.valueOf is
		// applied, so any stored text other than "true" (ignoring case) leaves it unchecked.
		if (TextUtils.isEmpty(isHTTPS)) {
			checkBox.setChecked(true);
		} else {
			boolean isSSL = Boolean.valueOf(isHTTPS);
			checkBox.setChecked(isSSL);
		}
		// Pre-fills the address stored in preferences, falling back to SJYZApp.DEFAULT_IP.
		setHomeURL.setText(share.getServerIP(SJYZApp.DEFAULT_IP));
		dialog.setTitle("服务器地址");
		dialog.setMessage("请勿修改(勾选后自动添加https://，不必修改前部分)");
		dialog.setView(view);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Hiding the keyboard is best effort; a failure is only logged and the save still
				// goes ahead.
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							setHomeURL.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The device id held by the app is cleared to an empty string before the new
				// address is applied.
				app.setDeviceId("");
				String url = setHomeURL.getText().toString();
				// The choice is saved as "true" or "false" text and also copied into the static
				// HttpJson flag, which changes every request the process makes afterwards, not
				// just those from this screen.
				if(checkBox.isChecked()){
					share.saveValues("isRequestBySSL", String.valueOf(true));
					HttpJson.IsRequestBySSLClient = true;
				}else{
					share.saveValues("isRequestBySSL", String.valueOf(false));
					HttpJson.IsRequestBySSLClient = false;
				}
				SJYZLog.d("MyDebug", "url:"+url);
				url =url.replaceAll("https://", "http://");
				SJYZLog.d("MyDebug", "url:"+url);
				app.setServerIP(url);
				share.modifyServerIP(setHomeURL.getText().toString()
						.trim());
				T.showShort(AboutActivity.this, "修改了服务器地址为  "
						+ setHomeURL.getText().toString() + "  请重新进入程序");
				// The home screen is told to close only if it has registered its handler with the
				// app.
				if (app.getSJYZActivityHandler() != null) {
					app.getSJYZActivityHandler().sendEmptyMessage(SJYZActivity.FINISH_MYSELF);
				}
				// This screen closes half a second after the toast is shown rather than at once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 500);
			}
		});
		// Passing no listener makes Cancel just dismiss the dialog without saving anything.
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}
}
