/*
 * Part of the stand-in server (see StubServer): inquiry sheets (/servlets/en/inquirysheet/...).
 * Consignors (table consignors: name, telephone, the enterprises they cooperated with, their sending
 * unit) publish inquiry sheets (table inquirysheets); carriers quote on them (each sheet keeps its
 * quotes) until the deadline or until the consignor awards the sheet to one of them ("winner").
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class InquirySheetHandler {

    static void register(StubServer s) {
        s.register("/servlets/en/inquirysheet/search", InquirySheetHandler::search);
        s.register("/servlets/en/inquirysheet/quote/myrecords", InquirySheetHandler::myRecords);
        s.register("/servlets/en/inquirysheet/getbyid", InquirySheetHandler::getById);
        s.register("/servlets/en/inquirysheet/quote", InquirySheetHandler::quote);
        s.register("/servlets/en/inquirysheet/sendgoodscheck", InquirySheetHandler::sendGoodsCheck);
        s.register("/servlets/en/inquirysheet/consignors", InquirySheetHandler::consignors);
    }

    /** Open: not awarded and before its deadline. */
    static boolean open(JSONObject sheet) {
        return sheet.optString("winner").isEmpty() && sheet.optLong("expirationtime") > System.currentTimeMillis();
    }

    static JSONObject myQuote(JSONObject sheet, String en) {
        JSONArray quotes = sheet.optJSONArray("quotes");
        for (int i = 0; quotes != null && i < quotes.length(); i++) {
            if (en.equals(quotes.optJSONObject(i).optString("enterpriseid"))) {
                return quotes.optJSONObject(i);
            }
        }
        return null;
    }

    /** This enterprise's bidding state on the sheet: 0 not quoted, 1 bidding, 2 won, 3 lost or lapsed. */
    static int state(JSONObject sheet, String en) {
        if (en.equals(sheet.optString("winner"))) {
            return 2;
        }
        if (myQuote(sheet, en) == null) {
            return 0;
        }
        return open(sheet) ? 1 : 3;
    }

    static boolean cooperated(JSONObject consignor, String en) {
        JSONArray with = consignor == null ? null : consignor.optJSONArray("cooperated");
        for (int i = 0; with != null && i < with.length(); i++) {
            if (en.equals(with.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** A city code lies within a picked area: "320000" (a province) takes every "32xxxx". */
    static boolean within(String code, String area) {
        return area.isEmpty() || code.startsWith(area.replaceAll("(00)+$", ""));
    }

    /** Filters both lists share: consignorid, startcitycode, endcitycode. */
    static Predicate<JSONObject> filters(JSONObject req) {
        String consignor = req.optString("consignorid");
        return s -> (consignor.isEmpty() || consignor.equals(s.optString("consignorid")))
                && within(s.optString("startcitycode"), req.optString("startcitycode"))
                && within(s.optString("endcitycode"), req.optString("endcitycode"));
    }

    /** One page {hasmore, list} of rows, each made into the list item shape. */
    static JSONObject page(Call c, List<JSONObject> rows, String en) throws Exception {
        int offset = c.reqdata.optInt("offset", 0);
        int limit = c.reqdata.optInt("limit", 20);
        JSONArray list = new JSONArray();
        for (int i = offset; i < rows.size() && i < offset + limit; i++) {
            JSONObject s = rows.get(i);
            JSONObject consignor = c.store.find("consignors", "recid", s.optString("consignorid"));
            JSONObject item = new JSONObject();
            for (String k : new String[] {"recid", "inquirysheetcode", "startcity", "endcity", "goodsdes",
                    "quantity", "unit", "createtime", "expirationtime"}) {
                item.put(k, s.opt(k));
            }
            item.put("consignor", consignor == null ? "" : consignor.optString("name"));
            JSONObject q = myQuote(s, en);
            if (q != null) {
                item.put("state", state(s, en));
                item.put("myquote", q.optDouble("price"));
            }
            list.put(item);
        }
        return new JSONObject().put("hasmore", offset + limit < rows.size()).put("list", list);
    }

    static JSONObject search(Call c) throws Exception {
        String en = c.enterprise().optString("recid");
        boolean onlyCooperated = c.reqdata.optBoolean("iscooperated");
        Predicate<JSONObject> f = filters(c.reqdata);
        List<JSONObject> rows = c.store.where("inquirysheets", s -> f.test(s)
                && (!onlyCooperated || cooperated(c.store.find("consignors", "recid", s.optString("consignorid")), en)));
        rows.sort(Comparator.comparingLong((JSONObject s) -> s.optLong("createtime")).reversed());
        return c.ok(page(c, rows, en));
    }

    static JSONObject myRecords(Call c) throws Exception {
        String en = c.enterprise().optString("recid");
        int state = c.reqdata.optInt("state", 0);
        Predicate<JSONObject> f = filters(c.reqdata);
        List<JSONObject> rows = c.store.where("inquirysheets", s -> myQuote(s, en) != null && f.test(s)
                && (state == 0 || state(s, en) == state));
        rows.sort(Comparator.comparingLong((JSONObject s) -> myQuote(s, en).optLong("createtime")).reversed());
        return c.ok(page(c, rows, en));
    }

    static JSONObject getById(Call c) throws Exception {
        String en = c.enterprise().optString("recid");
        JSONObject s = c.store.find("inquirysheets", "recid", c.reqdata.optString("recid"));
        if (s == null) {
            return c.fail(1, "\u8be2\u4ef7\u5355\u4e0d\u5b58\u5728");
        }
        JSONObject d = new JSONObject(s.toString());
        d.remove("quotes");
        d.remove("winner");
        d.remove("consignorid");
        JSONObject consignor = c.store.find("consignors", "recid", s.optString("consignorid"));
        if (consignor != null) {
            d.put("consignor", new JSONObject().put("recid", consignor.optString("recid"))
                    .put("name", consignor.optString("name")).put("telephone", consignor.optString("telephone")));
        }
        JSONObject q = myQuote(s, en);
        d.put("myquote", q == null ? 0 : q.optDouble("price"));
        d.put("mymemo", q == null ? "" : q.optString("memo"));
        d.put("state", state(s, en));
        d.put("canquote", open(s));
        d.put("cansendgoods", en.equals(s.optString("winner")));
        JSONObject reply = c.ok(d);
        // This endpoint's reply carries the server clock as "servertime" beside "time".
        reply.put("servertime", reply.getLong("time"));
        return reply;
    }

    /** A quote, or a new price and memo in place of this enterprise's earlier quote. */
    static JSONObject quote(Call c) throws Exception {
        String en = c.enterprise().optString("recid");
        JSONObject s = c.store.find("inquirysheets", "recid", c.reqdata.optString("recid"));
        double price = c.reqdata.optDouble("price", 0);
        if (s == null) {
            return c.fail(1, "\u8be2\u4ef7\u5355\u4e0d\u5b58\u5728");
        }
        if (!open(s)) {
            return c.fail(1, "\u8be5\u8be2\u4ef7\u5355\u5df2\u622a\u6b62\u62a5\u4ef7");
        }
        if (!(price > 0)) {
            return c.fail(1, "\u8bf7\u586b\u5165\u6b63\u786e\u7684\u62a5\u4ef7");
        }
        synchronized (s) {
            JSONObject q = myQuote(s, en);
            if (q == null) {
                if (!s.has("quotes")) {
                    s.put("quotes", new JSONArray());
                }
                q = new JSONObject().put("enterpriseid", en);
                s.getJSONArray("quotes").put(q);
            }
            q.put("price", price).put("memo", c.reqdata.optString("memo")).put("createtime", System.currentTimeMillis());
        }
        return c.ok(new JSONObject().put("recid", s.optString("recid")).put("price", price));
    }

    /** Before shipping a won sheet: the consignor's sending unit, which the web side keeps (may be missing). */
    static JSONObject sendGoodsCheck(Call c) throws Exception {
        c.enterprise();
        JSONObject consignor = c.store.find("consignors", "recid", c.reqdata.optString("consignorid"));
        if (consignor == null) {
            return c.fail(1, "\u8d27\u4e3b\u4e0d\u5b58\u5728");
        }
        JSONObject resp = new JSONObject();
        if (consignor.optJSONObject("sendorg") != null) {
            resp.put("sendorg", consignor.getJSONObject("sendorg"));
        }
        return c.ok(resp);
    }

    /** The consignors this enterprise has cooperated with, a page {hasmore, list[recid, name]}. */
    static JSONObject consignors(Call c) throws Exception {
        String en = c.enterprise().optString("recid");
        List<JSONObject> rows = c.store.where("consignors", o -> cooperated(o, en));
        int offset = c.reqdata.optInt("offset", 0);
        int limit = c.reqdata.optInt("limit", 20);
        JSONArray list = new JSONArray();
        for (int i = offset; i < rows.size() && i < offset + limit; i++) {
            list.put(new JSONObject().put("recid", rows.get(i).optString("recid")).put("name", rows.get(i).optString("name")));
        }
        return c.ok(new JSONObject().put("hasmore", offset + limit < rows.size()).put("list", list));
    }
}
