/*
 * Part of the stand-in server (see StubServer): company certification (/servlets/en/auth/...).
 * The state of each certification (0 none, 1 under review, 2 certified, 3 expired, -1 refused)
 * lives on the enterprise row: certificatestate (legal person, type 1), bizlicstate (2),
 * orgcodestate (3), transpermitstate (4). Each submission is a row of table "auths" ({recid,
 * enterpriseid, type, files {key: fid}, createtime}); the platform's reviewers add to it what they
 * read from the pictures (name, idnum, bizlicregno, enname, orgcode, expirationdate), their
 * instruction and whether a certified type may be submitted again (reauth). The pictures are
 * enclosure records (see EnclosureHandler) whose upload URLs this server hands out.
 */
package stubserver;

import org.json.JSONObject;

import java.util.List;

public class AuthHandler {

    /** Per type 1-4: the enterprise row's state field and the picture keys the app sends. */
    static final String[] STATE = {null, "certificatestate", "bizlicstate", "orgcodestate", "transpermitstate"};
    static final String[][] FILES = {null, {"identitypic1", "identitypic2"}, {"bizlic"}, {"ceroforgcode"},
            {"operperoftrans"}};
    static final String[] REVIEWED = {"name", "idnum", "bizlicregno", "enname", "orgcode", "expirationdate"};

    static void register(StubServer s) {
        s.register("/servlets/en/auth/applyidentitypic", AuthHandler::apply);
        s.register("/servlets/en/auth/getinfo", AuthHandler::info);
    }

    /** The type whose pictures the request carries, or 0. */
    static int typeOf(JSONObject reqdata) {
        for (int type = 1; type < FILES.length; type++) {
            for (String key : FILES[type]) {
                if (reqdata.optJSONObject(key) != null) {
                    return type;
                }
            }
        }
        return 0;
    }

    static JSONObject apply(Call c) throws Exception {
        JSONObject en = c.enterprise();
        int type = typeOf(c.reqdata);
        if (type == 0) {
            return c.fail(1, "\u8bf7\u4e0a\u4f20\u8ba4\u8bc1\u7167\u7247");
        }
        int state = en.optInt(STATE[type]);
        JSONObject last = latest(c.store, en.optString("recid"), type);
        if (state == 1) {
            return c.fail(1, "\u8ba4\u8bc1\u8d44\u6599\u6b63\u5728\u5ba1\u6838\u4e2d\uff0c\u8bf7\u52ff\u91cd\u590d\u63d0\u4ea4");
        }
        if (state == 2 && (last == null || !last.optBoolean("reauth"))) {
            return c.fail(1, "\u5df2\u8ba4\u8bc1\uff0c\u65e0\u9700\u91cd\u590d\u63d0\u4ea4");
        }
        JSONObject files = new JSONObject();
        JSONObject resp = new JSONObject();
        for (String key : FILES[type]) {
            JSONObject f = c.reqdata.optJSONObject(key);
            if (f == null || f.optString("name").isEmpty() || f.optLong("size") <= 0) {
                return c.fail(1, "\u8ba4\u8bc1\u7167\u7247\u4e0d\u5b8c\u6574");
            }
        }
        for (String key : FILES[type]) {
            JSONObject f = c.reqdata.getJSONObject(key);
            String fid = c.store.newId("f");
            c.store.add("enclosures", new JSONObject().put("fid", fid).put("recid", en.optString("recid"))
                    .put("md5", f.optString("md5")).put("size", f.optLong("size")).put("type", f.optInt("type"))
                    .put("name", f.optString("name")).put("confirmed", false));
            files.put(key, fid);
            resp.put(key, new JSONObject().put("fid", fid).put("url", c.server.fileUrl(fid)));
        }
        c.store.add("auths", new JSONObject().put("recid", c.store.newId("au")).put("enterpriseid", en.optString("recid"))
                .put("type", type).put("files", files).put("createtime", System.currentTimeMillis()));
        en.put(STATE[type], 1);
        return c.ok(resp);
    }

    static JSONObject info(Call c) throws Exception {
        JSONObject en = c.enterprise();
        int type = c.reqdata.optInt("type");
        if (type < 1 || type >= STATE.length) {
            return c.fail(1, "\u8ba4\u8bc1\u7c7b\u578b\u9519\u8bef");
        }
        JSONObject last = latest(c.store, en.optString("recid"), type);
        JSONObject resp = new JSONObject().put("state", en.optInt(STATE[type]));
        resp.put("instruction", last == null ? "" : last.optString("instruction"));
        resp.put("reauth", last != null && last.optBoolean("reauth"));
        for (String key : REVIEWED) {
            if (last != null && last.has(key)) {
                resp.put(key, last.get(key));
            }
        }
        return c.ok(resp);
    }

    /** The enterprise's last submission of this type, or null. */
    static JSONObject latest(Store store, String enterpriseid, int type) {
        List<JSONObject> rows = store.where("auths",
                o -> enterpriseid.equals(o.optString("enterpriseid")) && o.optInt("type") == type);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }
}
