/*
 * Part of the stand-in server (see StubServer): this enterprise's goods (/servlets/en/goods/...).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.List;

public class GoodsHandler {

    static void register(StubServer s) {
        s.register("/servlets/en/goods/v1/send", GoodsHandler::publish);
        s.register("/servlets/en/goods/updateinfo", GoodsHandler::updateInfo);
        s.register("/servlets/en/goods/historyaddrs/get", GoodsHandler::historyAddrs);
        s.register("/servlets/en/goods/historyaddrs/delete", GoodsHandler::deleteHistoryAddr);
        s.register("/servlets/en/goods/orgs/get", GoodsHandler::orgs);
        s.register("/servlets/en/goods/orgs/add", GoodsHandler::addOrg);
        s.register("/servlets/en/goods/orgs/delete", GoodsHandler::deleteOrg);
        s.register("/servlets/en/goods/orgaddrs/get", GoodsHandler::orgAddrs);
        s.register("/servlets/en/goods/orgaddrs/add", GoodsHandler::addOrgAddr);
        s.register("/servlets/en/goods/orgaddrs/delete", GoodsHandler::deleteOrgAddr);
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
        return c.ok(c.page(list, g -> goodsOut(c, g)));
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
        return c.ok(c.page(list, q -> q));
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
            // the waybill screens read the carrier's contact where a driver's stands
            w.put("undertaker", q.optJSONObject("enterprise")).put("driver", q.optJSONObject("enterprise"));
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

    /* ---- publish and change a supply; organisations and their addresses ----
     * Table "goods": one row per supply in the shape the supply tasks parse (getrecords / getbyid):
     * {recid, enterpriseid, version, startcitycode, startcity, endcitycode, endcity, goodsdes,
     * weight1, weight2, volume1, volume2, totalquantity, unit (1 t, 2 m3), price, pricetype (0 per
     * car), goodstype (1 whole car), loadingtime, cartypecode, cartype, carlength, source, ordernumber,
     * quote, bidstate, memo, onlyvehicle, state (0 open), publishtime, offercount, consignor{..},
     * consignee{..} ({organizationid, organization, lng, lat, address, contact, telephone}),
     * inquirysheetcode, isfixedprice}.
     * Table "historyaddrs": load (type 1) and unload (type 2) addresses this enterprise used in its
     * supplies, newest first: {recid, enterpriseid, type, scene (the supply's goodstype), address,
     * citycode, lat, lng, contact, telephone, time}.
     * Table "orgs": {recid, enterpriseid, type (1 consignor, 2 consignee), name, citycode, address,
     * lat, lng, contact, telephone, bank, publicaccount, taxidentifier}; table "orgaddrs": {recid,
     * enterpriseid, orgid, type, citycode, address, lat, lng, contact, telephone}.
     */

    static final String SAME_SUPPLY = "\u60a8\u5df2\u53d1\u5e03\u8fc7\u76f8\u540c\u7684\u8d27\u6e90\uff08\u8d77\u6b62\u5730\u3001\u8d27\u7269\u548c\u88c5\u8f66\u65e5\u671f\u76f8\u540c\uff09\uff0c\u662f\u5426\u7ee7\u7eed\uff1f";
    static final String NO_SUPPLY = "\u8d27\u6e90\u4e0d\u5b58\u5728";

    /** Path.PublishGoods, the older body {device, goods{..}, confirm?}: a new open supply. */
    static JSONObject publish(Call c) throws Exception {
        JSONObject en = c.enterprise();
        JSONObject row = new JSONObject().put("recid", c.store.newId("gd")).put("enterpriseid", en.optString("recid"));
        String bad = fillSupply(c, row);
        if (bad != null) {
            return c.fail(1, bad);
        }
        if (!c.body.optBoolean("confirm") && sameSupply(c, row) != null) {
            return c.fail(403, SAME_SUPPLY);
        }
        long now = System.currentTimeMillis();
        row.put("publishtime", now).put("state", 0).put("offercount", 0).put("source", "").put("ordernumber", "")
                .put("quote", 0).put("bidstate", 0).put("pricetype", 0).put("goodstype", 1)
                .put("inquirysheetcode", "").put("isfixedprice", false);
        c.store.add("goods", row);
        rememberAddresses(c, row);
        return described(c.ok(new JSONObject().put("recid", row.optString("recid"))), "\u8d27\u6e90\u53d1\u5e03\u6210\u529f");
    }

    /**
     * /goods/updateinfo, two callers: Path.ModifyGoods ({device, goods{recid, ..}, confirm?}) changes
     * an open supply's terms; UpdateOrganizationInfoTask ({recid, consignor{..}, consignee{..}})
     * replaces the parties given.
     */
    static JSONObject updateInfo(Call c) throws Exception {
        JSONObject en = c.enterprise();
        JSONObject goods = c.body.optJSONObject("goods");
        String recid = goods != null ? goods.optString("recid") : c.reqdata.optString("recid");
        JSONObject row = c.store.find("goods", "recid", recid);
        if (row == null || !row.optString("enterpriseid").equals(en.optString("recid"))) {
            return c.fail(1, NO_SUPPLY);
        }
        if (goods == null) {
            for (String side : new String[] {"consignor", "consignee"}) {
                JSONObject party = c.reqdata.optJSONObject(side);
                if (party != null) {
                    row.put(side, new JSONObject(party.toString()));
                }
            }
            row.put("version", System.currentTimeMillis());
            rememberAddresses(c, row);
            return c.ok(null);
        }
        if (row.optInt("state") != 0) {
            return c.fail(1, "\u8d27\u6e90\u5df2\u6210\u4ea4\u6216\u5df2\u5931\u6548\uff0c\u4e0d\u80fd\u4fee\u6539");
        }
        JSONObject changed = new JSONObject(row.toString());
        String bad = fillSupply(c, changed);
        if (bad != null) {
            return c.fail(1, bad);
        }
        if (!c.body.optBoolean("confirm") && sameSupply(c, changed) != null) {
            return c.fail(403, SAME_SUPPLY);
        }
        for (java.util.Iterator<String> k = changed.keys(); k.hasNext(); ) {
            String key = k.next();
            row.put(key, changed.get(key));
        }
        for (String k : new String[] {"weight2", "volume2", "carlength", "memo"}) {
            if (!changed.has(k)) {
                row.remove(k);
            }
        }
        rememberAddresses(c, row);
        return described(c.ok(null), "\u8d27\u6e90\u4fee\u6539\u6210\u529f");
    }

    /** Puts the terms of body.goods on the row; answers what is wrong with them, or null. */
    static String fillSupply(Call c, JSONObject row) throws Exception {
        JSONObject g = c.body.optJSONObject("goods");
        if (g == null) {
            return "\u7f3a\u5c11\u8d27\u6e90\u4fe1\u606f";
        }
        String start = g.optString("startcity");
        String end = g.optString("endcity");
        if (c.store.find("districts", "code", start) == null || c.store.find("districts", "code", end) == null) {
            return "\u8bf7\u9009\u62e9\u59cb\u53d1\u5730\u548c\u76ee\u7684\u5730";
        }
        int days = g.optInt("days", -1);
        if (days < 0 || days > 7) {
            return "\u88c5\u8f66\u65e5\u671f\u987b\u5728\u4eca\u5929\u81f3\u4e03\u5929\u540e\u4e4b\u95f4";
        }
        if (g.optString("des").trim().isEmpty()) {
            return "\u8bf7\u586b\u5199\u8d27\u6e90\u63cf\u8ff0";
        }
        double weight = g.optDouble("weight1", 0);
        double volume = g.optDouble("volume1", 0);
        if (weight <= 0 && volume <= 0) {
            return "\u8bf7\u81f3\u5c11\u586b\u5199\u8d27\u7269\u7684\u91cd\u91cf\u6216\u4f53\u79ef";
        }
        JSONObject carType = c.store.find("cartypes", "code", g.optString("cartype"));
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, days);
        row.put("version", System.currentTimeMillis())
                .put("startcitycode", start).put("startcity", BaseDataHandler.districtName(c.store, start))
                .put("endcitycode", end).put("endcity", BaseDataHandler.districtName(c.store, end))
                .put("goodsdes", g.optString("des").trim()).put("weight1", weight).put("volume1", volume)
                .put("unit", weight > 0 ? 1 : 2).put("loadingtime", day.getTimeInMillis())
                .put("totalquantity", weight > 0 ? quantity(weight, g.optDouble("weight2", 0)) + "\u5428"
                        : quantity(volume, g.optDouble("volume2", 0)) + "\u65b9")
                .put("cartypecode", carType == null ? "" : carType.optString("code"))
                .put("cartype", carType == null ? "" : carType.optString("name"))
                .put("price", g.optDouble("freight", 0)).put("onlyvehicle", g.optBoolean("tomyvehicle"));
        for (String[] k : new String[][] {{"weight2", "weight2"}, {"volume2", "volume2"}, {"carlength", "carlength"}, {"memo", "memo"}}) {
            row.remove(k[1]);
            if (g.has(k[0])) {
                row.put(k[1], g.get(k[0]));
            }
        }
        for (String[] side : new String[][] {{"startaddress", "consignor"}, {"endaddress", "consignee"}}) {
            String address = g.optString(side[0]);
            if (!address.isEmpty()) {
                JSONObject party = row.optJSONObject(side[1]);
                row.put(side[1], (party == null ? new JSONObject() : party).put("address", address));
            }
        }
        return null;
    }

    /** A quantity as the supply rows give it: "12", or a range "8-10". */
    static String quantity(double from, double to) {
        String s = BigDecimal.valueOf(from).stripTrailingZeros().toPlainString();
        return to > 0 ? s + "-" + BigDecimal.valueOf(to).stripTrailingZeros().toPlainString() : s;
    }

    /** Another open supply of the same enterprise with the same route, goods and loading day. */
    static JSONObject sameSupply(Call c, JSONObject row) {
        List<JSONObject> same = c.store.where("goods", o -> o.optInt("state") == 0
                && !o.optString("recid").equals(row.optString("recid"))
                && o.optString("enterpriseid").equals(row.optString("enterpriseid"))
                && o.optString("startcitycode").equals(row.optString("startcitycode"))
                && o.optString("endcitycode").equals(row.optString("endcitycode"))
                && o.optString("goodsdes").equals(row.optString("goodsdes"))
                && o.optLong("loadingtime") == row.optLong("loadingtime"));
        return same.isEmpty() ? null : same.get(0);
    }

    /** The supply's load and unload addresses go to the front of this enterprise's history. */
    static void rememberAddresses(Call c, JSONObject row) throws Exception {
        String[][] sides = {{"consignor", "1", "startcitycode"}, {"consignee", "2", "endcitycode"}};
        for (String[] side : sides) {
            JSONObject party = row.optJSONObject(side[0]);
            String address = party == null ? "" : party.optString("address");
            if (address.isEmpty()) {
                continue;
            }
            List<JSONObject> old = c.store.where("historyaddrs", o -> o.optString("enterpriseid").equals(row.optString("enterpriseid"))
                    && o.optString("type").equals(side[1]) && o.optString("address").equals(address));
            JSONObject h = old.isEmpty() ? c.store.add("historyaddrs", new JSONObject().put("recid", c.store.newId("ha"))) : old.get(0);
            h.put("enterpriseid", row.optString("enterpriseid")).put("type", Integer.parseInt(side[1]))
                    .put("scene", row.optInt("goodstype", 1)).put("address", address).put("citycode", row.optString(side[2]))
                    .put("lat", party.optDouble("lat", 0)).put("lng", party.optDouble("lng", 0))
                    .put("contact", party.optString("contact")).put("telephone", party.optString("telephone"))
                    .put("time", System.currentTimeMillis());
        }
    }

    static List<JSONObject> history(Call c, int type, int scene) {
        String enterprise = c.enterprise().optString("recid");
        List<JSONObject> list = c.store.where("historyaddrs", o -> o.optString("enterpriseid").equals(enterprise)
                && o.optInt("type") == type && (scene == 0 || o.optInt("scene", 1) == scene));
        list.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        return list;
    }

    /** Path.QueryAddress, older body {device, type}: the history as a top-level list [{recid, address}]. */
    static JSONObject historyAddrs(Call c) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject h : history(c, c.reqdata.optInt("type", 1), 0)) {
            list.put(new JSONObject().put("recid", h.optString("recid")).put("address", h.optString("address")));
        }
        return c.ok(null).put("list", list);
    }

    static JSONObject deleteHistoryAddr(Call c) throws Exception {
        return removeOwn(c, "historyaddrs", "\u5730\u5740\u4e0d\u5b58\u5728");
    }

    /** {type} -> respdata.list [{recid, name}] of this enterprise's consignor (1) or consignee (2) units. */
    static JSONObject orgs(Call c) throws Exception {
        String enterprise = c.enterprise().optString("recid");
        int type = c.reqdata.optInt("type", 1);
        JSONArray list = new JSONArray();
        for (JSONObject o : c.store.where("orgs", o -> o.optString("enterpriseid").equals(enterprise) && o.optInt("type") == type)) {
            list.put(new JSONObject().put("recid", o.optString("recid")).put("name", o.optString("name")));
        }
        return c.ok(new JSONObject().put("list", list));
    }

    static JSONObject addOrg(Call c) throws Exception {
        String enterprise = c.enterprise().optString("recid");
        JSONObject r = c.reqdata;
        String name = r.optString("name").trim();
        int type = r.optInt("type", 1);
        if (name.isEmpty() || r.optString("address").trim().isEmpty()) {
            return c.fail(1, "\u8bf7\u586b\u5199\u5355\u4f4d\u540d\u79f0\u548c\u5730\u5740");
        }
        if (c.store.find("districts", "code", r.optString("citycode")) == null) {
            return c.fail(1, "\u8bf7\u9009\u62e9\u6240\u5728\u57ce\u5e02");
        }
        if (!c.store.where("orgs", o -> o.optString("enterpriseid").equals(enterprise) && o.optInt("type") == type
                && o.optString("name").equals(name)).isEmpty()) {
            return c.fail(1, "\u8be5\u5355\u4f4d\u5df2\u5b58\u5728");
        }
        JSONObject org = new JSONObject().put("recid", c.store.newId("org")).put("enterpriseid", enterprise).put("type", type)
                .put("name", name).put("citycode", r.optString("citycode")).put("address", r.optString("address").trim())
                .put("lat", r.optDouble("lat", 0)).put("lng", r.optDouble("lng", 0));
        for (String k : new String[] {"contact", "telephone", "bank", "publicaccount", "taxidentifier"}) {
            org.put(k, r.optString(k));
        }
        c.store.add("orgs", org);
        return c.ok(new JSONObject().put("recid", org.optString("recid")));
    }

    /** Removes the unit and its addresses. */
    static JSONObject deleteOrg(Call c) throws Exception {
        JSONObject answer = removeOwn(c, "orgs", "\u5355\u4f4d\u4e0d\u5b58\u5728");
        if (Integer.valueOf(0).equals(answer.opt("retcode"))) {
            String org = c.reqdata.optString("recid");
            for (JSONObject a : c.store.where("orgaddrs", o -> o.optString("orgid").equals(org))) {
                c.store.remove("orgaddrs", "recid", a.optString("recid"));
            }
        }
        return answer;
    }

    /**
     * {recid? (the unit), type, scene} -> respdata {orgaddr: the unit's addresses (all units' of that
     * type without recid), historyaddr: the history of that type for this scene (1 whole car, 2 bulk)}.
     */
    static JSONObject orgAddrs(Call c) throws Exception {
        String enterprise = c.enterprise().optString("recid");
        String org = c.reqdata.optString("recid");
        int type = c.reqdata.optInt("type", 1);
        JSONArray orgaddr = new JSONArray();
        for (JSONObject a : c.store.where("orgaddrs", o -> o.optString("enterpriseid").equals(enterprise) && o.optInt("type") == type
                && (org.isEmpty() || o.optString("orgid").equals(org)))) {
            orgaddr.put(addressOut(c, a));
        }
        JSONArray historyaddr = new JSONArray();
        for (JSONObject h : history(c, type, c.reqdata.optInt("scene", 1))) {
            historyaddr.put(addressOut(c, h));
        }
        return c.ok(new JSONObject().put("orgaddr", orgaddr).put("historyaddr", historyaddr));
    }

    static JSONObject addressOut(Call c, JSONObject a) throws Exception {
        JSONObject out = new JSONObject();
        for (String k : new String[] {"recid", "address", "citycode", "contact", "telephone"}) {
            out.put(k, a.optString(k));
        }
        return out.put("lat", a.optDouble("lat", 0)).put("lng", a.optDouble("lng", 0))
                .put("city", BaseDataHandler.districtName(c.store, a.optString("citycode")));
    }

    static JSONObject addOrgAddr(Call c) throws Exception {
        String enterprise = c.enterprise().optString("recid");
        JSONObject r = c.reqdata;
        JSONObject org = c.store.find("orgs", "recid", r.optString("orgid"));
        if (org == null || !org.optString("enterpriseid").equals(enterprise)) {
            return c.fail(1, "\u5355\u4f4d\u4e0d\u5b58\u5728");
        }
        if (r.optString("address").trim().isEmpty() || c.store.find("districts", "code", r.optString("citycode")) == null) {
            return c.fail(1, "\u8bf7\u9009\u62e9\u57ce\u5e02\u5e76\u586b\u5199\u5730\u5740");
        }
        JSONObject a = new JSONObject().put("recid", c.store.newId("oa")).put("enterpriseid", enterprise)
                .put("orgid", org.optString("recid")).put("type", r.optInt("type", org.optInt("type")))
                .put("citycode", r.optString("citycode")).put("address", r.optString("address").trim())
                .put("lat", r.optDouble("lat", 0)).put("lng", r.optDouble("lng", 0))
                .put("contact", r.optString("contact")).put("telephone", r.optString("telephone"));
        c.store.add("orgaddrs", a);
        return c.ok(new JSONObject().put("recid", a.optString("recid")));
    }

    static JSONObject deleteOrgAddr(Call c) throws Exception {
        return removeOwn(c, "orgaddrs", "\u5730\u5740\u4e0d\u5b58\u5728");
    }

    /** Removes row {recid} of the table if it is this enterprise's. */
    static JSONObject removeOwn(Call c, String table, String missing) throws Exception {
        String enterprise = c.enterprise().optString("recid");
        JSONObject row = c.store.find(table, "recid", c.reqdata.optString("recid"));
        if (row == null || !row.optString("enterpriseid").equals(enterprise)) {
            return c.fail(2, missing);
        }
        c.store.remove(table, "recid", row.optString("recid"));
        return c.ok(null);
    }

    static JSONObject described(JSONObject answer, String description) throws Exception {
        return answer.put("description", description);
    }

    /* ---- end of publish / organisations ---- */
}
