package com.cyvonia.kzwlg.enterpriseclient.inquirysheet;

import static com.cyvonia.kzwlg.enterpriseclient.inquirysheet.SheetListTest.rows;
import static org.junit.Assert.assertEquals;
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
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.activity.QuoteSheetActivity;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.activity.SheetDetailsActivity;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.bean.InquirySheetInfo;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.SendGoodsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A sheet's detail, calling its consignor, quoting on it and shipping it once won. */
public class SheetDetailTest extends AppTest {

    /** Row {@code row} of the list tab {@code tabButton}, clicked: its detail, filled from the server. */
    private SheetDetailsActivity fromList(int tabButton, int row, int rowsShown) throws Exception {
        loginAs("13800000001");
        click(tab(0), R.id.rlyt_inquirysheet);
        Activity list = started();
        ListView lv = list.findViewById(R.id.listview);
        waitUntil(() -> lv.getAdapter() != null && rows(lv).getCount() == 20);
        click(list, tabButton);
        waitUntil(() -> rows(lv).getCount() == rowsShown);
        rows(lv).getView(row, null, lv).performClick();
        return filled((SheetDetailsActivity) started());
    }

    private SheetDetailsActivity filled(SheetDetailsActivity d) {
        waitUntil(() -> text(d, R.id.tv_sheetcode).length() > 0);
        return d;
    }

    /** The detail as a list row opens it: the sheet with its recid under "intent_sheet". */
    private SheetDetailsActivity detail(String recid) throws Exception {
        loginAs("13800000001");
        InquirySheetInfo sheet = new InquirySheetInfo();
        sheet.setRecid(recid);
        return filled(open(SheetDetailsActivity.class, new Intent(app, SheetDetailsActivity.class).putExtra("intent_sheet", sheet)));
    }

    /** en1001's quote as the server stored it in the sheet. */
    private JSONObject myQuote(String recid) {
        JSONArray quotes = server.store.find("inquirysheets", "recid", recid).optJSONArray("quotes");
        for (int i = 0; i < quotes.length(); i++) {
            if ("en1001".equals(quotes.optJSONObject(i).optString("enterpriseid"))) {
                return quotes.optJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void quoteOnAnOpenSheetFromTheList() throws Exception {
        SheetDetailsActivity d = fromList(R.id.btn_all, 1, 20);
        assertEquals("上海市", text(d, R.id.tv_startPlace_city));
        assertEquals("北京市", text(d, R.id.tv_endPlace_city));
        assertEquals("显示器", text(d, R.id.tv_des));
        assertEquals("20吨", text(d, R.id.tv_weight));
        assertEquals("沪上电子科技有限公司", text(d, R.id.tv_consignor_name));
        assertEquals("13700000003", text(d, R.id.tv_consignor_telephone));
        assertEquals("轻拿轻放", text(d, R.id.tv_memo));
        assertEquals(View.GONE, d.findViewById(R.id.rl_myquote).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.btn_shipnow).getVisibility());
        assertEquals("给货主报价", text(d, R.id.btn_quote));

        // Calling the consignor dials the number shown.
        shadowOf(app).grantPermissions("android.permission.CALL_PHONE");
        click(d, R.id.img_consignor_telephone);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000003", call.getDataString());

        click(d, R.id.btn_quote);
        Intent toQuote = shadowOf(app).peekNextStartedActivity();
        QuoteSheetActivity q = (QuoteSheetActivity) started();
        assertEquals("显示器 20吨", text(q, R.id.tv_goodsdes));
        assertEquals("元/吨(含税)", text(q, R.id.tv_myquote_unit));
        ((EditText) q.findViewById(R.id.edt_myquote)).setText("365.5");
        ((EditText) q.findViewById(R.id.edt_mymemo)).setText("三天内到达");
        click(q, R.id.btn_quote);
        waitUntil(q::isFinishing);
        JSONObject stored = myQuote("is6005");
        assertEquals(365.5, stored.getDouble("price"), 0);
        assertEquals("三天内到达", stored.getString("memo"));

        shadowOf(d).receiveResult(toQuote, Activity.RESULT_OK, shadowOf(q).getResultIntent());
        assertEquals("365.5元/吨", text(d, R.id.tv_myquote));
        assertEquals("三天内到达", text(d, R.id.tv_mymemo));
        assertEquals("重新报价", text(d, R.id.btn_quote));
    }

    @Test
    public void shipNowFromAWonSheetOpensTheShippingFormWithIt() throws Exception {
        SheetDetailsActivity d = fromList(R.id.btn_myquote, 1, 5);
        assertEquals("竞价成功", text(d, R.id.tv_state));
        assertEquals("160元/吨", text(d, R.id.tv_myquote));
        assertEquals(View.GONE, d.findViewById(R.id.btn_quote).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_shipnow).getVisibility());

        click(d, R.id.btn_shipnow);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent ship = shadowOf(app).peekNextStartedActivity();
        assertEquals(SendGoodsActivity.class.getName(), ship.getComponent().getClassName());
        InquirySheetInfo sheet = (InquirySheetInfo) ship.getSerializableExtra("intent_sheet");
        assertEquals("is6002", sheet.getRecid());

        Activity form = started();
        assertEquals("南京市", text(form, R.id.tv_src));
        assertEquals("杭州市", text(form, R.id.tv_dest));
        assertEquals("坯布", text(form, R.id.edt_description));
        assertEquals("18", text(form, R.id.edt_weight));
        assertEquals("南京市江宁区将军大道 88 号", text(form, R.id.tv_shipaddr));
        assertEquals("杭州市余杭区良渚街道 9 号", text(form, R.id.tv_unloadAddr));
        assertEquals("需厢式车", text(form, R.id.edt_remarks));
    }

    @Test
    public void aConsignorWithoutSendingUnitCannotBeShippedFor() throws Exception {
        SheetDetailsActivity d = detail("is6003");
        click(d, R.id.btn_shipnow);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("缺少货主关联发货单位信息，请在Web端补充信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLostSheetOffersNothing() throws Exception {
        SheetDetailsActivity d = detail("is6004");
        assertEquals("竞价失败", text(d, R.id.tv_state));
        assertEquals("420元/方", text(d, R.id.tv_myquote));
        assertEquals(View.GONE, d.findViewById(R.id.bottomlayout).getVisibility());
    }

    @Test
    public void aZeroPriceIsRefusedAndSoIsAQuoteAfterTheSheetClosed() throws Exception {
        SheetDetailsActivity d = detail("is6001");
        assertEquals("竞价中", text(d, R.id.tv_state));
        assertEquals("重新报价", text(d, R.id.btn_quote));
        click(d, R.id.btn_quote);
        QuoteSheetActivity q = (QuoteSheetActivity) started();
        EditText price = q.findViewById(R.id.edt_myquote);
        assertEquals("180", price.getText().toString());

        price.setText("0");
        click(q, R.id.btn_quote);
        assertEquals("请填入正确的报价", ShadowToast.getTextOfLatestToast());

        // Meanwhile the consignor awards the sheet to another carrier: the server refuses the quote.
        server.store.find("inquirysheets", "recid", "is6001").put("winner", "en1002");
        price.setText("170");
        click(q, R.id.btn_quote);
        waitUntil(() -> "该询价单已截止报价".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!q.isFinishing());
        assertEquals(180, myQuote("is6001").getDouble("price"), 0);
    }
}
