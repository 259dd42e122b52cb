/*
 * Part of the stand-in server (see StubServer): notices (/servlets/en/notice/...): the notices the
 * platform's operators publish to shippers (table notices: {recid, title, description, content,
 * type 0 text / 1 web page whose address is the content, createtime}), newest first.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class NoticeHandler {

    static void register(StubServer s) {
        s.register("/servlets/en/notice/list", NoticeHandler::list);
        s.register("/servlets/en/notice/byid", NoticeHandler::byId);
    }

    static JSONObject notice(JSONObject n) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : new String[] {"recid", "title", "description", "content", "type", "createtime"}) {
            o.put(k, n.opt(k));
        }
        return o;
    }

    /** One page (offset, limit) of the notices published up to now, newest first. */
    static JSONObject list(Call c) throws Exception {
        c.device();
        long now = System.currentTimeMillis();
        List<JSONObject> all = c.store.where("notices", o -> o.optLong("createtime") <= now);
        all.sort((a, b) -> Long.compare(b.optLong("createtime"), a.optLong("createtime")));
        int offset = Math.max(0, c.reqdata.optInt("offset"));
        int limit = c.reqdata.optInt("limit", 20) > 0 ? c.reqdata.optInt("limit", 20) : 20;
        JSONArray list = new JSONArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
            list.put(notice(all.get(i)));
        }
        return c.ok(new JSONObject().put("list", list).put("hasmore", offset + limit < all.size()));
    }

    static JSONObject byId(Call c) throws Exception {
        c.device();
        JSONObject n = c.store.find("notices", "recid", c.reqdata.optString("recid"));
        if (n == null) {
            return c.fail(1, "\u8be5\u516c\u544a\u4e0d\u5b58\u5728\u6216\u5df2\u64a4\u9500");
        }
        return c.ok(new JSONObject().put("notice", notice(n)));
    }
}
