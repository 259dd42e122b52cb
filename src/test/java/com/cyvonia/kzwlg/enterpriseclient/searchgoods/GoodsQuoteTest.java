package com.cyvonia.kzwlg.enterpriseclient.searchgoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.cyvonia.kzwlg.enterpriseclient.R;

import org.json.JSONObject;
import org.junit.Test;

/** The quote screen's rules, and the server's answers when the owner changed, sold or deleted the goods. */
public class GoodsQuoteTest extends SearchGoodsBase {

    private Activity detail;

    private GoodsQuoteActivity quotePage(Activity list, int row) {
        detail = openRow(list, R.id.lv_goods, row);
        // the detail draws the server's copy of the goods, which the quote page is given
        waitUntil(() -> !text(detail, R.id.tv_enterprise_name).isEmpty() && shown(detail.getWindow().getDecorView(), R.id.btn_quote));
        click(detail, R.id.btn_quote);
        return (GoodsQuoteActivity) started();
    }

    private void submit(Activity quote, String price, String quantity) {
        ((EditText) quote.findViewById(R.id.edt_quote)).setText(price);
        if (quantity != null) {
            ((EditText) quote.findViewById(R.id.edt_quantity)).setText(quantity);
        }
        click(quote, R.id.btn_quote);
    }

    @Test
    public void partLoadQuoteNeedsAPriceAndAQuantityWithinTheGoods() throws Exception {
        GoodsListActivity list = goodsList();
        click(list, R.id.btn_bulk);
        waitUntil(() -> goodsRows(list).size() == 6); // the part-load goods replace the whole-vehicle page
        GoodsQuoteActivity quote = quotePage(list, 0);
        assertTrue(shown(quote.getWindow().getDecorView(), R.id.rl_quantity_input));
        assertEquals("45", ((EditText) quote.findViewById(R.id.edt_quote)).getText().toString());

        submit(quote, "0", "100");
        waitToast("请填入正确的报价");
        submit(quote, "40", "");
        waitToast("请填写承运量");
        submit(quote, "40", "350");
        waitToast("承运量不能大于发货量最大值");
        assertTrue(server.store.table("searchquotes").length() == 0);

        submit(quote, "40", "100");
        waitToast("报价成功");
        returnTo(detail, quote);
        JSONObject q = server.store.find("searchquotes", "goods", "g8101");
        assertEquals(40, q.getDouble("price"), 0);
        assertEquals(100, q.getDouble("quantity"), 0);
        assertEquals(1, q.getInt("quotetype"));
        View d = detail.getWindow().getDecorView();
        assertEquals("40元/吨", text(d, R.id.tv_myquote));
        assertEquals("100吨", text(d, R.id.tv_myquantity));
    }

    @Test
    public void goodsChangedSoldOrDeletedByTheirOwnerAreNotQuoted() throws Exception {
        GoodsListActivity list = goodsList();
        JSONObject goods = server.store.find("searchgoods", "recid", "g8001");
        GoodsQuoteActivity quote = quotePage(list, 0);
        // the owner edits the goods while the quote is being typed
        goods.put("version", 2).put("price", 3500);
        submit(quote, "3000", null);
        assertEquals("货源信息已被货主修改，请查看最新信息后重新报价", waitDialog());
        confirmDialog();
        returnTo(detail, quote);
        waitToast("货源数据已更新");
        assertEquals("3500元/车", text(detail.getWindow().getDecorView(), R.id.tv_price));

        // the fresh copy is quoted, but the owner has just sold the goods
        click(detail, R.id.btn_quote);
        quote = (GoodsQuoteActivity) started();
        goods.put("state", 1);
        submit(quote, "3400", null);
        waitToast("该货源已成交");
        assertFalse(quote.isFinishing());

        // and then deletes them
        goods.put("state", -1);
        submit(quote, "3300", null);
        assertEquals("该货源已被货主删除，去看看别的货源吧", waitDialog());
        confirmDialog();
        returnTo(detail, quote);
        assertNull(server.store.find("searchquotes", "goods", "g8001"));
        assertFalse(shown(detail.getWindow().getDecorView(), R.id.btnSubmitLayout));
    }
}
