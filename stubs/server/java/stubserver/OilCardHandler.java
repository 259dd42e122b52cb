/*
 * Part of the stand-in server (see StubServer): oil cards (/servlets/en/oilcard/...): the fuel
 * cards the platform issues to an enterprise (table oilcards: {recid, enterpriseid, code,
 * denomination (0: none, the amount is set when the card is used), state 1 unused / 2 used /
 * 3 used and still to pay, company, topayamount, waybillid}); a used card names the waybill
 * (table waybills) it paid for.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class OilCardHandler {

    /** The waybill fields the card's detail shows, as the waybill rows hold them. */
    static final String[] WAYBILL_KEYS = {"recid", "drivername", "startcity", "endcity", "goodsdes", "unit", "price",
            "pricetype", "loadingtime", "weight", "volume", "state", "tradedtime", "billconfirmtime", "payedtime",
            "freight", "transporttime", "arrivetime", "confirmtime", "settletime", "finishtime", "canceltime",
            "canevaluate"};

    static void register(StubServer s) {
        s.register("/servlets/en/oilcard/list", OilCardHandler::list);
        s.register("/servlets/en/oilcard/byid", OilCardHandler::byId);
    }

    static JSONObject card(JSONObject o) throws Exception {
        return new JSONObject().put("recid", o.optString("recid")).put("code", o.optString("code"))
                .put("denomination", o.optDouble("denomination", 0)).put("state", o.optInt("state"))
                .put("company", o.optString("company"));
    }

    /**
     * The enterprise's cards: of one state (0: any), of one waybill (when given), and none whose
     * denomination exceeds maxamount (when above 0: the amount a down payment may take).
     */
    static JSONObject list(Call c) throws Exception {
        String en = c.enterprise().optString("recid");
        int state = c.reqdata.optInt("state");
        String waybill = c.reqdata.optString("waybillid");
        double max = c.reqdata.optDouble("maxamount", 0);
        JSONArray list = new JSONArray();
        for (JSONObject o : c.store.where("oilcards", o -> en.equals(o.optString("enterpriseid"))
                && (state == 0 || o.optInt("state") == state)
                && (waybill.isEmpty() || waybill.equals(o.optString("waybillid")))
                && (max <= 0 || o.optDouble("denomination", 0) <= max))) {
            list.put(card(o));
        }
        return c.ok(new JSONObject().put("list", list).put("hasmore", false));
    }

    static JSONObject byId(Call c) throws Exception {
        String en = c.enterprise().optString("recid");
        JSONObject o = c.store.find("oilcards", "recid", c.reqdata.optString("recid"));
        if (o == null || !en.equals(o.optString("enterpriseid"))) {
            return c.fail(1, "\u6cb9\u5361\u4e0d\u5b58\u5728");
        }
        JSONObject resp = card(o).put("topayamount", o.optDouble("topayamount", 0));
        JSONObject w = o.optString("waybillid").isEmpty() ? null : c.store.find("waybills", "recid", o.optString("waybillid"));
        if (w != null) {
            JSONObject waybill = new JSONObject();
            for (String k : WAYBILL_KEYS) {
                waybill.putOpt(k, w.opt(k));
            }
            resp.put("waybill", waybill.put("state", WaybillHandler.status(w)).put("drivername", WaybillHandler.driverName(w)));
        }
        return c.ok(resp);
    }
}
