/*
 * Turns a received broadcast into an activity launch: the same intent is retargeted at the
 * component named by its packageName and pac_acvity extras and started, with a message shown if
 * anything throws.
 */
package com.cyvonia.kzwlg.enterpriseclient.util;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cyvonia.util.UIUtil;

public class ActivityStartIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            ComponentName componentName = new ComponentName(intent.getStringExtra("packageName"),
                    intent.getStringExtra("pac_acvity")
            );
            intent.setComponent(componentName);
            // Required because the start comes from the application context, not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            UIUtil.showMsg(context, "对不起，启动应用程序时出现异常，请与我们联系！");
            e.printStackTrace();
        }
    }
}
