package com.cyvonia.kzwlg.enterpriseclient;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's side of the main screen's tabs: on a device, the activity thread asks whether a tab's
 * intent is an SDK-sandbox activity (it never is here); Robolectric's package manager cannot answer
 * that question, so this shadow does.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
