/*
 * Part of the stand-in server (see StubServer): other shippers' goods and the waybills appointed to this enterprise (/servlets/en/searchgoods/..., /servlets/en/waybill/appoint/...).
 * Table "searchgoods" (seed searchgoods.json) holds the goods other shippers published around the
 * country: goodstype 1 whole vehicle / 2 part-load (bulk), a fixed price (isfixedprice) or open to
 * quotes, the shipper under "enterprise", a version that grows with each edit of its owner, and
 * state (0 open, 1 traded, -1 deleted by its owner). This enterprise's quotes and fixed-price takes
 * on them are rows of table "searchquotes" ({recid, goods, enterpriseid, price, quantity,
 * quotetype, createtime}). Table "appointwaybills" (seed appointwaybills.json) holds the waybills
 * other shippers appointed to a carrier enterprise ("appointee"), in the shape the app's appoint
 * tasks parse; state 9 no car yet, 10 car appointed, 15 to pay, 12 in transport, -1 cancelled.
 * Seed rows give times relative to now (loadingday: days from today; publishago, tradedago,
 * cancelago: minutes ago); they become absolute times the first time a row is read.
 */
package stubserver;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.List;

public class SearchGoodsHandler {

    static final String NO_GOODS = "\u8d27\u6e90\u4e0d\u5b58\u5728";
    static final String NO_WAYBILL = "\u8fd0\u5355\u4e0d\u5b58\u5728";

    static void register(StubServer s) {
        s.register("/servlets/en/searchgoods/search", SearchGoodsHandler::search);
        s.register("/servlets/en/searchgoods/getbyid", SearchGoodsHandler::byId);
        s.register("/servlets/en/searchgoods/quote", SearchGoodsHandler::quote);
        s.register("/servlets/en/searchgoods/quote/cancel", SearchGoodsHandler::cancelQuote);
        s.register("/servlets/en/waybill/appoint/getrecords", SearchGoodsHandler::appointRecords);
        s.register("/servlets/en/waybill/appoint/getbyid", SearchGoodsHandler::appointById);
        s.register("/servlets/en/waybill/appoint/driver", SearchGoodsHandler::appointDriver);
    }

    /** Turns a seed row's relative times into absolute ones, once. */
    static JSONObject timed(JSONObject row) {
        try {
            return timedRow(row);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized JSONObject timedRow(JSONObject row) throws Exception {
        {
            long now = System.currentTimeMillis();
            if (row.has("loadingday")) {
                Calendar day = Calendar.getInstance();
                day.set(Calendar.HOUR_OF_DAY, 9);
                day.set(Calendar.MINUTE, 0);
                day.add(Calendar.DAY_OF_YEAR, row.optInt("loadingday"));
                row.put("loadingtime", day.getTimeInMillis()).remove("loadingday");
            }
            String[][] ago = {{"publishago", "publishtime"}, {"tradedago", "tradedtime"}, {"cancelago", "canceltime"}};
            for (String[] k : ago) {
                if (row.has(k[0])) {
                    row.put(k[1], now - row.optLong(k[0]) * 60000).remove(k[0]);
                }
            }
        }
        return row;
    }

    /** A region code as the city picker gives it matches the codes inside it: 320000, 320500, 320506. */
    static boolean inRegion(String code, String filter) {
        if (filter.isEmpty()) {
            return true;
        }
        String prefix = filter.endsWith("0000") ? filter.substring(0, 2) : filter.endsWith("00") ? filter.substring(0, 4) : filter;
        return code.startsWith(prefix);
    }

    /** The goods' car type is the one asked for: same code, or the name the base data gives that code. */
    static boolean carType(Call c, JSONObject g, String code) {
        if (code.isEmpty() || code.equals(g.optString("cartypecode"))) {
            return true;
        }
        JSONObject t = c.store.find("cartypes", "code", code);
        return t != null && t.optString("name").equals(g.optString("cartype"));
    }

    static double km(JSONObject a, JSONObject b) {
        if (a == null || b == null) {
            return 0;
        }
        double p1 = Math.toRadians(a.optDouble("lat")), p2 = Math.toRadians(b.optDouble("lat"));
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2)
                * Math.pow(Math.sin(Math.toRadians(b.optDouble("lng") - a.optDouble("lng")) / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    static JSONObject search(Call c) throws Exception {
        String me = c.enterprise().optString("recid");
        JSONObject r = c.reqdata;
        int type = r.optInt("goodstype", 1);
        double length = r.optDouble("carlength", 0);
        List<JSONObject> rows = c.store.where("searchgoods", g -> g.optInt("state") == 0
                && !me.equals(g.optJSONObject("enterprise").optString("recid"))
                && g.optInt("goodstype") == type
                && inRegion(g.optString("startcitycode"), r.optString("startcitycode"))
                && inRegion(g.optString("endcitycode"), r.optString("endcitycode"))
                && carType(c, g, r.optString("cartypecode"))
                && (length <= 1 || Math.abs(g.optDouble("carlength") - length) < 0.01));
        rows.forEach(SearchGoodsHandler::timed);
        rows.sort((a, b) -> Long.compare(b.optLong("publishtime"), a.optLong("publishtime")));
        String[] keys = {"recid", "startcity", "endcity", "goodsdes", "weight1", "weight2", "volume1", "volume2",
                "unit", "price", "pricetype", "goodstype", "loadingtime", "cartype", "carlength", "publishtime"};
        return c.ok(c.page(rows, g -> {
            JSONObject o = new JSONObject();
            for (String k : keys) {
                o.put(k, g.get(k));
            }
            JSONObject en = g.getJSONObject("enterprise");
            return o.put("enname", en.optString("name")).put("hasclaim", en.optBoolean("hasclaim"));
        }));
    }

    static JSONObject myQuote(Call c, String goods) {
        String me = c.enterprise().optString("recid");
        List<JSONObject> q = c.store.where("searchquotes",
                o -> goods.equals(o.optString("goods")) && me.equals(o.optString("enterpriseid")));
        return q.isEmpty() ? null : q.get(0);
    }

    /** The goods as getbyid (and a changed-goods answer of quote) gives it, with this enterprise's quote. */
    static JSONObject full(Call c, JSONObject g) throws Exception {
        timed(g);
        JSONObject o = new JSONObject(g.toString());
        JSONObject en = o.getJSONObject("enterprise");
        String shipper = en.optString("recid"), me = c.enterprise().optString("recid");
        en.put("cooperated", !c.store.where("appointwaybills", w -> me.equals(w.optString("appointee"))
                && shipper.equals(w.optJSONObject("enterprise").optString("recid")) && w.optInt("state") != -1).isEmpty());
        o.getJSONObject("startplace").put("city", g.optString("startcity"));
        o.getJSONObject("endplace").put("city", g.optString("endcity"));
        o.put("distance", Math.round(km(g.optJSONObject("startplace"), g.optJSONObject("endplace"))));
        JSONObject q = myQuote(c, g.optString("recid"));
        o.put("myquote", q == null ? 0 : q.optDouble("price"));
        o.put("quantity", q == null ? 0 : q.optDouble("quantity"));
        o.put("quotetype", q == null ? 0 : q.optInt("quotetype"));
        return o;
    }

    static JSONObject byId(Call c) throws Exception {
        JSONObject g = c.store.find("searchgoods", "recid", c.reqdata.optString("recid"));
        if (g == null || g.optInt("state") == -1) {
            return c.fail(1, g == null ? NO_GOODS : "\u8be5\u8d27\u6e90\u5df2\u88ab\u8d27\u4e3b\u5220\u9664");
        }
        return c.ok(full(c, g));
    }

    /** Largest amount of part-load goods one carrier may take: the top of its weight or volume range. */
    static double most(JSONObject g) {
        String k = g.optInt("unit", 1) == 2 ? "volume" : "weight";
        return Math.max(g.optDouble(k + "1", 0), g.optDouble(k + "2", 0));
    }

    static JSONObject quote(Call c) throws Exception {
        JSONObject r = c.reqdata;
        JSONObject g = c.store.find("searchgoods", "recid", r.optString("goods"));
        if (g == null || g.optInt("state") == -1) {
            return c.fail(2, "\u8be5\u8d27\u6e90\u5df2\u88ab\u8d27\u4e3b\u5220\u9664\uff0c\u53bb\u770b\u770b\u522b\u7684\u8d27\u6e90\u5427");
        }
        if (r.optLong("version") != g.optLong("version")) {
            JSONObject fresh = c.fail(1, "\u8d27\u6e90\u4fe1\u606f\u5df2\u88ab\u8d27\u4e3b\u4fee\u6539\uff0c\u8bf7\u67e5\u770b\u6700\u65b0\u4fe1\u606f\u540e\u91cd\u65b0\u62a5\u4ef7");
            return fresh.put("respdata", full(c, g));
        }
        if (g.optInt("state") != 0) {
            return c.fail(3, "\u8be5\u8d27\u6e90\u5df2\u6210\u4ea4");
        }
        double price = r.optDouble("price", 0);
        double quantity = r.optDouble("quantity", 0);
        boolean bulk = g.optInt("goodstype") == 2;
        if (price <= 0) {
            return c.fail(4, "\u8bf7\u586b\u5165\u6b63\u786e\u7684\u62a5\u4ef7");
        }
        if (g.optBoolean("isfixedprice") && Math.abs(price - g.optDouble("price")) > 0.001) {
            return c.fail(4, "\u4e00\u53e3\u4ef7\u8d27\u6e90\u4e0d\u80fd\u6539\u4ef7");
        }
        if (bulk && (quantity <= 0 || quantity > most(g))) {
            return c.fail(4, "\u627f\u8fd0\u91cf\u4e0d\u80fd\u5927\u4e8e\u53d1\u8d27\u91cf\u6700\u5927\u503c");
        }
        JSONObject q = myQuote(c, g.optString("recid"));
        if (q == null) {
            q = c.store.add("searchquotes", new JSONObject().put("recid", c.store.newId("sq"))
                    .put("goods", g.optString("recid")).put("enterpriseid", c.enterprise().optString("recid")));
        }
        q.put("price", price).put("quantity", bulk ? quantity : 0).put("quotetype", bulk ? r.optInt("quotetype") : 0)
                .put("createtime", System.currentTimeMillis());
        return c.ok(new JSONObject());
    }

    static JSONObject cancelQuote(Call c) throws Exception {
        JSONObject q = myQuote(c, c.reqdata.optString("goods"));
        if (q == null) {
            return c.fail(1, "\u60a8\u6ca1\u6709\u5bf9\u8be5\u8d27\u6e90\u62a5\u4ef7");
        }
        c.store.remove("searchquotes", "recid", q.optString("recid"));
        return c.ok(new JSONObject());
    }

    /** An appointed waybill of this enterprise, or null. */
    static JSONObject appointed(Call c) {
        String me = c.enterprise().optString("recid");
        JSONObject w = c.store.find("appointwaybills", "recid", c.reqdata.optString("recid"));
        return w != null && me.equals(w.optString("appointee")) ? timed(w) : null;
    }

    static JSONObject appointRecords(Call c) throws Exception {
        String me = c.enterprise().optString("recid");
        List<JSONObject> rows = c.store.where("appointwaybills", w -> me.equals(w.optString("appointee")));
        rows.forEach(SearchGoodsHandler::timed);
        rows.sort((a, b) -> Long.compare(b.optLong("tradedtime"), a.optLong("tradedtime")));
        String[] keys = {"recid", "startcity", "endcity", "goodsdes", "unit", "price", "pricetype", "loadingtime",
                "weight", "volume", "state", "tradedtime", "freight", "canceltime"};
        return c.ok(c.page(rows, w -> {
            JSONObject o = new JSONObject();
            for (String k : keys) {
                if (w.has(k)) {
                    o.put(k, w.get(k));
                }
            }
            JSONObject d = w.optJSONObject("driver");
            o.put("drivername", d == null ? "" : d.optString("name"));
            return o.put("enname", w.getJSONObject("enterprise").optString("name"));
        }));
    }

    static JSONObject appointById(Call c) throws Exception {
        JSONObject w = appointed(c);
        if (w == null) {
            return c.fail(1, NO_WAYBILL);
        }
        JSONObject o = new JSONObject(w.toString());
        o.remove("appointee");
        JSONObject en = o.getJSONObject("enterprise");
        en.put("certificatestate", en.optBoolean("iscertificated") ? 2 : 0);
        JSONObject from = w.getJSONObject("consignor"), to = w.getJSONObject("consignee");
        return c.ok(o.put("distance", Math.round(km(from, to))));
    }

    static JSONObject appointDriver(Call c) throws Exception {
        JSONObject w = appointed(c);
        if (w == null) {
            return c.fail(1, NO_WAYBILL);
        }
        if (w.optInt("state") != 9 && w.optInt("state") != 10) {
            return c.fail(1, "\u8fd0\u5355\u72b6\u6001\u5df2\u6539\u53d8\uff0c\u4e0d\u80fd\u6d3e\u8f66");
        }
        JSONObject d = c.store.find("drivers", "recid", c.reqdata.optString("driver"));
        if (d == null) {
            return c.fail(1, "\u53f8\u673a\u4e0d\u5b58\u5728");
        }
        w.put("driver", new JSONObject().put("recid", d.optString("recid")).put("name", d.optString("name"))
                .put("telephone", d.optString("telephone")).put("plateno", d.optString("plateno")));
        w.put("state", 10).put("appointtime", System.currentTimeMillis());
        return c.ok(new JSONObject());
    }
}
