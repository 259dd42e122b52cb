package com.cyvonia.kzwlg.enterpriseclient.supply;

import static com.cyvonia.kzwlg.enterpriseclient.supply.SupplyListTest.row;
import static com.cyvonia.kzwlg.enterpriseclient.supply.SupplyListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cyvonia.kzwlg.enterpriseclient.AppTest;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The trade on one quote, which makes a waybill. */
public class QuoteDetailTest extends AppTest {

    Activity list, detail, quotes;

    /** The seeded waybills keep the quoting drivers busy: these tests trade with free drivers. */
    static void clearWaybills(stubserver.StubServer server) {
        org.json.JSONArray t = server.store.table("waybills");
        while (t.length() > 0) {
            t.remove(0);
        }
    }

    /** From Home: supply list, the detail of its first supply (南京-上海) and its quotes. */
    void openQuotes() throws Exception {
        loginAs("13800000001");
        clearWaybills(server);
        click(tab(0), R.id.rlyt_supplylist);
        list = started();
        waitUntil(() -> rows(list) == 5);
        ((ListView) list.findViewById(R.id.listview)).performItemClick(row(list, 0), 1, 1);
        detail = open(SupplyDetailActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        waitUntil(() -> !text(detail, R.id.tv_consignor_enname).isEmpty());
        click(detail, R.id.btn_quote);
        quotes = open(QuoteListActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        waitUntil(() -> rows(quotes) == 3);
    }

    /** "Trade" on quote row i, and the trade screen the check opens. */
    Activity tradeScreen(int i) {
        while (shadowOf(quotes).getNextStartedActivityForResult() != null) {
            // screens started before are not the trade screen
        }
        row(quotes, i).findViewById(R.id.tv_trade).performClick();
        waitUntil(() -> shadowOf(quotes).peekNextStartedActivityForResult() != null);
        return open(QuoteDetailActivity.class, shadowOf(quotes).getNextStartedActivityForResult().intent);
    }

    @Test
    public void tradeMakesAWaybill() throws Exception {
        openQuotes();
        Activity t = tradeScreen(2);
        assertEquals("南京", text(t, R.id.tv_src));
        assertEquals("上海", text(t, R.id.tv_dest));
        assertEquals("王师傅", text(t, R.id.tv_driver));
        assertEquals("2600元/车", text(t, R.id.tv_freight));
        click(t, R.id.rl_trade);
        waitUntil(t::isFinishing);
        assertEquals("运单成交完成", ShadowToast.getTextOfLatestToast());

        JSONObject g = server.store.find("goods", "recid", "g5001");
        assertEquals(2, g.getInt("state"));
        String waybill = shadowOf(t).getResultIntent().getStringExtra("waybill_id");
        JSONObject w = server.store.find("waybills", "recid", waybill);
        assertEquals("en1001", w.getString("enterpriseid"));
        assertEquals(1, w.getInt("state"));
        assertEquals("王师傅", w.getString("drivername"));
        assertEquals("dr3001", w.getJSONObject("driver").getString("recid"));
        assertEquals(2600, w.getDouble("freight"), 0);
        assertEquals("日用百货", w.getString("goodsdes"));
        assertEquals("钱经理", w.getJSONObject("consignee").getString("name"));

        // the result travels back: quotes and detail close, the list reloads
        shadowOf(quotes).receiveResult(t.getIntent(), Activity.RESULT_OK, shadowOf(t).getResultIntent());
        assertTrue(quotes.isFinishing());
        assertEquals(waybill, shadowOf(quotes).getResultIntent().getStringExtra("waybill_id"));
        Intent toDetail = shadowOf(quotes).getResultIntent();
        shadowOf(detail).receiveResult(quotes.getIntent(), Activity.RESULT_OK, toDetail);
        assertTrue(detail.isFinishing());
        shadowOf(list).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        waitUntil(() -> SupplyListTest.text(row(list, 0), R.id.tv_status).equals("已完成"));
    }

    @Test
    public void staleQuoteIsRefusedThenACarrierIsTraded() throws Exception {
        openQuotes();
        Activity t = tradeScreen(0);
        assertEquals("承运企业", text(t, R.id.tv_driverStr));
        assertEquals("苏通物流有限公司", text(t, R.id.tv_driver));
        // the carrier changes its price while the trade screen is open
        server.store.find("quotes", "recid", "q6003").put("price", 2550).put("version", 7);
        click(t, R.id.rl_trade);
        waitUntil(() -> "报价已变更，最新报价2550元".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(t.isFinishing());
        assertEquals(0, server.store.table("waybills").length());

        // back in the list the check reloads the quote, and the trade goes through
        t.finish();
        row(quotes, 0).findViewById(R.id.tv_trade).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> SupplyListTest.text(row(quotes, 0), R.id.tv_freight).equals("2550元/车"));
        Activity again = tradeScreen(0);
        assertEquals("2550元/车", text(again, R.id.tv_freight));
        click(again, R.id.rl_trade);
        waitUntil(again::isFinishing);
        JSONObject w = server.store.find("waybills", "enterpriseid", "en1001");
        assertEquals("苏通物流有限公司", w.getString("drivername"));
        assertEquals("en1002", w.getJSONObject("undertaker").getString("recid"));
        assertEquals(2550, w.getDouble("freight"), 0);
    }
}
