/*
 * Part of the stand-in server (see StubServer): the system endpoints (/servlets/en/sys/...): the
 * version check against the released versions (table versions), the start pictures (startuppics)
 * and the home banners (banners) the platform's operators publish, and what devices report: their
 * system information (sysinfos) and crash logs (logs).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class SysHandler {

    static void register(StubServer s) {
        s.register("/servlets/en/sys/checkver", SysHandler::checkVersion);
        s.register("/servlets/en/sys/uploadsysinfo", SysHandler::uploadSysInfo);
        s.register("/servlets/en/sys/startuppic", SysHandler::startupPics);
        s.register("/servlets/en/sys/getloopplaypic", SysHandler::banners);
        s.register("/servlets/en/sys/uploadlog", SysHandler::uploadLog);
    }

    /** Compares dotted version names by their numbers: 1.10 > 1.9. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** The newest release for this client os above the running version; forced if any release skipped is forced. */
    static JSONObject checkVersion(Call c) throws Exception {
        String running = c.reqdata.optString("version");
        JSONObject newest = null;
        boolean force = false;
        for (JSONObject v : c.store.where("versions", o -> o.optInt("clientos") == c.reqdata.optInt("clientos")
                && compareVersions(o.optString("version"), running) > 0)) {
            force |= v.optBoolean("forceupdate");
            if (newest == null || compareVersions(v.optString("version"), newest.optString("version")) > 0) {
                newest = v;
            }
        }
        JSONObject resp = new JSONObject().put("hasupdate", newest != null);
        if (newest != null) {
            resp.put("versioninfo", new JSONObject().put("version", newest.optString("version"))
                    .put("forceupdate", force).put("instruction", newest.optString("instruction"))
                    .put("uri", c.server.fileUrl(newest.optString("fid"))));
        }
        return c.ok(resp);
    }

    static JSONObject uploadSysInfo(Call c) throws Exception {
        c.store.add("sysinfos", new JSONObject(c.reqdata.toString()).put("identity", c.identity)
                .put("time", System.currentTimeMillis()));
        return c.ok(null);
    }

    static JSONObject uploadLog(Call c) throws Exception {
        JSONArray list = c.reqdata.optJSONArray("list");
        if (list == null || list.length() == 0) {
            return c.fail(1, "\u6ca1\u6709\u65e5\u5fd7");
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject log = list.getJSONObject(i);
            c.store.add("logs", new JSONObject().put("identity", c.identity).put("version", c.reqdata.optString("version"))
                    .put("name", log.optString("name")).put("content", log.optString("content")));
        }
        return c.ok(null);
    }

    /** Whether a published picture shows now and where the device is (no city on the picture: everywhere). */
    static boolean showsNow(JSONObject pic, JSONObject position) {
        long now = System.currentTimeMillis();
        String city = pic.optString("city");
        return pic.optLong("starttime") <= now && now < pic.optLong("endtime")
                && (city.isEmpty() || position == null || city.equals(position.optString("city")));
    }

    /** Start pictures newer than the version the device holds. */
    static JSONObject startupPics(Call c) throws Exception {
        long held = c.reqdata.optLong("version");
        JSONObject position = c.reqdata.optJSONObject("position");
        JSONArray list = new JSONArray();
        for (JSONObject p : c.store.where("startuppics", o -> o.optLong("version") > held && showsNow(o, position))) {
            list.put(new JSONObject().put("fid", p.optString("fid")).put("url", c.server.fileUrl(p.optString("fid")))
                    .put("displaytime", p.optInt("displaytime")).put("starttime", p.optLong("starttime"))
                    .put("endtime", p.optLong("endtime")).put("version", p.optLong("version")));
        }
        return c.ok(new JSONObject().put("list", list));
    }

    /** The home banners showing now, in their order. */
    static JSONObject banners(Call c) throws Exception {
        JSONObject position = c.reqdata.optJSONObject("position");
        java.util.List<JSONObject> pics = c.store.where("banners", o -> showsNow(o, position));
        pics.sort((a, b) -> Integer.compare(a.optInt("sort"), b.optInt("sort")));
        JSONArray list = new JSONArray();
        for (JSONObject p : pics) {
            list.put(new JSONObject().put("recid", p.optString("recid")).put("fid", p.optString("fid"))
                    .put("url", c.server.fileUrl(p.optString("fid"))).put("linkurl", p.optString("linkurl")));
        }
        return c.ok(new JSONObject().put("list", list));
    }
}
