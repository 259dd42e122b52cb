/*
 * Part of the stand-in server (see StubServer): oil cards (/servlets/en/oilcard/...).
 */
package stubserver;

public class OilCardHandler {

    static void register(StubServer s) {
    }
}
