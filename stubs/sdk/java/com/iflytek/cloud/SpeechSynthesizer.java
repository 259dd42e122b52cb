/*
 * Stand-in for the iFlytek speech SDK's SpeechSynthesizer. Speech is synthesized by iFlytek's
 * cloud, which nothing here can stand for: nothing is spoken, and each startSpeaking ends at once
 * with onCompleted(error ERROR_NO_ENGINE).
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private static final int ERROR_NO_ENGINE = 1;

    private final Map<String, String> parameters = new HashMap<String, String>();

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        if (listener != null) {
            listener.onCompleted(new SpeechError(ERROR_NO_ENGINE, "语音合成服务不可用"));
        }
        return ERROR_NO_ENGINE;
    }

    public boolean destroy() {
        return true;
    }
}
