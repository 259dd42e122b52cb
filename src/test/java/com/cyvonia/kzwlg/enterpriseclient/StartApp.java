package com.cyvonia.kzwlg.enterpriseclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.homepage.SJYZActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app in its host (README: the start command): the stand-in server, then the launcher
 * screen, printing each screen reached with the texts it shows. A fresh install reaches the login
 * screen; the login there with an SMS code registers the device; its next start reaches the main
 * screen and its four tabs. Phone: -Dphone=... (default: the seeded enterprise).
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        Activity screen = launch();
        show(screen);
        ((EditText) screen.findViewById(R.id.edt_phoneNum)).setText(System.getProperty("phone", "13800000001"));
        click(screen, R.id.btn_get_verifycode);
        EditText code = (EditText) screen.findViewById(R.id.edt_verifycode);
        waitUntil(() -> code.getText().length() > 0);
        show(screen);
        click(screen, R.id.btn_submit);
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        System.out.println("login -> " + shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName());
        Activity main = launch();
        show(main);
        if (main instanceof SJYZActivity) {
            int[] tabs = {R.id.img_homepage, R.id.img_discover, R.id.img_wallet, R.id.img_me};
            String[] names = {"HomeActivity", "DiscoverActivity", "WalletActivity", "MeActivity"};
            for (int i = 1; i < tabs.length; i++) {
                click(main, tabs[i]);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Activity tab = ((SJYZActivity) main).getLocalActivityManager().getActivity(names[i]);
                if (tab != null) {
                    show(tab);
                }
            }
        }
    }

    /** Starts the launcher screen and returns the screen it routes to after its 3 s. */
    private Activity launch() {
        LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
        show(splash);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next(splash, next);
    }

    private Activity next(Activity from, Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(c, intent).setup().get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void show(Activity a) {
        StringBuilder sb = new StringBuilder();
        texts(a.getWindow().getDecorView(), sb);
        System.out.println("screen " + a.getClass().getName() + ":" + sb);
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
