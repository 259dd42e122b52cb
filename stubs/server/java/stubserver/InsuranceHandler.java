/*
 * Part of the stand-in server (see StubServer): cargo insurance (/servlets/en/insurance/...).
 */
package stubserver;

public class InsuranceHandler {

    static void register(StubServer s) {
    }
}
