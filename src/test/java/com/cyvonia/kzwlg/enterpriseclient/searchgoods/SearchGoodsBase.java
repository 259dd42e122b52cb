package com.cyvonia.kzwlg.enterpriseclient.searchgoods;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps shared by the search-goods tests: the goods list from Home, list rows and dialogs. */
abstract class SearchGoodsBase extends AppTest {

    /** The enterprise account logged in and the goods list opened from its Home tile, first page shown. */
    protected GoodsListActivity goodsList() throws Exception {
        loginAs("13800000001");
        click(tab(0), R.id.rlyt_searchgoods);
        GoodsListActivity list = (GoodsListActivity) started();
        goodsRows(list);
        return list;
    }

    /** Waits until the list's loading overlay is gone (the answer arrived) and returns its rows. */
    protected List<View> waitRows(Activity a, int listId, int overlayId) {
        waitUntil(() -> a.findViewById(overlayId).getVisibility() == View.GONE
                && ((ListView) a.findViewById(listId)).getAdapter() != null);
        return rows(a.findViewById(listId));
    }

    protected List<View> goodsRows(Activity list) {
        return waitRows(list, R.id.lv_goods, R.id.rl_refresh_goods);
    }

    /** Pulls the list up to load its next page (the footer takes the click), and waits for the rows. */
    protected List<View> loadMore(Activity a, int listId) {
        ListView lv = a.findViewById(listId);
        int before = rows(lv).size();
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        waitUntil(() -> rows(lv).size() > before);
        return rows(lv);
    }

    /** The list's rows as its adapter draws them (the header and footer of the pull list left out). */
    protected List<View> rows(ListView lv) {
        Adapter ad = lv.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < ad.getCount(); i++) {
            if (ad.getItemViewType(i) >= 0) {
                out.add(ad.getView(i, null, lv));
            }
        }
        return out;
    }

    /** Taps row i of the list (the row or the first view in it that takes taps) and builds what it starts. */
    protected Activity openRow(Activity a, int listId, int i) {
        taker(rows(a.findViewById(listId)).get(i)).performClick();
        idle();
        return started();
    }

    private static View taker(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = taker(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    protected static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The view showing exactly this text under root, the rows its lists and grids draw included. */
    private static View withText(View root, String s) {
        if (root instanceof TextView && s.contentEquals(((TextView) root).getText())) {
            return root;
        }
        List<View> kids = new ArrayList<>();
        if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null) {
            Adapter ad = ((AdapterView<?>) root).getAdapter();
            for (int i = 0; i < ad.getCount(); i++) {
                kids.add(ad.getView(i, null, (ViewGroup) root));
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                kids.add(((ViewGroup) root).getChildAt(i));
            }
        }
        for (View k : kids) {
            View v = withText(k, s);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Taps what shows this text under root, as a user does: the nearest view around it that takes taps. */
    protected void tap(View root, String s) {
        View v = withText(root, s);
        if (v == null) {
            throw new AssertionError("nothing shows " + s);
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** Hands the result the finished screen set back to the screen that started it for one. */
    protected void returnTo(Activity caller, Activity finished) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        }
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /** Waits for a MaterialDialog (not a progress dialog) to show, and gives its message. */
    protected String waitDialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content);
    }

    /** Taps the confirm button of the MaterialDialog shown last. */
    protected void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
