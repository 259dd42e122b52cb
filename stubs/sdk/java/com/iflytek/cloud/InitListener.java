/*
 * Stand-in for the iFlytek speech SDK's InitListener (see SpeechSynthesizer).
 */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
