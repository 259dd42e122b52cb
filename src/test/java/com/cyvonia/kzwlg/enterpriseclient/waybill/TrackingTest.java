package com.cyvonia.kzwlg.enterpriseclient.waybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.TextureMapView;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.DetailInTransportActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.MapPlaceActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.TrackingActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.TrackingListActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.WaybillFragmentActivity;

import org.junit.Test;

import java.time.Duration;

/** The driver's track on the map and as a list, and a place of the waybill on the map. */
public class TrackingTest extends WaybillTestBase {

    static MapStatus status(android.app.Activity a) {
        return ((TextureMapView) a.findViewById(R.id.bmapsView)).getMap().getMapStatus();
    }

    @Test
    public void trackTheDriverAndShowTheLoadingPlace() throws Exception {
        WaybillFragmentActivity screen = waybills();
        ListView lv = list(screen, 1);
        row(lv, 0).findViewById(R.id.itemLayout).performClick();
        DetailInTransportActivity d = child(screen, DetailInTransportActivity.class);
        waitUntil(() -> "李师傅".equals(text(d, R.id.tv_driver_name)));

        click(d, R.id.img_track);
        TrackingActivity track = (TrackingActivity) shown();
        // four good fixes (one failed fix is dropped): the map shows them all
        waitUntil(() -> Math.abs(status(track).target.latitude - 31.5052) < 0.001);
        assertEquals(120.71185, status(track).target.longitude, 0.001);
        click(track, R.id.btn_list);
        TrackingListActivity points = child(track, TrackingListActivity.class);
        ListView list = points.findViewById(R.id.listview);
        assertEquals(4, list.getAdapter().getCount());
        String newest = texts(list.getAdapter().getView(0, null, list));
        assertTrue(newest, newest.startsWith("4|[最新位置]常州市武进区|"));
        assertTrue(texts(list.getAdapter().getView(3, null, list)).startsWith("1|上海市浦东新区张江路|"));
        list.getAdapter().getView(0, null, list).performClick();
        back(points);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(31.78, status(track).target.latitude, 0.0001);
        assertTrue(texts(track.findViewById(R.id.bmapsView)).contains("[4] 常州市武进区"));

        click(d, R.id.startPlaceLayout);
        MapPlaceActivity place = (MapPlaceActivity) shown();
        assertEquals("出发地", text(place, R.id.title_textview));
        assertEquals(31.2304, status(place).target.latitude, 0.0001);
        assertTrue(texts(place.findViewById(R.id.bmapsView)).contains("发货地点|上海市浦东新区张江路88号"));
    }

    @Test
    public void aWaybillWithoutTrackSaysSo() throws Exception {
        loginAs("13800000001");
        open(TrackingActivity.class, new Intent().putExtra("waybill_id", "wb5013"));
        waitUntil(() -> "暂无司机轨迹".equals(toast()));
    }
}
