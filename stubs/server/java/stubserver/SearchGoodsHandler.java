/*
 * Part of the stand-in server (see StubServer): other shippers' goods and the waybills appointed to this enterprise (/servlets/en/searchgoods/..., /servlets/en/waybill/appoint/...).
 */
package stubserver;

public class SearchGoodsHandler {

    static void register(StubServer s) {
    }
}
