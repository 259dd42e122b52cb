package com.cyvonia.kzwlg.enterpriseclient.myfleet;

import static com.cyvonia.kzwlg.enterpriseclient.finddriver.FindDriverTest.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.DriverDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.view.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** My fleet and the drivers I have worked with, the A-Z bar, search, and adding a driver by phone. */
public class MyFleetTest extends AppTest {

    @Before
    public void freshFleetScreen() {
        // the screen's shared flags, as a fresh start of the app has them
        MyFleetActivity.IS_REFRESH = true;
        MyFleetActivity.isOnMyfleet = true;
    }

    /** Each row as "name type". */
    static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        for (View row : items(lv)) {
            View type = row.findViewById(R.id.tv_type);
            out.add(text(row, R.id.tv_name) + (type.getVisibility() == View.VISIBLE ? " " + text(row, R.id.tv_type) : ""));
        }
        return out;
    }

    /** The fleet screen as Home's tile starts it, kept to resume it later. */
    ActivityController<MyFleetActivity> fleetFromHome() throws Exception {
        loginAs("13800000001");
        click(tab(0), R.id.rlyt_myfleet);
        Intent i = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(MyFleetActivity.class, i).setup();
    }

    @Test
    public void fleetTabsSideBarSearchAndAddByPhone() throws Exception {
        ActivityController<MyFleetActivity> c = fleetFromHome();
        MyFleetActivity fleet = c.get();
        ListView lv = fleet.findViewById(R.id.listview);
        waitUntil(() -> rows(lv).size() == 3);
        assertEquals("[冯师傅 高栏车, 李师傅 厢式货车, 刘师傅 厢式货车]", rows(lv).toString());

        click(fleet, R.id.btn_titleCooperation);
        waitUntil(() -> rows(lv).size() == 5); // the fleet's own 李师傅 carries seeded waybills too
        assertEquals("[李师傅 厢式货车, 孙师傅 厢式货车, 王师傅 高栏车, 张师傅 平板车, 赵师傅 冷藏车]", rows(lv).toString());

        // the A-Z bar: touching W goes to the first driver under W
        SideBar bar = fleet.findViewById(R.id.sidrbar);
        float y = (22 + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        assertEquals("W", text(fleet.getWindow().getDecorView(), R.id.tv_dialog));
        assertEquals("王师傅", text(items(lv).get(lv.getSelectedItemPosition() - lv.getHeaderViewsCount()), R.id.tv_name));

        // local search by pinyin, then open the driver found
        click(fleet, R.id.searchLayout);
        Activity search = started();
        assertEquals(SearchListActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.edt_search)).setText("zhang");
        ListView sl = search.findViewById(R.id.listview);
        assertEquals("[张师傅 平板车]", rows(sl).toString());
        ((EditText) search.findViewById(R.id.edt_search)).setText("zsf");
        assertEquals("[张师傅 平板车, 赵师傅 冷藏车]", rows(sl).toString());
        items(sl).get(1).findViewById(R.id.rlt_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toDetail = shadowOf(app).getNextStartedActivity();
        assertEquals(DriverDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(false, toDetail.getBooleanExtra(DriverDetailActivity.INTENT_NEED_DELETE, true));

        // add a driver by phone: he shows in my fleet
        click(fleet, R.id.btn_titleMyfleet);
        click(fleet, R.id.img_add);
        AddDriverActivity add = (AddDriverActivity) started();
        ((EditText) add.findViewById(R.id.edt_phoneNum)).setText("13900000004");
        waitUntil(() -> add.findViewById(R.id.buttomlayout).getVisibility() == View.VISIBLE);
        View screen = add.getWindow().getDecorView();
        assertEquals("陈师傅 苏L45678 4.2米 高栏车", String.join(" ", text(screen, R.id.tv_name),
                text(screen, R.id.tv_carNum), text(screen, R.id.tv_carType)));
        click(add, R.id.btn_submit);
        waitUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.where("cooperations", r -> "dr3004".equals(r.optString("driver"))
                && "vehicle".equals(r.optString("kind")) && "en1001".equals(r.optString("enterpriseid"))).size() == 1);
        c.pause().resume();
        waitUntil(() -> rows(lv).size() == 4);
        assertEquals("[陈师傅 高栏车, 冯师傅 高栏车, 李师傅 厢式货车, 刘师傅 厢式货车]", rows(lv).toString());
    }

    @Test
    public void addByPhoneRefusesMistakesUnknownPhonesAndDriversAlreadyIn() throws Exception {
        loginAs("13800000001");
        AddDriverActivity add = open(AddDriverActivity.class, null);
        EditText phone = add.findViewById(R.id.edt_phoneNum);
        click(add, R.id.img_search);
        assertEquals("请输入司机手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("23900000004");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13912345678");
        waitUntil(() -> "该手机号未注册司机".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, add.findViewById(R.id.buttomlayout).getVisibility());

        phone.setText("13900000002"); // 李师傅, in the fleet already
        waitUntil(() -> add.findViewById(R.id.buttomlayout).getVisibility() == View.VISIBLE);
        click(add, R.id.btn_submit);
        waitUntil(() -> "该司机已在您的车队中".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!add.isFinishing());
        assertEquals(1, server.store.where("cooperations", r -> "dr3002".equals(r.optString("driver"))).size());
    }

    @Test
    public void emptyFleetShowsNoDataAndNoSearch() throws Exception {
        for (String d : new String[] {"dr3002", "dr3005", "dr3011"}) {
            server.store.remove("cooperations", "driver", d);
        }
        MyFleetActivity fleet = fleetFromHome().get();
        waitUntil(() -> fleet.findViewById(R.id.nodataLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fleet.findViewById(R.id.sidrbar).getVisibility());
        click(fleet, R.id.searchLayout);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
