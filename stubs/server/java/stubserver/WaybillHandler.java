/*
 * Part of the stand-in server (see StubServer): the waybills (/servlets/en/waybill/...).
 */
package stubserver;

public class WaybillHandler {

    static void register(StubServer s) {
    }
}
