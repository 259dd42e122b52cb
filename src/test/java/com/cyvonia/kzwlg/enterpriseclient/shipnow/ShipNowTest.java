package com.cyvonia.kzwlg.enterpriseclient.shipnow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** What the publish and picker tests share: acting on screens by the texts they show. */
public abstract class ShipNowTest extends AppTest {

    /** The shown texts under root, each in brackets (this area's own form, in place of AppTest.texts). */
    protected static String texts(View root) {
        if (root instanceof ViewGroup) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) root).getChildAt(i)));
            }
            return sb.toString();
        }
        return root instanceof TextView && root.isShown() ? "[" + ((TextView) root).getText() + "]" : "";
    }

    /** Taps what shows the text: the nearest clickable view holding it, or its row in a list. */
    protected void tap(View root, String text) {
        shows(root, text);
        for (View v = find(root, text); v != null; ) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            ViewParent p = v.getParent();
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            v = p instanceof View ? (View) p : null;
        }
        throw new AssertionError("nothing to tap on " + text);
    }

    /** Waits until the screen shows the text. */
    protected void shows(View root, String text) {
        try {
            waitUntil(() -> find(root, text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " among " + texts(root));
        }
    }

    protected void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** Taps a button of the dialog shown last. */
    protected void tapDialog(int id) {
        dialogClick(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String dialogText() {
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        return content.getText().toString();
    }

    /** Hands the closed picker's answer back to the screen that started it. */
    protected static void answer(Activity caller, Activity picker) {
        ShadowActivity p = shadowOf(picker);
        if (!picker.isFinishing()) {
            throw new AssertionError(picker.getClass().getSimpleName() + " is still open");
        }
        shadowOf(caller).receiveResult(picker.getIntent(), p.getResultCode(), p.getResultIntent());
    }

    /** Rows of a table of the stand-in server whose key has the value. */
    protected List<JSONObject> rows(String table, String key, Object value) {
        return server.store.where(table, o -> String.valueOf(value).equals(o.optString(key)));
    }
}
