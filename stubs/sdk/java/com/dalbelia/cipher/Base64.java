/*
 * Stand-in for the OCR vendor's Base64 helper: hands on to android.util.Base64 (UTF-8 text).
 */
package com.dalbelia.cipher;

import java.io.IOException;
import java.nio.charset.Charset;

public class Base64 {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public String encodeStrFromStr(String text) {
        return android.util.Base64.encodeToString(text.getBytes(UTF_8), android.util.Base64.NO_WRAP);
    }

    public String decodeStrFromStr(String encoded) throws IOException {
        try {
            return new String(android.util.Base64.decode(encoded, android.util.Base64.DEFAULT), UTF_8);
        } catch (IllegalArgumentException e) {
            throw new IOException("not Base64: " + encoded, e);
        }
    }
}
