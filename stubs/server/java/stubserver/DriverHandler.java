/*
 * Part of the stand-in server (see StubServer): drivers and cooperation (/servlets/en/driver/..., /servlets/en/cooperation/...).
 * Tables: drivers (the platform's drivers with their car and last position), watchedroutes (the routes a
 * driver watches: place1 -> place2 with region codes), evaluations (ratings shippers gave a driver),
 * cooperations (an enterprise's fleet, kind "vehicle", and the drivers it has worked with, kind
 * "cooperated"), driverremarks (an enterprise's own remark on a driver).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DriverHandler {

    /** Drivers farther than this from the requested point are not "nearby". */
    static final double NEARBY_KM = 100;

    static void register(StubServer s) {
        s.register("/servlets/en/driver/search", DriverHandler::search);
        s.register("/servlets/en/driver/searchnearby", DriverHandler::searchNearby);
        s.register("/servlets/en/driver/detail", DriverHandler::detail);
        s.register("/servlets/en/driver/bytelephone", DriverHandler::byTelephone);
        s.register("/servlets/en/driver/watchedroutes", DriverHandler::watchedRoutes);
        s.register("/servlets/en/driver/remark/add", DriverHandler::addRemark);
        s.register("/servlets/en/cooperation/historyevaluate", DriverHandler::historyEvaluate);
        s.register("/servlets/en/cooperation/adddriver", DriverHandler::addDriver);
        s.register("/servlets/en/cooperation/removedriver", DriverHandler::removeDriver);
        s.register("/servlets/en/cooperation/myvehicles", c -> fleetList(c, "vehicle"));
        s.register("/servlets/en/cooperation/cooperdrivers", c -> fleetList(c, "cooperated"));
    }

    /** A region code without its trailing "00" pairs: 320000 -> 32, 320100 -> 3201, 000000 -> "". */
    static String region(String code) {
        String r = code == null ? "" : code;
        while (r.endsWith("00")) {
            r = r.substring(0, r.length() - 2);
        }
        return r;
    }

    static boolean within(String code, String region) {
        return code != null && !code.isEmpty() && code.startsWith(region);
    }

    static List<JSONObject> routes(Call c, String driver) {
        return c.store.where("watchedroutes", r -> driver.equals(r.optString("driver")));
    }

    /** One row of the driver lists (search, nearby). */
    static JSONObject row(Call c, JSONObject d) throws Exception {
        JSONArray flows = new JSONArray();
        for (JSONObject r : routes(c, d.optString("recid"))) {
            flows.put(r.optString("place2"));
        }
        JSONObject o = new JSONObject();
        for (String k : new String[] {"recid", "name", "telephone", "identitystate", "vehiclelicstate", "avatarfid",
                "sizelength", "cartype", "load", "position"}) {
            o.putOpt(k, d.opt(k));
        }
        return o.put("flows", flows);
    }

    /** The car type asked for: the driver's type code, or the name that code has in the car types table. */
    static boolean carTypeMatches(Call c, JSONObject d, String code) {
        if (code.equals(d.optString("cartypecode"))) {
            return true;
        }
        JSONObject type = c.store.find("cartypes", "code", code);
        return type != null && type.optString("name").equals(d.optString("cartype"));
    }

    static JSONObject search(Call c) throws Exception {
        c.enterprise();
        JSONObject q = c.reqdata;
        String start = q.has("startcitycode") ? region(q.optString("startcitycode")) : null;
        if (start != null && q.optBoolean("iscitysurround") && start.length() > 2) {
            start = start.substring(0, 2);
        }
        String end = q.has("endcitycode") ? region(q.optString("endcitycode")) : null;
        String cartype = q.optString("cartypecode", "");
        double l1 = q.optDouble("carlength1", 0), l2 = q.optDouble("carlength2", 0);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject d : c.store.where("drivers", d -> true)) {
            List<JSONObject> routes = routes(c, d.optString("recid"));
            JSONObject pos = d.optJSONObject("position");
            if (start != null) {
                boolean ok = pos != null && within(pos.optString("code"), start);
                for (JSONObject r : routes) {
                    ok |= within(r.optString("startcode"), start);
                }
                if (!ok) {
                    continue;
                }
            }
            if (end != null) {
                boolean ok = false;
                for (JSONObject r : routes) {
                    ok |= within(r.optString("endcode"), end)
                            && (start == null || within(r.optString("startcode"), start)
                                    || (pos != null && within(pos.optString("code"), start)));
                }
                if (!ok) {
                    continue;
                }
            }
            double len = d.optDouble("sizelength", 0);
            if (!cartype.isEmpty() && !carTypeMatches(c, d, cartype)
                    || l1 > 0 && l2 > 0 && (len < Math.min(l1, l2) - 0.01 || len > Math.max(l1, l2) + 0.01)
                    || l1 > 0 && l2 <= 0 && Math.abs(len - l1) > 0.01
                    || q.optBoolean("iscertificated") && d.optInt("identitystate") != 2) {
                continue;
            }
            found.add(d);
        }
        // the drivers seen most recently come first
        found.sort(Comparator.comparingLong((JSONObject d) -> {
            JSONObject p = d.optJSONObject("position");
            return p == null ? 0 : p.optLong("createtime");
        }).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject d : found) {
            rows.add(row(c, d));
        }
        return c.ok(c.page(rows, d -> d));
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0088 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static JSONObject searchNearby(Call c) throws Exception {
        c.enterprise();
        if (!c.reqdata.has("lat") || !c.reqdata.has("lng")) {
            return c.fail(1, "\u6ca1\u6709\u5b9a\u4f4d\u4fe1\u606f");
        }
        double lat = c.reqdata.optDouble("lat"), lng = c.reqdata.optDouble("lng");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject d : c.store.where("drivers", d -> d.optJSONObject("position") != null)) {
            JSONObject p = d.getJSONObject("position");
            double dist = km(lat, lng, p.optDouble("lat"), p.optDouble("lng"));
            if (dist <= NEARBY_KM) {
                rows.add(row(c, d).put("distance", Math.round(dist * 10) / 10.0));
            }
        }
        rows.sort(Comparator.comparingDouble(o -> o.optDouble("distance")));
        return c.ok(c.page(rows, d -> d));
    }

    static JSONObject cooperation(Call c, String enterprise, String driver, String kind) {
        List<JSONObject> rows = c.store.where("cooperations", r -> enterprise.equals(r.optString("enterpriseid"))
                && driver.equals(r.optString("driver")) && kind.equals(r.optString("kind")));
        return rows.isEmpty() ? null : rows.get(0);
    }

    static String remark(Call c, String enterprise, String driver) {
        List<JSONObject> rows = c.store.where("driverremarks", r -> enterprise.equals(r.optString("enterpriseid"))
                && driver.equals(r.optString("driver")));
        return rows.isEmpty() ? "" : rows.get(0).optString("remark");
    }

    /** Averages of the driver's ratings: {credit, attitude}, 0 when unrated. */
    static double[] rating(Call c, String driver) {
        List<JSONObject> ev = c.store.where("evaluations", e -> driver.equals(e.optString("driver")));
        double credit = 0, attitude = 0;
        for (JSONObject e : ev) {
            credit += e.optDouble("credit", 0);
            attitude += e.optDouble("attitude", 0);
        }
        return ev.isEmpty() ? new double[] {0, 0} : new double[] {credit / ev.size(), attitude / ev.size()};
    }

    /** The driver as this enterprise sees it: fleet membership, ratings and its own remark. */
    static JSONObject driverInfo(Call c, JSONObject d) throws Exception {
        String en = c.enterprise().optString("recid");
        String recid = d.optString("recid");
        double[] rate = rating(c, recid);
        JSONObject o = new JSONObject(d.toString());
        o.remove("position");
        o.put("isinvehicle", cooperation(c, en, recid, "vehicle") != null)
                .put("credit", rate[0]).put("attitude", rate[1]).put("remark", remark(c, en, recid));
        List<JSONObject> routes = routes(c, recid);
        o.put("flow1", routes.size() > 0 ? routes.get(0).optString("place1") + "-" + routes.get(0).optString("place2") : "");
        o.put("flow2", routes.size() > 1 ? routes.get(1).optString("place1") + "-" + routes.get(1).optString("place2") : "");
        if (d.has("plateno")) {
            o.put("vehicle", new JSONObject().put("plateno", d.optString("plateno")).put("cartype", d.optString("cartype"))
                    .put("sizelength", d.optDouble("sizelength", 0)).put("load", d.optDouble("load", 0)));
        }
        return o;
    }

    static JSONObject detail(Call c) throws Exception {
        c.enterprise();
        JSONObject d = c.store.find("drivers", "recid", c.reqdata.optString("recid"));
        if (d == null) {
            return c.fail(1, "\u53f8\u673a\u4e0d\u5b58\u5728");
        }
        return c.ok(driverInfo(c, d));
    }

    static JSONObject byTelephone(Call c) throws Exception {
        c.enterprise();
        JSONObject d = c.store.find("drivers", "telephone", c.reqdata.optString("telephone"));
        if (d == null) {
            return c.fail(1, "\u8be5\u624b\u673a\u53f7\u672a\u6ce8\u518c\u53f8\u673a");
        }
        return c.ok(driverInfo(c, d));
    }

    static JSONObject watchedRoutes(Call c) throws Exception {
        c.enterprise();
        String driver = c.reqdata.optString("driver");
        if (c.store.find("drivers", "recid", driver) == null) {
            return c.fail(1, "\u53f8\u673a\u4e0d\u5b58\u5728");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : routes(c, driver)) {
            rows.add(new JSONObject().put("place1", r.optString("place1")).put("place2", r.optString("place2")));
        }
        return c.ok(c.page(rows, d -> d));
    }

    static JSONObject historyEvaluate(Call c) throws Exception {
        c.enterprise();
        String driver = c.reqdata.optString("user");
        List<JSONObject> ev = c.store.where("evaluations", e -> driver.equals(e.optString("driver")));
        ev.sort(Comparator.comparingLong((JSONObject e) -> e.optLong("createtime")).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject e : ev) {
            JSONObject o = new JSONObject();
            for (String k : new String[] {"name", "credit", "attitude", "remark", "createtime"}) {
                o.putOpt(k, e.opt(k));
            }
            rows.add(o);
        }
        return c.ok(c.page(rows, d -> d));
    }

    static JSONObject addRemark(Call c) throws Exception {
        String en = c.enterprise().optString("recid");
        String driver = c.reqdata.optString("recid");
        if (c.store.find("drivers", "recid", driver) == null) {
            return c.fail(1, "\u53f8\u673a\u4e0d\u5b58\u5728");
        }
        String text = c.reqdata.optString("remark");
        synchronized (c.store) {
            List<JSONObject> rows = c.store.where("driverremarks", r -> en.equals(r.optString("enterpriseid"))
                    && driver.equals(r.optString("driver")));
            if (rows.isEmpty()) {
                c.store.add("driverremarks", new JSONObject().put("enterpriseid", en).put("driver", driver).put("remark", text));
            } else {
                rows.get(0).put("remark", text);
            }
        }
        return c.ok(null);
    }

    static JSONObject addDriver(Call c) throws Exception {
        String en = c.enterprise().optString("recid");
        String driver = c.reqdata.optString("driver");
        if (c.store.find("drivers", "recid", driver) == null) {
            return c.fail(1, "\u53f8\u673a\u4e0d\u5b58\u5728");
        }
        synchronized (c.store) {
            if (cooperation(c, en, driver, "vehicle") != null) {
                return c.fail(1, "\u8be5\u53f8\u673a\u5df2\u5728\u60a8\u7684\u8f66\u961f\u4e2d");
            }
            c.store.add("cooperations", new JSONObject().put("recid", c.store.newId("co")).put("enterpriseid", en)
                    .put("driver", driver).put("kind", "vehicle").put("createtime", System.currentTimeMillis()));
        }
        return Call.reply(0, "\u6dfb\u52a0\u6210\u529f", null);
    }

    static JSONObject removeDriver(Call c) throws Exception {
        String en = c.enterprise().optString("recid");
        JSONObject row = cooperation(c, en, c.reqdata.optString("driver"), "vehicle");
        if (row == null || !c.store.remove("cooperations", "recid", row.optString("recid"))) {
            return c.fail(1, "\u8be5\u53f8\u673a\u4e0d\u5728\u60a8\u7684\u8f66\u961f\u4e2d");
        }
        return Call.reply(0, "\u5220\u9664\u6210\u529f", null);
    }

    /**
     * The enterprise's fleet ("vehicle") or the drivers it has worked with ("cooperated": its own
     * rows, and the drivers of its waybills).
     */
    static JSONObject fleetList(Call c, String kind) throws Exception {
        String en = c.enterprise().optString("recid");
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject r : c.store.where("cooperations", r -> en.equals(r.optString("enterpriseid"))
                && kind.equals(r.optString("kind")))) {
            ids.add(r.optString("driver"));
        }
        if ("cooperated".equals(kind)) {
            for (JSONObject w : c.store.where("waybills", w -> en.equals(w.optString("enterpriseid")))) {
                JSONObject d = w.optJSONObject("driver");
                if (d != null && !d.optString("recid").isEmpty()) {
                    ids.add(d.optString("recid"));
                }
            }
        }
        JSONArray list = new JSONArray();
        for (String id : ids) {
            JSONObject d = c.store.find("drivers", "recid", id);
            if (d != null) {
                JSONObject o = new JSONObject();
                for (String k : new String[] {"recid", "telephone", "name", "plateno", "cartype", "avatarfid"}) {
                    o.putOpt(k, d.opt(k));
                }
                list.put(o);
            }
        }
        return c.ok(new JSONObject().put("list", list));
    }
}
