/*
 * Stand-in for the Baidu push SDK's PushManager. There is no push server here: the stand-in keeps
 * this device's binding itself, in the preferences file "baidu_push_stand_in". startWork binds (with the api key
 * from the app's meta-data) and stopWork unbinds; each answers as the push service does, by an
 * ACTION_RECEIVE broadcast to the app's own package, which the app's PushMessageReceiver turns
 * into onBind / onUnbind (see PushMessageReceiver for the extras). The app id, user id and
 * channel id are generated on the first bind and kept; a bind without an api key fails
 * (error code ERROR_NO_API_KEY, no ids).
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.SecureRandom;

public class PushManager {

    private static final String PREFS = "baidu_push_stand_in";
    private static final int ERROR_NO_API_KEY = 10001;

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void startWork(Context context, int loginType, String apiKey) {
        Intent answer = answer(context, PushMessageReceiver.METHOD_BIND);
        if (TextUtils.isEmpty(apiKey)) {
            answer.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, ERROR_NO_API_KEY);
        } else {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("api_key", apiKey).putBoolean("bound", true);
            for (String key : new String[] {"app_id", "user_id", "channel_id"}) {
                if (!prefs.contains(key)) {
                    editor.putString(key, newId());
                }
            }
            editor.commit();
            answer.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
            answer.putExtra(PushMessageReceiver.EXTRA_APP_ID, prefs.getString("app_id", null));
            answer.putExtra(PushMessageReceiver.EXTRA_USER_ID, prefs.getString("user_id", null));
            answer.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, prefs.getString("channel_id", null));
        }
        context.sendBroadcast(answer);
    }

    public static void stopWork(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("bound", false).commit();
        Intent answer = answer(context, PushMessageReceiver.METHOD_UNBIND);
        answer.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
        context.sendBroadcast(answer);
    }

    private static Intent answer(Context context, String method) {
        Intent answer = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        answer.setPackage(context.getPackageName());
        answer.putExtra(PushMessageReceiver.EXTRA_METHOD, method);
        answer.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, newId());
        return answer;
    }

    private static String newId() {
        return String.valueOf(RANDOM.nextLong() & Long.MAX_VALUE);
    }
}
