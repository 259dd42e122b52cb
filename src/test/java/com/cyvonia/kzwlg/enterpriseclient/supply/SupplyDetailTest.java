package com.cyvonia.kzwlg.enterpriseclient.supply;

import static com.cyvonia.kzwlg.enterpriseclient.supply.SupplyListTest.row;
import static com.cyvonia.kzwlg.enterpriseclient.supply.SupplyListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyInfo;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.FillAndModAddrInfoActivity;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.SendGoodsActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.push.MyPushMessageReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The supply detail, from a list row or the quote push. */
public class SupplyDetailTest extends AppTest {

    /** The supply list from Home, and the detail of its row i opened the way a tap opens it. */
    Activity[] listAndDetail(int i) throws Exception {
        loginAs("13800000001");
        click(tab(0), R.id.rlyt_supplylist);
        Activity list = started();
        waitUntil(() -> rows(list) == 5);
        ListView lv = (ListView) list.findViewById(R.id.listview);
        lv.performItemClick(row(list, i), i + 1, i + 1);
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        return new Activity[] {list, open(SupplyDetailActivity.class, open)};
    }

    static String startedClass(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void detailCallsMapAndDelete() throws Exception {
        Activity[] both = listAndDetail(0);
        Activity d = both[1];
        waitUntil(() -> text(d, R.id.tv_consignor_contact).equals("赵仓管 13800000011"));
        assertEquals("南京", text(d, R.id.tv_startPlace_city));
        assertEquals("上海", text(d, R.id.tv_endPlace_city));
        assertEquals("2800元/车", text(d, R.id.tv_freight));
        assertEquals("厢式货车 9.6米", text(d, R.id.tv_car_info));
        assertEquals("需带雨布", text(d, R.id.tv_memo));
        assertEquals("沪西商贸有限公司", text(d, R.id.tv_consignee_enname));

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(d, R.id.rl_consignee_contact);
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000012", call.getDataString());

        click(d, R.id.rl_consignor_addr);
        Activity map = open(SrcDestMapReviewActivity.class, shadowOf(d).getNextStartedActivity());
        assertEquals("装货地点", text(map, R.id.tv_title));
        assertEquals("南京市玄武区中山路100号",
                ((TextView) map.findViewById(R.id.bmapsView).findViewById(R.id.textcache)).getText().toString());

        click(d, R.id.rl_addInfo);
        Intent parties = shadowOf(d).getNextStartedActivity();
        assertEquals(FillAndModAddrInfoActivity.class.getName(), parties.getComponent().getClassName());
        assertEquals("g5001", parties.getStringExtra("recid"));
        click(d, R.id.btn_quote);
        assertEquals(QuoteListActivity.class.getName(), startedClass(d));

        click(d, R.id.tv_delete);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定删除这条货源？", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        ask.findViewById(R.id.btn_confirm).performClick();
        waitUntil(d::isFinishing);
        assertNull(server.store.find("goods", "recid", "g5001"));
        Intent result = shadowOf(d).getResultIntent();
        assertEquals("delete", result.getAction());
        Activity list = both[0];
        shadowOf(list).receiveResult(d.getIntent(), Activity.RESULT_OK, result);
        assertEquals(4, rows(list));
        waitUntil(() -> SupplyListTest.text(row(list, 0), R.id.tv_dest).equals("杭州"));
    }

    @Test
    public void expiredAndTradedSuppliesRepublish() throws Exception {
        Activity d = listAndDetail(4)[1];
        waitUntil(() -> text(d, R.id.tv_weight).equals("30方"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.failureLayout).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.btn_quote).getVisibility());
        click(d, R.id.btn_retry);
        Intent republish = shadowOf(d).getNextStartedActivity();
        assertEquals(SendGoodsActivity.class.getName(), republish.getComponent().getClassName());
        assertEquals("g5005", ((SupplyInfo) republish.getSerializableExtra("goods")).getRecId());
        click(d, R.id.title_right_btn);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rl_modify).performClick();
        ShadowActivity.IntentForResult again = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(1002, again.requestCode);
        assertFalse(again.intent.hasExtra("intent_modify"));

        SupplyInfo traded = new SupplyInfo();
        traded.setRecId("g5004");
        Activity t = open(SupplyDetailActivity.class, new Intent().putExtra(SupplyDetailActivity.INTENT_SUPPLY, traded));
        waitUntil(() -> text(t, R.id.tv_des).equals("纺织品"));
        click(t, R.id.title_right_btn);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rl_repeat).performClick();
        assertEquals(SendGoodsActivity.class.getName(), startedClass(t));
    }

    /** The popup's 修改货源 opens the publish form on the same supply; its freight is changed in place, its loading day kept. */
    @Test
    public void popupModifiesTheOpenSupply() throws Exception {
        JSONObject g = server.store.find("goods", "recid", "g5001");
        g.put("loadingtime", g.getLong("loadingtime") + 2 * 24 * 3600 * 1000L); // 后天
        Activity[] both = listAndDetail(0);
        Activity d = both[1];
        waitUntil(() -> text(d, R.id.tv_consignor_contact).equals("赵仓管 13800000011"));
        int supplies = server.store.where("goods", o -> true).size();
        click(d, R.id.title_right_btn);
        View modify = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rl_modify);
        assertEquals("修改货源", ((TextView) modify.findViewById(R.id.tv_modify)).getText().toString());
        modify.performClick();
        ShadowActivity.IntentForResult form = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(1003, form.requestCode);
        Activity send = open(SendGoodsActivity.class, form.intent);
        assertEquals("2800|后天", text(send, R.id.edt_freight) + "|" + text(send, R.id.tv_planTime));
        ((EditText) send.findViewById(R.id.edt_freight)).setText("3100");
        ((EditText) send.findViewById(R.id.edt_weight)).setText("18");
        click(send, R.id.btn_submit);
        waitUntil(send::isFinishing);

        assertEquals("货源修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3100, g.getDouble("price"), 0);
        assertEquals("后天", Helper.getSupplyPlanTimeStr(g.getLong("loadingtime"), System.currentTimeMillis(), false));
        assertEquals("日用百货", g.getString("goodsdes"));
        assertEquals(supplies, server.store.where("goods", o -> true).size());
        shadowOf(d).receiveResult(form.intent, Activity.RESULT_OK, shadowOf(send).getResultIntent());
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        shadowOf(both[0]).receiveResult(d.getIntent(), Activity.RESULT_OK, shadowOf(d).getResultIntent());
        waitUntil(() -> "18吨".equals(text(row(both[0], 0), R.id.tv_weight))); // the list reloaded with the new amount
    }

    @Test
    public void quotePushOpensTheSupply() throws Exception {
        loginAs("13800000001");
        new MyPushMessageReceiver().onNotificationClicked(app, "新的报价", "王师傅对南京-上海的货源报价2600元",
                "{\"push_type\":215,\"goods_id\":\"g5001\"}");
        Activity d = started();
        waitUntil(() -> text(d, R.id.tv_endPlace_city).equals("上海"));
        assertEquals("日用百货", text(d, R.id.tv_des));

        // the supply was deleted since the push was sent
        server.store.remove("goods", "recid", "g5002");
        new MyPushMessageReceiver().onNotificationClicked(app, "新的报价", "张师傅对南京-杭州的货源报价3000元",
                "{\"push_type\":215,\"goods_id\":\"g5002\"}");
        Activity gone = started();
        waitUntil(() -> "货源不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(gone, R.id.tv_des));
    }
}
