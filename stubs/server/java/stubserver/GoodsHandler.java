/*
 * Part of the stand-in server (see StubServer): this enterprise's goods (/servlets/en/goods/...).
 */
package stubserver;

public class GoodsHandler {

    static void register(StubServer s) {
    }
}
