/*
 * Stand-in for the OCR vendor's bank-card scanning screen (action
 * sjyzen.dalbelia.bankcard.camera.ScanCamera). A device: there is no camera here, so the one frame
 * it scans is blank. The frame goes through the app's BankCardRecogUtils, whose recognizer and
 * licence check (stand-ins) give nothing back; what was recognised, no characters, is handed as
 * the char[] extra "StringR" to the screen whose action the caller gave in "ResultAciton", and this
 * screen closes. The licence refusal code is logged.
 */
package com.dalbelia.bankcard.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalbelia.bankcard.BankCardRecogUtils;

public class ScanCamera extends Activity {

    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String devCode = getIntent().getStringExtra("devCode");
        BankCardRecogUtils recogUtils = new BankCardRecogUtils(this);
        recogUtils.initKernal(devCode);
        byte[] blankFrame = new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
        String[] results = recogUtils.getRecogResult(blankFrame, FRAME_WIDTH, FRAME_HEIGHT,
                new int[4], new int[1], new int[1], recogUtils.intiDevCode(devCode));
        if (results[2] != null) {
            Log.i("ScanCamera", "recognition refused by the licence check, code " + results[2]);
        }
        String resultAction = getIntent().getStringExtra("ResultAciton");
        if (resultAction != null) {
            Intent result = new Intent(resultAction);
            result.setPackage(getPackageName());
            result.putExtra("StringR", results[1] != null ? results[1].toCharArray() : new char[0]);
            startActivity(result);
        }
        finish();
    }
}
