package com.cyvonia.kzwlg.enterpriseclient.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;


import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** What the tests of the Me and Discover rows share: acting on screens as a user, by ids or by the texts shown. */
public abstract class MoreScreens extends AppTest {

    /** Taps the nearest view with a click listener holding the text (a list row's own layout). */
    protected void tap(Activity a, String text) {
        waitUntil(() -> find(a.getWindow().getDecorView(), text) != null);
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view and builds the screen that click started. */
    protected Activity next(Activity a, int id) {
        click(a, id);
        return started();
    }

    /** Waits until the screen closes and hands its result to the screen that started it. */
    protected void answer(Activity caller, Activity screen) {
        waitUntil(screen::isFinishing);
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Asks for an SMS code on this screen and waits until the code the server answers fills its field. */
    protected void smsCode(Activity a) {
        click(a, R.id.btn_get_verifycode);
        waitUntil(() -> text(a, R.id.edt_verifycode).length() == 6);
    }

    /** Puts a file on the stand-in server, as the platform's operators publish one. */
    protected static void upload(String url, byte[] bytes) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("PUT");
        try (OutputStream out = c.getOutputStream()) {
            out.write(bytes);
        }
        assertEquals(200, c.getResponseCode());
    }
}
