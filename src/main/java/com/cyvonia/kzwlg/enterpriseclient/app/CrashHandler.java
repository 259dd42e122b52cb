package com.cyvonia.kzwlg.enterpriseclient.app;

import android.content.Context;
import android.os.Build;

import com.cyvonia.kzwlg.enterpriseclient.util.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Note APP崩溃处理：把未捕获的异常写入日志文件(files/sjyz_en/en_crash_时间.log，由UpLogTask上传)，
 *       再交给系统默认的处理者
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 注册为默认的未捕获异常处理者
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 记录已捕获但需要上报的异常
	 */
	public void saveException(Exception e) {
		saveCrashInfo(e);
	}

	/**
	 * 日志文件所在目录
	 */
	public static File getLogDir(Context context) {
		return new File(context.getFilesDir(), Constants.ERROR_FILE_NAME);
	}

	private void saveCrashInfo(Throwable ex) {
		if (mContext == null) {
			return;
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
		pw.println("time=" + time);
		pw.println("version=" + new SystemInfo(mContext).getVersionInfo());
		pw.println("model=" + Build.MODEL + ", sdk=" + Build.VERSION.SDK_INT);
		ex.printStackTrace(pw);
		pw.close();
		SJYZLog.e(TAG, sw.toString());
		File dir = getLogDir(mContext);
		dir.mkdirs();
		String name = Constants.crash + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date()) + ".log";
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, name));
			writer.write(sw.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
