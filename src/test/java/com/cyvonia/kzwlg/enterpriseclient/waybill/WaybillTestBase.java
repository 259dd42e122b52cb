package com.cyvonia.kzwlg.enterpriseclient.waybill;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.WaybillFragmentActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/** What the waybill tests share: the way from the main screen to a list and its rows, and results between screens. */
abstract class WaybillTestBase extends AppTest {

    static final int[] TABS = {R.id.tab_rb_unTransport, R.id.tab_rb_inTransport, R.id.tab_rb_Complete, R.id.tab_rb_cancel};
    private final Map<Activity, Activity> parents = new HashMap<>();
    private final Map<Activity, Intent> requests = new HashMap<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    JSONObject waybill(String recid) {
        return server.store.find("waybills", "recid", recid);
    }

    /** Logs the seeded enterprise in and opens "my waybills" from the home tab. */
    WaybillFragmentActivity waybills() throws Exception {
        loginAs("13800000001");
        click(tab(0), R.id.rlyt_waybill);
        return (WaybillFragmentActivity) shown();
    }

    /** The screen last started app-wide (not for a result), built and shown. */
    Activity shown() {
        return build(shadowOf(app).getNextStartedActivity());
    }

    private Activity build(Intent intent) {
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            controllers.put(c.get(), c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The list of a tab (0..3), once its first page has come. */
    ListView list(WaybillFragmentActivity screen, int tab) {
        click(screen, TABS[tab]);
        Fragment f = screen.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x.getClass().getSimpleName().startsWith(new String[] {"UnTransport", "InTransport",
                        "Complete", "Cancel"}[tab])).findFirst().get();
        waitUntil(() -> f.getView() != null && ((ListView) f.getView().findViewById(R.id.listview)).getAdapter() != null
                || f.getView() != null && f.getView().findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);
        return (ListView) f.getView().findViewById(R.id.listview);
    }

    /** The rows of a list (without the pull header and load-more footer). */
    static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static View row(ListView lv, int i) {
        ListAdapter a = lv.getAdapter();
        return a.getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** The screen of this class the parent started for a result (waiting for it), built and shown. */
    <T extends Activity> T child(Activity parent, Class<T> screen) {
        waitUntil(() -> top(parent) != null && screen.getName().equals(top(parent).intent.getComponent().getClassName()));
        ShadowActivity.IntentForResult r = shadowOf(parent).getNextStartedActivityForResult();
        T c = screen.cast(build(r.intent));
        parents.put(c, parent);
        requests.put(c, r.intent);
        return c;
    }

    static ShadowActivity.IntentForResult top(Activity parent) {
        return shadowOf(parent).peekNextStartedActivityForResult();
    }

    /** Hands what a finished child screen set as its result to the screen that started it, which comes back to front. */
    void back(Activity child) {
        Activity parent = parents.get(child);
        ActivityController<? extends Activity> c = controllers.get(parent);
        c.pause().stop();
        shadowOf(parent).receiveResult(requests.get(child), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        if (!parent.isFinishing()) {
            c.restart().resume();
        }
        waitUntil(() -> true);
    }

    /** Hands a result to the parent for the screen of this class it started (a screen this area does not own). */
    void answer(Activity parent, Class<?> screen, int resultCode, Intent data) {
        waitUntil(() -> top(parent) != null && screen.getName().equals(top(parent).intent.getComponent().getClassName()));
        ShadowActivity.IntentForResult r = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).receiveResult(r.intent, resultCode, data);
        waitUntil(() -> true);
    }
}
