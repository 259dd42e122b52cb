/*
 * Stand-in for Tencent Bugly's CrashReport. Crash reports go to Bugly's servers, which nothing here
 * can stand for, so nothing is collected or sent; the app's own crash handling is untouched.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }

    public static void setUserId(String userId) {
    }
}
