/*
 * Part of the stand-in server (see StubServer): the platform's base data (/servlets/basedata/...: districts, car types).
 */
package stubserver;

public class BaseDataHandler {

    static void register(StubServer s) {
    }
}
