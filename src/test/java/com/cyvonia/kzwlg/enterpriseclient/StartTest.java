package com.cyvonia.kzwlg.enterpriseclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cyvonia.kzwlg.enterpriseclient.homepage.SJYZActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.LoginValidatePhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The program's start: splash, login by SMS code, and the main screen of a registered device. */
public class StartTest extends AppTest {

    /** The screen the splash routes to once its 3 s are over. */
    private Intent splashRoute() {
        LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallGoesToLogin() {
        assertEquals(LoginValidatePhoneActivity.class.getName(), splashRoute().getComponent().getClassName());
    }

    @Test
    public void afterLoginTheSplashReachesTheMainScreen() {
        LoginValidatePhoneActivity login = open(LoginValidatePhoneActivity.class, null);
        ((EditText) login.findViewById(R.id.edt_phoneNum)).setText("13800000001");
        click(login, R.id.btn_get_verifycode);
        EditText code = (EditText) login.findViewById(R.id.edt_verifycode);
        waitUntil(() -> code.getText().length() == 6);
        click(login, R.id.btn_submit);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(SJYZActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        Intent route = splashRoute();
        assertEquals(SJYZActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("13800000001", app.getEnterpriseInfo().getTelephone());
        SJYZActivity main = Robolectric.buildActivity(SJYZActivity.class, route).setup().get();
        int[] tabs = {R.id.img_homepage, R.id.img_discover, R.id.img_wallet, R.id.img_me};
        String[] screens = {"HomeActivity", "DiscoverActivity", "WalletActivity", "MeActivity"};
        for (int i = tabs.length - 1; i >= 0; i--) {
            click(main, tabs[i]);
            assertNotNull(screens[i], main.getLocalActivityManager().getActivity(screens[i]));
        }
    }
}
