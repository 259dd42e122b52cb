/*
 * Part of the stand-in server (see StubServer): the file endpoints (/servlets/en/enclosure/...).
 * Upload URLs and download URLs point at this server's own /files/{fid}, where the bytes are PUT
 * and read back; table "enclosures" keeps each file's record ({fid, recid, md5, size, type,
 * confirmed}), recid being the record the file belongs to.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnclosureHandler {

    static void register(StubServer s) {
        s.register("/servlets/en/enclosure/reqfileupurl", EnclosureHandler::upUrls);
        s.register("/servlets/en/enclosure/reqfileurl", EnclosureHandler::downUrls);
        s.register("/servlets/en/enclosure/upfileresult", EnclosureHandler::uploaded);
    }

    static JSONObject upUrls(Call c) throws Exception {
        c.device();
        JSONArray files = c.reqdata.optJSONArray("enclosure");
        if (files == null || files.length() == 0) {
            return c.fail(1, "\u6ca1\u6709\u8981\u4e0a\u4f20\u7684\u6587\u4ef6");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < files.length(); i++) {
            JSONObject f = files.getJSONObject(i);
            String fid = c.store.newId("f");
            c.store.add("enclosures", new JSONObject().put("fid", fid).put("recid", c.reqdata.optString("recid"))
                    .put("md5", f.optString("md5")).put("size", f.optLong("size")).put("type", f.optInt("type"))
                    .put("confirmed", false));
            list.put(new JSONObject().put("fid", fid).put("url", c.server.fileUrl(fid)));
        }
        return c.ok(new JSONObject().put("list", list));
    }

    static JSONObject downUrls(Call c) throws Exception {
        c.device();
        JSONArray fids = c.reqdata.optJSONArray("list");
        JSONArray list = new JSONArray();
        for (int i = 0; fids != null && i < fids.length(); i++) {
            String fid = fids.optString(i);
            list.put(new JSONObject().put("fid", fid).put("url", c.server.fileUrl(fid)));
        }
        return c.ok(new JSONObject().put("list", list));
    }

    /** Confirms an upload: the bytes must have arrived and match the md5 announced. */
    static JSONObject uploaded(Call c) throws Exception {
        c.device();
        JSONObject f = c.store.find("enclosures", "fid", c.reqdata.optString("fid"));
        byte[] bytes = f == null ? null : c.server.file(f.optString("fid"));
        if (bytes == null) {
            return c.fail(1, "\u6587\u4ef6\u4e0d\u5b58\u5728");
        }
        if (!f.optString("md5").isEmpty() && !f.optString("md5").equalsIgnoreCase(Store.md5(bytes))) {
            return c.fail(1, "\u6587\u4ef6\u6821\u9a8c\u5931\u8d25");
        }
        f.put("confirmed", true);
        return c.ok(null);
    }
}
