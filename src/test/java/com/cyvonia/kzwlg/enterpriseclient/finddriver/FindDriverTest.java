package com.cyvonia.kzwlg.enterpriseclient.finddriver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Job 1: find drivers from Home, by route and filters, over the platform's drivers. */
public class FindDriverTest extends AppTest {

    /** The rows the list shows, each as "name|vehicle|flows|position". */
    static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        if (lv.getAdapter() == null) {
            return out;
        }
        android.widget.ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, lv);
            out.add(text(row, R.id.tv_driver_name) + "|" + text(row, R.id.tv_vehicleinfo) + "|"
                    + (row.findViewById(R.id.rl_flows).getVisibility() == View.VISIBLE ? text(row, R.id.tv_flows) : "")
                    + "|" + text(row, R.id.tv_position));
        }
        return out;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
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
    }
}
