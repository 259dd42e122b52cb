package com.cyvonia.kzwlg.enterpriseclient.insurance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.FillInPolicyFragmentActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.MyInsuranceListActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** What the insurance tests share: the way in from the home tab, list rows, results between screens, key pads. */
abstract class InsuranceTestBase extends AppTest {

    protected final Map<Activity, Activity> parents = new HashMap<>();
    private final Map<Activity, Intent> requests = new HashMap<>();

    JSONObject policy(String recid) {
        return server.store.find("policies", "recid", recid);
    }

    /** Twenty older paid policies besides the seeded ones: a second page. */
    void olderPolicies() throws Exception {
        for (int i = 0; i < 20; i++) {
            server.store.add("policies", new JSONObject(policy("po7002").toString()).put("recid", "poold" + i)
                    .put("paytime", policy("po7002").getLong("paytime") - 1000 - i));
        }
    }

    /** Clicks the list's load-more footer. */
    static void more(ListView lv) {
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
    }

    /** Logs the seeded enterprise in and opens "my policies" from the home tab's insurance row. */
    MyInsuranceListActivity policies() throws Exception {
        loginAs("13800000001");
        click(tab(0), R.id.rlyt_insurancelist);
        return (MyInsuranceListActivity) started();
    }

    static ListView list(Activity a) {
        return list(a.getWindow().getDecorView());
    }

    static ListView list(View root) {
        return (ListView) root.findViewById(R.id.listview);
    }

    /** The rows of a list (without the pull header and load-more footer). */
    static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
    }

    /** The screen of the given class the parent started for a result, once it has, built and shown. */
    <T extends Activity> T child(Activity parent, Class<T> screen) {
        waitUntil(() -> {
            ShadowActivity.IntentForResult r = shadowOf(parent).peekNextStartedActivityForResult();
            return r != null && r.intent.getComponent().getClassName().equals(screen.getName());
        });
        ShadowActivity.IntentForResult r = shadowOf(parent).getNextStartedActivityForResult();
        T c = Robolectric.buildActivity(screen, r.intent).setup().get();
        parents.put(c, parent);
        requests.put(c, r.intent);
        return c;
    }

    /** Hands what a finished child screen set as its result to the screen that started it. */
    void back(Activity child) {
        waitUntil(child::isFinishing);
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

    /** Picks the effective date in the confirm screen's date dialog. */
    void pickDate(Activity confirm, Calendar day) {
        click(confirm, R.id.tv_transportTime);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    /** The view of step i (0..2) of the policy form. */
    static View step(FillInPolicyFragmentActivity form, int i) {
        Fragment f = ReflectionHelpers.getField(form, new String[] {"oneFragment", "twoFragment", "threeFragment"}[i]);
        return f == null ? null : f.getView();
    }

    /** Clicks an item (R.id.rl_ton / rl_cube) of the popup menu a form step opened. */
    static void popup(FillInPolicyFragmentActivity form, int step, int item) {
        Object f = ReflectionHelpers.getField(form, new String[] {"oneFragment", "twoFragment", "threeFragment"}[step]);
        PopupWindow p = ReflectionHelpers.getField(f, "popupWindow");
        p.getContentView().findViewById(item).performClick();
    }

    /** A finger tap (down and up in place), as the slide switches take it. */
    void tap(View v) {
        waitUntil(() -> v.getWidth() > 0);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Clicks the shown text in the list row that holds it (rows laid out in full, as a scroll shows them). */
    void tapRow(ListView lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View r = lv.getAdapter().getView(i, null, lv);
            r.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY), 0);
            r.layout(0, 0, r.getMeasuredWidth(), r.getMeasuredHeight());
            View v = withText(r, text);
            if (v != null) {
                while (!v.isClickable()) {
                    v = (View) v.getParent();
                }
                v.performClick();
                waitUntil(() -> true);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The first view under v with exactly this text, shown or not, or null. */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
