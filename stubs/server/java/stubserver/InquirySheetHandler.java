/*
 * Part of the stand-in server (see StubServer): inquiry sheets (/servlets/en/inquirysheet/...).
 */
package stubserver;

public class InquirySheetHandler {

    static void register(StubServer s) {
    }
}
