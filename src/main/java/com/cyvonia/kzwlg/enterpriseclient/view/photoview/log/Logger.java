/*
 * Logging contract with debug, error, info, verbose and warn levels; each takes a tag and message,
 * optionally with a Throwable, and returns an int, matching android.util.Log.
 */
package com.cyvonia.kzwlg.enterpriseclient.view.photoview.log;

public interface Logger {

	public int d(String tag, String msg);

	public int d(String tag, String msg, Throwable tr);

	public int e(String tag, String msg);

	public int e(String tag, String msg, Throwable tr);

	public int i(String tag, String msg);

	public int i(String tag, String msg, Throwable tr);

	public int v(String tag, String msg);

	public int v(String tag, String msg, Throwable tr);

	public int w(String tag, String msg);

	public int w(String tag, String msg, Throwable tr);
}
