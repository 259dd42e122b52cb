/*
 * Part of the stand-in server (see StubServer): the platform's base data (/servlets/basedata/...: districts, car types).
 */
package stubserver;

public class BaseDataHandler {

    static void register(StubServer s) {
        s.register("/servlets/basedata/entype/list", BaseDataHandler::enTypes);
    }

    /** The enterprise types a shipper registers under (table entypes), in their order. */
    static org.json.JSONObject enTypes(Call c) throws Exception {
        org.json.JSONArray list = new org.json.JSONArray();
        for (org.json.JSONObject t : c.store.where("entypes", o -> true)) {
            list.put(new org.json.JSONObject().put("name", t.optString("name"))
                    .put("description", t.optString("description")).put("code", t.optString("code")));
        }
        return c.ok(new org.json.JSONObject().put("list", list));
    }
}
