/*
 * Stand-in for the iFlytek speech SDK's SpeechConstant (see SpeechSynthesizer): parameter names.
 */
package com.iflytek.cloud;

public class SpeechConstant {

    public static final String VOLUME = "volume";
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String PITCH = "pitch";
}
