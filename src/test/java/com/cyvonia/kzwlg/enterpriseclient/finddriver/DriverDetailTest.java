package com.cyvonia.kzwlg.enterpriseclient.finddriver;

import static com.cyvonia.kzwlg.enterpriseclient.finddriver.FindDriverTest.items;
import static com.cyvonia.kzwlg.enterpriseclient.finddriver.FindDriverTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.nearbydriver.DriverFlowListActivity;
import com.cyvonia.kzwlg.enterpriseclient.nearbydriver.DriverRatingListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A driver's detail, with call, ratings, watched routes, remark, and fleet membership. */
public class DriverDetailTest extends AppTest {

    List<JSONObject> fleetRows(String driver) {
        return server.store.where("cooperations", r -> "en1001".equals(r.optString("enterpriseid"))
                && driver.equals(r.optString("driver")) && "vehicle".equals(r.optString("kind")));
    }

    /** The detail screen of a driver, opened as a fleet row opens it. */
    DriverDetailActivity detail(String recid, boolean needDelete) {
        DriverInfo d = new DriverInfo();
        d.setRecid(recid);
        DriverDetailActivity a = open(DriverDetailActivity.class, new Intent(app, DriverDetailActivity.class)
                .putExtra("data", d).putExtra(DriverDetailActivity.INTENT_NEED_DELETE, needDelete));
        waitUntil(() -> text(a, R.id.tv_driver_name).length() > 0);
        return a;
    }

    @Test
    public void detailFromADriverRow() throws Exception {
        loginAs("13800000001");
        click(tab(0), R.id.rlyt_finddriverlist);
        Activity list = started();
        ListView lv = list.findViewById(R.id.listview);
        waitUntil(() -> rows(lv).size() == 12);
        items(lv).get(1).findViewById(R.id.rl_bg).performClick(); // 王师傅
        Activity detail = started();
        waitUntil(() -> text(detail, R.id.tv_driver_name).length() > 0);
        assertEquals("王师傅 13900000001 苏A12345 高栏车9.6米 载重18吨 已完成运输36单 已认证 4.5 4.7",
                String.join(" ", text(detail, R.id.tv_driver_name), text(detail, R.id.tv_telephone),
                        text(detail, R.id.tv_plateNo), text(detail, R.id.tv_carinfo), text(detail, R.id.tv_count),
                        text(detail, R.id.tv_identity), text(detail, R.id.tv_rateReliable_value),
                        text(detail, R.id.tv_rateAttitude_value)));

        shadowOf(app).grantPermissions("android.permission.CALL_PHONE");
        click(detail, R.id.img_phone);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:13900000001", call.getAction() + " " + call.getData());

        click(detail, R.id.ratingLayout);
        Activity ratings = started();
        assertEquals(DriverRatingListActivity.class, ratings.getClass());
        ListView rl = ratings.findViewById(R.id.listview);
        waitUntil(() -> items(rl).size() == 3);
        assertEquals("苏州恒远纺织有限公司 装货快，准时到达", text(items(rl).get(0), R.id.tv_name) + " "
                + text(items(rl).get(0), R.id.tv_remark));

        click(detail, R.id.flowLayout);
        Activity routes = started();
        assertEquals(DriverFlowListActivity.class, routes.getClass());
        ListView fl = routes.findViewById(R.id.listview);
        waitUntil(() -> items(fl).size() == 2);
        assertEquals("南京市 - 上海市", text(items(fl).get(0), R.id.tv_flows));
        assertEquals("南京市 - 北京市", text(items(fl).get(1), R.id.tv_flows));

        click(detail, R.id.remarkValueLayout);
        Intent toRemark = shadowOf(detail).getNextStartedActivityForResult().intent;
        DriverRemarkActivity remark = open(DriverRemarkActivity.class, toRemark);
        ((EditText) remark.findViewById(R.id.edt_remark)).setText("周末也能装货");
        click(remark, R.id.tv_submit);
        waitUntil(remark::isFinishing);
        assertEquals("周末也能装货", server.store.find("driverremarks", "driver", "dr3001").optString("remark"));
        shadowOf(detail).receiveResult(toRemark, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        assertEquals("周末也能装货", text(detail, R.id.tv_remark));

        assertTrue(fleetRows("dr3001").isEmpty());
        click(detail, R.id.rl_joinFleet);
        waitUntil(() -> detail.findViewById(R.id.btnSubmitLayout).getVisibility() == View.GONE);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, fleetRows("dr3001").size());
    }

    @Test
    public void removeFromFleetAndRefusedAdd() throws Exception {
        loginAs("13800000001");
        // a fleet driver opened from the fleet list can be removed
        DriverDetailActivity a = detail("dr3002", true);
        assertEquals("常跑江浙沪，准时", text(a, R.id.tv_remark));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_delete).getVisibility());
        click(a, R.id.rl_delete);
        waitUntil(a::isFinishing);
        assertTrue(fleetRows("dr3002").isEmpty());
        assertEquals("dr3002", shadowOf(a).getResultIntent().getStringExtra("recid"));

        // the same driver opened elsewhere, once in the fleet, offers neither button
        server.store.add("cooperations", new JSONObject().put("recid", "co1").put("enterpriseid", "en1001")
                .put("driver", "dr3002").put("kind", "vehicle"));
        a = detail("dr3002", false);
        assertEquals(View.GONE, a.findViewById(R.id.btnSubmitLayout).getVisibility());

        // an add the server refuses (another login added him meanwhile) keeps the button and tells why
        DriverDetailActivity b = detail("dr3004", false);
        server.store.add("cooperations", new JSONObject().put("recid", "co2").put("enterpriseid", "en1001")
                .put("driver", "dr3004").put("kind", "vehicle"));
        click(b, R.id.rl_joinFleet);
        waitUntil(() -> "该司机已在您的车队中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, b.findViewById(R.id.btnSubmitLayout).getVisibility());
        assertEquals(1, fleetRows("dr3004").size());
    }

    @Test
    public void unratedDriverWithoutCar() throws Exception {
        loginAs("13800000001");
        DriverDetailActivity a = detail("dr3012", false);
        assertEquals("暂无 暂无 未认证 未认证", String.join(" ", text(a, R.id.tv_rateReliable_value),
                text(a, R.id.tv_rateAttitude_value), text(a, R.id.tv_unidentity), text(a, R.id.tv_unvehicle)));
        click(a, R.id.ratingLayout); // no ratings: nothing opens
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(a.findViewById(R.id.ratingLayout).hasOnClickListeners());
    }
}
