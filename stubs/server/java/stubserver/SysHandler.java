/*
 * Part of the stand-in server (see StubServer): the system endpoints (/servlets/en/sys/...): the
 * version check against the released versions (table versions), the start pictures (startuppics)
 * and the home banners (banners) the platform's operators publish, and what devices report: their
 * system information (sysinfos) and crash logs (logs); each account's push settings (settings) and
 * the feedback users send (feedbacks).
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
        s.register("/servlets/en/sys/setting/load", SysHandler::loadSetting);
        s.register("/servlets/en/sys/setting/set", SysHandler::setSetting);
        s.register("/servlets/en/sys/feedback", SysHandler::feedback);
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

    /** The push settings of the request's account; one that never saved any receives push, with no quiet hours. */
    static JSONObject setting(Call c) throws Exception {
        String account = c.device().optString("account");
        JSONObject s = c.store.find("settings", "account", account);
        return s != null ? s : new JSONObject().put("account", account).put("acceptpush", true).put("silent", false)
                .put("usevoice", false).put("silentfrom", "").put("silentto", "");
    }

    static JSONObject loadSetting(Call c) throws Exception {
        JSONObject s = setting(c);
        JSONObject resp = new JSONObject();
        for (String k : new String[] {"acceptpush", "silent", "usevoice", "silentfrom", "silentto"}) {
            resp.put(k, s.opt(k));
        }
        return c.ok(resp);
    }

    /** Saves the settings; quiet hours that are on need a start and an end time (HH:mm) that differ. */
    static JSONObject setSetting(Call c) throws Exception {
        JSONObject r = c.reqdata;
        JSONObject s = setting(c);
        String from = r.optString("silentfrom", s.optString("silentfrom"));
        String to = r.optString("silentto", s.optString("silentto"));
        if (r.optBoolean("silent") && (!from.matches("\\d{1,2}:\\d{2}") || !to.matches("\\d{1,2}:\\d{2}") || from.equals(to))) {
            return c.fail(1, "\u514d\u6253\u6270\u65f6\u6bb5\u7684\u5f00\u59cb\u548c\u7ed3\u675f\u65f6\u95f4\u4e0d\u80fd\u76f8\u540c");
        }
        if (c.store.find("settings", "account", s.optString("account")) == null) {
            c.store.add("settings", s);
        }
        s.put("acceptpush", r.optBoolean("acceptpush")).put("silent", r.optBoolean("silent"))
                .put("usevoice", r.optBoolean("usevoice")).put("silentfrom", from).put("silentto", to);
        return c.ok(null);
    }

    /** Keeps a user's feedback for the platform's service staff. */
    static JSONObject feedback(Call c) throws Exception {
        String content = c.reqdata.optString("content").trim();
        if (content.isEmpty()) {
            return c.fail(1, "\u8bf7\u586b\u5199\u53cd\u9988\u5185\u5bb9");
        }
        c.store.add("feedbacks", new JSONObject().put("recid", c.store.newId("fb"))
                .put("enterpriseid", c.enterprise().optString("recid")).put("account", c.device().optString("account"))
                .put("content", content).put("createtime", System.currentTimeMillis()));
        return Call.reply(0, "\u611f\u8c22\u60a8\u7684\u53cd\u9988", null);
    }
}
