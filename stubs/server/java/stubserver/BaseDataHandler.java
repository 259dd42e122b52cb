/*
 * Part of the stand-in server (see StubServer): the platform's base data (/servlets/basedata/...: districts, car types,
 * enterprise types, banks).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseDataHandler {

    static void register(StubServer s) {
        s.register("/servlets/basedata/bank/getlist", BaseDataHandler::bankList);
        s.register("/servlets/basedata/entype/list", BaseDataHandler::enTypes);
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
