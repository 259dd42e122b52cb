/*
 * Stand-in for the OCR vendor's licence helpers (com.dalbelia.lisence): where the vendor keeps its
 * files (the external storage root) and an int as four bytes, high byte first.
 */
package com.dalbelia.lisence;

import android.os.Environment;

public class Common {

    public String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public byte[] intToByte(int value) {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8),
                (byte) value};
    }
}
