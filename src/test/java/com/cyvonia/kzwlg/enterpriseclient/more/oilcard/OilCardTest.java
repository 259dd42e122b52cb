package com.cyvonia.kzwlg.enterpriseclient.more.oilcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.more.MoreScreens;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.DetailUnTransportActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.SetDownPaymentTypeActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Oil cards: the enterprise's cards from Discover (search, detail, its waybill), a waybill's cards, cards picked for a down payment. */
public class OilCardTest extends MoreScreens {

    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    /** The text of a view of the row, "" while hidden. */
    private static String shownText(View v, int id) {
        TextView t = v.findViewById(id);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    /** Each row as "number amount status", as the list shows it. */
    private static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
            View r = row(lv, i);
            out.add((shownText(r, R.id.tv_num) + " " + shownText(r, R.id.tv_amount) + " " + shownText(r, R.id.tv_status)).trim());
        }
        return out;
    }

    @Test
    public void theCardsOfDiscoverAreSearchedAndOpenTheWaybillTheyPaid() throws Exception {
        JSONObject wb = server.store.find("waybills", "recid", "wb5011"); // the waybill oc9005 and oc9006 paid
        loginAs("13800000001");
        Activity list = next(tab(1), R.id.rl_MyOilCard);
        ListView lv = list.findViewById(R.id.listview);
        waitUntil(() -> rows(lv).size() == 7);
        assertEquals("[编号：9100320000010001 500 元 未使用, 编号：9100320000020003 无面额 未使用, 编号：9100320000030006 600 元 已使用]",
                List.of(rows(lv).get(0), rows(lv).get(2), rows(lv).get(5)).toString());

        Activity search = next(list, R.id.searchLayout);
        type(search, R.id.edt_search, "30005");
        ListView found = search.findViewById(R.id.listview);
        assertEquals("[编号：9100320000030005 1000 元 已使用]", rows(found).toString());
        row(found, 0).findViewById(R.id.rl_bg).performClick();
        Activity detail = started();
        waitUntil(() -> detail.findViewById(R.id.rl_waybill).getVisibility() == View.VISIBLE);
        assertEquals(wb.optString("startcity") + " " + wb.optString("endcity") + " " + wb.optString("drivername"),
                text(detail, R.id.tv_from) + " " + text(detail, R.id.tv_to) + " " + text(detail, R.id.tv_driver));
        click(detail, R.id.rl_waybill);
        Intent waybill = shadowOf(app).peekNextStartedActivity();
        assertEquals("wb5011", ((WaybillInfo) waybill.getSerializableExtra("waybill")).getRecid());

        // the waybill's detail lists the cards that paid it
        ListView cards = cardsOf(started(), "2张");
        assertEquals("[编号：9100320000030005 1000 元, 编号：9100320000030006 600 元 待充值]", rows(cards).toString());
    }

    /** The list of a waybill's cards, opened from its detail's card count once that shows. */
    private ListView cardsOf(Activity waybill, String count) {
        waitUntil(() -> count.equals(text(waybill, R.id.tv_oilcardNum)));
        Activity list = next(waybill, R.id.tv_oilcardNum);
        ListView lv = list.findViewById(R.id.listview);
        waitUntil(() -> lv.getAdapter() != null);
        assertEquals("油卡", text(list, R.id.title_textview));
        assertEquals(View.GONE, list.findViewById(R.id.searchLayout).getVisibility());
        return lv;
    }

    @Test
    public void cardsPaidAsADownPaymentStayWithinItsCapAndGoWithTheWaybill() throws Exception {
        loginAs("13800000001");
        // wb5001 confirmed for 50 t at 120元/吨 from its detail: a freight of 6000 with 30 % down
        Intent wb5001 = new Intent(app, DetailUnTransportActivity.class).putExtra("waybill_id", "wb5001");
        Activity detail = open(DetailUnTransportActivity.class, wb5001);
        waitUntil(() -> "确认运单".equals(text(detail, R.id.btn_orange)));
        Activity confirm = next(detail, R.id.btn_orange);
        type(confirm, R.id.edt_quantity, "50");
        Activity pay = next(confirm, R.id.downpaymentTypeLayout);
        Activity list = next(pay, R.id.oilcardLayout);
        ListView lv = list.findViewById(R.id.listview);
        waitUntil(() -> rows(lv).size() == 3);
        assertEquals("选择油卡 [编号：9100320000010001 500 元, 编号：9100320000010002 800 元, 编号：9100320000020003 无面额]",
                text(list, R.id.title_textview) + " " + rows(lv));
        click(list, R.id.btn_confirm);
        assertEquals("未选择油卡", toast());
        Activity search = next(list, R.id.searchLayout); // a card picked in a search is gone with it when the next finds nothing
        type(search, R.id.edt_search, "10001");
        row(search.findViewById(R.id.listview), 0).findViewById(R.id.rl_bg).performClick();
        type(search, R.id.edt_search, "99999");
        assertEquals(View.GONE, search.findViewById(R.id.bottomlayout).getVisibility());

        row(lv, 2).findViewById(R.id.rl_bg).performClick();
        EditText amount = row(lv, 2).findViewById(R.id.edt_oilcard);
        assertEquals("1800", amount.getText().toString());
        amount.setText("2000");
        click(list, R.id.btn_confirm);
        assertEquals("输入油卡金额已超出限制范围", toast());
        row(lv, 2).findViewById(R.id.rl_bg).performClick();

        row(lv, 0).findViewById(R.id.rl_bg).performClick();
        row(lv, 1).findViewById(R.id.rl_bg).performClick();
        click(list, R.id.btn_confirm);
        answer(pay, list);
        answer(confirm, pay);
        click(confirm, R.id.btn_confirm);
        JSONObject w = server.store.find("waybills", "recid", "wb5001");
        waitUntil(() -> w.optInt("status") == 15);
        assertEquals("3 1300.0 [\"oc9001\",\"oc9002\"]", w.getInt("dppaymentway") + " " + w.getDouble("downpayment") + " " + w.get("oilcardidlist"));

        // the cards go with the waybill: used, naming it, and no longer offered for a down payment
        Activity mine = next(tab(1), R.id.rl_MyOilCard);
        ListView all = mine.findViewById(R.id.listview);
        waitUntil(() -> rows(all).size() == 7);
        assertEquals("[编号：9100320000010001 500 元 已使用, 编号：9100320000010002 800 元 已使用]", rows(all).subList(0, 2).toString());
        row(all, 0).findViewById(R.id.rl_bg).performClick();
        Activity card = started();
        waitUntil(() -> card.findViewById(R.id.rl_waybill).getVisibility() == View.VISIBLE);
        assertEquals("南京市 上海市", text(card, R.id.tv_from) + " " + text(card, R.id.tv_to));
        Activity next = open(SetDownPaymentTypeActivity.class, new Intent(app, SetDownPaymentTypeActivity.class)
                .putExtra("freight", 6000.0).putExtra("dppercent", 0.3));
        ListView again = next(next, R.id.oilcardLayout).findViewById(R.id.listview);
        waitUntil(() -> again.getAdapter() != null);
        assertEquals("[编号：9100320000020003 无面额]", rows(again).toString());
    }
}
