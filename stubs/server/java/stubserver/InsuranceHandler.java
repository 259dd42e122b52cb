/*
 * Part of the stand-in server (see StubServer): cargo insurance (/servlets/en/insurance/...).
 * Table "policies" (seed policies.json) holds an enterprise's policies in the keys the app applies
 * with (applyinfo) and reads back (getbyid), plus enterpriseid, waybillid, startcity/endcity (from the
 * waybill, or named from the codes applied with), expirationtime, premium, paid, paytime,
 * goodspolicyno (given when paid) and createtime.
 * An applied policy waits unpaid; a waybill's new application replaces its unpaid one. The premium is
 * the goods rate of the goods type on the declared value (at least MIN_PREMIUM) plus ACCIDENT_RATE on
 * each insured driver's accident cover. Paying checks the pay password, takes the premium from the
 * enterprise's balance with a "bills" row and puts the policy on its waybill. A waybill can be insured
 * while it is not yet under way (states 10, 15, 11 with a driver) and has no paid policy.
 */
package stubserver;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InsuranceHandler {

    static final long TERM = 15L * 24 * 60 * 60 * 1000;
    static final double MIN_PREMIUM = 10;
    /** Goods rate by goods type 1 普通货物, 2 易碎品, 3 旧货及二手货, 4 果蔬及非散装粮食类货物. */
    static final double[] GOODS_RATE = {0, 0.0003, 0.0008, 0.0005, 0.0006};
    static final double ACCIDENT_RATE = 0.0002;
    static final double MAX_GOODS_PRICE = 5000000;

    static final String NOT_FOUND = "\u4fdd\u5355\u4e0d\u5b58\u5728";
    static final String[] APPLY_KEYS = {"startcitycode", "endcitycode", "goodsname", "goodstype", "packingtype",
            "goodsnum", "goodsunit", "goodsprice", "isinvoiceprice", "containtax", "plateno", "carinfo", "carowner",
            "isairtight", "transporttype", "starttime", "drivername1", "drivingyears1", "driverphone1",
            "driveridno1", "drivername2", "drivingyears2", "driverphone2", "driveridno2", "accidentcoverage",
            "buyaccident"};
    static final String[] WAYBILL_KEYS = {"recid", "startcity", "endcity", "startcitycode", "endcitycode", "goodsdes",
            "unit", "price", "pricetype", "loadingtime", "weight", "volume", "tradedtime", "billconfirmtime",
            "payedtime", "freight", "transporttime", "arrivetime", "confirmtime", "settletime", "finishtime",
            "canevaluate", "canceltime"};
    static final String[] DRIVER_KEYS = {"recid", "name", "telephone", "cartype", "carlength", "plateno", "identity",
            "drivingyears", "load", "carowner"};

    static void register(StubServer s) {
        s.register("/servlets/en/insurance/policy/getrecords", InsuranceHandler::records);
        s.register("/servlets/en/insurance/policy/getbyid", InsuranceHandler::byId);
        s.register("/servlets/en/insurance/policy/applyinfo", InsuranceHandler::apply);
        s.register("/servlets/en/insurance/policy/pay", InsuranceHandler::pay);
        s.register("/servlets/en/insurance/uninsuredwaybills", InsuranceHandler::uninsured);
    }

    static String en(Call c) {
        return c.enterprise().optString("recid");
    }

    /** The policy of the request's recid, if it belongs to the request's enterprise. */
    static JSONObject own(Call c) {
        JSONObject p = c.store.find("policies", "recid", c.reqdata.optString("recid"));
        return p != null && en(c).equals(p.optString("enterpriseid")) ? p : null;
    }

    static JSONObject policyOf(Call c, String waybillId, boolean paid) {
        List<JSONObject> found = c.store.where("policies", p -> waybillId.equals(p.optString("waybillid"))
                && p.optBoolean("paid") == paid);
        return found.isEmpty() ? null : found.get(0);
    }

    /** 1 not yet in force, 2 in force, 3 expired. */
    static int state(JSONObject p) {
        long now = System.currentTimeMillis();
        return now < p.optLong("starttime") ? 1 : now < p.optLong("expirationtime") ? 2 : 3;
    }

    static JSONObject records(Call c) throws Exception {
        String en = en(c);
        List<JSONObject> rows = c.store.where("policies", p -> en.equals(p.optString("enterpriseid")) && p.optBoolean("paid"));
        rows.sort((a, b) -> Long.compare(b.optLong("paytime"), a.optLong("paytime")));
        return c.ok(c.page(rows, p -> {
            String unit = p.optInt("goodsunit", 1) == 2 ? "\u7bb1" : "\u4ef6";
            return new JSONObject().put("recid", p.optString("recid")).put("goodspolicyno", p.optString("goodspolicyno"))
                    .put("state", state(p)).put("starttime", p.optLong("starttime"))
                    .put("expirationtime", p.optLong("expirationtime")).put("goodscoverage", p.optDouble("goodsprice", 0))
                    .put("accidentcoverage", p.optDouble("accidentcoverage", 0)).put("accidentnum", p.optInt("accidentnum"))
                    .put("goodsinsurancedes", (p.optString("startcity") + "-" + p.optString("endcity") + " ").replaceFirst("^- ", "")
                            + p.optString("goodsname") + " " + p.optInt("goodsnum") + unit + " " + p.optString("packingtype"));
        }));
    }

    static JSONObject byId(Call c) throws Exception {
        JSONObject p = own(c);
        if (p == null) {
            return c.fail(1, NOT_FOUND);
        }
        JSONObject o = new JSONObject().put("waybillid", p.optString("waybillid"))
                .put("startcity", p.optString("startcity")).put("endcity", p.optString("endcity"));
        for (String k : APPLY_KEYS) {
            if (p.has(k)) {
                o.put(k, p.get(k));
            }
        }
        return c.ok(o);
    }

    static double premium(JSONObject r) {
        int type = r.optInt("goodstype");
        double goods = Math.max(MIN_PREMIUM, r.optDouble("goodsprice", 0) * GOODS_RATE[type]);
        double accident = r.optBoolean("buyaccident")
                ? r.optDouble("accidentcoverage", 0) * ACCIDENT_RATE * accidentNum(r) : 0;
        return Math.round((goods + accident) * 100) / 100.0;
    }

    static int accidentNum(JSONObject r) {
        return !r.optBoolean("buyaccident") ? 0 : r.optString("drivername2").isEmpty() ? 1 : 2;
    }

    static boolean insurable(JSONObject w) {
        int status = WaybillHandler.status(w);
        return (status == 10 || status == 15 || status == 11) && w.optJSONObject("driver") != null;
    }

    static JSONObject apply(Call c) throws Exception {
        String en = en(c);
        JSONObject r = c.reqdata;
        String waybillId = r.optString("waybillid");
        JSONObject w = null;
        if (!waybillId.isEmpty()) {
            w = c.store.find("waybills", "recid", waybillId);
            if (w == null || !en.equals(w.optString("enterpriseid"))) {
                return c.fail(1, "\u8fd0\u5355\u4e0d\u5b58\u5728");
            }
            if (policyOf(c, waybillId, true) != null) {
                return c.fail(1, "\u8be5\u8fd0\u5355\u5df2\u6295\u4fdd");
            }
            if (!insurable(w)) {
                return c.fail(1, "\u8be5\u8fd0\u5355\u5f53\u524d\u4e0d\u80fd\u6295\u4fdd");
            }
        }
        if (r.optString("startcitycode").isEmpty() || r.optString("endcitycode").isEmpty()
                || r.optString("goodsname").isEmpty() || r.optInt("goodstype") < 1 || r.optInt("goodstype") > 4
                || r.optInt("goodsnum") <= 0 || r.optDouble("goodsprice", 0) <= 0 || r.optString("plateno").isEmpty()
                || r.optString("drivername1").isEmpty() || r.optString("driveridno1").isEmpty()) {
            return c.fail(1, "\u4fdd\u5355\u4fe1\u606f\u4e0d\u5168");
        }
        if (r.optDouble("goodsprice") > MAX_GOODS_PRICE) {
            return c.fail(1, "\u8d27\u7269\u4ef7\u503c\u8d85\u51fa\u627f\u4fdd\u9650\u989d");
        }
        long start = r.optLong("starttime");
        if (start < System.currentTimeMillis() - 24L * 60 * 60 * 1000) {
            return c.fail(1, "\u751f\u6548\u65f6\u95f4\u4e0d\u80fd\u65e9\u4e8e\u4eca\u5929");
        }
        JSONObject p = w == null ? null : policyOf(c, waybillId, false);
        if (p == null) {
            p = c.store.add("policies", new JSONObject().put("recid", c.store.newId("po")).put("enterpriseid", en)
                    .put("paid", false));
        }
        for (String k : APPLY_KEYS) {
            p.remove(k);
            if (r.has(k)) {
                p.put(k, r.get(k));
            }
        }
        p.put("waybillid", waybillId)
                .put("startcity", w == null ? BaseDataHandler.districtName(c.store, r.optString("startcitycode")) : w.optString("startcity"))
                .put("endcity", w == null ? BaseDataHandler.districtName(c.store, r.optString("endcitycode")) : w.optString("endcity"))
                .put("expirationtime", start + TERM).put("accidentnum", accidentNum(r))
                .put("premium", premium(r)).put("createtime", System.currentTimeMillis());
        return c.ok(new JSONObject().put("permitpay", true).put("insurance", new JSONObject()
                .put("recid", p.optString("recid")).put("premium", p.optDouble("premium"))
                .put("starttime", start).put("expirationtime", p.optLong("expirationtime"))));
    }

    static JSONObject pay(Call c) throws Exception {
        JSONObject p = own(c);
        if (p == null) {
            return c.fail(1, NOT_FOUND);
        }
        if (p.optBoolean("paid")) {
            return c.fail(1, "\u8be5\u4fdd\u5355\u5df2\u652f\u4ed8");
        }
        JSONObject en = c.enterprise();
        double premium = p.optDouble("premium", 0);
        if (!c.reqdata.optString("paypwd").equals(en.optString("paypwd"))) {
            return c.fail(1, WaybillHandler.BAD_PWD);
        }
        if (Math.abs(c.reqdata.optDouble("cash", 0) - premium) > 0.005) {
            return c.fail(1, "\u652f\u4ed8\u91d1\u989d\u4e0e\u4fdd\u8d39\u4e0d\u7b26");
        }
        if (en.optDouble("balance", 0) < premium) {
            return c.fail(1, WaybillHandler.NO_MONEY);
        }
        settle(c, en, p);
        return c.ok(null);
    }

    /**
     * Takes the premium of an unpaid policy from the enterprise's balance (a "bills" row), gives it its
     * number and puts it on its waybill. The checks (password, amount, balance) are the caller's: here
     * the premium's own pay, or a freight payment that includes the premium.
     */
    static void settle(Call c, JSONObject en, JSONObject p) throws Exception {
        double premium = p.optDouble("premium", 0);
        long now = System.currentTimeMillis();
        en.put("balance", Math.round((en.optDouble("balance", 0) - premium) * 100) / 100.0);
        c.store.add("bills", new JSONObject().put("recid", c.store.newId("bl")).put("enterpriseid", en.optString("recid"))
                .put("amount", -premium).put("kind", "insurance")
                .put("title", "\u652f\u4ed8\u4fdd\u8d39 " + p.optString("goodsname")).put("createtime", now));
        String no = "HY" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + p.optString("recid").replaceAll("\\D", "");
        p.put("paid", true).put("paytime", now).put("goodspolicyno", no);
        JSONObject w = c.store.find("waybills", "recid", p.optString("waybillid"));
        if (w != null) {
            w.put("caninsure", false).put("insurance", new JSONObject().put("recid", p.optString("recid"))
                    .put("goodspolicyno", no).put("goodscoverage", p.optDouble("goodsprice", 0))
                    .put("accidentcoverage", p.optDouble("accidentcoverage", 0)).put("accidentnum", p.optInt("accidentnum"))
                    .put("starttime", p.optLong("starttime")).put("expirationtime", p.optLong("expirationtime")));
        }
    }

    static JSONObject uninsured(Call c) throws Exception {
        String en = en(c);
        List<JSONObject> rows = c.store.where("waybills", w -> en.equals(w.optString("enterpriseid")) && insurable(w)
                && policyOf(c, w.optString("recid"), true) == null);
        rows.sort((a, b) -> Long.compare(b.optLong("tradedtime"), a.optLong("tradedtime")));
        return c.ok(c.page(rows, w -> {
            JSONObject o = new JSONObject();
            for (String k : WAYBILL_KEYS) {
                if (w.has(k)) {
                    o.put(k, w.get(k));
                }
            }
            JSONObject d = w.getJSONObject("driver");
            JSONObject driver = new JSONObject();
            for (String k : DRIVER_KEYS) {
                if (d.has(k)) {
                    driver.put(k, d.get(k));
                }
            }
            JSONObject applied = policyOf(c, w.optString("recid"), false);
            return o.put("state", WaybillHandler.status(w)).put("driver", driver)
                    .put("insuranceid", applied == null ? "" : applied.optString("recid"));
        }));
    }
}
