package com.cyvonia.kzwlg.enterpriseclient.finddriver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Find drivers from Home, by route and filters, over the platform's drivers. */
public class FindDriverTest extends AppTest {

    /** The row views of a list screen (XListView's header and footer left out). */
    public static List<View> items(ListView lv) {
        List<View> out = new ArrayList<>();
        android.widget.ListAdapter a = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(a.getView(i, null, lv));
        }
        return out;
    }

    /** The rows the list shows, each as "name|vehicle|flows|position". */
    public static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        for (View row : items(lv)) {
            out.add(text(row, R.id.tv_driver_name) + "|" + text(row, R.id.tv_vehicleinfo) + "|"
                    + (row.findViewById(R.id.rl_flows).getVisibility() == View.VISIBLE ? text(row, R.id.tv_flows) : "")
                    + "|" + text(row, R.id.tv_position));
        }
        return out;
    }

    /** Answers the region picker the list started, as a user picking that city there. */
    void pickCity(Activity list, int layout, String code, String name) {
        click(list, layout);
        Intent picker = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(XzqhActivity.class.getName(), picker.getComponent().getClassName());
        CityData city = new CityData();
        city.setCode(code);
        city.setName(name);
        shadowOf(list).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("city_data", city));
    }

    /** Opens the filter screen from the list, as its rl_select does, once it has the car types. */
    FilterDriverActivity openFilter(Activity list) {
        click(list, R.id.rl_select);
        FilterDriverActivity filter = open(FilterDriverActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        GridView types = filter.findViewById(R.id.gv_cartype);
        waitUntil(() -> types.getAdapter() != null);
        return filter;
    }

    /** Taps the car type of this name in the filter's grid. */
    static void tapType(Activity filter, String name) {
        GridView g = filter.findViewById(R.id.gv_cartype);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            if (name.equals(text(g.getAdapter().getView(i, null, g), R.id.tv_name))) {
                tap(filter, R.id.gv_cartype, i);
            }
        }
    }

    /** Taps cell i of a grid of the filter screen. */
    static void tap(Activity filter, int grid, int i) {
        GridView g = filter.findViewById(grid);
        g.getAdapter().getView(i, null, g).findViewById(R.id.grid_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the filter and hands its result back to the list. */
    static void confirm(Activity list, FilterDriverActivity filter) {
        filter.findViewById(R.id.btn_confirm).performClick();
        shadowOf(list).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    @Test
    public void findDriversByRouteFromHome() throws Exception {
        loginAs("13800000001");
        click(tab(0), R.id.rlyt_finddriverlist);
        Activity list = started();
        ListView lv = list.findViewById(R.id.listview);
        waitUntil(() -> rows(lv).size() == 12);

        pickCity(list, R.id.startcity, "320100", "南京市");
        waitUntil(() -> rows(lv).size() == 4);
        pickCity(list, R.id.endcity, "310000", "上海市");
        waitUntil(() -> rows(lv).size() == 2);
        assertEquals("上海市", ((TextView) list.findViewById(R.id.tv_endcity)).getText().toString());
        assertEquals("[王师傅|高栏车9.6米 载重18吨|求到 上海市、北京市的货|江苏省南京市玄武区中山路88号, "
                + "冯师傅|高栏车6.8米 载重10吨|求到 上海市、苏州市的货|江苏省南京市秦淮区中华路120号]", rows(lv).toString());

        FilterDriverActivity filter = openFilter(list);
        tap(filter, R.id.gv_carlength, 3); // 6.8 m
        assertEquals("6.8米", text(filter.getWindow().getDecorView(), R.id.tv_interval));
        confirm(list, filter);
        waitUntil(() -> rows(lv).size() == 1);
        assertEquals("冯师傅", rows(lv).get(0).split("\\|")[0]);
        assertEquals("已筛选", text(list.getWindow().getDecorView(), R.id.tv_select));
    }

    @Test
    public void filterByTypeLengthRangeCertificationAndSurround() throws Exception {
        loginAs("13800000001");
        click(tab(0), R.id.rlyt_finddriverlist);
        Activity list = started();
        ListView lv = list.findViewById(R.id.listview);
        waitUntil(() -> rows(lv).size() == 12);

        // city-surround needs a start city first
        FilterDriverActivity filter = openFilter(list);
        filter.findViewById(R.id.btn_citysurround).performClick();
        assertEquals("请先选择出发城市", ShadowToast.getTextOfLatestToast());
        tapType(filter, "高栏");
        tap(filter, R.id.gv_carlength, 9); // 9.6 m
        tap(filter, R.id.gv_carlength, 3); // 6.8 m: the range 6.8-9.6
        assertEquals("6.8-9.6米", text(filter.getWindow().getDecorView(), R.id.tv_interval));
        filter.findViewById(R.id.btn_certificated).performClick();
        confirm(list, filter);
        waitUntil(() -> rows(lv).size() == 2);
        assertEquals("王师傅", rows(lv).get(0).split("\\|")[0]);
        assertEquals("冯师傅", rows(lv).get(1).split("\\|")[0]);

        // the filter reopens with these choices; clearing them brings every driver back
        filter = openFilter(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6.8-9.6米", text(filter.getWindow().getDecorView(), R.id.tv_interval));
        filter.findViewById(R.id.btn_clear).performClick();
        confirm(list, filter);
        waitUntil(() -> rows(lv).size() == 12);
        assertEquals("筛选", text(list.getWindow().getDecorView(), R.id.tv_select));
        filter = openFilter(list);
        tapType(filter, "冷藏");
        confirm(list, filter);
        waitUntil(() -> rows(lv).size() == 1);
        assertEquals("赵师傅", rows(lv).get(0).split("\\|")[0]);
        filter = openFilter(list);
        filter.findViewById(R.id.btn_clear).performClick();
        confirm(list, filter);
        waitUntil(() -> rows(lv).size() == 12);

        // with a start city, city-surround widens it to its province
        pickCity(list, R.id.startcity, "320100", "南京市");
        waitUntil(() -> rows(lv).size() == 4);
        filter = openFilter(list);
        filter.findViewById(R.id.btn_citysurround).performClick();
        confirm(list, filter);
        waitUntil(() -> rows(lv).size() == 7);
        assertEquals("何师傅|暂无车辆信息||江苏省苏州市姑苏区人民路600号", rows(lv).get(6));
    }

    @Test
    public void moreThanAPageLoadsTheNextPageOnDemand() throws Exception {
        for (int i = 0; i < 20; i++) {
            server.store.add("drivers", new JSONObject().put("recid", "dr39" + (10 + i)).put("name", "司机" + i)
                    .put("telephone", "139100000" + (10 + i)));
        }
        loginAs("13800000001");
        click(tab(0), R.id.rlyt_finddriverlist);
        Activity list = started();
        ListView lv = list.findViewById(R.id.listview);
        waitUntil(() -> rows(lv).size() == 20);
        HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
        a.getView(a.getCount() - 1, null, lv).performClick(); // the footer: load more
        waitUntil(() -> rows(lv).size() == 32);
        assertEquals("司机19|暂无车辆信息||无位置信息", rows(lv).get(31));
    }
}
