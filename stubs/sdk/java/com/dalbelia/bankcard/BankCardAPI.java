/*
 * Stand-in for the OCR vendor's native bank-card recognizer, called by BankCardRecogUtils. The
 * recognizer is the vendor's native library, which is not here: the kernel does not load,
 * recognition fails (RECOGNITION_FAILED, nothing written to the result) and no bank is known for
 * any card number (empty text).
 */
package com.dalbelia.bankcard;

public class BankCardAPI {

    private static final int RECOGNITION_FAILED = -1;

    public int WTInitCardKernal(String path, int type) {
        return RECOGNITION_FAILED;
    }

    public int RecognizeNV21(byte[] nv21, int width, int height, int[] lineFlag, char[] result,
            int resultLength, int[] rotated, int[] lineWarp) {
        return RECOGNITION_FAILED;
    }

    public String GetBankInfo(String cardNumber) {
        return "";
    }
}
