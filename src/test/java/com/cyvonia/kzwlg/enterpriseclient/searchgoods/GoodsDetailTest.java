package com.cyvonia.kzwlg.enterpriseclient.searchgoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cyvonia.kzwlg.enterpriseclient.R;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** A goods' detail from a list row; quote on it, take a fixed-price load, cancel. */
public class GoodsDetailTest extends SearchGoodsBase {

    private JSONObject myQuote(String goods) {
        List<JSONObject> q = server.store.where("searchquotes",
                o -> goods.equals(o.optString("goods")) && "en1001".equals(o.optString("enterpriseid")));
        return q.isEmpty() ? null : q.get(0);
    }

    @Test
    public void quotesOnGoodsFromTheListAndCancelsTheQuote() throws Exception {
        GoodsListActivity list = goodsList();
        JSONObject goods = server.store.find("searchgoods", "recid", "g8001").put("state", -1); // deleted after the list came
        Activity gone = openRow(list, R.id.lv_goods, 0);
        waitToast("该货源已被货主删除");
        click(gone, R.id.img_phone); // no number to call, and no crash
        assertNull(shadowOf(app).getNextStartedActivity());
        goods.put("state", 0);
        GoodsDetailsActivity detail = (GoodsDetailsActivity) openRow(list, R.id.lv_goods, 0);
        View d = detail.getWindow().getDecorView();

        waitUntil(() -> !text(d, R.id.tv_enterprise_name).isEmpty());
        assertEquals("苏州精工机械有限公司", text(d, R.id.tv_enterprise_name));
        assertEquals("0512-66001001", text(d, R.id.tv_enterprise_phonenum));
        assertTrue(shown(d, R.id.img_fkp) && shown(d, R.id.img_certificate) && shown(d, R.id.img_hzg));
        assertEquals("苏州市", text(d, R.id.tv_startPlace_city));
        assertEquals("苏州市吴中区木渎镇金枫路18号", text(d, R.id.tv_startPlace_addr));
        assertEquals("武汉市", text(d, R.id.tv_endPlace_city));
        assertEquals("约608公里", text(d, R.id.tv_distance));
        assertEquals("整车", text(d, R.id.tv_supply_type));
        assertEquals("厢式9.6米", text(d, R.id.tv_carlength_type));
        assertEquals("运价", text(d, R.id.tv_priceStr));
        assertEquals("3200元/车", text(d, R.id.tv_price));
        assertEquals("需带雨布，装货有叉车", text(d, R.id.tv_memo));
        assertEquals("我要报价", text(d, R.id.btn_quote));
        assertFalse(shown(d, R.id.btn_cancel_quote));

        click(detail, R.id.img_phone);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0512-66001001", call.getDataString());

        click(detail, R.id.btn_quote);
        GoodsQuoteActivity quote = (GoodsQuoteActivity) started();
        assertEquals("报价", text(quote.getWindow().getDecorView(), R.id.tv_title));
        EditText price = quote.findViewById(R.id.edt_quote);
        assertEquals("3200", price.getText().toString());
        price.setText("3000");
        click(quote, R.id.btn_quote);
        waitToast("报价成功");
        returnTo(detail, quote);
        JSONObject q = myQuote("g8001");
        assertEquals(3000, q.getDouble("price"), 0);
        assertEquals(0, q.getInt("quotetype"));
        assertEquals("3000元/车", text(d, R.id.tv_myquote));
        assertEquals("取消报价", text(d, R.id.btn_cancel_quote));
        assertEquals("重新报价", text(d, R.id.btn_quote));

        click(detail, R.id.btn_cancel_quote);
        assertEquals("您确定取消对苏州市-武汉市这条货源的报价？", waitDialog());
        confirmDialog();
        waitToast("报价已取消");
        assertNull(myQuote("g8001"));
        assertFalse(shown(d, R.id.btn_cancel_quote));
        assertEquals("我要报价", text(d, R.id.btn_quote));

        // back on the list, which loads its first page again
        click(detail, R.id.img_titleback);
        returnTo(list, detail);
        assertEquals(20, goodsRows(list).size());
    }

    @Test
    public void takesAFixedPriceLoad() throws Exception {
        GoodsListActivity list = goodsList();
        Activity detail = openRow(list, R.id.lv_goods, 1);
        View d = detail.getWindow().getDecorView();
        waitUntil(() -> "一口价".equals(text(d, R.id.tv_priceStr)));
        assertEquals("1200元/车", text(d, R.id.tv_price));
        assertEquals("承接货源", text(d, R.id.btn_quote));

        click(detail, R.id.btn_quote);
        assertEquals("是否确定承接货源？", waitDialog());
        confirmDialog();
        waitToast("承接货源成功");
        assertEquals(1200, myQuote("g8002").getDouble("price"), 0);
        assertEquals("取消承接", text(d, R.id.btn_cancel_quote));
        assertFalse(shown(d, R.id.btn_quote));
        assertEquals("1200元/车", text(d, R.id.tv_myquote));
    }
}
