package com.cyvonia.kzwlg.enterpriseclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.homepage.SJYZActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.SharedPrefsUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: starts the stand-in server on a free port and points the app's server
 * setting at it, as the server-address dialog of AboutActivity does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;
    protected SJYZApp app;
    protected SharedPrefsUtils prefs;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        app = (SJYZApp) RuntimeEnvironment.getApplication();
        prefs = new SharedPrefsUtils(app);
        prefs.setServerIP(server.getUrl());
        prefs.saveValues(SharedPrefsUtils.SHARE_ISREQUESTBYSSL, "false");
        HttpJson.IsRequestBySSLClient = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Logs the phone in on the stand-in server (SMS code, then login), stores the device id as the
     * login screen does, then starts the app: the splash verifies the device, stores the account
     * in SJYZApp and routes to the main screen (that start is consumed here).
     */
    protected String loginAs(String phone) throws Exception {
        post("/servlets/en/user/captcha/send", "{\"reqdata\":{\"telephone\":\"" + phone + "\",\"type\":3}}");
        String code = server.store.captchas.get(phone + "/3");
        JSONObject r = post("/servlets/en/user/login/verify",
                "{\"reqdata\":{\"telephone\":\"" + phone + "\",\"captcha\":\"" + code + "\"}}");
        String device = r.getJSONObject("respdata").getString("identity");
        prefs.saveValues(SharedPrefsUtils.SHARE_DEVICE, device);
        Robolectric.buildActivity(LoadActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).getNextStartedActivity();
        return device;
    }

    protected JSONObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds (tasks answer from other threads), at most 10 s. */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The main screen (homepage.SJYZActivity, as the splash of a registered device starts it) with
     * the given tab shown: 0 home, 1 discover, 2 wallet, 3 me.
     */
    protected Activity tab(int index) {
        SJYZActivity main = Robolectric.buildActivity(SJYZActivity.class).setup().get();
        int[] tabs = {R.id.img_homepage, R.id.img_discover, R.id.img_wallet, R.id.img_me};
        String[] names = {"HomeActivity", "DiscoverActivity", "WalletActivity", "MeActivity"};
        if (index != 0) {
            click(main, tabs[index]);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main.getLocalActivityManager().getActivity(names[index]);
    }

    /** The screen last started by any screen (tabs start theirs through the main screen), built and shown. */
    protected Activity started() {
        return startedController().get();
    }

    /** The same, with its controller, to take the screen through pause and resume. */
    protected ActivityController<? extends Activity> startedController() {
        Intent i = shadowOf(app).getNextStartedActivity();
        if (i == null) {
            throw new AssertionError("no screen was started");
        }
        try {
            Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, i).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks a button of the dialog last shown, once that is the dialog that has it (not a task's progress dialog). */
    protected void dialogClick(int id) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    /** The seeded enterprise's row (en1001) on the stand-in server. */
    protected JSONObject en() {
        return server.store.find("enterprises", "recid", "en1001");
    }

    protected double balance() {
        return en().optDouble("balance");
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of a TextView under root (a list row, a dialog's window, a form step). */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** All texts shown in a view tree, joined by "|". */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The shown view with exactly this text (the last in drawing order), or null. */
    protected static View find(View root, String text) {
        View found = root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString()) ? root : null;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View f = find(((ViewGroup) root).getChildAt(i), text);
            found = f != null ? f : found;
        }
        return found;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    protected void waitToast(String text) {
        waitUntil(() -> text.equals(toast()));
    }
}
