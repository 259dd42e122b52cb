package com.cyvonia.kzwlg.enterpriseclient.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1: my supplies from Home, the filter drawer and swipe-delete. */
public class SupplyListTest extends AppTest {

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listview);
    }

    /** The texts of the shown row i (the list's header is position 0). */
    static View row(Activity a, int i) {
        ListView l = list(a);
        return l.getChildAt(i + 1 - l.getFirstVisiblePosition());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int rows(Activity a) {
        ListView l = list(a);
        return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    @Test
    public void mySuppliesFilteredAndDeleted() throws Exception {
        loginAs("13800000001");
        click(tab(0), R.id.rlyt_supplylist);
        Activity a = started();
        waitUntil(() -> rows(a) == 5);
        View first = row(a, 0);
        assertEquals("南京", text(first, R.id.tv_src));
        assertEquals("上海", text(first, R.id.tv_dest));
        assertEquals("已有3人报价", text(first, R.id.tv_status));
        assertEquals("2800元/车", text(first, R.id.tv_freight));

        // the drawer: unfinished, only mine, quoted
        click(a, R.id.rl_filter);
        click(a, R.id.btn_unfinished);
        click(a, R.id.btn_onlymine);
        click(a, R.id.btn_hasquote);
        click(a, R.id.btn_confirm);
        waitUntil(() -> rows(a) == 2);
        assertEquals("上海", text(row(a, 0), R.id.tv_dest));
        assertEquals("合肥", text(row(a, 1), R.id.tv_dest));
        assertEquals("已筛选", ((TextView) a.findViewById(R.id.tv_filter)).getText().toString());

        // swipe-delete the first row
        row(a, 0).findViewById(R.id.deleteLayout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定删除 南京-上海 货源记录?", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        d.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> rows(a) == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("合肥", text(row(a, 0), R.id.tv_dest));
        assertNull(server.store.find("goods", "recid", "g5001"));
    }
}
