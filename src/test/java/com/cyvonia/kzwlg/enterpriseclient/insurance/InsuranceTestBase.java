package com.cyvonia.kzwlg.enterpriseclient.insurance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.MyInsuranceListActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/** What the insurance tests share: the way in from the home tab, list rows, results between screens, key pads. */
abstract class InsuranceTestBase extends AppTest {

    private final Map<Activity, Activity> parents = new HashMap<>();
    private final Map<Activity, Intent> requests = new HashMap<>();

    JSONObject policy(String recid) {
        return server.store.find("policies", "recid", recid);
    }

    double balance() {
        return server.store.find("enterprises", "recid", "en1001").optDouble("balance");
    }

    /** Logs the seeded enterprise in and opens "my policies" from the home tab's insurance row. */
    MyInsuranceListActivity policies() throws Exception {
        loginAs("13800000001");
        click(tab(0), R.id.rlyt_insurancelist);
        return (MyInsuranceListActivity) started();
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listview);
    }

    /** The rows of a list (without the pull header and load-more footer). */
    static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** All texts shown in a view tree, joined by "|". */
    static String texts(View v) {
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

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen the parent last started for a result, built and shown. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T child(Activity parent) {
        ShadowActivity.IntentForResult r = shadowOf(parent).getNextStartedActivityForResult();
        if (r == null) {
            throw new AssertionError("no screen was started for a result");
        }
        try {
            T c = (T) Robolectric.buildActivity(Class.forName(r.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), r.intent).setup().get();
            parents.put(c, parent);
            requests.put(c, r.intent);
            return c;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands what a finished child screen set as its result to the screen that started it. */
    void back(Activity child) {
        if (!child.isFinishing()) {
            throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
        }
        shadowOf(parents.get(child)).receiveResult(requests.get(child), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        waitUntil(() -> true);
    }

    /** Presses keys on the KeyboardView (pay password pad, plate keyboard) under root; numbers above 0xffff are key codes. */
    static void keys(View root, int... codes) {
        KeyboardView kv = root.findViewById(R.id.keyboard_view);
        KeyboardView.OnKeyboardActionListener l = ReflectionHelpers.callInstanceMethod(kv, "getOnKeyboardActionListener");
        for (int code : codes) {
            l.onKey(code, new int[] {code});
        }
    }

    static int[] chars(String s) {
        return s.chars().toArray();
    }
}
