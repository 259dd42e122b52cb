/*
 * Part of the stand-in server (see StubServer): notices (/servlets/en/notice/...).
 */
package stubserver;

public class NoticeHandler {

    static void register(StubServer s) {
    }
}
