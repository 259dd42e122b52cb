package com.cyvonia.kzwlg.enterpriseclient.searchgoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Other shippers' goods from the Home tile, whole vehicle / part-load, filters and paging. */
public class GoodsListTest extends SearchGoodsBase {

    private static String row(View r) {
        return text(r, R.id.tv_src) + "-" + text(r, R.id.tv_dest) + " " + text(r, R.id.tv_des_weight) + " "
                + text(r, R.id.tv_price);
    }

    /** The city picker opened from the given filter, the user taps these names in turn. */
    private void pickCity(GoodsListActivity list, int filter, String... names) {
        click(list, filter);
        Activity picker = started();
        assertTrue(picker.getIntent().getBooleanExtra(XzqhActivity.NEED_NATION_WIDE, false));
        for (String n : names) {
            tap(picker.getWindow().getDecorView(), n);
        }
        returnTo(list, picker);
    }

    private void pickLength(GoodsListActivity list, String label) {
        click(list, R.id.carlength);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    @Test
    public void browsesPagesTogglesPartLoadAndKeepsFiltersForNextTime() throws Exception {
        GoodsListActivity list = goodsList();
        List<View> rows = rows(list.findViewById(R.id.lv_goods));
        assertEquals(20, rows.size());
        assertEquals("苏州市-武汉市 机床配件 12吨 3200元/车", row(rows.get(0)));
        assertEquals("苏州精工机械有限公司", text(rows.get(0), R.id.tv_enterprise));
        assertEquals("明天装车", text(rows.get(0), R.id.tv_loadingtime));

        rows = loadMore(list, R.id.lv_goods);
        assertEquals(23, rows.size());
        assertEquals("深圳市-南京市 电脑主机 4吨20方 面议", row(rows.get(22)));

        click(list, R.id.btn_bulk);
        waitUntil(() -> goodsRows(list).size() == 6); // the part-load goods replace the whole-vehicle page
        rows = goodsRows(list);
        assertEquals("武汉市-南京市 黄沙 200-300吨 45元/吨", row(rows.get(0)));

        click(list, R.id.btn_whole);
        assertEquals(20, goodsRows(list).size());

        pickCity(list, R.id.startcity, "江苏省", "苏州市", "全市");
        assertEquals("苏州市", text(list.getWindow().getDecorView(), R.id.tv_startcity));
        rows = goodsRows(list);
        assertEquals(4, rows.size());
        for (View r : rows) {
            assertEquals("苏州市", text(r, R.id.tv_src));
        }

        pickLength(list, "9.6米");
        assertEquals("9.6米", text(list.getWindow().getDecorView(), R.id.tv_carlength));
        rows = goodsRows(list);
        assertEquals(2, rows.size());
        assertEquals("苏州市-武汉市 机床配件 12吨 3200元/车", row(rows.get(0)));
        assertEquals("苏州市-杭州市 纺织面料 10吨40方 面议", row(rows.get(1)));

        // leaving and coming back: the saved filters are shown and searched again
        list.finish();
        GoodsListActivity again = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
        assertEquals("苏州市", text(again.getWindow().getDecorView(), R.id.tv_startcity));
        assertEquals("9.6米", text(again.getWindow().getDecorView(), R.id.tv_carlength));
        assertEquals(2, goodsRows(again).size());
    }

    /** Needs the platform's car types (/servlets/basedata/cartype/increment and its seeded types). */
    @Test
    public void carTypeFilterFromThePlatformsCarTypes() throws Exception {
        GoodsListActivity list = goodsList();
        click(list, R.id.cartype);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitUntil(() -> dialog.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        tap(dialog, "厢式");
        assertEquals("厢式", text(list.getWindow().getDecorView(), R.id.tv_cartype));
        assertEquals(12, goodsRows(list).size());
        pickCity(list, R.id.startcity, "江苏省", "苏州市", "全市");
        List<View> rows = goodsRows(list);
        assertEquals(2, rows.size());
        assertEquals("苏州市-上海市 电子元件 8吨 1200元/车", row(rows.get(1)));

        click(list, R.id.cartype);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不限");
        assertEquals("", text(list.getWindow().getDecorView(), R.id.tv_cartype));
        assertEquals(4, goodsRows(list).size());
    }

    @Test
    public void nationwideAndAnyLengthClearTheFilters() throws Exception {
        GoodsListActivity list = goodsList();
        pickCity(list, R.id.endcity, "江苏省", "南京市", "全市");
        assertEquals(5, goodsRows(list).size());
        pickLength(list, "13.0米");
        assertEquals(2, goodsRows(list).size());

        pickCity(list, R.id.endcity, "全国");
        assertEquals("", text(list.getWindow().getDecorView(), R.id.tv_endcity));
        assertEquals(8, goodsRows(list).size());
        pickLength(list, "不限");
        assertEquals("", text(list.getWindow().getDecorView(), R.id.tv_carlength));
        assertEquals(20, goodsRows(list).size());
    }
}
