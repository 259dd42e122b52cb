/*
 * Part of the stand-in server (see StubServer): the system endpoints (/servlets/en/sys/...).
 */
package stubserver;

public class SysHandler {

    static void register(StubServer s) {
    }
}
