/*
 * Part of the stand-in server (see StubServer): company certification (/servlets/en/auth/...).
 */
package stubserver;

public class AuthHandler {

    static void register(StubServer s) {
    }
}
