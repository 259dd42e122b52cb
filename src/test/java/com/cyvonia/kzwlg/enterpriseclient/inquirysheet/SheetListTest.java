package com.cyvonia.kzwlg.enterpriseclient.inquirysheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.activity.CooperatedConsignorActivity;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.activity.SheetDetailsActivity;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.activity.SheetListActivity;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.bean.InquirySheetInfo;
import com.cyvonia.kzwlg.enterpriseclient.view.HackyDrawerLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The sheet list from the home tile, its two tabs, the filter drawer and paging. */
public class SheetListTest extends AppTest {

    private SheetListActivity list;

    /** Logs in as en1001 and opens the list from the home tab's tile, as a user does. */
    private void openList() throws Exception {
        loginAs("13800000001");
        click(tab(0), R.id.rlyt_inquirysheet);
        list = (SheetListActivity) started();
    }

    static ListAdapter rows(ListView lv) {
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /** A column of the rows shown, e.g. every row's consignor. */
    private List<String> column(int id) {
        ListView lv = list.findViewById(R.id.listview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(lv).getCount(); i++) {
            out.add(text(rows(lv).getView(i, null, lv), id));
        }
        return out;
    }

    /** Lets the drawer's slide run: it moves a step on each frame the screen draws. */
    private void slide() {
        View d = list.getWindow().getDecorView();
        Canvas c = new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 2; i++) {
            d.draw(c);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void allSheetsComePageByPageAndOpenTheirDetail() throws Exception {
        openList();
        ListView lv = list.findViewById(R.id.listview);
        waitUntil(() -> lv.getAdapter() != null && rows(lv).getCount() == 20);
        View first = rows(lv).getView(0, null, lv);
        assertEquals("南京市", text(first, R.id.tv_src));
        assertEquals("上海市", text(first, R.id.tv_dest));
        assertEquals("XJ20261128001", text(first, R.id.tv_sheetcode));
        assertEquals("棉纱", text(first, R.id.tv_des));
        assertEquals("32吨", text(first, R.id.tv_weight));
        assertEquals("江南纺织集团有限公司", text(first, R.id.tv_consignor));

        // The footer loads the next page from offset 20: the last 4 of the 24 published sheets.
        ListAdapter all = lv.getAdapter();
        all.getView(all.getCount() - 1, null, lv).performClick();
        waitUntil(() -> rows(lv).getCount() == 24);
        assertEquals(server.store.table("inquirysheets").length(), rows(lv).getCount());
        assertEquals("瓷砖", text(rows(lv).getView(23, null, lv), R.id.tv_des));

        rows(lv).getView(1, null, lv).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(SheetDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("is6005", ((InquirySheetInfo) detail.getSerializableExtra("intent_sheet")).getRecid());
    }

    @Test
    public void drawerFiltersByCooperatedConsignorAndCity() throws Exception {
        openList();
        ListView lv = list.findViewById(R.id.listview);
        waitUntil(() -> lv.getAdapter() != null && rows(lv).getCount() == 20);
        HackyDrawerLayout drawer = list.findViewById(R.id.drawerlayout);
        click(list, R.id.rl_select);
        slide();
        assertTrue(drawer.isDrawerOpen(Gravity.END));

        // The consignor picker lists only the consignors en1001 cooperated with.
        click(list, R.id.rl_consignor);
        Intent pick = shadowOf(app).peekNextStartedActivity();
        CooperatedConsignorActivity picker = (CooperatedConsignorActivity) started();
        ListView plv = picker.findViewById(R.id.listview);
        waitUntil(() -> plv.getAdapter() != null && rows(plv).getCount() > 0);
        assertEquals(2, rows(plv).getCount());
        View row = rows(plv).getView(0, null, plv);
        assertEquals("江南纺织集团有限公司", text(row, R.id.tv_name));
        assertEquals("金陵食品有限公司", text(rows(plv).getView(1, null, plv), R.id.tv_name));
        row.performClick();
        assertTrue(picker.isFinishing());
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("江南纺织集团有限公司", ((TextView) list.findViewById(R.id.tv_consignor)).getText().toString());

        // The start city comes from the area picker (another area's screen): 南京市.
        click(list, R.id.rl_startcity);
        Intent cityPick = shadowOf(app).getNextStartedActivity();
        CityData nanjing = new CityData();
        nanjing.setCode("320100");
        nanjing.setName("南京市");
        shadowOf(list).receiveResult(cityPick, Activity.RESULT_OK, new Intent().putExtra("city_data", nanjing));
        assertEquals("南京市", ((TextView) list.findViewById(R.id.tv_startcity)).getText().toString());

        click(list, R.id.btn_confirm);
        waitUntil(() -> rows(lv).getCount() == 6);
        slide();
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertEquals("已筛选", ((TextView) list.findViewById(R.id.tv_select)).getText().toString());
        assertEquals(Collections.nCopies(6, "江南纺织集团有限公司"), column(R.id.tv_consignor));
        assertEquals(Collections.nCopies(6, "南京市"), column(R.id.tv_src));

        // Cleared and set to cooperated consignors only: 13 sheets of the two.
        click(list, R.id.rl_select);
        click(list, R.id.btn_clear);
        click(list, R.id.btn_cooperated);
        click(list, R.id.btn_confirm);
        waitUntil(() -> rows(lv).getCount() == 13);
        assertEquals(new HashSet<>(Arrays.asList("江南纺织集团有限公司", "金陵食品有限公司")),
                new HashSet<>(column(R.id.tv_consignor)));

        // No sheet of theirs goes to 湖北省: the empty view shows instead of the list.
        click(list, R.id.rl_select);
        click(list, R.id.rl_endcity);
        CityData hubei = new CityData();
        hubei.setCode("420000");
        hubei.setName("湖北省");
        shadowOf(list).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("city_data", hubei));
        click(list, R.id.btn_confirm);
        waitUntil(() -> list.findViewById(R.id.nodataLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, lv.getVisibility());
    }

    @Test
    public void myQuotesTabShowsMyQuotesAndFiltersByState() throws Exception {
        openList();
        ListView lv = list.findViewById(R.id.listview);
        waitUntil(() -> lv.getAdapter() != null && rows(lv).getCount() == 20);
        click(list, R.id.btn_myquote);
        waitUntil(() -> rows(lv).getCount() == 5);
        View first = rows(lv).getView(0, null, lv);
        assertEquals("竞价中", text(first, R.id.tv_state));
        assertEquals("180元/吨", text(first, R.id.tv_myquote));
        assertEquals("成功", text(rows(lv).getView(1, null, lv), R.id.tv_state));
        assertEquals("95元/方", text(rows(lv).getView(2, null, lv), R.id.tv_myquote));
        assertEquals("失败", text(rows(lv).getView(4, null, lv), R.id.tv_state));

        // This tab's drawer filters by state, not by cooperation.
        click(list, R.id.rl_select);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_state).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.ll_other).getVisibility());
        click(list, R.id.btn_state_success);
        click(list, R.id.btn_confirm);
        waitUntil(() -> rows(lv).getCount() == 2);
        assertEquals("坯布", text(rows(lv).getView(0, null, lv), R.id.tv_des));
        assertEquals("冷冻食品", text(rows(lv).getView(1, null, lv), R.id.tv_des));

        // Back on "all" the filter is dropped and the first page comes again.
        click(list, R.id.btn_all);
        waitUntil(() -> rows(lv).getCount() == 20);
        assertEquals("筛选", ((TextView) list.findViewById(R.id.tv_select)).getText().toString());
    }
}
