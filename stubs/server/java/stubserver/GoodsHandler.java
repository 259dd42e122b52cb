/*
 * Part of the stand-in server (see StubServer): this enterprise's goods (/servlets/en/goods/...).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

public class GoodsHandler {

    static void register(StubServer s) {
        // My supplies, the carriers' quotes on them and the trade that makes a waybill.
        s.register("/servlets/en/goods/getrecords", GoodsHandler::records);
        s.register("/servlets/en/goods/delete", GoodsHandler::delete);
        s.register("/servlets/en/goods/getbyid", GoodsHandler::byId);
        s.register("/servlets/en/goods/quotelist", GoodsHandler::quotes);
        s.register("/servlets/en/goods/bid", GoodsHandler::bid);
        s.register("/servlets/en/goods/tradecheck", GoodsHandler::tradeCheck);
        s.register("/servlets/en/goods/trade", GoodsHandler::trade);
        datesFromToday(s.store);
    }

    // ---- my supplies, quotes and trade: table goods (rows in the shape of goods/getbyid, plus
    // enterpriseid and publisher, the account that published it), table quotes ({recid, goods,
    // usertype 1 driver / 2 enterprise, undertaker, driver{..} or enterprise{..}, price, quantity,
    // time, version}); a trade adds a row to table waybills. ----

    static final long DAY = 24L * 3600 * 1000;

    /** Seed supplies give their loading day relative to today ("loadingday": 0 today, 1 tomorrow...). */
    static void datesFromToday(Store store) {
        long today = startOfToday();
        for (JSONObject g : store.where("goods", o -> o.has("loadingday"))) {
            try {
                g.put("loadingtime", today + g.optInt("loadingday") * DAY + 8 * 3600 * 1000L);
                g.remove("loadingday");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static long startOfToday() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The supply of this request's enterprise with this recid, or null. */
    static JSONObject myGoods(Call c, String recid) {
        String en = c.enterprise().optString("recid");
        List<JSONObject> found = c.store.where("goods",
                g -> g.optString("recid").equals(recid) && en.equals(g.optString("enterpriseid")));
        return found.isEmpty() ? null : found.get(0);
    }

    static List<JSONObject> quotesOf(Call c, String goods) {
        List<JSONObject> list = c.store.where("quotes", q -> goods.equals(q.optString("goods")));
        list.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        return list;
    }

    /** A supply as the app reads it, with the number of quotes made on it. */
    static JSONObject goodsOut(Call c, JSONObject g) throws Exception {
        JSONObject o = new JSONObject(g.toString());
        o.put("offercount", quotesOf(c, g.optString("recid")).size());
        return o;
    }

    /** A city filter: a province or city code matches the places inside it. */
    static boolean inCity(String filter, String code) {
        String prefix = filter == null ? "" : filter;
        while (prefix.endsWith("00")) {
            prefix = prefix.substring(0, prefix.length() - 2);
        }
        return prefix.isEmpty() || code.startsWith(prefix);
    }

    static JSONObject records(Call c) throws Exception {
        JSONObject r = c.reqdata;
        String en = c.enterprise().optString("recid");
        String me = c.staff() != null ? c.staff().optString("recid") : en;
        int state = r.optInt("state");
        int days = new int[] {0, 1, 3, 5}[Math.max(0, Math.min(3, r.optInt("loadingtime")))];
        long from = startOfToday();
        List<JSONObject> list = c.store.where("goods", g -> en.equals(g.optString("enterpriseid"))
                && inCity(r.optString("startcitycode", null), g.optString("startcitycode"))
                && inCity(r.optString("endcitycode", null), g.optString("endcitycode"))
                && (state == 0 || (state == 1 ? g.optInt("state") == 0 || g.optInt("state") == 1
                        : g.optInt("state") == state))
                && (days == 0 || (g.optLong("loadingtime") >= from && g.optLong("loadingtime") < from + days * DAY))
                && (!r.optBoolean("onlymine") || me.equals(g.optString("publisher", en)))
                && (!r.optBoolean("hasquote") || quotesOf(c, g.optString("recid")).size() > 0)
                && (r.optInt("goodstype") == 0 || g.optInt("goodstype") == r.optInt("goodstype"))
                && (!r.optBoolean("isfixedprice") || g.optBoolean("isfixedprice")));
        list.sort((a, b) -> Long.compare(b.optLong("publishtime"), a.optLong("publishtime")));
        int offset = Math.max(0, r.optInt("offset"));
        int limit = r.optInt("limit", 20);
        JSONArray page = new JSONArray();
        for (int i = offset; i < list.size() && i < offset + limit; i++) {
            page.put(goodsOut(c, list.get(i)));
        }
        return c.ok(new JSONObject().put("list", page).put("hasmore", offset + limit < list.size()));
    }

    static JSONObject delete(Call c) throws Exception {
        JSONObject g = myGoods(c, c.reqdata.optString("recid"));
        if (g == null) {
            return c.fail(1, "\u8d27\u6e90\u4e0d\u5b58\u5728");
        }
        c.store.remove("goods", "recid", g.optString("recid"));
        return c.ok(null);
    }

    static JSONObject byId(Call c) throws Exception {
        JSONObject g = myGoods(c, c.reqdata.optString("recid"));
        if (g == null) {
            return c.fail(1, "\u8d27\u6e90\u4e0d\u5b58\u5728");
        }
        return c.ok(goodsOut(c, g));
    }

    static JSONObject quotes(Call c) throws Exception {
        JSONObject g = myGoods(c, c.reqdata.optString("goods"));
        if (g == null) {
            return c.fail(1, "\u8d27\u6e90\u4e0d\u5b58\u5728");
        }
        List<JSONObject> list = quotesOf(c, g.optString("recid"));
        int offset = Math.max(0, c.reqdata.optInt("offset"));
        int limit = c.reqdata.optInt("limit", 20);
        JSONArray page = new JSONArray();
        for (int i = offset; i < list.size() && i < offset + limit; i++) {
            page.put(list.get(i));
        }
        return c.ok(new JSONObject().put("list", page).put("hasmore", offset + limit < list.size()));
    }

    /** The enterprise's own price for a bid supply, which it gives to the supply's source. */
    static JSONObject bid(Call c) throws Exception {
        JSONObject g = myGoods(c, c.reqdata.optString("goods"));
        double price = c.reqdata.optDouble("price", 0);
        if (g == null || g.optString("source").isEmpty()) {
            return c.fail(1, "\u8be5\u8d27\u6e90\u4e0d\u662f\u62db\u6807\u8d27\u6e90");
        }
        if (g.optInt("bidstate") != 0 && g.optInt("bidstate") != 1) {
            return c.fail(1, "\u7ade\u6807\u5df2\u7ed3\u675f\uff0c\u4e0d\u53ef\u62a5\u4ef7");
        }
        if (!(price > 0)) {
            return c.fail(1, "\u8bf7\u586b\u5165\u6b63\u786e\u7684\u62a5\u4ef7");
        }
        g.put("quote", price).put("bidstate", 1).put("version", g.optLong("version") + 1);
        if (c.reqdata.has("undertaker")) {
            g.put("bidundertaker", c.reqdata.optString("undertaker")).put("bidusertype", c.reqdata.optInt("usertype"));
        }
        return c.ok(null).put("description", "\u62a5\u4ef7\u5df2\u63d0\u4ea4\u7ed9" + g.optString("source"));
    }

    /** The quote a trade request names (goods, undertaker, usertype), or null. */
    static JSONObject quoteOf(Call c, JSONObject g) {
        String undertaker = c.reqdata.optString("undertaker");
        int usertype = c.reqdata.optInt("usertype");
        for (JSONObject q : quotesOf(c, g.optString("recid"))) {
            if (q.optString("undertaker").equals(undertaker) && q.optInt("usertype") == usertype) {
                return q;
            }
        }
        return null;
    }

    /** Why this supply can take no trade now (state 2 traded, -1 expired), or null. */
    static JSONObject closed(Call c, JSONObject g) {
        if (g == null) {
            return c.fail(4, "\u8d27\u6e90\u4e0d\u5b58\u5728");
        }
        if (g.optInt("state") == 2 || g.optInt("state") == -1) {
            return c.fail(3, "\u8be5\u8d27\u6e90\u5df2\u6210\u4ea4\u6216\u5df2\u5931\u6548");
        }
        return null;
    }

    /** The quote's price and version as they are now, when the app holds an older one. */
    static JSONObject changed(Call c, JSONObject q) throws Exception {
        if (q == null) {
            return c.fail(1, "\u8be5\u62a5\u4ef7\u5df2\u64a4\u9500");
        }
        if (q.optLong("version") != c.reqdata.optLong("version")) {
            JSONObject r = c.fail(1, "\u62a5\u4ef7\u5df2\u53d8\u66f4\uff0c\u6700\u65b0\u62a5\u4ef7"
                    + new BigDecimal(q.optDouble("price")).stripTrailingZeros().toPlainString() + "\u5143");
            return r.put("respdata", new JSONObject().put("price", q.optDouble("price")).put("version", q.optLong("version")));
        }
        return null;
    }

    /** 0 can trade; 1 quote changed or withdrawn; 2 the driver still carries an unfinished waybill. */
    static JSONObject tradeCheck(Call c) throws Exception {
        JSONObject g = myGoods(c, c.reqdata.optString("goods"));
        JSONObject refused = closed(c, g);
        JSONObject q = refused != null ? null : quoteOf(c, g);
        refused = refused != null ? refused : changed(c, q);
        if (refused != null) {
            return refused;
        }
        String undertaker = q.optString("undertaker");
        List<JSONObject> busy = c.store.where("waybills", w -> q.optInt("usertype") == 1
                && w.optJSONObject("driver") != null && undertaker.equals(w.optJSONObject("driver").optString("recid"))
                && (w.optInt("state") == 1 || w.optInt("state") == 2));
        if (!busy.isEmpty()) {
            JSONObject w = busy.get(0);
            String bill = q.optJSONObject("driver").optString("name") + "\u6709" + busy.size() + "\u4e2a\u672a\u5b8c\u6210\u8fd0\u5355\uff1a"
                    + w.optString("startcity") + "-" + w.optString("endcity") + " " + w.optString("goodsdes");
            JSONObject r = c.fail(2, "\u8be5\u8f66\u4e3b\u5df2\u627f\u63a5\u5176\u5b83\u8d27\u6e90\uff0c\u5c1a\u6709\u672a\u5b8c\u6210\u7684\u8fd0\u5355");
            return r.put("respdata", new JSONObject().put("price", q.optDouble("price")).put("version", q.optLong("version"))
                    .put("unfinishbill", bill));
        }
        return c.ok(null);
    }

    /** Accepts the quote: the supply is traded and a waybill (state 1, not yet transported) is made. */
    static JSONObject trade(Call c) throws Exception {
        JSONObject g = myGoods(c, c.reqdata.optString("goods"));
        JSONObject refused = closed(c, g);
        JSONObject q = refused != null ? null : quoteOf(c, g);
        refused = refused != null ? refused : changed(c, q);
        if (refused != null) {
            return refused;
        }
        boolean byVolume = g.optInt("unit", 1) == 2;
        double quantity = q.optDouble("quantity", 0) > 0 ? q.optDouble("quantity")
                : byVolume ? g.optDouble("volume1", 0) : g.optDouble("weight1", 0);
        JSONObject driver = q.optJSONObject("driver");
        JSONObject w = new JSONObject()
                .put("recid", c.store.newId("wb"))
                .put("enterpriseid", g.optString("enterpriseid"))
                .put("goods", g.optString("recid"))
                .put("state", 1)
                .put("drivername", driver != null ? driver.optString("name") : q.optJSONObject("enterprise").optString("name"))
                .put("startcity", g.optString("startcity")).put("startcitycode", g.optString("startcitycode"))
                .put("endcity", g.optString("endcity")).put("endcitycode", g.optString("endcitycode"))
                .put("goodsdes", g.optString("goodsdes"))
                .put("unit", g.optInt("unit", 1))
                .put("price", q.optDouble("price"))
                .put("pricetype", g.optInt("pricetype"))
                .put("loadingtime", g.optLong("loadingtime"))
                .put("memo", g.optString("memo"))
                .put("weight", byVolume ? g.optDouble("weight1", 0) : quantity)
                .put("volume", byVolume ? quantity : g.optDouble("volume1", 0))
                .put("freight", g.optInt("pricetype") == 0 ? q.optDouble("price") : q.optDouble("price") * quantity)
                .put("tradedtime", System.currentTimeMillis())
                .put("inquirysheetcode", g.optString("inquirysheetcode"))
                .put("deposit", 0).put("isdepositpaid", false).put("canevaluate", false);
        if (driver != null) {
            w.put("driver", driver);
        } else {
            w.put("undertaker", q.optJSONObject("enterprise"));
        }
        for (String party : new String[] {"consignor", "consignee"}) {
            JSONObject p = g.optJSONObject(party);
            if (p != null) {
                w.put(party, new JSONObject(p.toString()).put("name", p.optString("contact")));
            }
        }
        c.store.add("waybills", w);
        g.put("state", 2).put("version", g.optLong("version") + 1);
        q.put("traded", true).put("waybill", w.optString("recid"));
        return c.ok(new JSONObject().put("waybill", w.optString("recid")));
    }
}
