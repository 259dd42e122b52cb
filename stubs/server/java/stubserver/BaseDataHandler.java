/*
 * Part of the stand-in server (see StubServer): the platform's base data (/servlets/basedata/...: districts, car types).
 */
package stubserver;

import org.json.JSONObject;

public class BaseDataHandler {

    static void register(StubServer s) {
        s.register("/servlets/basedata/bank/getlist", BaseDataHandler::bankList);
    }

    /** The banks a card may be of (table banks, kept with the wallet). */
    static JSONObject bankList(Call c) throws Exception {
        return WalletHandler.bankList(c);
    }
}
