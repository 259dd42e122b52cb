/*
 * Part of the stand-in server (see StubServer): drivers and cooperation (/servlets/en/driver/..., /servlets/en/cooperation/...).
 */
package stubserver;

public class DriverHandler {

    static void register(StubServer s) {
    }
}
