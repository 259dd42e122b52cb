package com.cyvonia.kzwlg.enterpriseclient.nearbydriver;

import static com.cyvonia.kzwlg.enterpriseclient.finddriver.FindDriverTest.items;
import static com.cyvonia.kzwlg.enterpriseclient.finddriver.FindDriverTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.DriverDetailActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Drivers near the device's position, by real distance. */
public class NearbyDriverTest extends AppTest {

    /** The device's position, as its location provider reports it. */
    void deviceAt(double lat, double lng) {
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
    }

    static List<String> names(ListView lv) {
        List<String> out = new ArrayList<>();
        for (String row : rows(lv)) {
            out.add(row.split("\\|")[0]);
        }
        return out;
    }

    @Test
    public void nearbyDriversFromDiscover() throws Exception {
        loginAs("13800000001");
        deviceAt(32.0415, 118.7781); // Nanjing, Xinjiekou
        click(tab(1), R.id.rl_nearbyDriver);
        Activity nearby = started();
        ListView lv = nearby.findViewById(R.id.listview);
        waitUntil(() -> !rows(lv).isEmpty());
        // within 100 km, nearest first; Hefei (145 km), Shanghai and farther are left out
        assertEquals("[冯师傅, 王师傅, 李师傅, 张师傅, 刘师傅, 陈师傅, 赵师傅]", names(lv).toString());
        assertEquals("冯师傅|高栏车6.8米 载重10吨|求到 上海市、苏州市的货|江苏省南京市秦淮区中华路120号", rows(lv).get(0));

        items(lv).get(1).findViewById(R.id.rl_bg).performClick();
        Activity detail = started();
        assertEquals(DriverDetailActivity.class, detail.getClass());
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_driver_name).equals("王师傅"));
    }

    @Test
    public void noDriverNearAPlaceFarFromAll() throws Exception {
        loginAs("13800000001");
        deviceAt(29.6520, 91.1721); // Lhasa
        click(tab(0), R.id.rlyt_finddriverlist);
        Activity list = started();
        click(list, R.id.rl_neardriver);
        Activity nearby = started();
        assertEquals(NearbyDriverListActivity.class, nearby.getClass());
        waitUntil(() -> nearby.findViewById(R.id.nodataLayout).getVisibility() == View.VISIBLE);
        assertEquals("您的周边暂无司机哦~", text(nearby.getWindow().getDecorView(), R.id.tv_nodata));
        assertEquals(View.GONE, nearby.findViewById(R.id.listview).getVisibility());
    }
}
