/*
 * Part of the stand-in server (see StubServer): the platform's base data (/servlets/basedata/...: districts, car types,
 * enterprise types, banks).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class BaseDataHandler {

    static void register(StubServer s) {
        s.register("/servlets/basedata/district/increment", BaseDataHandler::districtIncrement);
        s.register("/servlets/basedata/cartype/increment", BaseDataHandler::carTypeIncrement);
        s.register("/servlets/basedata/bank/getlist", BaseDataHandler::bankList);
        s.register("/servlets/basedata/entype/list", BaseDataHandler::enTypes);
    }

    /**
     * Table "districts" ({code, name, sname, unselectable, type, version, deleted?}): the regions
     * changed since the client's version go in ulist, the removed ones' codes in dlist; version is
     * the newest change the client now has.
     */
    static JSONObject districtIncrement(Call c) throws Exception {
        long since = c.reqdata.optLong("version");
        JSONArray ulist = new JSONArray();
        JSONArray dlist = new JSONArray();
        long version = since;
        for (JSONObject d : c.store.where("districts", o -> o.optLong("version") > since)) {
            if (d.optBoolean("deleted")) {
                dlist.put(d.optString("code"));
            } else {
                ulist.put(new JSONObject().put("code", d.optString("code")).put("name", d.optString("name"))
                        .put("sname", d.optString("sname")).put("unselectable", d.optBoolean("unselectable"))
                        .put("type", d.optInt("type", 2)));
            }
            version = Math.max(version, d.optLong("version"));
        }
        return c.ok(new JSONObject().put("ulist", ulist).put("dlist", dlist).put("version", version));
    }

    /** Table "cartypes" ({code, name, version}): the car types changed since the client's version. */
    static JSONObject carTypeIncrement(Call c) throws Exception {
        long since = c.reqdata.optLong("version");
        JSONArray ulist = new JSONArray();
        long version = since;
        for (JSONObject t : c.store.where("cartypes", o -> o.optLong("version") > since)) {
            ulist.put(new JSONObject().put("recid", t.optString("code")).put("code", t.optString("code")).put("name", t.optString("name")));
            version = Math.max(version, t.optLong("version"));
        }
        return c.ok(new JSONObject().put("ulist", ulist).put("version", version));
    }

    /**
     * A region's name as the platform shows it with a supply: a district with its city (with its
     * province for a municipality), a city or a province by itself. An unknown code is returned as is.
     */
    static String districtName(Store store, String code) {
        JSONObject d = store.find("districts", "code", code);
        if (d == null || code.length() != 6) {
            return code;
        }
        if (code.endsWith("00")) {
            return d.optString("name");
        }
        boolean municipality = List.of("11", "12", "31", "50").contains(code.substring(0, 2));
        JSONObject parent = store.find("districts", "code", municipality ? code.substring(0, 2) + "0000" : code.substring(0, 4) + "00");
        return parent == null || parent.optBoolean("unselectable") ? d.optString("name") : parent.optString("name") + d.optString("name");
    }

    /** A region's full name, province first: "江苏省 南京市 玄武区" (as the enterprise's location). */
    static String districtFullName(Store store, String code) {
        if (code.length() != 6) {
            return code;
        }
        StringBuilder sb = new StringBuilder();
        for (String c : new String[] {code.substring(0, 2) + "0000", code.substring(0, 4) + "00", code}) {
            JSONObject d = store.find("districts", "code", c);
            if (d != null && !d.optBoolean("unselectable") && sb.indexOf(d.optString("name")) < 0) {
                sb.append(sb.length() > 0 ? " " : "").append(d.optString("name"));
            }
        }
        return sb.toString();
    }

    /** The banks a card may be of: table banks {code, name, bins} (seeded with the wallet). */
    static JSONObject bankList(Call c) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject b : c.store.where("banks", b -> true)) {
            list.put(new JSONObject().put("code", b.optString("code")).put("name", b.optString("name")));
        }
        return c.ok(new JSONObject().put("list", list));
    }

    /** The enterprise types a shipper registers under (table entypes), in their order. */
    static JSONObject enTypes(Call c) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject t : c.store.where("entypes", o -> true)) {
            list.put(new JSONObject().put("name", t.optString("name"))
                    .put("description", t.optString("description")).put("code", t.optString("code")));
        }
        return c.ok(new JSONObject().put("list", list));
    }
}
