/*
 * Stand-in for the iFlytek speech SDK's SpeechUtility (see SpeechSynthesizer).
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
