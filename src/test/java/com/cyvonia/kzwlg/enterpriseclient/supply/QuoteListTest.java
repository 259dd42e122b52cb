package com.cyvonia.kzwlg.enterpriseclient.supply;

import static com.cyvonia.kzwlg.enterpriseclient.supply.SupplyListTest.row;
import static com.cyvonia.kzwlg.enterpriseclient.supply.SupplyListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.QuoteInfo;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.DriverDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The quotes on a supply, the bid on a bid supply and the check before a trade. */
public class QuoteListTest extends AppTest {

    /** From Home: the supply list, the detail of row i, and its quotes (returned: detail, quotes). */
    Activity[] quotesOfRow(int i, int quotes) throws Exception {
        loginAs("13800000001");
        QuoteDetailTest.clearWaybills(server);
        click(tab(0), R.id.rlyt_supplylist);
        Activity list = started();
        waitUntil(() -> rows(list) == 5);
        ((android.widget.ListView) list.findViewById(R.id.listview)).performItemClick(row(list, i), i + 1, i + 1);
        Activity d = open(SupplyDetailActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        waitUntil(() -> !text(d, R.id.tv_createTime).isEmpty() && !text(d, R.id.tv_consignor_enname).isEmpty());
        click(d, R.id.btn_quote);
        Activity q = open(QuoteListActivity.class, shadowOf(d).getNextStartedActivityForResult().intent);
        waitUntil(() -> rows(q) == quotes);
        return new Activity[] {d, q};
    }

    static String rowText(Activity a, int i, int id) {
        return SupplyListTest.text(row(a, i), id);
    }

    /** Taps "trade" on row i and runs the check; returns the notice shown, or null when the trade screen opens. */
    Dialog trade(Activity q, int i) {
        Dialog before = ShadowDialog.getLatestDialog();
        while (shadowOf(q).getNextStartedActivityForResult() != null) {
            // screens started earlier are not the trade's
        }
        row(q, i).findViewById(R.id.tv_trade).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof MaterialDialog
                || shadowOf(q).peekNextStartedActivityForResult() != null);
        return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof MaterialDialog
                ? ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void quotesOpenTheDriverAndPassTheCheck() throws Exception {
        Activity q = quotesOfRow(0, 3)[1];
        assertEquals("苏通物流有限公司", rowText(q, 0, R.id.tv_name));
        assertEquals("2650元/车", rowText(q, 0, R.id.tv_freight));
        assertEquals("已完成128单", rowText(q, 0, R.id.tv_success_count));
        assertEquals("李师傅", rowText(q, 1, R.id.tv_name));
        assertEquals("王师傅", rowText(q, 2, R.id.tv_name));
        assertEquals("2600元/车", rowText(q, 2, R.id.tv_freight));
        assertEquals(View.VISIBLE, row(q, 2).findViewById(R.id.img_hzg).getVisibility());
        assertEquals(View.GONE, q.findViewById(R.id.bottomlayout).getVisibility());

        row(q, 1).performClick();
        Intent driver = shadowOf(q).getNextStartedActivityForResult().intent;
        assertEquals(DriverDetailActivity.class.getName(), driver.getComponent().getClassName());
        assertEquals("13900000002", ((DriverInfo) driver.getSerializableExtra("data")).getTelephone());

        assertEquals(null, trade(q, 2));
        Intent detail = shadowOf(q).getNextStartedActivityForResult().intent;
        assertEquals(QuoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("dr3001", ((QuoteInfo) detail.getSerializableExtra("quote")).getDriver().getRecid());
    }

    @Test
    public void changedQuoteReloadsAndBusyDriverWarns() throws Exception {
        Activity q = quotesOfRow(0, 3)[1];
        // 王师傅 lowers his price after the list was loaded
        server.store.find("quotes", "recid", "q6001").put("price", 2500).put("version", 99);
        Dialog changed = trade(q, 2);
        assertEquals("报价已变更，最新报价2500元", ((TextView) changed.findViewById(R.id.tv_content)).getText().toString());
        changed.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> rowText(q, 2, R.id.tv_freight).equals("2500元/车"));

        // 李师傅 still carries another shipper's load
        server.store.add("waybills", new JSONObject().put("recid", "wb9001").put("enterpriseid", "en1009").put("state", 2)
                .put("startcity", "南京").put("endcity", "无锡").put("goodsdes", "水泥")
                .put("driver", new JSONObject().put("recid", "dr3002").put("name", "李师傅")));
        Dialog busy = trade(q, 1);
        assertEquals("该车主已承接其它货源，尚有未完成的运单", ((TextView) busy.findViewById(R.id.tv_content)).getText().toString());
        busy.findViewById(R.id.btn_confirm).performClick();
        Intent warned = shadowOf(q).getNextStartedActivityForResult().intent;
        assertEquals(2, warned.getIntExtra("retcode", 0));
        Activity detail = open(QuoteDetailActivity.class, warned);
        assertEquals("李师傅有1个未完成运单：南京-无锡 水泥", text(detail, R.id.tv_extrades));
        assertEquals("2700元/车", text(detail, R.id.tv_freight));
    }

    @Test
    public void bidOnABidSupply() throws Exception {
        Activity[] dq = quotesOfRow(2, 2);
        Activity d = dq[0], q = dq[1];
        assertEquals("给中石化报价", ((TextView) q.findViewById(R.id.btn_quote)).getText().toString());
        assertEquals("115元/吨(承接32吨)", rowText(q, 0, R.id.tv_freight));
        assertEquals(View.GONE, row(q, 0).findViewById(R.id.tv_trade).getVisibility());

        EditText price = (EditText) q.findViewById(R.id.edt_quote);
        price.setText("0");
        click(q, R.id.btn_quote);
        assertEquals("请填入正确的报价", ShadowToast.getTextOfLatestToast());

        row(q, 0).performClick();
        assertEquals("115", price.getText().toString());
        price.setText("118");
        click(q, R.id.btn_quote);
        waitUntil(q::isFinishing);
        assertEquals("报价已提交给中石化", ShadowToast.getTextOfLatestToast());
        JSONObject g = server.store.find("goods", "recid", "g5003");
        assertEquals(118, g.getDouble("quote"), 0);
        assertEquals(1, g.getInt("bidstate"));
        assertEquals("dr3002", g.getString("bidundertaker"));

        shadowOf(d).receiveResult(q.getIntent(), Activity.RESULT_OK, shadowOf(q).getResultIntent());
        waitUntil(() -> text(d, R.id.tv_quote).equals("118元"));
        assertEquals("投标中", text(d, R.id.tv_has_bid));
    }
}
