package com.cyvonia.kzwlg.enterpriseclient.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.ListView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/** What the wallet's tests share: the pay keypad, lists, dialogs and results. */
abstract class WalletTestBase extends AppTest {

    /** Presses the digits on the screen's numeric pad. */
    void pad(Activity a, String digits) {
        KeyboardView kv = a.findViewById(R.id.keyboard_view);
        KeyboardView.OnKeyboardActionListener l = ReflectionHelpers.callInstanceMethod(kv, "getOnKeyboardActionListener");
        for (char ch : digits.toCharArray()) {
            l.onKey(ch, new int[]{ch});
        }
    }

    /** Presses the confirm button of the dialog shown last. */
    void confirmDialog() {
        dialogClick(R.id.btn_confirm);
    }

    /** The row the list shows at this position (header rows counted), as its adapter makes it. */
    View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    /** Waits until the list holds at least n rows besides its header and footer. */
    void rows(ListView lv, int n) {
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - 2 >= n);
    }

    /**
     * The record list started last, its second page loaded (all records), then back to front as after
     * a record it opened: the first page again, each record once.
     */
    ListView listAfterMoreAndBack(int all) {
        ActivityController<? extends Activity> c = startedController();
        ListView lv = c.get().findViewById(R.id.listview);
        rows(lv, 20);
        row(lv, lv.getAdapter().getCount() - 1).performClick(); // the "more" footer
        rows(lv, all);
        c.pause().stop().restart().resume();
        waitUntil(() -> lv.getAdapter().getCount() - 2 != all);
        assertEquals(20, lv.getAdapter().getCount() - 2);
        return lv;
    }

    /** The screens started for a result, with the intents that started them. */
    private final Map<Activity, Intent> starts = new HashMap<>();

    Activity startedForResult() {
        Intent i = shadowOf(app).peekNextStartedActivity();
        Activity a = started();
        starts.put(a, i);
        return a;
    }

    /** Hands the result of the finished callee back to its caller. */
    void back(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(starts.get(callee), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }
}
