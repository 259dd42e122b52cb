/*
 * Part of the stand-in server (see StubServer): the platform's base data (/servlets/basedata/...: districts, car types).
 */
package stubserver;

public class BaseDataHandler {

    static void register(StubServer s) {
        s.register("/servlets/basedata/bank/getlist", BaseDataHandler::bankList);
    }

    /** The banks a card may be of: table banks {code, name, bins} (seeded with the wallet). */
    static org.json.JSONObject bankList(Call c) throws Exception {
        org.json.JSONArray list = new org.json.JSONArray();
        for (org.json.JSONObject b : c.store.where("banks", b -> true)) {
            list.put(new org.json.JSONObject().put("code", b.optString("code")).put("name", b.optString("name")));
        }
        return c.ok(new org.json.JSONObject().put("list", list));
    }
}
