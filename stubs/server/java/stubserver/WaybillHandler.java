/*
 * Part of the stand-in server (see StubServer): the waybills (/servlets/en/waybill/...).
 * Table "waybills" (seed waybills.json) holds the waybills drivers carry for an enterprise, in the
 * shape the app's waybill tasks parse, plus enterpriseid, state (the list tab: 1 not transported,
 * 2 in transport, 3 done, -1 cancelled), status (the app's state: 9 no car yet, 10 to confirm,
 * 15 to pay, 11 paid/to start, 12 in transport, 13 arrived, 16 to settle, 14 done, -1 cancelled;
 * a row without it takes 10/12/14/-1 from its tab), the driver's tracking points (tracks) and the
 * complaint record (complain). Oil cards (table oilcards) paid as a down payment are used for the
 * waybill they confirm. Money moves change the enterprise's balance and add "bills" rows:
 * paying the freight takes it from the wallet (less a down payment paid offline), settling takes
 * or gives back the adjustment, a cancelled paid waybill and a deducted receipt deposit go back.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WaybillHandler {

    static final String NOT_FOUND = "\u8fd0\u5355\u4e0d\u5b58\u5728";
    static final String BAD_STATE = "\u8fd0\u5355\u72b6\u6001\u5df2\u6539\u53d8\uff0c\u8bf7\u5237\u65b0\u540e\u518d\u8bd5";
    static final String BAD_PWD = "\u652f\u4ed8\u5bc6\u7801\u9519\u8bef";
    static final String NO_MONEY = "\u94b1\u5305\u4f59\u989d\u4e0d\u8db3";
    /** A driver further than this from the consignee (km) has not arrived yet. */
    static final double ARRIVED_KM = 5;

    static final String[] LIST_KEYS = {"recid", "drivername", "startcity", "endcity", "goodsdes", "unit", "price",
            "pricetype", "loadingtime", "weight", "volume", "state", "tradedtime", "billconfirmtime", "payedtime",
            "freight", "transporttime", "arrivetime", "confirmtime", "settletime", "finishtime", "canevaluate",
            "canceltime", "isdepositpaid", "deposit"};
    static final String[] TIME_KEYS = {"tradedtime", "billconfirmtime", "payedtime", "transporttime", "arrivetime",
            "confirmtime", "settletime", "finishtime", "canceltime"};

    static void register(StubServer s) {
        s.register("/servlets/en/waybill/getrecords", WaybillHandler::records);
        s.register("/servlets/en/waybill/getbyid", WaybillHandler::byId);
        s.register("/servlets/en/waybill/confirm", WaybillHandler::confirm);
        s.register("/servlets/en/waybill/pay", WaybillHandler::pay);
        s.register("/servlets/en/waybill/cancel", WaybillHandler::cancel);
        s.register("/servlets/en/waybill/confirmarrived", WaybillHandler::confirmArrived);
        s.register("/servlets/en/waybill/settlement", WaybillHandler::settle);
        s.register("/servlets/en/waybill/evaluate", WaybillHandler::evaluate);
        s.register("/servlets/en/waybill/paydeposit", c -> deposit(c, true));
        s.register("/servlets/en/waybill/deductdeposit", c -> deposit(c, false));
        s.register("/servlets/en/waybill/complain", WaybillHandler::complain);
        s.register("/servlets/en/waybill/querycomplain", WaybillHandler::queryComplain);
        s.register("/servlets/en/waybill/tracking", WaybillHandler::tracking);
    }

    /** The app's state of a waybill row. */
    static int status(JSONObject w) {
        if (w.has("status")) {
            return w.optInt("status");
        }
        int tab = w.optInt("state");
        return tab == 1 ? 10 : tab == 2 ? 12 : tab == 3 ? 14 : tab;
    }

    /** The list tab a state belongs to. */
    static int tab(int status) {
        if (status == -1) {
            return -1;
        }
        if (status == 12 || status == 13 || status == 16 || status == 20) {
            return 2;
        }
        return status == 14 ? 3 : 1;
    }

    static void setStatus(JSONObject w, int status) throws Exception {
        w.put("status", status).put("state", tab(status));
    }

    /** The waybill of the request's recid, if it belongs to the request's enterprise. */
    static JSONObject own(Call c) {
        String en = c.enterprise().optString("recid");
        JSONObject w = c.store.find("waybills", "recid", c.reqdata.optString("recid"));
        return w != null && en.equals(w.optString("enterpriseid")) ? w : null;
    }

    static long lastTime(JSONObject w) {
        long t = 0;
        for (String k : TIME_KEYS) {
            t = Math.max(t, w.optLong(k));
        }
        return t;
    }

    static String driverName(JSONObject w) {
        JSONObject d = w.optJSONObject("driver");
        return w.optString("drivername", d == null ? "" : d.optString("name"));
    }

    static JSONObject records(Call c) throws Exception {
        String en = c.enterprise().optString("recid");
        int state = c.reqdata.optInt("state");
        List<JSONObject> rows = c.store.where("waybills",
                w -> en.equals(w.optString("enterpriseid")) && tab(status(w)) == state);
        rows.sort((a, b) -> Long.compare(lastTime(b), lastTime(a)));
        return c.ok(c.page(rows, w -> {
            JSONObject o = new JSONObject();
            for (String k : LIST_KEYS) {
                if (w.has(k)) {
                    o.put(k, w.get(k));
                }
            }
            return o.put("state", status(w)).put("drivername", driverName(w));
        }));
    }

    static JSONObject byId(Call c) throws Exception {
        JSONObject w = own(c);
        if (w == null) {
            return c.fail(1, NOT_FOUND);
        }
        JSONObject o = new JSONObject(w.toString());
        o.remove("tracks");
        o.remove("complain");
        int status = status(w);
        o.put("state", status).put("drivername", driverName(w));
        o.put("finalpayment", w.optDouble("freight", 0) - w.optDouble("downpayment", 0));
        o.put("permitpay", status == 10 || status == 15);
        o.put("permitsettle", status == 16 && !w.optBoolean("payoffline"));
        o.put("caninsure", canInsure(c, w));
        JSONObject d = w.optJSONObject("driver");
        JSONObject known = d == null ? null : c.store.find("drivers", "recid", d.optString("recid"));
        if (known != null) {
            // what the platform knows of the driver beyond what the waybill carries
            JSONObject merged = new JSONObject(known.toString());
            for (java.util.Iterator<String> it = d.keys(); it.hasNext(); ) {
                String k = it.next();
                merged.put(k, d.get(k));
            }
            o.put("driver", merged);
        }
        return c.ok(o);
    }

    static boolean contact(JSONObject o) {
        return o != null && !o.optString("name").isEmpty() && !o.optString("telephone").isEmpty()
                && !o.optString("organization").isEmpty() && !o.optString("address").isEmpty();
    }

    static JSONObject confirm(Call c) throws Exception {
        JSONObject w = own(c);
        if (w == null) {
            return c.fail(1, NOT_FOUND);
        }
        if (status(w) != 10) {
            return c.fail(1, BAD_STATE);
        }
        JSONObject r = c.reqdata;
        if (!contact(r.optJSONObject("consignor")) || !contact(r.optJSONObject("consignee"))) {
            return c.fail(1, "\u8bf7\u586b\u5199\u5b8c\u6574\u7684\u6536\u53d1\u8d27\u4fe1\u606f");
        }
        int priceType = w.optInt("pricetype");
        double quantity = r.optDouble("quantity", 0);
        double freight = r.optDouble("freight", 0);
        double down = r.optDouble("downpayment", 0);
        double deposit = r.optDouble("deposit", 0);
        if (priceType != 0 && quantity <= 0) {
            return c.fail(1, "\u8bf7\u586b\u5199\u5b9e\u9645\u88c5\u8f66\u91cf");
        }
        double expected = priceType == 0 ? w.optDouble("price", 0)
                : Math.round(w.optDouble("price", 0) * quantity * 100) / 100.0;
        if (freight <= 0 || Math.abs(freight - expected) > 0.01) {
            return c.fail(1, "\u8fd0\u8d39\u4e0e\u62a5\u4ef7\u4e0d\u7b26");
        }
        double percent = w.optDouble("dppercent", 0);
        if (down < 0 || down >= freight || (percent > 0 && down > freight * percent + 0.001)) {
            return c.fail(1, "\u9996\u4ed8\u6b3e\u8d85\u51fa\u53ef\u9884\u4ed8\u989d\u5ea6");
        }
        if (deposit < 0 || deposit > freight - down) {
            return c.fail(1, "\u56de\u5355\u62bc\u91d1\u989d\u5ea6\u4e0d\u80fd\u5927\u4e8e\u5c3e\u6b3e");
        }
        if (priceType == 2 || (priceType == 1 && w.optInt("unit", 1) != 2)) {
            w.put("weight", quantity);
        } else if (priceType != 0) {
            w.put("volume", quantity);
        }
        JSONArray cards = r.optJSONArray("oilcardidlist");
        w.put("consignor", r.getJSONObject("consignor")).put("consignee", r.getJSONObject("consignee"))
                .put("freight", freight).put("downpayment", down).put("dppaymentway", r.optInt("dppaymentway"))
                .put("dpmemo", r.optString("dpmemo")).put("deposit", deposit)
                .put("oilcardidlist", cards == null ? new JSONArray() : cards)
                .put("oilcardnum", cards == null ? 0 : cards.length())
                .put("billconfirmtime", System.currentTimeMillis());
        // the cards are used for this waybill; one without a denomination takes what the others leave of the down payment
        List<JSONObject> used = new ArrayList<>();
        double rest = down;
        for (int i = 0; cards != null && i < cards.length(); i++) {
            JSONObject card = c.store.find("oilcards", "recid", cards.optString(i));
            if (card != null && card.optString("enterpriseid").equals(w.optString("enterpriseid"))) {
                used.add(card);
                rest -= card.optDouble("denomination", 0);
            }
        }
        for (JSONObject card : used) {
            if (card.optDouble("denomination", 0) <= 0) {
                card.put("denomination", rest);
            }
            card.put("waybillid", w.optString("recid")).put("state", 2);
        }
        setStatus(w, 15);
        return c.ok(new JSONObject().put("permitpay", true).put("caninsure", canInsure(c, w)));
    }

    /** Adds amount (negative: out of the wallet) to the enterprise's balance with a bill row. */
    static void move(Call c, JSONObject en, double amount, String title) throws Exception {
        en.put("balance", Math.round((en.optDouble("balance", 0) + amount) * 100) / 100.0);
        c.store.add("bills", new JSONObject().put("recid", c.store.newId("bl")).put("enterpriseid", en.optString("recid"))
                .put("amount", amount).put("kind", "waybill").put("title", title)
                .put("createtime", System.currentTimeMillis()));
    }

    static JSONObject pay(Call c) throws Exception {
        JSONObject w = own(c);
        if (w == null) {
            return c.fail(1, NOT_FOUND);
        }
        if (status(w) != 15) {
            return c.fail(1, BAD_STATE);
        }
        JSONObject en = c.enterprise();
        double freight = w.optDouble("freight", 0);
        double cash = w.optInt("dppaymentway") == 1 ? freight : freight - w.optDouble("downpayment", 0);
        if (!c.reqdata.has("paypwd")) {
            // no wallet password: an Alipay order for the same amount; the waybill waits for it
            return c.ok(new JSONObject().put("alipaybillinfo",
                    "out_trade_no=\"" + w.optString("recid") + "\"&total_fee=\"" + cash + "\""));
        }
        if (!c.reqdata.optString("paypwd").equals(en.optString("paypwd"))) {
            return c.fail(1, BAD_PWD);
        }
        // "insure and pay": the waybill's unpaid policy is paid with the freight
        JSONObject policy = InsuranceHandler.policyOf(c, w.optString("recid"), false);
        policy = policy != null && policy.optString("recid").equals(c.reqdata.optString("insuranceid")) ? policy : null;
        if (en.optDouble("balance", 0) < cash + (policy == null ? 0 : policy.optDouble("premium", 0))) {
            return c.fail(1, NO_MONEY);
        }
        if (policy != null) {
            InsuranceHandler.settle(c, en, policy);
        }
        move(c, en, -cash, "\u652f\u4ed8\u8fd0\u8d39 " + w.optString("startcity") + "-" + w.optString("endcity"));
        w.put("paidcash", cash).put("payedtime", System.currentTimeMillis());
        setStatus(w, 11);
        return c.ok(new JSONObject());
    }

    static JSONObject cancel(Call c) throws Exception {
        JSONObject w = own(c);
        JSONObject appointed = w == null ? SearchGoodsHandler.appointed(c) : null;
        if (appointed != null && java.util.List.of(9, 10, 15, 18).contains(appointed.optInt("state"))) {
            // a waybill another shipper appointed to this enterprise: the carrier gives it back
            appointed.put("state", -1).put("cancelreason", c.reqdata.optString("reason")).put("canceltime", System.currentTimeMillis());
            return c.ok(null);
        }
        if (w == null) {
            return c.fail(1, NOT_FOUND);
        }
        if (tab(status(w)) != 1) {
            return c.fail(1, "\u8fd0\u5355\u5df2\u8d77\u8fd0\uff0c\u4e0d\u80fd\u53d6\u6d88");
        }
        if (c.reqdata.optString("reason").isEmpty()) {
            return c.fail(1, "\u8bf7\u9009\u62e9\u53d6\u6d88\u539f\u56e0");
        }
        if (w.optDouble("paidcash", 0) > 0) {
            move(c, c.enterprise(), w.optDouble("paidcash"), "\u8fd0\u5355\u53d6\u6d88\u9000\u56de\u8fd0\u8d39");
            w.put("paidcash", 0);
        }
        w.put("cancelreason", c.reqdata.optString("reason")).put("canceltime", System.currentTimeMillis());
        setStatus(w, -1);
        return c.ok(null);
    }

    /**
     * A waybill the enterprise may still insure: the platform offers cover for it (its caninsure), a
     * policy may cover it now and none is paid for yet.
     */
    static boolean canInsure(Call c, JSONObject w) {
        return w.optBoolean("caninsure") && InsuranceHandler.insurable(w)
                && InsuranceHandler.policyOf(c, w.optString("recid"), true) == null;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    static JSONObject confirmArrived(Call c) throws Exception {
        JSONObject w = own(c);
        if (w == null) {
            return c.fail(1, NOT_FOUND);
        }
        int status = status(w);
        if (status != 12 && status != 13) {
            return c.fail(1, BAD_STATE);
        }
        JSONObject r = c.reqdata;
        JSONArray tracks = w.optJSONArray("tracks");
        JSONObject to = w.optJSONObject("consignee");
        if (!r.optBoolean("confirm") && tracks != null && tracks.length() > 0 && to != null) {
            JSONObject last = tracks.getJSONObject(tracks.length() - 1);
            if (km(last.optDouble("lat"), last.optDouble("lng"), to.optDouble("lat"), to.optDouble("lng")) > ARRIVED_KM) {
                return c.fail(3001, "\u53f8\u673a\u5c1a\u672a\u5230\u8fbe\u5378\u8d27\u5730\u70b9\uff0c\u786e\u5b9a\u5df2\u5230\u8d27\u5417\uff1f");
            }
        }
        for (String k : new String[] {"arrivedweight", "arrivedvolume", "adjustreason", "adjustfreight"}) {
            if (r.has(k)) {
                w.put(k, r.get(k));
            }
        }
        long now = System.currentTimeMillis();
        w.put("hasreceipt", r.optBoolean("hasreceipt")).put("confirmtime", now);
        if (w.optLong("arrivetime") == 0) {
            w.put("arrivetime", now);
        }
        boolean settle = !w.optBoolean("payoffline");
        if (settle) {
            setStatus(w, 16);
        } else {
            finish(w);
        }
        return c.ok(new JSONObject().put("permitsettle", settle));
    }

    static void finish(JSONObject w) throws Exception {
        w.put("finishtime", System.currentTimeMillis()).put("canevaluate", !w.has("enevaluate"));
        setStatus(w, 14);
    }

    static JSONObject settle(Call c) throws Exception {
        JSONObject w = own(c);
        if (w == null) {
            return c.fail(1, NOT_FOUND);
        }
        if (status(w) != 16) {
            return c.fail(1, BAD_STATE);
        }
        JSONObject en = c.enterprise();
        if (!c.reqdata.optString("paypwd").equals(en.optString("paypwd"))) {
            return c.fail(1, BAD_PWD);
        }
        double adjust = w.optDouble("adjustfreight", 0);
        if (adjust > 0 && en.optDouble("balance", 0) < adjust) {
            return c.fail(1, NO_MONEY);
        }
        if (adjust != 0) {
            move(c, en, -adjust, (adjust > 0 ? "\u7ed3\u7b97\u52a0\u4ed8\u8fd0\u8d39 " : "\u7ed3\u7b97\u9000\u56de\u8fd0\u8d39 ") + w.optString("recid"));
        }
        w.put("settletime", System.currentTimeMillis());
        finish(w);
        return c.ok(null);
    }

    static JSONObject evaluate(Call c) throws Exception {
        JSONObject w = own(c);
        if (w == null) {
            return c.fail(1, NOT_FOUND);
        }
        JSONObject e = c.reqdata.optJSONObject("evaluate");
        if (status(w) != 14 || !w.optBoolean("canevaluate")) {
            return c.fail(1, "\u8be5\u8fd0\u5355\u5df2\u8bc4\u4ef7");
        }
        if (e == null || e.optDouble("credit", 0) <= 0 || e.optDouble("attitude", 0) <= 0) {
            return c.fail(1, "\u8bf7\u8bc4\u5206");
        }
        JSONObject stored = new JSONObject().put("credit", e.optDouble("credit")).put("attitude", e.optDouble("attitude"))
                .put("remark", e.optString("remark"));
        w.put("enevaluate", stored).put("canevaluate", false);
        return c.ok(stored);
    }

    /** Pays the receipt deposit to the driver or deducts it; an online-paid deposit was held by the platform. */
    static JSONObject deposit(Call c, boolean pay) throws Exception {
        JSONObject w = own(c);
        if (w == null) {
            return c.fail(1, NOT_FOUND);
        }
        double deposit = w.optDouble("deposit", 0);
        if (status(w) != 14 || deposit <= 0 || w.optBoolean("isdepositpaid")) {
            return c.fail(1, "\u8be5\u8fd0\u5355\u6ca1\u6709\u5f85\u5904\u7406\u7684\u56de\u5355\u62bc\u91d1");
        }
        JSONObject en = c.enterprise();
        boolean offline = w.optBoolean("payoffline");
        if (pay && offline) {
            if (en.optDouble("balance", 0) < deposit) {
                return c.fail(1, NO_MONEY);
            }
            move(c, en, -deposit, "\u652f\u4ed8\u56de\u5355\u62bc\u91d1 " + w.optString("recid"));
        } else if (!pay && !offline) {
            move(c, en, deposit, "\u6263\u9664\u56de\u5355\u62bc\u91d1 " + w.optString("recid"));
        }
        w.put("isdepositpaid", true).put("depositresult", pay ? "paid" : "deducted");
        return c.ok(null);
    }

    static JSONObject complainOf(JSONObject w) throws Exception {
        JSONObject cp = w.optJSONObject("complain");
        if (cp == null) {
            cp = new JSONObject().put("state", 0);
            w.put("complain", cp);
        }
        return cp;
    }

    static JSONObject complain(Call c) throws Exception {
        JSONObject w = own(c);
        if (w == null) {
            return c.fail(1, NOT_FOUND);
        }
        JSONObject cp = complainOf(w);
        int state = cp.optInt("state");
        if (state != 0 && state != 2) {
            return c.fail(1, state == -1 ? "\u8fd0\u5355\u5df2\u8fc7\u671f\uff0c\u4e0d\u80fd\u6295\u8bc9" : "\u8be5\u8fd0\u5355\u5df2\u5728\u5904\u7406\u4e2d");
        }
        if (c.reqdata.optString("reason").isEmpty()) {
            return c.fail(1, "\u8bf7\u8f93\u5165\u539f\u56e0");
        }
        JSONArray files = c.reqdata.optJSONArray("enclosure");
        JSONArray enclosure = new JSONArray();
        JSONArray list = new JSONArray();
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject f = files.getJSONObject(i);
            String fid = c.store.newId("f");
            c.store.add("enclosures", new JSONObject().put("fid", fid).put("recid", w.optString("recid"))
                    .put("md5", f.optString("md5")).put("size", f.optLong("size")).put("type", f.optInt("type"))
                    .put("confirmed", false));
            enclosure.put(new JSONObject().put("fid", fid).put("name", f.optString("name"))
                    .put("md5", f.optString("md5")).put("size", f.optLong("size")).put("type", f.optInt("type")));
            list.put(new JSONObject().put("fid", fid).put("url", c.server.fileUrl(fid)));
        }
        cp.put("state", state == 2 ? 3 : 1).put("isappeal", state == 2)
                .put("mycomplain", new JSONObject().put("reason", c.reqdata.optString("reason")).put("amount", 0)
                        .put("enclosure", enclosure));
        return c.ok(new JSONObject().put("list", list));
    }

    /** The complaint record; photos only once their upload is confirmed, without URLs (the app asks reqfileurl). */
    static JSONObject queryComplain(Call c) throws Exception {
        JSONObject w = own(c);
        if (w == null) {
            return c.fail(1, NOT_FOUND);
        }
        JSONObject cp = new JSONObject(complainOf(w).toString());
        JSONObject mine = cp.optJSONObject("mycomplain");
        JSONArray files = mine == null ? null : mine.optJSONArray("enclosure");
        if (files != null) {
            JSONArray done = new JSONArray();
            for (int i = 0; i < files.length(); i++) {
                JSONObject f = c.store.find("enclosures", "fid", files.getJSONObject(i).optString("fid"));
                if (f != null && f.optBoolean("confirmed")) {
                    done.put(files.getJSONObject(i));
                }
            }
            mine.put("enclosure", done);
        }
        return c.ok(cp);
    }

    static JSONObject tracking(Call c) throws Exception {
        JSONObject w = own(c);
        if (w == null) {
            return c.fail(1, NOT_FOUND);
        }
        JSONArray tracks = w.optJSONArray("tracks");
        List<JSONObject> points = new ArrayList<>();
        for (int i = 0; tracks != null && i < tracks.length(); i++) {
            points.add(tracks.getJSONObject(i));
        }
        points.sort((a, b) -> Long.compare(a.optLong("createtime"), b.optLong("createtime")));
        return c.ok(new JSONObject().put("list", new JSONArray(points)));
    }
}
