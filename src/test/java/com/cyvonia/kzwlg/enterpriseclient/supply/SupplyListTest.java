package com.cyvonia.kzwlg.enterpriseclient.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.HeaderViewListAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My supplies from Home, the filter drawer and swipe-delete. */
public class SupplyListTest extends AppTest {

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listview);
    }

    /** The texts of the shown row i (the list's header is position 0). */
    static View row(Activity a, int i) {
        ListView l = list(a);
        return l.getChildAt(i + 1 - l.getFirstVisiblePosition());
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

    /** The region picker, as the filter drawer starts it, answers with this city. */
    void pickCity(Activity a, int rowId, String code, String name) {
        click(a, rowId);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(XzqhActivity.class.getName(), picker.getComponent().getClassName());
        CityData city = new CityData();
        city.setCode(code);
        city.setName(name);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("city_data", city));
    }

    @Test
    public void cityLoadingDayAndFixedPriceFilters() throws Exception {
        loginAs("13800000001");
        Activity a = open(SupplyListActivity.class, null);
        waitUntil(() -> rows(a) == 5);
        click(a, R.id.rl_filter);
        pickCity(a, R.id.rl_startcity, "320000", "江苏省");
        pickCity(a, R.id.rl_endcity, "330000", "浙江省");
        click(a, R.id.btn_threeday);
        click(a, R.id.btn_isfixedprice);
        click(a, R.id.btn_confirm);
        waitUntil(() -> rows(a) == 1);
        assertEquals("杭州", text(row(a, 0), R.id.tv_dest));
        assertEquals("一口价：", text(row(a, 0), R.id.tv_freightStr));
        assertEquals("我的熟车", text(row(a, 0), R.id.tv_range));

        // today's loading only, finished only: nothing; then clear shows all again
        click(a, R.id.rl_filter);
        click(a, R.id.btn_clear);
        click(a, R.id.btn_today);
        click(a, R.id.btn_finished);
        click(a, R.id.btn_confirm);
        waitUntil(() -> a.findViewById(R.id.nodataLayout).getVisibility() == View.VISIBLE);
        click(a, R.id.rl_filter);
        click(a, R.id.btn_clear);
        click(a, R.id.btn_confirm);
        waitUntil(() -> rows(a) == 5);
        assertEquals("筛选", ((TextView) a.findViewById(R.id.tv_filter)).getText().toString());
    }

    /** Taps the list's "load more" footer. */
    static void loadMore(Activity a) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(a).getAdapter();
        adapter.getView(adapter.getCount() - 1, null, list(a)).performClick();
    }

    @Test
    public void pagingGoesOnAfterAFailedLoad() throws Exception {
        JSONObject old = server.store.find("goods", "recid", "g5004");
        for (int i = 0; i < 20; i++) {
            server.store.add("goods", new JSONObject(old.toString()).put("recid", "g70" + i)
                    .put("publishtime", old.getLong("publishtime") - 1000 * i));
        }
        loginAs("13800000001");
        Activity a = open(SupplyListActivity.class, null);
        waitUntil(() -> rows(a) == 20);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        loadMore(a);
        waitUntil(() -> "网络连接不可用，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, rows(a));

        shadowOf(cm).setActiveNetworkInfo(network);
        loadMore(a);
        waitUntil(() -> rows(a) == 25);
        assertEquals("徐州", text(list(a).getAdapter().getView(25, null, list(a)), R.id.tv_src));
    }
}
